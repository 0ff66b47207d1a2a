/*
 * Module factory with six methods. Each builds one AI-watch overlay or controller from an
 * OverlayContext and returns it under its own interface type.
 */
package com.norlelor.video.share.player.module.aiwatch;

import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.video.share.player.framework.OverlayContext;

@ModuleApi(id = 1, name = "PlayerAIWatch")
public interface IPlayerAIWatchProvider {

    AIWatchCallbackBinder createAIWatchStationOverlay(OverlayContext context);

    AIWatchProgressListener createAIWatchFeatureOverlay(OverlayContext context);

    AIWatchObserverBinder createAIWatchMenuAndTitleOverlay(OverlayContext context);

    AIWatchMarker createAIWatchHistoryRecorder(OverlayContext context);

    AIWatchController createAIWatchLoadingOverlay(OverlayContext context);

    AIWatchListenerBinder createAIWatchOpenViewController(OverlayContext context);

}
