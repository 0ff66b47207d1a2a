/*
 * Lets gift code refresh the first-day gift hint on the host and read the gift icon's location as
 * an int array.
 */
package com.norlelor.video.lib.share.modulemanager.api;

public interface GiftIconHost {
    void updateFirstDayGiftHintVisibility();

    int[] getIconLocation();
}
