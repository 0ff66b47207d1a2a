/*
 * Callback interface that is notified with one int through onIntNotify.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.window.callback;

public interface IntNotifier {
    void onIntNotify(int i);
}
