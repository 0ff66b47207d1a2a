package com.norlelor.video.share.player.framework.event;

/**
 * The player is released event. <br/>
 */
public final class OnPlayerReleasedEvent {
    /**
     * A marker event with no payload; only its type carries meaning.
     */
    @Override
    public String toString() {
        return "OnPlayerReleasedEvent";
    }
}
