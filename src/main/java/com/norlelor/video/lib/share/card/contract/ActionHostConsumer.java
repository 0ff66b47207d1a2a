/*
 * Callback whose show method receives the ActionHost to display.
 */
package com.norlelor.video.lib.share.card.contract;

public interface ActionHostConsumer {
    void show(ActionHost host);
}
