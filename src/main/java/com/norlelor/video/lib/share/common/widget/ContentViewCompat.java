/*
 * Lets a key listener see key events for the whole subtree: while focus is anywhere inside,
 * dispatchKeyEvent offers each event to it before the children. Returning true from the listener
 * consumes the event.
 */
package com.norlelor.video.lib.share.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;

/**
 * Support TV focus key event
 */
public class ContentViewCompat extends ContentView {
    private View.OnKeyListener userKeyListener;
    /**
     * Registered with the base view in place of the caller's listener, so the listener can be
     * swapped or cleared by later setOnKeyListener calls without a null check in the base class.
     */
    private final View.OnKeyListener wrappedKeyListener = new View.OnKeyListener() {
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
	    return userKeyListener != null && userKeyListener.onKey(v, keyCode, event);
	}
    };

    public ContentViewCompat(Context context) {
        super(context);
    }

    public ContentViewCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
	// hasFocus() limits the listener to events that arrive while focus is inside this layout; if
	// it returns false the children get the event as usual.
	boolean handle = userKeyListener  != null && hasFocus() && userKeyListener.onKey(this, event.getKeyCode(), event);
        return handle || super.dispatchKeyEvent(event);
    }

    @Override
    public void setOnKeyListener(View.OnKeyListener l) {
	userKeyListener = l;
	super.setOnKeyListener(wrappedKeyListener);
    }
}
