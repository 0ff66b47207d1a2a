package com.norlelor.sdk.player.interact;

/**
 * One block of the story line a user has played through in an interactive video.
 */
public interface StoryLineNode {
    String getBlockId();

    String getDes();

    boolean isEndingBlock();

    String getCurrenttime();

    String getTvid();

    String getType();
}
