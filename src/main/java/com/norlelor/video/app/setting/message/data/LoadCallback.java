/*
 * Receives the message list from a successful load, or a bare failure signal.
 */
package com.norlelor.video.app.setting.message.data;

import com.norlelor.video.lib.share.push.pushservice.api.IMsgContent;

import java.util.List;

public interface LoadCallback {
    void onSuccess(List<IMsgContent> msgContents);
    void onFailure();
}
