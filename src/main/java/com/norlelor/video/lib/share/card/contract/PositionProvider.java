/*
 * Supplies a last position; TabView both attaches and removes such providers.
 */
package com.norlelor.video.lib.share.card.contract;

public interface PositionProvider {
    int getLastPosition();
}
