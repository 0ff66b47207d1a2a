/*
 * Packs alignment into one int, with five flag bits per axis: the horizontal axis uses bits 0–4,
 * and the vertical axis is shifted 8 places into bits 8–12, so the masks 0x1F and 0x1F00 separate
 * them. Every named gravity sets AXIS_SPECIFIED on its axis, and all but the centre values add one
 * pull flag, e.g. LEFT is 0x3, RIGHT 0x5, TOP 0x300 and CENTER 0x101.
 */
package com.norlelor.tileui.utils;

public class GravityConsts {

    public static final int NO_GRAVITY = 0x0000;

    public static final int AXIS_X_SHIFT = 0;
    public static final int AXIS_Y_SHIFT = 8;

    public static final int AXIS_SPECIFIED = 0x0001;
    public static final int AXIS_PULL_BEFORE = 0x0002;
    public static final int AXIS_PULL_AFTER = 0x0004;
    public static final int AXIS_PULL_BEFORE_HIGH = 0x0008;
    public static final int AXIS_PULL_AFTER_HIGH = 0x0010;

    public static final int VERTICAL_GRAVITY_MASK = (AXIS_SPECIFIED |
            AXIS_PULL_BEFORE | AXIS_PULL_AFTER |
            AXIS_PULL_BEFORE_HIGH | AXIS_PULL_AFTER_HIGH) << AXIS_Y_SHIFT;

    public static final int HORIZONTAL_GRAVITY_MASK = (AXIS_SPECIFIED |
            AXIS_PULL_BEFORE | AXIS_PULL_AFTER |
            AXIS_PULL_BEFORE_HIGH | AXIS_PULL_AFTER_HIGH) << AXIS_X_SHIFT;


    public static final int CENTER_VERTICAL = AXIS_SPECIFIED << AXIS_Y_SHIFT;
    public static final int CENTER_HORIZONTAL = AXIS_SPECIFIED << AXIS_X_SHIFT;


    public static final int LEFT = (AXIS_PULL_BEFORE | AXIS_SPECIFIED) << AXIS_X_SHIFT;

    public static final int RIGHT = (AXIS_PULL_AFTER | AXIS_SPECIFIED) << AXIS_X_SHIFT;

    public static final int TOP = (AXIS_PULL_BEFORE | AXIS_SPECIFIED) << AXIS_Y_SHIFT;

    public static final int BOTTOM = (AXIS_PULL_AFTER | AXIS_SPECIFIED) << AXIS_Y_SHIFT;

    public static final int CENTER = CENTER_HORIZONTAL | CENTER_VERTICAL;

    /**
     * The _HIGH pull flags give a second set of values on each axis. LEFT_OF is 0x9 and BELOW is
     * 0x1100, which differ from LEFT 0x3 and BOTTOM 0x500 even though they fall under the same
     * mask.
     */
    public static final int LEFT_OF = (AXIS_PULL_BEFORE_HIGH | AXIS_SPECIFIED) << AXIS_X_SHIFT;

    public static final int RIGHT_OF = (AXIS_PULL_AFTER_HIGH | AXIS_SPECIFIED) << AXIS_X_SHIFT;

    public static final int ABOVE = (AXIS_PULL_BEFORE_HIGH | AXIS_SPECIFIED) << AXIS_Y_SHIFT;

    public static final int BELOW = (AXIS_PULL_AFTER_HIGH | AXIS_SPECIFIED) << AXIS_Y_SHIFT;

}
