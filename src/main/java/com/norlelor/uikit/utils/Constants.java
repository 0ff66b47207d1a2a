package com.norlelor.uikit.utils;

/**
 * The int keys come from generateViewId so they can be used as View.setTag keys without clashing
 * with each other.
 */
public class Constants {

    // Add key value in scale-animation.
    public static final int FOCUS_START_SCALE = ViewUtils.generateViewId();

    // Add key value in scale-animation.
    public static final int FOCUS_END_SCALE = ViewUtils.generateViewId();

    // Add key value (as animation duration) in scale-animation.
    public static final int FOCUS_START_DURATION = ViewUtils.generateViewId();

    // Describe this view whether support the focus shake.
    public static final int TAG_FOCUS_SHAKE = ViewUtils.generateViewId();

    // Whether hover is supported.
    public static final boolean SUPPORT_HOVER = true;

    //消除HOVER双重放大效果
    public static final int TAG_ON_HOVER = ViewUtils.generateViewId();
}
