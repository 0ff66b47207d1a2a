package com.norlelor.video.lib.share.common.activity;

/**
 * The name the items and presenters use for a listener of all activity events, results and new
 * intents included.
 */
public interface ActivityLifeCycleListener extends IExtendedActivityLifeCycle {
}
