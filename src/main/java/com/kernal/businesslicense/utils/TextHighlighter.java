/*
 * Colors the first occurrence of a keyword inside a text with a color resource and returns the
 * styled text. highlight returns the highlighter itself on success. It returns null when the text
 * or keyword is empty or the keyword is absent, so chained calls must allow for null.
 */
package com.kernal.businesslicense.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

public class TextHighlighter {
    private String text, keyword;
    private int color, start = 0, end = 0;
    private SpannableStringBuilder spannable;
    private Context context;

    public TextHighlighter(Context context, String text, String keyword, int colorRes) {
        this.context = context;
        this.text = text;
        this.keyword = keyword;
        this.color = colorRes;
    }

    public TextHighlighter highlight() {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return null;
        }
        if (text.contains(keyword)){
            // For "Version:1.0" with the keyword "1.0", start is 8 and end is 11.
            start = text.indexOf(keyword);
            end = start +keyword.length();
            spannable = new SpannableStringBuilder(text);
            // Here the field changes from a resource id to the resolved color value.
            color = context.getResources().getColor(color);
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(color);
            // Exclusive on both ends, so text later inserted at either edge is not colored.
            spannable.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            return this;
        }
        return null;
    }

    /**
     * 返回标亮关键词后的文本
     */
    public SpannableStringBuilder getSpannable() {
        // Stays null until a highlight call succeeds.
        if (spannable!=null) {
            return spannable;
        } else {
            return null;
        }
    }
}
