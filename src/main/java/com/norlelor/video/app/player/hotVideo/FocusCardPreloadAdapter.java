/*
 * Exposes the FocusCardPreload singleton through IFocusCardPreload by plain delegation.
 * stopPreload and release do nothing, and startPreload ignores the list argument, so only the
 * focused item is handed on for preloading.
 */
package com.norlelor.video.app.player.hotVideo;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.lib.share.hotvideo.IFocusCardPreload;

import java.util.List;

public class FocusCardPreloadAdapter implements IFocusCardPreload {
    private final FocusCardPreload focusCardPreload = FocusCardPreload.getInstance();

    @Override
    public void stopPreload() {
    }

    @Override
    public boolean isUseractPingbackEnabled() {
        return this.focusCardPreload.isUseActPingbackEnabled();
    }

    @Override
    public boolean isFocusPreloadEnabled() {
        return this.focusCardPreload.isFocusLoadEnabled();
    }

    @Override
    public void startPreload(EPGData focusData, List<EPGData> list) {
        this.focusCardPreload.startLoad(focusData);
    }

    @Override
    public void release() {
    }

    @Override
    public int getFocusPreloadDelay() {
        return this.focusCardPreload.getPreloadDelay();
    }
}
