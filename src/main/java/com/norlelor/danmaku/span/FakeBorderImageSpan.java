/*
 * ImageSpan that draws its bitmap scaled to a target height of scale pixels and a width that keeps
 * the bitmap's aspect ratio. draw computes a vertical band from the paint's font metrics minus a
 * fake border on top and bottom. The image is centred in the band when it fits, and otherwise
 * shrunk to the band height with the width scaled to match.
 */
package com.norlelor.danmaku.span;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.style.ImageSpan;

import com.norlelor.danmaku.danmaku.model.android.DanmakuContext;
import com.sccngitv.rzd.R;

public class FakeBorderImageSpan extends ImageSpan {
    private Rect          rect;
    private Bitmap        bitmap;
    private float         scale;
    /**
     * Read through the shared application context at construction, so DanmakuContext.appContext
     * must be set before any span is created.
     */
    private int           fakeBorderWidth = DanmakuContext.appContext.getResources().getInteger(R.integer.fake_border_width);

    public FakeBorderImageSpan(Context context, Bitmap b, float scale) {
        super(context, b, ImageSpan.ALIGN_BASELINE);
        bitmap = b;
        this.scale = scale;
        rect = new Rect();
    }

    public void draw(Canvas canvas, float x, int y, Paint paint) {
        // Twice the text top (y + ascent), plus the text height, minus both borders. With y 30,
        // ascent -20, descent 5 and border 2: 10 * 2 + 25 - 4 = 41.
        int availableHeight = (int) ((y + paint.ascent()) * 2 + (paint.descent() - paint.ascent()) - (fakeBorderWidth * 2));
        float targetWidth  = getTargetWidth();
        float targetHeight = getTargetHeight();
        int right ;
        int top;
        int bottom;
        // Fits: centred below the top border; with 41 available and target 30, top = 2 + (int) 5.5
        // = 7 and bottom = 37.
        if (availableHeight >= targetHeight) {
            top = fakeBorderWidth + (int) ((availableHeight - targetHeight) / 2);
            right = (int)(x + targetWidth);
            bottom = (int)(top + targetHeight);
        } else {
            // Too tall: fills the whole band and scales the width by the aspect ratio, so a 60x30
            // target in 20 pixels ends at x + 40.
            top = fakeBorderWidth;
            bottom = top + availableHeight;
            right = (int) (x + availableHeight * (targetWidth / targetHeight));
        }
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        rect.set((int)x, top, right, bottom);
        canvas.drawBitmap(bitmap, null, rect, paint);
    }

    public float getTargetHeight() {
        // Truncates scale to whole pixels, while getTargetWidth uses the unrounded scale.
        return (int)scale;
    }

    public float getTargetWidth() {
        // A missing or zero-height bitmap gives zero width instead of dividing by zero.
        if (bitmap == null || bitmap.getHeight() == 0) {
            return 0;
        }
        return scale * ((float) bitmap.getWidth() / bitmap.getHeight());
    }
}
