package com.norlelor.video.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The player menus' name for the radio group of option buttons.
 */
public class MyRadioGroup extends JustLookGroup {

    public MyRadioGroup(Context context) {
        super(context);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyRadioGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
