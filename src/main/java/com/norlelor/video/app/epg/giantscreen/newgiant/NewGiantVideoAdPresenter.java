/*
 * Video presenter that, on each show, shows the cover and restarts playback through the base
 * class.
 */
package com.norlelor.video.app.epg.giantscreen.newgiant;

import android.content.Context;

public class NewGiantVideoAdPresenter extends BaseNewGiantAdVideoPresenter {

    public NewGiantVideoAdPresenter(Context context) {
        super(context);
    }

    @Override
    public void onShow() {
        super.onShow();
        showCoverAndRestart();
    }
}
