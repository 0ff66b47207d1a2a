package com.norlelor.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * The plain danmaku view: each frame the handler asks for is drawn in onDraw.
 */
public class DanmakuView extends View implements DanmakuCoreView {
    private final DanmakuViewCore core = new DanmakuViewCore(this);

    @Override
    public DanmakuViewCore core() {
        return core;
    }

    public DanmakuView(Context context) {
        super(context);
    }

    @Override
    public long drawDanmakus() {
        if (!isShown()) {
            return -1;
        }
        postInvalidate();
        return 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        core.draw(canvas, getWidth(), getHeight());
    }

    @Override
    public void clear() {
        postInvalidate();
    }

    @Override
    public boolean isViewReady() {
        return isAttachedToWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        core.sizeChanged(w, h);
    }

    @Override
    public void setViewId(int vid) {
        setId(vid);
    }

    @Override
    public boolean isShown() {
        return core.visible && super.isShown();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return core.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
