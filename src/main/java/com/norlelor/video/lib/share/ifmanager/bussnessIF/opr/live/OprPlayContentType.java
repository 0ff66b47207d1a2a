/*
 * Lists four kinds of playable content: live, time shift, playback and live AI news.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live;

public enum OprPlayContentType {
    LIVE,
    TIME_SHIFT,
    PLAYBACK,
    LIVE_AI_NEWS
}
