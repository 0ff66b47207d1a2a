package com.norlelor.video.lib.share.pingback;

import com.norlelor.video.lib.framework.core.pingback.PingBack;

/**
 * Reports how a subscribe request ended (code 1: subscribed) as a LongYuan pingback.
 */
public class SubscribeResultNotifier {
    public static void notifyResult(int code, String message) {
        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams().add("t", "11")
                .add("ct", "subscribe_result").add("code", String.valueOf(code)).add("msg", message).build());
    }
}
