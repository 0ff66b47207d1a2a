package com.norlelor.video.widget;

import android.view.View;

/**
 * Lets the owner of a widget play the widget's animations (0 shake, 1 zoom) its own way.
 */
public interface IAnimationCallBack {
    void startAnimation(View view, int animation, Object... params);
}
