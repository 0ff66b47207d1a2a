/*
 * Creates the danmaku overlay from the plugin only when the switch first turns on. The class
 * registers itself with the danmaku data model as a switch listener. On the first on-change, it
 * builds the callback, the overlay and a DanmakuPlayRecorder chained to that callback. From then
 * on it forwards every switch change to the overlay, including off. Changes that arrive before any
 * on-change are ignored.
 */
package com.norlelor.video.app.player.danmaku;

import android.content.Context;

import com.norlelor.video.app.player.DanmakuPluginLoader;
import com.norlelor.video.app.player.common.PlayerListenerRegistry;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.share.player.danmaku.IDanmakuOverlay;
import com.norlelor.video.share.player.framework.OverlayContext;

public class DanmakuStubOverlay implements DanmakuSwitchListener {
    private final String tag = "player/DanmakuStubOverlay@" + Integer.toHexString(hashCode());

    private OverlayContext overlayContext;
    private PlayerListenerRegistry playerHost;
    private IDanmakuOverlay overlay;
    private DanmakuCallBackImpl callBack;
    private DanmakuPlayRecorder playRecorder;
    private IDanmakuDataModel dataModel;

    public DanmakuStubOverlay(Context context, OverlayContext overlayContext, PlayerListenerRegistry playerHost) {
        this.overlayContext = overlayContext;
        this.playerHost = playerHost;
        // The fields are assigned before registering, because setOnDanmakuSwitchListener can call
        // back at once and initDanmakuOverlay needs them.
        this.dataModel = overlayContext.getDataModel(IDanmakuDataModel.class);
        this.dataModel.setOnDanmakuSwitchListener(this);
    }

    private void initDanmakuOverlay() {
        LogUtils.i(tag, "initDanmakuOverlay()");
        // The callback must exist before createOverlay receives it. The recorder is attached
        // afterwards, so any events the overlay emits before then are only logged.
        callBack = new DanmakuCallBackImpl();
        overlay = DanmakuPluginLoader.getInstance().getDanmakuApi()
                .createOverlay(overlayContext, callBack);
        playerHost.addListener(overlay);
        playRecorder = new DanmakuPlayRecorder(overlayContext);
        callBack.addListener(playRecorder);
    }

    @Override
    public void onDanmakuSwitchChanged(boolean isOn, boolean isByUser) {
        LogUtils.i(tag, "onDanmakuSwitchChanged() switchOn:", Boolean.valueOf(isOn), "; isFromUser:", Boolean.valueOf(isByUser));
        // Only an on-change creates the overlay. An off-change while the overlay is null does
        // nothing.
        if (isOn && overlay == null) {
            initDanmakuOverlay();
        }
        if (overlay != null) {
            overlay.onDanmakuSwitchChanged(isOn, isByUser);
        }
    }
}
