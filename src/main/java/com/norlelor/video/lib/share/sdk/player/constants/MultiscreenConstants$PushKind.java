/*
 * Lists the three kinds of media resource that can be pushed.
 */
package com.norlelor.video.lib.share.sdk.player.constants;

// 推送资源类型

public enum MultiscreenConstants$PushKind
{
    VIDEO, MUSIC, PHOTO
}
