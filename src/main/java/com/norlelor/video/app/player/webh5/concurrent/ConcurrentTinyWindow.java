/*
 * Shows the concurrent-play web window over the player and keeps its handle so it can be dismissed
 * later. jumpToConcurrentPage registers the caller's receiver with the local broadcast manager for
 * the concurrent-window action before asking the web entry for the window, so broadcasts on that
 * action reach the caller. dismiss closes the window and clears the handle, so calling it again,
 * or before any window opened, does nothing.
 */
package com.norlelor.video.app.player.webh5.concurrent;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.framework.core.utils.LocalBroadcastManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.model.WebIntentParams;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.window.WebWindow;
import com.norlelor.video.share.player.framework.OverlayContext;

public class ConcurrentTinyWindow {
    private final String tag = ("LoginTinyWindow@" + Integer.toHexString(hashCode()));
    private OverlayContext overlayContext;
    private WebWindow webWindow;

    public ConcurrentTinyWindow(OverlayContext overlayContext) {
        this.overlayContext = overlayContext;
    }

    public void dismiss() {
        if (this.webWindow != null) {
            this.webWindow.dismissWebWindow();
            this.webWindow = null;
        }
    }

    public void jumpToConcurrentPage(int type, BroadcastReceiver receiver, Album album) {
        Context context = this.overlayContext.getActivityContext();
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter("action_concurrent_window"));
        WebIntentParams params = new WebIntentParams();
        params.currentPageType = 1004;
        params.albumInfo = album;
        // When the context does not resolve to an activity, only a debug log is written and
        // webWindow keeps its previous value.
        Activity activity = GalaContextCompatHelper.toActivity(context);
        if (activity != null) {
            this.webWindow = GetInterfaceTools.getWebEntry().showConcurrentWindow(activity, false, params);
        } else {
            LogUtils.d(this.tag, "jumpToTinyConcurrentPage error because activity is null");
        }
    }
}
