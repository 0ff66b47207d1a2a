/*
 * Package-private integer codes for player states, numbered 101 to 105.
 */
package com.norvabex.hcdntv.v;

public class StateCode {
    static final int STATE_LOADING = 101;
    static final int STATE_BUFFERING = 102;
    static final int STATE_PLAYING = 103;
    static final int STATE_PAUSED = 104;
    static final int STATE_STOPPED = 105;
}
