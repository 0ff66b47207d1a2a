/*
 * Paints a drawable given through setBackgroundDrawable across the view from onDraw. It clips that
 * painting when the scaled view reaches into a top band set by setInvisibleMarginTop. isClipRect
 * decides whether to clip, onDraw turns the band and the side margins into a clip rectangle, and
 * drawBackground paints under it. Layer type and screen width are fixed in initView at
 * construction.
 */
package com.norlelor.video.lib.share.uikit2.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import java.util.LinkedList;

public class FocusView extends View {
    /**
     * Read once when the class loads; initView compares them against softLayerModels.
     */
    private static int sdkVersion = Build.VERSION.SDK_INT;
    private static String deviceModel = Build.MODEL;
    private static LinkedList<String> softLayerModels = new LinkedList<>();

    static {
        softLayerModels.add("MiTV3S-48");
        softLayerModels.add("MiBOX2");
        softLayerModels.add("MiBOX1S");
    }

    private int invisibleMarginTop;
    private Activity activity;
    private Drawable background;
    private Rect clipRect = new Rect();
    private int marginLeft = 0;
    private int marginRight = 0;
    private int screenWidth;

    public FocusView(Context context) {
        super(context);
        initView();
    }

    public FocusView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView();
    }


    public FocusView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView();
    }

    private void drawBackground(Canvas canvas) {
        if (background != null) {
            // Bounds start at 0,0 in the view's own canvas and span the view's width and height.
            clipRect.set(0, 0, getWidth(), getHeight());
            background.setBounds(clipRect);
            background.draw(canvas);
        }
    }

    private void initView() {
        // Only on API level 19 with a model listed in softLayerModels is the view forced onto a
        // software layer; every other case gets no layer.
        if (19 == sdkVersion && softLayerModels.contains(deviceModel)) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        } else {
            setLayerType(View.LAYER_TYPE_NONE, null);
        }
        // Read once at construction; onDraw's right-side clip uses this value.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    public Activity getActivity() {
        return this.activity;
    }

    @Override
    public Drawable getBackground() {
        return this.background;
    }

    /**
     * 裁剪条件：
     * invisibleMarginTop > 0
     * 当前taget在屏幕中距离顶部的距离 - (当前scale的值 - 1) * getHeight < invisibleMarginTop
     */
    public boolean isClipRect() {
        // Example: band 100, getY 110, scale 1.2 and height 200 give 110 - 0.2 * 200 = 70, which
        // is below 100, so it clips; a band of 0 never clips.
        if (invisibleMarginTop > 0 && invisibleMarginTop > this.getY() - ((this.getScaleX() - 1) * this.getHeight())) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        if (isClipRect()) {
            // top 需要更新
            double top = (double) invisibleMarginTop - ((double) this.getY() - 0.5 * ((this.getScaleY() - 1) * getHeight()));
            // With a centered pivot, scaling moves the visible top up by half the growth, so the
            // overlap above is the band minus that top; dividing by the scale maps it into canvas
            // units. Example: 100 - (110 - 20) = 10, and 10 / 1.2 gives 8.
            top /= this.getScaleY();
            // While the right edge is left of the right margin, the right limit is getRight(),
            // leaving that side uncut; otherwise the clip stops where screenWidth - marginRight
            // falls in view coordinates.
            if (this.getX() + this.getWidth() < screenWidth - marginRight) {
                canvas.clipRect(marginLeft - this.getX(), (int)top, this.getRight(), this.getBottom());
            } else {
                canvas.clipRect(marginLeft - this.getX(), (int)top, screenWidth - this.getX() - marginRight, this.getBottom());
            }
        }
        drawBackground(canvas);
        canvas.restore();
    }

    @Nullable
    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Kept in a field without calling super, so the framework does not draw it unclipped; only
     * drawBackground paints it.
     */
    @Override
    public void setBackgroundDrawable(Drawable myDrawable) {
        this.background = myDrawable;
    }

    public void setInvisibleMarginTop(int height) {
        this.invisibleMarginTop = height;
    }

    public void setMarginLeft(int marginLeft) {
        this.marginLeft = marginLeft;
    }

    public void setMarginRight(int marginRight) {
        this.marginRight = marginRight;
    }
}
