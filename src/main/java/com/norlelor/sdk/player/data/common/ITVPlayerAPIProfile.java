package com.norlelor.sdk.player.data.common;

/**
 * The caller's credentials for TV player API requests.
 */
public interface ITVPlayerAPIProfile {
    String getAuthorization();
}
