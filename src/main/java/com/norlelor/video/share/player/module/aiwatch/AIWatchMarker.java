/*
 * Declares no members, so implementing it only tags a type.
 */
package com.norlelor.video.share.player.module.aiwatch;

public interface AIWatchMarker {}
