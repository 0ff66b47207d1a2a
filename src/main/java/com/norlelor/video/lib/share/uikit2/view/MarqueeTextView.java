/*
 * Gives a text view, used for marquee text, guarded posting. Runnables are posted only while the
 * view is attached to a window or while CallbackHandler reports itself ready. Otherwise they are
 * dropped and false is returned.
 */
package com.norlelor.video.lib.share.uikit2.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.norlelor.video.lib.share.data.callback.CallbackHandler;

public class MarqueeTextView extends TextView {
    /**
     * Tracks window attachment, set and cleared by the attach and detach callbacks and read by
     * both post methods.
     */
    private boolean attached = false;

    public MarqueeTextView(Context context) {
        this(context, null);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;
    }

    @Override
    public boolean post(Runnable action) {
        // Either condition is enough: an attached view, or a ready CallbackHandler even when the
        // view is detached.
        if (attached || CallbackHandler.isReady()) {
            return super.post(action);
        }

        return false;
    }

    @Override
    public boolean postDelayed(Runnable action, long delayMillis) {
        // Same gate as post, so delayed runnables follow the same rule.
        if (attached || CallbackHandler.isReady()) {
            return super.postDelayed(action, delayMillis);
        }

        return false;
    }

}
