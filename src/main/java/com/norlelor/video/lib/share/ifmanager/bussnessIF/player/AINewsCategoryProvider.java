package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;

import com.norlelor.video.lib.share.sdk.player.BitStreamChangeListener;
import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * the interface to get the data or call the function provided by provider
 */
public interface AINewsCategoryProvider {

    /**
     * The listener is told when the player changes bitstream.
     */
    void setBitStreamChangeListener(BitStreamChangeListener changeListener);

    /**
     * Returns whether the cast id was accepted.
     */
    boolean setCastId(String castId);

    /**
    * get the current bitstream
    */
    ILevelBitStream getCurrentBitStream();

    /**
    * get the sourcetype {@link SourceType} of the player
    */
    SourceType getSourceType();

    int getCurrentPosition();

    int getDuration();

    boolean isFullScreenMode();



    IVideo getVideo();

    /**
     * Passes a player event code and its data to the provider.
     */
    void notifyPlayerEvent(int eventCode, Object data);


    /**
     * The index points into the list of available bitstreams.
     */
    void switchBitStream(int index);

    boolean isPlaying();

    boolean isReleased();

    boolean isPaused();

    void start();

    void pause();

    void release();

    /**
     * Returns a PlayerStatus value, which covers more states than isPlaying, isPaused and
     * isReleased.
     */
    PlayerStatus getPlayerStatus();

}
