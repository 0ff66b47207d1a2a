/*
 * Callbacks fired from the story-line panel on confirming a node or on the back key.
 */
package com.norlelor.video.app.player.interact.ui;

import com.norlelor.sdk.player.interact.StoryLineNode;

public interface StoryChangeListener {
    void onStoryChosen(StoryLineNode node);
    void onBackPressed();
}
