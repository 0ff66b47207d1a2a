package com.norlelor.sdk.player.data.aiwatch;

/**
 * The cast of a recommended video.
 */
public class ItvWatchAsYouLikeV2EpgCastData {
}
