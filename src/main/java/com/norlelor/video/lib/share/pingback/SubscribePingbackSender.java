package com.norlelor.video.lib.share.pingback;

/**
 * The subscribe pingback SubscribeItem sends once an album subscription succeeds: the wechat
 * subscribe pingback of WxBindPingback (status 1 "order_wechat", else "sub_wechat"; s1 as given).
 */
public class SubscribePingbackSender {
    public static void send(int status, String s1) {
        WxBindPingback.postSubscribeWechat(status, s1);
    }
}
