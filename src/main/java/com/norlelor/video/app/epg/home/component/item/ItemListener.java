/*
 * Receives an item's subscription request results and forwards its pause event.
 */
package com.norlelor.video.app.epg.home.component.item;

public interface ItemListener {
   void subscribeCallback(int type, boolean succeed);

   void onPause();
}
