/*
 * One step of a pingback pipeline: an interceptor reads the pingback and reporter from its chain
 * and may pass it on through proceed.
 */
package com.norlelor.video.player.pingback.babel.interceptor;

import com.norlelor.video.player.pingback.babel.BabelPingback;
import com.norlelor.video.player.pingback.babel.IBabelPingbackControlAdapter;

public interface Interceptor2 {

    interface Chain {

        BabelPingback proceed(BabelPingback pingback);

        BabelPingback getPingback();

        IBabelPingbackControlAdapter getReporter();
    }

    BabelPingback intercept(Chain chain);

}
