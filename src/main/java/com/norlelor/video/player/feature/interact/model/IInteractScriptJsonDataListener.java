package com.norlelor.video.player.feature.interact.model;

import com.norlelor.video.player.feature.interact.model.bean.InteractVideoJsonData;

/**
 * Result of requesting an interact script by its url.
 */
public interface IInteractScriptJsonDataListener {
    void onJsonReady(String url, InteractVideoJsonData data);

    void onFailed(String url, String errorMsg);
}
