package com.norlelor.video.lib.share.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.norlelor.video.lib.share.utils.ResourceUtil;

/**
 * A frame (the home's play window) that can clip what it holds to rounded corners, the radius of
 * the rounded pictures. Round mode 0 leaves it square; any other mode rounds it.
 */
public class RoundedFrameLayout extends FrameLayout {
    private static final int CORNER_RADIUS = 9; // design px, as ResourceUtil's rounded pictures
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private int roundMode;

    public RoundedFrameLayout(Context context) {
        super(context);
    }

    public RoundedFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundedFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setRoundMode(int mode) {
        if (roundMode != mode) {
            roundMode = mode;
            invalidate();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (roundMode == 0) {
            super.dispatchDraw(canvas);
            return;
        }
        float radius = ResourceUtil.getPx(CORNER_RADIUS);
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        clipPath.addRoundRect(bounds, radius, radius, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
