/*
 * Runs on a background job after a download succeeds and turns the cached split image into
 * UI-thread callbacks. It rechecks the stop flag, the pending entry and the cache, then posts one
 * DispatchCallBackTask per waiting request. Finally it removes the URL's pending entry, so a later
 * load for that URL starts afresh.
 */
package com.norlelor.video.app.player.ui.seekimage.cache;

import android.graphics.Bitmap;

import com.norlelor.video.app.player.ui.seekimage.PreviewCallback;
import com.norlelor.video.app.player.ui.seekimage.SeekViewRequestModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;

import java.util.concurrent.CopyOnWriteArrayList;

class PostLoadTask implements Runnable {

    final ImageLoadCallback loadCallback;
    final String url;

    PostLoadTask(ImageLoadCallback loadCallback, String url) {
        this.loadCallback = loadCallback;
        this.url = url;
    }

    @Override
    public void run() {
        if (loadCallback.loader.stopped) {
            loadCallback.loader.pendingRequests.remove(url);
            return;
        }
        // The entry is gone when cancel() or a failure cleared it, so no request is waiting.
        if (!loadCallback.loader.pendingRequests.containsKey(url)) {
            LogUtils.d("Player/Ui/ImageUtils", "runOnUiThread seekRequsetMap not has  url=", url);
            return;
        }
        Bitmap bitmaps = loadCallback.loader.memoryCache.get(url);
        LogUtils.d("Player/Ui/ImageUtils", "splitUrl=", url, "   bitmap=", bitmaps);
        // With only two cache slots the bitmap may already be evicted, so the waiters are dropped
        // instead of answered.
        if (bitmaps == null) {
            loadCallback.loader.pendingRequests.remove(url);
            return;
        }
        CopyOnWriteArrayList<SeekViewRequestModel> requestModels = loadCallback.loader.pendingRequests.get(url);
        if (requestModels != null) {
            for (int j = 0; j < requestModels.size(); j++) {
                PreviewCallback createBitmapCallBack = loadCallback.loader.callback;
                LogUtils.d("Player/Ui/ImageUtils", "runOnUiThread url=", url, " pos=", requestModels.get(j).position % 30,
                        " bitmap=", bitmaps
                        , " createBitmapCallBack=", createBitmapCallBack);
                if (createBitmapCallBack != null) {
                    // The task receives the list and an index rather than the model and reads the
                    // model on the UI thread. The list object stays reachable after its map entry
                    // is removed below.
                    RunUtil.runOnUiThread(new DispatchCallBackTask(this, requestModels, j));
                }
            }
        }
        loadCallback.loader.pendingRequests.remove( url);
    }
}
