package com.norlelor.uikit.view;

import android.content.Context;

/**
 * The card header's tips text, drawn on the header's canvas.
 */
public class TextCanvas extends com.norlelor.video.component.widget.TextCanvas {

    public TextCanvas(Context context) {
        super(context);
    }
}
