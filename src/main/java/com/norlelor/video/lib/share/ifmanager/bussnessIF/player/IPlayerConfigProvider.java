package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;


/**
 * The player's local settings (4K, guides, enabled state).
 */
public interface IPlayerConfigProvider {
    int getMode();

    void setMode(int mode);

    boolean isVod4KH211Disabled();

    boolean isStartupPlayerEnabled();

    boolean getSkipVideoHeaderAndTail();

    void setSkipVideoHeaderAndTail(boolean value);

    boolean isStoryLineGuideShow();

    void setStoryLineGuideShow(boolean value);

    boolean isFirstShowGuide();

    void setFirstShowGuide(boolean value);

    int getShowGuideTimes();

    void setShowGuideTimes(int value);

    void setFirstAiWatchVideo(boolean value);

    void setCarouselHintShown(boolean value);

    boolean isStretchPlaybackToFullScreen();

    void setStretchPlaybackToFullScreen(boolean value);

    /**
     * The homes call it with false as they let go of their resources on exit.
     */
    void setPlayerEnabled(boolean enabled);
}
