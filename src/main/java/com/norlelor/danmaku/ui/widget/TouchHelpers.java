package com.norlelor.danmaku.ui.widget;

import com.norlelor.danmaku.bullet.BulletEngine;
import com.norlelor.danmaku.render.DanmakuView2;

/**
 * Makes the touch helper of a view.
 */
public final class TouchHelpers {
    private TouchHelpers() {
    }

    public static TouchHelper create(DanmakuView2 view, BulletEngine engine) {
        return new TouchHelper(engine);
    }
}
