// Small replacement for the widget library's RegexEditText: only the members this app calls.
package com.hjq.widget.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import java.util.Arrays;
import java.util.regex.Pattern;

public class RegexEditText extends AppCompatEditText {
    /**
     * Layout attributes for a pattern are ignored here, unlike the real RegexEditText, so only
     * setInputRegex filters input.
     */
    public RegexEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInputRegex(String regex) {
        Pattern pattern = Pattern.compile(regex);
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            String result = "" + dest.subSequence(0, dstart) + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            return pattern.matcher(result).matches() ? null : dest.subSequence(dstart, dend);
        };
        InputFilter[] old = getFilters();
        InputFilter[] filters = Arrays.copyOf(old, old.length + 1);
        filters[old.length] = filter;
        setFilters(filters);
    }
}
