/*
 * Hands a pingback from the interceptor chain to the reporter, either at once or after the
 * pingback's own delay, and never for a canceled one. intercept reads the pingback and reporter
 * from the chain. A delay of zero or less sends inline, while a positive delay schedules a
 * one-shot Timer task that rechecks cancellation, runs the done callback and stops the timer. The
 * same pingback is returned right away in all cases.
 */
package com.norlelor.video.player.pingback.babel.interceptor2;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.pingback.babel.BabelPingback;
import com.norlelor.video.player.pingback.babel.IBabelPingbackControlAdapter;
import com.norlelor.video.player.pingback.babel.interceptor.Interceptor2;

import java.util.Timer;
import java.util.TimerTask;

public class PingbackSendInterceptor implements Interceptor2 {
    /**
     * The hex identity hash in the tag keeps log lines from separate instances apart.
     */
    private final String tag = "BabelSendInterceptor@" + Integer.toHexString(hashCode());

    @Override
    public BabelPingback intercept(Interceptor2.Chain chain) {
        final BabelPingback pingback = chain.getPingback();
        final IBabelPingbackControlAdapter reporter = chain.getReporter();
        LogUtils.d(this.tag, "intercept pb = :", pingback);
        if (!pingback.isCanceled()) {
            if (pingback.getDelayMs() <= 0) {
                reporter.onPingbackReady(pingback);
            } else {
                // Delayed send: cancellation is checked again when the timer fires
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (!pingback.isCanceled()) {
                            reporter.onPingbackReady(pingback);
                        }
                        if (pingback.getDoneCallback() != null) {
                            pingback.getDoneCallback().onProcessDone(pingback);
                        }
                        // Cancelling ends the Timer's background thread once its single task has
                        // run.
                        timer.cancel();
                    }
                }, pingback.getDelayMs());
            }
        }
        return pingback;
    }
}
