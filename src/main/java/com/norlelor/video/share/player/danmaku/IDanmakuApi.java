package com.norlelor.video.share.player.danmaku;

import android.support.annotation.Keep;

import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.video.IMMApi;
import com.norlelor.video.share.player.framework.OverlayContext;

/**
 * The "Danmaku" module's api: the player loads it through ModuleLoader and asks it for the
 * overlay that shows bullet comments over the video.
 */
@Keep
@ModuleApi(id = 1002438656, name = "Danmaku")
public interface IDanmakuApi extends IMMApi {
    IDanmakuOverlay createOverlay(OverlayContext overlayContext, IDanmakuCallBack callBack);
}
