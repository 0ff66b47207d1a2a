/*
 * An ImageSpan that draws the bgplay_empty_bg_shape image and reports a fixed width, so it can
 * serve as a spacer of a chosen size in text.
 */
package com.norlelor.video.app.epg.ui.bgplay.play.view;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.style.ImageSpan;

import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class FixedSizeImageSpan extends ImageSpan {
    private final int size;

    public FixedSizeImageSpan(Context context, final int size) {
        super(context, ResourceUtil.getBitmap(R.drawable.bgplay_empty_bg_shape));
        this.size = size;
    }

    /**
     * Returns the constructor's size for any text range and leaves fm unchanged, so line height is
     * not adjusted.
     */
    @Override
    public int getSize(@NonNull Paint paint, CharSequence text, int start, int end, @Nullable Paint.FontMetricsInt fm) {
        return size;
    }
}
