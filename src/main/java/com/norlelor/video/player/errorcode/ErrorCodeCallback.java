/*
 * Receives an SdkError once its error info has been filled in.
 */
package com.norlelor.video.player.errorcode;

import com.norlelor.sdk.player.SdkError;

public interface ErrorCodeCallback {
    void onResult(SdkError result);
}
