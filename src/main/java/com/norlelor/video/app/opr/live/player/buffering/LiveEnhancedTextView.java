/*
 * TextView subclass with no extra behaviour. It offers the standard constructors so it can be
 * inflated from XML or built in code, and LiveBufferingView casts its label to this type.
 */
package com.norlelor.video.app.opr.live.player.buffering;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class LiveEnhancedTextView extends TextView {
    public LiveEnhancedTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LiveEnhancedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveEnhancedTextView(Context context) {
        super(context);
    }
}
