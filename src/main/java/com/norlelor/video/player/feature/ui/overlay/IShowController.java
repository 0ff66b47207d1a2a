/*
 * Contract an overlay implements so that PlayerViewController can arbitrate it. The overlay
 * reports its screen regions, priority, hide delay and whether it may coexist with another view,
 * and it receives the onShowReady, show and hide calls.
 */
package com.norlelor.video.player.feature.ui.overlay;

import android.os.Bundle;

import java.util.HashSet;

public interface IShowController {
    boolean canShowTogetherWith(int showViewKey, int showType);

    ViewStatus getCurrentState();

    int getHideDelayTime(int showViewKey, int showType);

    int getPriority(int showType);

    HashSet<Integer> getRegion(int showType);

    void hide(int hideType);

    boolean isNeedClear();

    boolean isNeedShow(int showType, Bundle bundle);

    void onShowReady(int showType, Bundle bundle);

    void show(int showType, Bundle bundle);

    public enum ViewStatus {
        STATUS_INVALID,
        STATUS_HIDE,
        STATUS_SHOW;
    }
}
