/*
 * Draws a rectangular outline in the rank_vip_show resource color just inside the view's bounds,
 * then lets ImageView draw its image over it.
 */
package com.norlelor.video.app.albumdetail.rank.wiget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * 绘制描边的图片控件
 */
public class BorderTextView extends ImageView {

    public BorderTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BorderTextView(Context context) {
        super(context);
    }

    /**
     * The color is set again on every draw, so a changed resource color is picked up at the next
     * redraw.
     */
    Paint borderPaint = new Paint();
    private int borderWidth = 1;
    @Override
    protected void onDraw(Canvas canvas) {
        borderPaint.setColor(ResourceUtil.getColor(R.color.rank_vip_show));
        // Coordinates are zero-based, so with a width of 100 and borderWidth 1 the line ends at x
        // = 99, the last pixel column that is still visible.
        canvas.drawLine(0,0,getWidth()-borderWidth,0, borderPaint);
        canvas.drawLine(0,0,0,getHeight()-borderWidth, borderPaint);
        canvas.drawLine(getWidth()-borderWidth,0,getWidth()-borderWidth,getHeight()-borderWidth, borderPaint);
        canvas.drawLine(0,getHeight()-borderWidth,getWidth()-borderWidth,getHeight()-borderWidth, borderPaint);
        // super.onDraw runs after the lines, so the image paints over any part of the outline it
        // covers.
        super.onDraw(canvas);
    }
}
