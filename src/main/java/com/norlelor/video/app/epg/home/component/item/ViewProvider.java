/*
 * Supplies the Android View backing a component used by items.
 */
package com.norlelor.video.app.epg.home.component.item;

import android.view.View;

public interface ViewProvider {
    View getAndroidView();
}
