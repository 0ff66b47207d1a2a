package com.norlelor.danmaku.ui.widget;

import android.view.MotionEvent;

import com.norlelor.danmaku.bullet.BulletEngine;

/**
 * Takes the touches that land on a bullet of the engine; others go on to the view.
 */
public class TouchHelper {
    private final BulletEngine engine;

    TouchHelper(BulletEngine engine) {
        this.engine = engine;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return engine.getSelectedBullet(event.getX(), event.getY()) != null;
    }
}
