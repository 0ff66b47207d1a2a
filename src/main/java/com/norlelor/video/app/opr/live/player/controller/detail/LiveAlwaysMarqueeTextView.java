/*
 * A TextView that always reports itself as focused.
 */
package com.norlelor.video.app.opr.live.player.controller.detail;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class LiveAlwaysMarqueeTextView extends TextView {
    public LiveAlwaysMarqueeTextView(Context context) {
        super(context);
    }

    public LiveAlwaysMarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LiveAlwaysMarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Android runs marquee scrolling only while a view is focused or selected, so answering true
     * keeps a marquee label scrolling without taking real focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
