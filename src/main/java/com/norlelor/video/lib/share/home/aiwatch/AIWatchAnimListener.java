package com.norlelor.video.lib.share.home.aiwatch;

import android.os.Bundle;

import com.norlelor.video.lib.share.ifimpl.aiwatch.AIWatchUtils;

/**
 * Listener of the AI-watch page: going to it and leaving it, and the animations of both. Every
 * event is a no-op unless overridden.
 */
public interface AIWatchAnimListener {
    default void onGotoAIWatchStart(Bundle extras, AIWatchUtils.AnimType type) {
    }

    default void onGotoAIWatchEnd(AIWatchUtils.AnimType type) {
    }

    default void onLeaveAIWatchStart(AIWatchUtils.AnimType type) {
    }

    default void onLeaveAIWatchEnd(AIWatchUtils.AnimType type) {
    }

    default void onAnimStart(AIWatchUtils.AnimType type) {
    }

    default void onAnimEnd(AIWatchUtils.AnimType type) {
    }

    /** The screen modes report a finished leave as this event (the home's callbacks read it so); a listener
     *  written with the phase names, as AIWatchManager's, gets it as onLeaveAIWatchEnd. */
    default void onAnimRepeat(AIWatchUtils.AnimType type) {
        onLeaveAIWatchEnd(type);
    }

    default void onAnimCancel(AIWatchUtils.AnimType type) {
    }
}
