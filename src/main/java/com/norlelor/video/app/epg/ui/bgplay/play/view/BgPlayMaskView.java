/*
 * Paints a shading mask over the background play area, built from one color given to
 * setLinerGradientColor. Three linear gradients are drawn: a left band fading to the right, a top
 * band fading downward and a bottom band fading upward. Each one runs from the full color to the
 * same color with zero alpha. Until a color is set, onDraw paints nothing. The band sizes are
 * fixed getPx-scaled values rather than the view's own size, except the left band, which spans the
 * view's height.
 */
package com.norlelor.video.app.epg.ui.bgplay.play.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.norlelor.video.lib.share.utils.ResourceUtil;

public class BgPlayMaskView extends View {
    /**
     * These sizes are computed once, when the class loads.
     */
    private static final int LEFT_GRADIENT_WIDTH = ResourceUtil.getPx(960);
    private static final int TOP_GRADIENT_HEIGHT = ResourceUtil.getPx(360);
    private static final int BOTTOM_GRADIENT_TOP = ResourceUtil.getPx(720);
    private static final int BOTTOM_GRADIENT_BOTTOM = ResourceUtil.getPx(1080);

    private final Paint paint = new Paint();
    private LinearGradient leftGradient;
    private LinearGradient topGradient;
    private LinearGradient bottomGradient;

    private int linerGradientColor;

    public BgPlayMaskView(Context context) {
        this(context, null);
    }

    public BgPlayMaskView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BgPlayMaskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Rebuilds all three shaders from one color. Masking with 0xffffff clears the alpha byte,
     * giving a fully transparent copy of the color. Masking with 0xe6ffffff caps the alpha at
     * 0xe6, so an opaque color becomes roughly 90% opaque.
     */
    public void setLinerGradientColor(int linerGradientColor) {
        this.linerGradientColor = linerGradientColor;
        float left_x1 = LEFT_GRADIENT_WIDTH;
        int[] colors_left = new int[]{this.linerGradientColor, this.linerGradientColor,
                (0xe6ffffff & this.linerGradientColor), (0xffffff & this.linerGradientColor)};
        // The left band stays solid up to 44% of its width, drops to the capped alpha at 53% and
        // fades out by the right edge. Scaled from 960, these stops fall near 422 and 509.
        float[] positions_stops = new float[]{0, 0.44f, 0.53f, 1};
        leftGradient = new LinearGradient(0, 0, left_x1, 0,
                colors_left, positions_stops, Shader.TileMode.CLAMP);

        float top_y1 = TOP_GRADIENT_HEIGHT;
        int[] colors_top = new int[]{this.linerGradientColor, this.linerGradientColor, (0xffffff & this.linerGradientColor)};
        // The top band is solid for the first 31% of its 360 height, then fades to transparent.
        float[] positions_stops_top = new float[]{0, 0.31f, 1};
        topGradient = new LinearGradient(0, 0, 0, top_y1,
                colors_top, positions_stops_top, Shader.TileMode.CLAMP);

        float bottom_y = BOTTOM_GRADIENT_TOP;
        float bottom_y1 = BOTTOM_GRADIENT_BOTTOM;
        // The bottom band runs from y 720 to 1080, starting transparent and reaching full color at
        // 47%, about y 889, before staying solid.
        int[] colors_bottom = new int[]{0xffffff & this.linerGradientColor, this.linerGradientColor, this.linerGradientColor};
        float[] positions_stops_bottom = new float[]{0f, 0.47f, 1f};

        bottomGradient = new LinearGradient(0, bottom_y, 0, bottom_y1,
                colors_bottom, positions_stops_bottom, Shader.TileMode.CLAMP);
        // The gradients only matter in onDraw, so the view is redrawn for a new color to appear.
        invalidate();
    }

    public int getLinerGradientColor() {
        return linerGradientColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        getWidth();
        int height = getHeight();

        // No gradient exists before the first setLinerGradientColor call.
        if (leftGradient == null || topGradient == null || bottomGradient == null) {
            return;
        }

        // One Paint is reused with its shader swapped per band. The top and bottom bands are drawn
        // after the left band, so they blend over it where they overlap.
        paint.setShader(leftGradient);
        canvas.drawRect(0, 0, LEFT_GRADIENT_WIDTH, height, paint);
        paint.setShader(topGradient);
        canvas.drawRect(0, 0, ResourceUtil.getPx(1920), TOP_GRADIENT_HEIGHT, paint);
        paint.setShader(bottomGradient);
        canvas.drawRect(0, BOTTOM_GRADIENT_TOP, ResourceUtil.getPx(1920), BOTTOM_GRADIENT_BOTTOM, paint);
    }
}
