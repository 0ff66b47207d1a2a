/*
 * Two-value marker for the beginning and end of an event.
 */
package com.norlelor.video.share.player.framework.event.state;

public enum NormalState {
    BEGIN,
    END,
}
