package com.norlelor.video.lib.share.controller;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.pingback.PingbackPage;
import com.norlelor.video.lib.share.push.player.PlayerDelegate;

/**
 * Player Feature provides the play capability, controller uses it to control
 * player's behaviour.
 */
public interface PlayerFeature extends Availability{
    /**
     * Callers should check isAvailable before using any of these methods, since the feature may
     * not be provided.
     */
    void attachTo(@NonNull ViewGroup pageContainer, int playerPosition);
    void setPingbackPage(PingbackPage mPingbackPage);
    void onDetach();
    void setAlbum(Album mCurrentAlbum);
    boolean isPlaying();
    void addView(@NonNull View view);

    boolean isViewAttached(View v);

    boolean isShowing();

    void setScreenMode(ScreenMode screenMode, boolean immediately);

    /**
     * Returns the child view at the given index among the views added to the player container.
     */
    View getViewAt(int i);

    void setPushListener(PlayerDelegate mFeaturePlayerDelegate);

    void release();

    /**
     * The page is leaving: the host lets its player go. True when it did (the page then counts as
     * finishing).
     */
    boolean releasePlayer();
}
