/*
 * Callback interface that receives one int value through onIntValue.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.window.callback;

public interface IntCallback {
    void onIntValue(int i);
}
