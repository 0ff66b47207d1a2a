package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.window.listener;

/**
 * Told when the bind-device-id web window has finished, with the H5 page's result code.
 */
public interface BindDeviceIdListener {
    void onBindDeviceIdFinished(int retCode);
}
