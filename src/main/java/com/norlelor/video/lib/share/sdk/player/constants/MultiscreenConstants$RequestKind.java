/*
 * Defines the three request kinds as plain constants without fields.
 */
package com.norlelor.video.lib.share.sdk.player.constants;

// 请求类型

public enum MultiscreenConstants$RequestKind
{
    ONLINE, OFFLINE, PULLVIDEO
}
