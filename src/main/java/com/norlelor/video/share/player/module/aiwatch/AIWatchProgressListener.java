/*
 * Joins the Integer checkpoint-reach callback and the program-change callbacks into one type, and
 * adds no members of its own.
 */
package com.norlelor.video.share.player.module.aiwatch;

import com.norlelor.video.lib.share.sdk.player.PositionChecker;

public abstract interface AIWatchProgressListener
  extends PositionChecker.OnCheckPointReachListener<Integer>, OnAIProgramChangeListener
{}
