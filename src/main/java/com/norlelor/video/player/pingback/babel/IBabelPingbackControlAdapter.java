/*
 * Host callbacks for a pingback being ready, rejected with a reason, or failing.
 */
package com.norlelor.video.player.pingback.babel;

public interface IBabelPingbackControlAdapter {
    void onPingbackReady(BabelPingback pingback);

    void onError(AssertionError error);

    void onPingbackRejected(BabelPingback pingback, String reason);

}
