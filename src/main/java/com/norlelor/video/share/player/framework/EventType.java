package com.norlelor.video.share.player.framework;

/**
 * Base of the player events that can be registered for stickily (OverlayContext.registerStickyReceiver).
 * An event keeps the two flags its type is built with, and whether it is to be delivered without delay.
 */
public abstract class EventType {
    private final boolean firstFlag;
    private final boolean secondFlag;
    private boolean noDelay;

    protected EventType() {
        this(false, false);
    }

    protected EventType(boolean firstFlag, boolean secondFlag) {
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
    }

    public void setNoDelay(boolean noDelay) {
        this.noDelay = noDelay;
    }
}
