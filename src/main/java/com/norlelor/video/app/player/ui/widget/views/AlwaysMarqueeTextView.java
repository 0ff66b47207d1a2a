/*
 * A TextView subclass whose only change is its focus check; the three constructors pass straight
 * through to TextView.
 */
package com.norlelor.video.app.player.ui.widget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that always reports itself as focused, so its marquee keeps running.
 */
public class AlwaysMarqueeTextView extends TextView {
    public AlwaysMarqueeTextView(Context context) {
        super(context);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Reports focus regardless of real focus, so a marquee set with TextUtils.TruncateAt.MARQUEE
     * keeps scrolling.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
