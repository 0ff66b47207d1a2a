/*
 * Callback for receiving UIKit card updates as a CardUpdateMessage.
 */
package com.norlelor.video.lib.share.uikit;

import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;

/**
 * 回调UIKIT数据接口
 */
public interface UikitEventListener {
    void onGetUikitEvent(CardUpdateMessage cardUpdateMessage);
}
