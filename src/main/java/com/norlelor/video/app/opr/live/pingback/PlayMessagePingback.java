package com.norlelor.video.app.opr.live.pingback;

/**
 * Reports a message of the live player (its type as msg), with the live player's common params.
 */
public class PlayMessagePingback extends LivePingback {
    public PlayMessagePingback() {
        super("PLAY_MESSAGE");
    }

    public static void send(String messageType) {
        PlayMessagePingback pingback = new PlayMessagePingback();
        pingback.addParam("msg", messageType);
        pingback.send();
    }
}
