/*
 * Declares the "OprLiveCommonProvider" module, which builds live-channel and playback history
 * views and handles keys and channel-switch cancelling for them. Every call receives the Context
 * and the FrameLayout container explicitly, since an interface holds no instance state. The two
 * create methods each return an ILiveHistoryView.
 */
package com.norlelor.video.lib.share.modulemanager.api;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.video.IMMApi;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.ILiveHistoryView;

@ModuleApi(id = 0x38400000, name = "OprLiveCommonProvider")
public interface IOprLiveCommonProviderApi extends IMMApi{

    @Method(id = 1, type = MethodType.GET)
    ILiveHistoryView createLiveChannelHistoryView(Context context, FrameLayout container);

    @Method(id = 2, type = MethodType.GET)
    ILiveHistoryView createPlaybackHistoryView(Context context, FrameLayout container);

    /**
     * A GET call that returns a boolean for each key event, with the same container the history
     * views were built in passed alongside it.
     */
    @Method(id = 3, type = MethodType.GET)
    boolean dispatchKeyEvent(Context context, KeyEvent event, FrameLayout container);

    @Method(id = 4, type = MethodType.SEND)
    void cancelSwitchChannel(Context context, FrameLayout container);
}
