package com.norlelor.video.lib.share.utils;

/**
 * The tip shown when the network is down.
 */
public class NetworkTipUtils {

    public static String getNoNetworkTip() {
        return ResourceUtil.getStr(NetworkPromptUtils.getNoNetworkPromptResId());
    }
}
