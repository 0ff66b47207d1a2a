package com.ixvedor.detect.hevcchecker.render;

/**
 * Result of a report upload: success and the server's answer (the stored report's path), or
 * failure and the reason.
 */
public interface UploadCallback {

    void onResult(boolean ok, String result);
}
