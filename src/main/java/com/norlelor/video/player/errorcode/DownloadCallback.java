/*
 * Reports the outcome of downloading the error-code table.
 */
package com.norlelor.video.player.errorcode;

public interface DownloadCallback {
    void onException(Exception e,String input,String defType);
    void onSuccess(String json);
}
