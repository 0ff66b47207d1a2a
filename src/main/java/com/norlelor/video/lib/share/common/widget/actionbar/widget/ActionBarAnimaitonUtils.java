/*
 * Holds one static animation delay, 300 by default, that any caller can read or replace.
 */
package com.norlelor.video.lib.share.common.widget.actionbar.widget;

public class ActionBarAnimaitonUtils
{
    private static int delay = 300;

    public static int getDelay()
    {
        return delay;
    }

    public static void setDelay(int delay1)
    {
        delay = delay1;
    }
}
