package com.norlelor.video.lib.share.card.contract;

import android.view.View;

/**
 * Click callback for card views.
 */
public interface ClickListener {

    /**
     * Process user click action
     * @param v View that is clicked
     */
    void onClick(View v);
}
