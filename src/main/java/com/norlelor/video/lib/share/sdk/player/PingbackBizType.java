/*
 * Two-valued enum distinguishing NORMAL from REPLACE_EXT1_FOR_VV pingback handling.
 */
package com.norlelor.video.lib.share.sdk.player;

public enum PingbackBizType {
    NORMAL,
    REPLACE_EXT1_FOR_VV
}
