/*
 * Callback contract that delivers interactive marketing results: a status code, the video they
 * belong to and the built entries.
 */
package com.norlelor.video.app.player.interactmarketing;

import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.InteractiveMarketingData;

import java.util.List;

public interface InteractiveMarketingListener {

    void onInteractiveMarketingReady(int status, IVideo source, List<InteractiveMarketingData> data);
}
