package com.norlelor.sdk.player.interact;

import com.norlelor.sdk.player.DataConsumer;

import java.util.List;

/**
 * Gives the story line a user has played through in an interactive album.
 */
public interface InteractStoryLineRecorder {
    void getActiveStoryLine(String qypid, String albumId, DataConsumer<List<StoryLineNode>> consumer);
}
