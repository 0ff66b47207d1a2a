/*
 * Describes why activity began: a Type of user interaction or player activity, plus an IReleasable
 * source.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.activestatepolicy;

import com.norlelor.video.lib.share.sdk.player.IReleasable;

public interface IActiveReason {
    Type getType();
    IReleasable getSource();

    enum Type {
        //用户操作
        USER_INTERACTION,
        //播放器
        PLAYER_ACTIVE
    }
}
