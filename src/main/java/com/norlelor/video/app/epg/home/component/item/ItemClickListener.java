/*
 * Click listener for item views whose onClick does nothing with the clicked view.
 */
package com.norlelor.video.app.epg.home.component.item;

import android.view.View;

class ItemClickListener implements View.OnClickListener {
    ItemClickListener() {
    }

    @Override
    public void onClick(View v) {
    }
}
