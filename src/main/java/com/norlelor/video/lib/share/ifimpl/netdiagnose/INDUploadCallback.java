package com.norlelor.video.lib.share.ifimpl.netdiagnose;

/**
 * Hears whether the diagnose log was uploaded.
 */
public interface INDUploadCallback {
    void onUploadResult(String text, boolean success);
}
