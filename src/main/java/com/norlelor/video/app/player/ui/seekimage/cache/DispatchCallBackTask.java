/*
 * Delivers one finished preview to the UI thread. PostLoadTask posts one instance for each waiting
 * request, and the instance passes that request's position and view to the loader's
 * PreviewCallback together with the bitmap currently cached for the URL.
 */
package com.norlelor.video.app.player.ui.seekimage.cache;

import com.norlelor.video.app.player.ui.seekimage.SeekViewRequestModel;

import java.util.concurrent.CopyOnWriteArrayList;

class DispatchCallBackTask implements Runnable {

    final PostLoadTask postLoadTask;
    final CopyOnWriteArrayList list;
    final int index;


    DispatchCallBackTask(PostLoadTask postLoadTask, CopyOnWriteArrayList list, int index) {
        this.postLoadTask = postLoadTask;
        this.list = list;
        this.index = index;

    }

    @Override
    public void run() {
        // The load type and start time come from the callback of the request that started the
        // download, not from later requests merged into it. The cache is read at this moment, so
        // an entry evicted meanwhile yields null.
        postLoadTask.loadCallback.loader.callback.callBack(((SeekViewRequestModel) list.get(index)).position,
                                                           ((SeekViewRequestModel) list.get(index)).imageView,
                                                           postLoadTask.loadCallback.loadType,
                                                           postLoadTask.loadCallback.startTime,
                                                           postLoadTask.loadCallback.loader.memoryCache
                                                                   .get(postLoadTask.url));
    }
}
