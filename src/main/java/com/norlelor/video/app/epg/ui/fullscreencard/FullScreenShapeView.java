/*
 * Draws a transparent overlay with two dark vertical gradients that frame the full-screen video
 * and its cover. The top band starts dark and fades to transparent over ResourceUtil.getPx(300)
 * from the top edge. The bottom band starts transparent ResourceUtil.getPx(494) above the bottom
 * edge and darkens toward it. The middle is not painted, so the layers below show through.
 */
package com.norlelor.video.app.epg.ui.fullscreencard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.norlelor.video.lib.share.utils.ResourceUtil;

public class FullScreenShapeView extends View {

    public FullScreenShapeView(Context context) {
        super(context);
    }

    public FullScreenShapeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FullScreenShapeView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shaders and paints are rebuilt on every draw from the current width and height, so a resize
     * needs no extra handling.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        setBackgroundColor(Color.TRANSPARENT);
        int leftTopColor = Color.parseColor("#d6000000");
        int rightBottomColor = Color.parseColor("#cc000000");
        // Darkening gradient along the top edge
        LinearGradient g1 = new LinearGradient(0, 0, 0, ResourceUtil.getPx(300), new
                int[]{
                leftTopColor, Color.TRANSPARENT}, null, Shader.TileMode.CLAMP);
        Paint paint1 = new Paint();
        paint1.setShader(g1);
        canvas.drawRect(0, 0, width, ResourceUtil.getPx(300), paint1);
        // Darkening gradient along the bottom edge
        LinearGradient g3 = new LinearGradient(0, height - ResourceUtil.getPx(494), 0, height, new
                int[]{Color.TRANSPARENT, rightBottomColor}, null, Shader.TileMode.CLAMP);

        Paint paint3 = new Paint();
        paint3.setShader(g3);
        canvas.drawRect(0, height - ResourceUtil.getPx(494), width, height, paint3);

    }
}
