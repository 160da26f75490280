package com.dorsabex.htmusic.toolmodule.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

/** A TextView that can show a search keyword in its own colour. */
public class SearTextView extends TextView {
    public SearTextView(Context context) {
        super(context);
    }

    public SearTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Shows text with every occurrence of keyword in color. */
    public void setSpecifiedTextsColor(String text, String keyword, int color) {
        SpannableString spannable = new SpannableString(text);
        if (keyword != null && !keyword.isEmpty()) {
            for (int i = text.indexOf(keyword); i >= 0; i = text.indexOf(keyword, i + keyword.length())) {
                spannable.setSpan(new ForegroundColorSpan(color), i, i + keyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        setText(spannable);
    }
}
