package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.window.listener;

/**
 * Told when the purchase web window closes, with the H5 page's result code.
 */
public interface PurchaseListener {
    void onPurchaseFinished(int resultCode);
}
