/*
 * Lets an item view be added to or removed from a parent at an index.
 */
package com.norlelor.video.app.epg.home.component.item;

import android.view.ViewGroup;

public interface ItemViewController {

    void attachTo(ViewGroup parent, int index);

    void detachFrom(ViewGroup parent, int index);
}
