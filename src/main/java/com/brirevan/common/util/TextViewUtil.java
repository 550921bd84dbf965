/*
 * Each public method copies the TextView's current text into a SpannableStringBuilder and builds a
 * span: a pixel size converted from sp, or a colour resolved from a resource. It passes the span
 * to setSpan, which clamps the range, and writes the builder back with setText only when a span
 * was applied. A null context or view ends the call with a log and no change.
 */
package com.brirevan.common.util;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.widget.TextView;

import com.brirevan.log.LogUtil;

/**
 * Styles part of the text a TextView already shows. Ranges are character indexes, start included
 * and end excluded; a range outside the text is cut to the text, and an empty range changes
 * nothing. Spans already on the text are kept.
 */
public final class TextViewUtil {

    private static final String TAG = "TextViewUtil";

    private TextViewUtil() {
    }

    /**
     * Shows characters [start, end) at the given size.
     *
     * @param textSizeSp the size, in sp
     */
    public static void setTextPartSize(Context context, int start, int end, int textSizeSp, TextView textView) {
        if (context == null || textView == null) {
            LogUtil.w(TAG, "setTextPartSize: context or textView is null");
            return;
        }
        // Copying the current text keeps the spans it already carries; the copy is then set back
        // as the view's text.
        SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText());
        // Example: 14 sp with a scaledDensity of 2.0 gives 28 px. Rounding avoids the truncation a
        // plain int cast would apply to fractional results.
        int sizePx = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSizeSp,
                context.getResources().getDisplayMetrics()));
        if (setSpan(builder, new AbsoluteSizeSpan(sizePx), start, end)) {
            // Skipped when the range was empty, so the view's text is left untouched.
            textView.setText(builder);
        }
    }

    /**
     * Shows characters [start, end) in the given colour.
     *
     * @param colorResId a colour resource
     */
    public static void setTextPartColor(Context context, int start, int end, int colorResId, TextView textView) {
        if (context == null || textView == null) {
            LogUtil.w(TAG, "setTextPartColor: context or textView is null");
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText());
        int color = ContextCompat.getColor(context, colorResId);
        if (setSpan(builder, new ForegroundColorSpan(color), start, end)) {
            textView.setText(builder);
        }
    }

    /**
     * Shows two ranges in their own colours in one pass: [start1, end1) in colorResId1 and
     * [start2, end2) in colorResId2.
     */
    public static void setTextPartColorTwo(Context context, int start1, int end1, int colorResId1,
                                           int start2, int end2, int colorResId2, TextView textView) {
        if (context == null || textView == null) {
            LogUtil.w(TAG, "setTextPartColorTwo: context or textView is null");
            return;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(textView.getText());
        // Both spans go on the same builder before a single setText. The second span is still
        // applied when the first range was empty.
        boolean first = setSpan(builder, new ForegroundColorSpan(ContextCompat.getColor(context, colorResId1)),
                start1, end1);
        boolean second = setSpan(builder, new ForegroundColorSpan(ContextCompat.getColor(context, colorResId2)),
                start2, end2);
        if (first || second) {
            textView.setText(builder);
        }
    }

    /**
     * Cuts the range to the text and applies the span; returns false when nothing was left.
     */
    private static boolean setSpan(SpannableStringBuilder builder, Object span, int start, int end) {
        int length = builder.length();
        // Clamping example: with a text length of 5, the range [-2, 8) becomes [0, 5), and [6, 9)
        // becomes [5, 5) and is dropped.
        int from = Math.max(0, Math.min(start, length));
        int to = Math.max(0, Math.min(end, length));
        // Also catches a start after the end, such as [4, 2), which the builder's setSpan would
        // reject with an exception.
        if (from >= to) {
            LogUtil.w(TAG, "setSpan: empty range [" + start + ", " + end + ") for length " + length);
            return false;
        }
        // With EXCLUSIVE_EXCLUSIVE, text later inserted right at either edge of the range is not
        // styled.
        builder.setSpan(span, from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return true;
    }
}
