/*
 * Overlay registered under key 26 with priority 12 that tracks only whether it is shown. The
 * constructor registers it with the overlay context. onShow2 and onHide2 flip a flag,
 * getViewStatus reports that flag as show or hide, and getRegion always claims regions 94 to 99.
 */
package com.norlelor.video.app.player.interactad;

import android.os.Bundle;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.annotation.OverlayTag;
import com.norlelor.video.player.feature.ui.overlay.IShowController;
import com.norlelor.video.share.player.framework.Overlay;
import com.norlelor.video.share.player.framework.OverlayContext;

import java.util.HashSet;

@OverlayTag(key = 26, priority = 12)
public class InteractAdOverlay extends Overlay {
    /**
     * Starts false, so the overlay reports hidden until its first show.
     */
    private boolean shown = false;

    public InteractAdOverlay(OverlayContext overlayContext) {
        super(overlayContext);
        overlayContext.register(this);
    }

    /**
     * The state argument is ignored, and a new set with the same six ids is built on each call.
     */
    @Override
    protected HashSet<Integer> getRegion(int state) {
        HashSet<Integer> hashSet = new HashSet<>();
        hashSet.add(Integer.valueOf(94));
        hashSet.add(Integer.valueOf(95));
        hashSet.add(Integer.valueOf(96));
        hashSet.add(Integer.valueOf(97));
        hashSet.add(Integer.valueOf(98));
        hashSet.add(Integer.valueOf(99));
        return hashSet;
    }

    @Override
    protected void onHide2(int hideFlag) {
        LogUtils.d("InteractAdOverlay", "onShow");
        this.shown = false;
    }

    @Override
    protected void onShow2(int showFlag, Bundle bundle) {
        LogUtils.d("InteractAdOverlay", "onShow");
        this.shown = true;
    }

    /**
     * Reflects only the latest show or hide call, with no check of the real view.
     */
    @Override
    protected IShowController.ViewStatus getViewStatus() {
        if (this.shown) {
            return IShowController.ViewStatus.STATUS_SHOW;
        }
        return IShowController.ViewStatus.STATUS_HIDE;
    }
}
