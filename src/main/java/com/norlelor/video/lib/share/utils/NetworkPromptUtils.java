package com.norlelor.video.lib.share.utils;

import com.sccngitv.rzd.R;

/**
 * The prompt shown when the network is down.
 */
public class NetworkPromptUtils {

    public static int getNoNetworkPromptResId() {
        return R.string.share_network_unavailable;
    }
}
