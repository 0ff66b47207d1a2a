/*
 * Builds spannable text in which one substring is colored, either with a themed resource color or
 * with a fixed warning color. The two methods differ only in the color they apply.
 */
package com.norlelor.video.app.opr.live.player.text;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class HighlightSpanHelper {
    public static SpannableString highlightCommonText(String fullText, String targetText) {
        SpannableString ss = new SpannableString(fullText);
        // Only the first occurrence is colored. When the target is absent, the text comes back
        // with no span.
        int startIdx = fullText.indexOf(targetText);
        if (startIdx >= 0) {
            int endIdx = startIdx + targetText.length();
            // Exclusive-exclusive bounds keep the color from spreading to text inserted at either
            // edge of the span.
            ss.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.local_common_select_text_color)), startIdx, endIdx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }

    public static SpannableString highlightWarningText(String fullText, String targetText) {
        SpannableString ss = new SpannableString(fullText);
        int startIdx = fullText.indexOf(targetText);
        if (startIdx >= 0) {
            int endIdx = startIdx + targetText.length();
            // The warning color is a fixed ARGB literal, not a resource, so theme or resource
            // overrides do not change it.
            ss.setSpan(new ForegroundColorSpan(0xFFFFB500), startIdx, endIdx, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ss;
    }
}
