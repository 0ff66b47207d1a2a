/*
 * Serves as the base class for search result tile groups. It adds resource lookups and a
 * font-padding measurement that subclasses use to line up the visible glyphs of text tiles rather
 * than their font boxes.
 */
package com.norlelor.video.app.epg.ui.search.widget;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.norlelor.tileui.group.TileGroup;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class SearchResultBaseView extends TileGroup {

    public SearchResultBaseView(Context context) {
        super(context);
    }

    public SearchResultBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchResultBaseView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected int getDimenSize(int dimenId) {
        return ResourceUtil.getDimensionPixelSize(dimenId);
    }

    protected Drawable getDrawable(int drawableId) {
        return ResourceUtil.getDrawable(drawableId);
    }

    /**
     * Writes into padding the space between the font's ascent or descent and the inked bounds of a
     * sample string. With ascent -30 and bounds.top -22, top = (int)(30 - 22 + 0.5) = 8; with
     * descent 8 and bounds.bottom 2, bottom = 6. Left and right are always 0.
     */
    protected void getFontPadding(TextPaint paint, Rect padding) {
        String sample = ResourceUtil.getStr(R.string.text_for_measure);
        if (TextUtils.isEmpty(sample)) {
            // Fallback sample text for when the measuring string resource is empty, so
            // getTextBounds always has characters to measure.
            sample = "样例字";
        }

        final Rect bounds = new Rect();
        paint.getTextBounds(sample, 0, sample.length(), bounds);
        Paint.FontMetrics metrics = paint.getFontMetrics();

        padding.left = 0;
        // Adding 0.5 before the int cast rounds non-negative results to the nearest pixel.
        padding.top = (int) (Math.abs(metrics.ascent) - Math.abs(bounds.top) + 0.5f);
        padding.right = 0;
        padding.bottom = (int) (Math.abs(metrics.descent) - Math.abs(bounds.bottom) + 0.5f);
    }

}
