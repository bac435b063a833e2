/*
 * Builds one styled CharSequence. The colour, size and optional bold spans cover only the title.
 * The sub text is then appended after a line break or a space.
 */
package com.normevik.modulebase.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

public class TextUtils {

    /**
     * A title line in the given colour and size (sp), then the sub text on a second line.
     *
     * @param bold      the title in bold
     * @param newLine   the sub text on its own line
     */
    public static CharSequence setTitleText(Context context, String title, int color, int size, String subText, boolean bold, boolean newLine) {
        // A null title becomes an empty string, so the spans cover zero characters.
        SpannableStringBuilder builder = new SpannableStringBuilder(title == null ? "" : title);
        int end = builder.length();
        // The spans are set before anything is appended, so they end at the title.
        // EXCLUSIVE_EXCLUSIVE keeps them from spreading onto the appended text.
        builder.setSpan(new ForegroundColorSpan(color), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The true flag makes AbsoluteSizeSpan scale the size by screen density instead of taking
        // it as raw pixels.
        builder.setSpan(new AbsoluteSizeSpan(size, true), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (bold) {
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // A null sub text leaves only the styled title, with no separator.
        if (subText != null) {
            builder.append(newLine ? "\n" : " ").append(subText);
        }
        return builder;
    }
}
