/*
 * Provides one process-wide holder whose session id is read through a getter.
 */
package com.norlelor.video.lib.share.pingback;

public class PingbackSession {
    private String sessionId;

    /**
     * The JVM creates the instance when this holder class is first initialized, that is, on the
     * first getInstance call.
     */
    private static final class InstanceHolder {
        private static final PingbackSession instance = new PingbackSession();

        private InstanceHolder() {
        }
    }

    public static PingbackSession getInstance() {
        return InstanceHolder.instance;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    private PingbackSession() {
    }
}
