/*
 * Lists what a player needs from its host: the Android view, its layout parameters and view info,
 * a pre-start animation and a stop callback.
 */
package com.norlelor.video.app.epg.home.component.item;

import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.app.epg.home.component.play.FocusedPreviewPlayer;

interface PlayerViewHost {

    void doOnPlayerStoped(boolean isWindow);

    View getAndroidView();

    FocusedPreviewPlayer.PlayerExtraInfo.ViewInfo getPlayerViewInfo();

    void doAnimationBeforeStartPlay();

    ViewGroup.MarginLayoutParams getPlayerLayoutParams();
}
