package com.norlelor.video.share.player.framework;

import com.norlelor.sdk.player.BitStream;
import com.norlelor.sdk.player.ISwitchBitStreamInfo;
import com.norlelor.sdk.player.interact.InteractButtonInfo;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * Hook interface for Player Actions
 */

public abstract class PlayerHooks {

    /**
     * Called After player received the HistoryInfo
     *
     * @param videoInfo IVideo
     */
    public void afterHistoryReady(IVideo videoInfo) {}

    /**
     * Called before player replays
     *
     * @param videos IVideo
     * @return true if the replay is handled, false to play as normal
     */
    public boolean handlePlayerReplay(IVideo videos) {
        // Returning true takes over the replay, so the player does not replay in the normal way.
        return false;
    }

    /**
     * change to next/previous IVideo and start to play
     *
     * @param video Next IVideo
     */
    public void afterChangeVideo(IVideo video) {
    }

    /**
     * Called after the player goes to sleep.
     *
     * @param video IVideo, Maybe null
     */
    public void afterPlayerSleep(IVideo video) {
    }

    /**
     * Called after the player stops.
     *
     * @param nextVideo IVideo, Maybe null
     */
    public void afterPlayerStop(IVideo nextVideo) {
    }

    /**
     * Called after setRate.
     * @param rate rate
     * @param isForce flag
     */
    public void afterSetRate(int rate, boolean isForce){

    }

    /**
     * Called after switchBitStream.
     * @param bitStream bitStream
     * @param info ISwitchBitStreamInfo
     */
    public void afterSwitchBitStream(BitStream bitStream, ISwitchBitStreamInfo info){

    }

    /**
     *  在设置是否自动播放下一部之后走
     *
     * @param isSet whether autoPlayNext
     */
    public void afterSetAutoPlayNext(boolean isSet){

    }


    /**
     *  Callback the interact Button click
     */
    public void afterInteractButtonSelected(InteractButtonInfo item){

    }
}
