/*
 * A shared OnDrawableClearListener whose callback ignores the drawable, created once eagerly
 * behind a private constructor.
 */
package com.norlelor.video.lib.share.common.widget;

import android.graphics.drawable.Drawable;

import com.norlelor.video.widget.MyImageView;

/**
 * Default drawable clear listener that does nothing
 */
public class DefaultDrawableClearListener implements MyImageView.OnDrawableClearListener {
    private static DefaultDrawableClearListener instance = new DefaultDrawableClearListener();

    private DefaultDrawableClearListener() {
    }

    /**
     * Every caller gets the same instance, which keeps no state.
     */
    public static DefaultDrawableClearListener getInstance() {
        return instance;
    }

    @Override
    public void onDrawableClear(Drawable drawable) {
    }
}
