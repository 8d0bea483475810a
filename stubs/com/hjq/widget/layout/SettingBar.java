// Small replacement for the widget library's SettingBar: only the members this app calls.
package com.hjq.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class SettingBar extends FrameLayout {
    private final TextView rightView;

    public SettingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        int pad = (int) (15 * getResources().getDisplayMetrics().density);
        TextView leftView = addText(Gravity.START | Gravity.CENTER_VERTICAL, pad);
        rightView = addText(Gravity.END | Gravity.CENTER_VERTICAL, pad);
        // Only android:title is read, for the left text; the real SettingBar also takes its texts,
        // icons and divider from layout attributes.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.title});
        leftView.setText(a.getText(0));
        a.recycle();
    }

    private TextView addText(int gravity, int pad) {
        TextView view = new TextView(getContext());
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        view.setPadding(pad, pad, pad, pad);
        addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
        return view;
    }

    public SettingBar setRightText(CharSequence text) {
        rightView.setText(text);
        return this;
    }

    public CharSequence getRightText() {
        return rightView.getText();
    }
}
