/*
 * Posts a web-cache update pingback to the long-yuan channel through PingBack, using a fixed event
 * type and the given version and step, and logs the values sent.
 */
package com.norlelor.video.lib.share.pingback;

import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;

public class WebPingbackUtils {
    /**
     * webcache 更新的打点
     * @param webcacheVersion webcache 的版本号
     * @param wcFailStep s1 字段的值
     */
    public static void postWebCacheUpdateSuccess(String webcacheVersion, String wcFailStep) {
        PingBackParams pingBackParams = new PingBackParams();
        // "ct" and "t" are fixed for this event; only s1 and webcache_version vary per call.
        pingBackParams.add("ct", "191008_web_cache")
                .add("t", "11")
                .add("s1", wcFailStep)
                .add("webcache_version", webcacheVersion);
        PingBack.getInstance().postPingBackToLongYuan(pingBackParams.build());
        LogUtils.i("WebPingbackUtils", "postWebCacheUpdateSuccessPingback, webcache_version = " , webcacheVersion , ", s1 = ", wcFailStep);
    }
}
