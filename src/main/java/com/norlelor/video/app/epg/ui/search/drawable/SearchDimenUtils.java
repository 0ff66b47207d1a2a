/*
 * Reads search-screen dimensions from resources and measures how far a TextView's font ascent and
 * descent reach beyond the glyphs of a sample string. Each getDimen method returns
 * ResourceUtil.getDimen for one dimension resource. Several of them read the same resource, such
 * as getDimen16Dp and getDimen16DpAlt, and getDimen15DpAlias calls getDimen15Dp.
 */
package com.norlelor.video.app.epg.ui.search.drawable;

import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.widget.TextView;

import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class SearchDimenUtils {
    /**
     * The result serves as insets rather than a box. Left and right are zero, top is the rounded
     * gap between the font ascent and the sample's glyph top, and bottom is the gap between the
     * descent and the glyph bottom. For example, ascent -30 with glyph top -24 gives top 6. The
     * fixed fallback string keeps the measurement working when the resource text is empty.
     */
    public static Rect measureTextRect(TextView textView) {
        Rect bounds = new Rect();
        String measureText = ResourceUtil.getStr(R.string.text_for_measure);
        if (TextUtils.isEmpty(measureText)) {
            measureText = "更好看";
        }
        textView.getPaint().getTextBounds(measureText, 0, measureText.length(), bounds);
        Paint.FontMetrics metrics = textView.getPaint().getFontMetrics();
        bounds.left = 0;
        bounds.top = (int) (Math.abs(metrics.ascent) - Math.abs(bounds.top) + 0.5f);
        bounds.right = 0;
        bounds.bottom = (int) (Math.abs(metrics.descent) - Math.abs(bounds.bottom) + 0.5f);
        return bounds;
    }

    public static int getDimen164Dp() {
        return ResourceUtil.getDimen(R.dimen.dimen_164dp);
    }

    public static int getDimen418Dp() {
        return ResourceUtil.getDimen(R.dimen.dimen_418dp);
    }

    public static int getDimen16Dp() {
        return ResourceUtil.getDimen(R.dimen.dimen_16dp);
    }

    public static int getDimen16DpAlt() {
        return ResourceUtil.getDimen(R.dimen.dimen_16dp);
    }

    public static int getDimen14Dp() {
        return ResourceUtil.getDimen(R.dimen.dimen_14dp);
    }

    public static int getDimen0Dp() {
        return ResourceUtil.getDimen(R.dimen.dimen_0dp);
    }

    public static int getDimen14DpAlt() {
        return ResourceUtil.getDimen(R.dimen.dimen_14dp);
    }

    public static int getDimen32Dp() {
        return ResourceUtil.getDimen(R.dimen.dimen_32dp);
    }

    public static int getDimen32DpAlt() {
        return ResourceUtil.getDimen(R.dimen.dimen_32dp);
    }

    public static int getDimen0DpAlt() {
        return ResourceUtil.getDimen(R.dimen.dimen_0dp);
    }

    public static int getDimen32DpSecond() {
        return ResourceUtil.getDimen(R.dimen.dimen_32dp);
    }

    public static int getDimen203Dp() {
        return ResourceUtil.getDimen(R.dimen.dimen_203dp);
    }

    public static int getDimen268Dp() {
        return ResourceUtil.getDimen(R.dimen.dimen_268dp);
    }

    public static int getDimen232Dp() {
        return ResourceUtil.getDimen(R.dimen.dimen_232dp);
    }

    public static int getDimen417Dp() {
        return ResourceUtil.getDimen(R.dimen.dimen_417dp);
    }

    public static int getDimen15DpAlias() {
        return getDimen15Dp();
    }

    public static int getDimen14DpSecond() {
        return ResourceUtil.getDimen(R.dimen.dimen_14dp);
    }

    public static int getDimen241Dp() {
        return ResourceUtil.getDimen(R.dimen.dimen_241dp);
    }

    public static int getDimen15Dp() {
        return ResourceUtil.getDimen(R.dimen.dimen_15dp);
    }
}
