package com.norlelor.sdk.player.interact;

import java.util.List;

/**
 * An interactive block of a video: its timing, look and the buttons and images it shows.
 */
public interface InteractBlockInfo {
    String getBlockId();

    int getBlockType();

    String getInPlayBlockId();

    String getTitle();

    String getDes();

    String getInteractUIType();

    String getPlayState();

    int getStartTime();

    int getDuration();

    int getDurationMs();

    List<InteractButtonInfo> getButtonList();

    List<InteractImgInfo> getImgList();
}
