package com.norlelor.sdk.player.data.aiwatch;

/**
 * The album a recommended video belongs to.
 */
public class ItvWatchAsYouLikeV2EpgAlbumData {
}
