/*
 * No-op implementations of AIWatchAnimListener's start, end, repeat and cancel callbacks, so a
 * subclass overrides only the events it needs.
 */
package com.norlelor.video.lib.share.home.aiwatch;

import com.norlelor.video.lib.share.ifimpl.aiwatch.AIWatchUtils;

public class AIWatchAnimCallback implements AIWatchAnimListener {
    public void onAnimStart(AIWatchUtils.AnimType type){};
    public void onAnimEnd(AIWatchUtils.AnimType type){};
    public void onAnimRepeat(AIWatchUtils.AnimType type){};
    public void onAnimCancel(AIWatchUtils.AnimType type){};
}
