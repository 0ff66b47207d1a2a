/*
 * Names the two points where more information is needed: preparing playback and playing the next
 * item.
 */
package com.norlelor.video.share.player.framework.event.state;

public enum NeedInfoState {
    ON_PREPARE_NEEDINFO,
    ON_PLAYNEXT_NEEDINFO,
}
