// Small replacement for the AndroidProject base library: only the members this app calls.
package com.hjq.base;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.hjq.base.action.AnimAction;

public class BasePopupWindow extends PopupWindow {

    public BasePopupWindow(Context context) {
        super(context);
    }

    public interface OnClickListener<V extends View> {
        void onClick(BasePopupWindow popupWindow, V view);
    }

    @SuppressWarnings("unchecked")
    public static class Builder<B extends Builder<?>> {
        private final Context context;
        private View contentView;
        private BasePopupWindow popupWindow;
        private int gravity = Gravity.CENTER;
        private int yOffset;
        private int animStyle = AnimAction.ANIM_DEFAULT;
        private boolean autoDismiss = true;
        private float dimAmount;

        public Builder(Context context) {
            this.context = context;
        }

        public B setContentView(int layoutId) {
            contentView = LayoutInflater.from(context).inflate(layoutId, new FrameLayout(context), false);
            return (B) this;
        }

        public B setGravity(int gravity) {
            this.gravity = gravity;
            return (B) this;
        }

        public B setYOffset(int offset) {
            yOffset = offset;
            return (B) this;
        }

        public B setAnimStyle(int animStyle) {
            this.animStyle = animStyle;
            return (B) this;
        }

        public B setAutoDismiss(boolean autoDismiss) {
            this.autoDismiss = autoDismiss;
            return (B) this;
        }

        public B setBackgroundDimAmount(float dimAmount) {
            this.dimAmount = dimAmount;
            return (B) this;
        }

        public B setOnClickListener(int id, OnClickListener<? extends View> listener) {
            // The listener is bound at once, so setContentView must come first and an unknown id
            // throws, where the library's builder defers listeners to create and skips ids it
            // cannot find.
            contentView.findViewById(id).setOnClickListener(v -> ((OnClickListener<View>) listener).onClick(popupWindow, v));
            return (B) this;
        }

        public BasePopupWindow create() {
            popupWindow = new BasePopupWindow(context);
            popupWindow.setContentView(contentView);
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setFocusable(autoDismiss);
            popupWindow.setOutsideTouchable(autoDismiss);
            if (animStyle != AnimAction.ANIM_DEFAULT) popupWindow.setAnimationStyle(animStyle);
            Window window = activityWindow();
            if (dimAmount > 0 && window != null) {
                popupWindow.setOnDismissListener(() -> setAlpha(window, 1f));
            }
            return popupWindow;
        }

        public BasePopupWindow showAtLocation(View parent) {
            if (popupWindow == null) create();
            Window window = activityWindow();
            if (dimAmount > 0 && window != null) setAlpha(window, 1f - dimAmount);
            // The horizontal offset is always 0 here; the library's builder also takes an x
            // offset.
            popupWindow.showAtLocation(parent, gravity, 0, yOffset);
            return popupWindow;
        }

        private Window activityWindow() {
            Context c = context;
            while (c instanceof ContextWrapper && !(c instanceof Activity)) c = ((ContextWrapper) c).getBaseContext();
            return c instanceof Activity ? ((Activity) c).getWindow() : null;
        }

        private static void setAlpha(Window window, float alpha) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.alpha = alpha;
            window.setAttributes(params);
        }
    }
}
