/*
 * Paints a dimming color over its whole area except for a hole, a circle or a rounded rectangle,
 * placed over the rectangle passed to show(). show() stores the hole and the clip type and makes
 * the view visible. hide() empties the hole, and onDraw draws nothing while it is empty. The hole
 * is cut by XOR-ing a path against the clip, inside a save/restore pair so the clip does not
 * outlive the draw.
 */
package com.norlelor.video.lib.share.uikit2.globallayer.offlight;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.norlelor.video.lib.share.uikit2.globallayer.offlight.data.ClipType;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class OffLightBgView extends View {
    public static final String TAG = "OffLightLayer";
    /**
     * Partly transparent fill painted outside the hole.
     */
    private final @ColorInt int bgColor;
    /**
     * Hole in view coordinates; when empty, nothing is drawn.
     */
    private final RectF clipBounds = new RectF();
    private final int cornerRadius;
    /**
     * Null or any type other than CIRCLE draws a rounded rectangle.
     */
    private ClipType clipType;
    private final Path clipPath;

    public OffLightBgView(Context context) {
        super(context);
        this.bgColor = Color.parseColor("#cc000000");
        this.cornerRadius = ResourceUtil.getPx(9);
        this.clipPath = new Path();
        init();
    }

    public OffLightBgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.bgColor = Color.parseColor("#cc000000");
        this.cornerRadius = ResourceUtil.getPx(9);
        this.clipPath = new Path();
        init();
    }

    public OffLightBgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.bgColor = Color.parseColor("#cc000000");
        this.cornerRadius = ResourceUtil.getPx(9);
        this.clipPath = new Path();
        init();
    }
    
    
    /**
     * Starts hidden, so nothing shows until show() supplies a hole.
     */
    private void init() {
        setId(R.id.off_light_layer);
        setVisibility(GONE);
        updateLayerType();
    }

    private void drawClip(Canvas canvas) {
        try {
            canvas.clipRect(getLeft(), getTop(), getRight(), getBottom());
            clipPath.reset();
            if (clipType == ClipType.CIRCLE) {
                // The radius is half the shorter side, and the circle sits at the top-left of the
                // bounds: for 200x100 bounds at (10, 20), the radius is 50 and the center is (60,
                // 70).
                final float centerX = Math.min(clipBounds.width(), clipBounds.height()) / 2;
                clipPath.addCircle(clipBounds.left + centerX, clipBounds.top + centerX, centerX, Path.Direction.CW);
                // XOR with the rectangle clip removes the path's area from the region, so
                // drawColor leaves the hole unpainted.
                canvas.clipPath(clipPath, Region.Op.XOR);
            } else {
                clipPath.addRoundRect(clipBounds, cornerRadius, cornerRadius, Path.Direction.CW);
                canvas.clipPath(clipPath, Region.Op.XOR);
            }

            canvas.drawColor(bgColor);
        } catch (RuntimeException e) {
            Log.e(TAG, "safetyDraw: draw off layer exception", e);
        }
    }

    /**
     * Converts the integer rectangle to floats field by field, without allocating.
     */
    private static void copyRect(final Rect source, final RectF dest) {
        dest.left = source.left;
        dest.top = source.top;
        dest.right = source.right;
        dest.bottom = source.bottom;
    }

    private void updateLayerType() {
        // Below API 18 the view is drawn in software, so the path clip is rendered by the software
        // canvas.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // software layer on older API levels
            this.setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    public void hide() {
        if (this.getVisibility() == GONE) {
            return;
        }

        // Emptying the hole stops onDraw from painting if the view is drawn again before the next
        // show().
        this.clipBounds.setEmpty();
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (clipBounds.isEmpty()) {
            return;
        }

        canvas.save();
        drawClip(canvas);
        canvas.restore();
    }

    /**
     * The caller's rectangle is copied, so it can be reused afterwards; it must not be null.
     */
    public void show(Rect clipBounds, ClipType clipType) {
        this.clipType = clipType;
        copyRect(clipBounds, this.clipBounds);
        setVisibility(VISIBLE);
    }
}
