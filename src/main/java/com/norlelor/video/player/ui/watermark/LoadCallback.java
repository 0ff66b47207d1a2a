/*
 * Carries the image provider's result back to FactoryWaterMarkImageStrategy. Each callback wraps
 * the result in a Message for the strategy's main-looper handler. A success also caches the bitmap
 * under the task's path.
 */
package com.norlelor.video.player.ui.watermark;

import android.graphics.Bitmap;
import android.os.Message;

import com.norlelor.imageprovider.base.IImageCallback;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.sdk.player.utils.LogUtils;

class LoadCallback extends IImageCallback {
    final LoadTask loadTask;

    LoadCallback(LoadTask task) {
        this.loadTask = task;
    }

    @Override
    public void onFailure(ImageRequest request, Exception exception) {
        LogUtils.d("FactoryWaterMarkImageStrategy", " <<<< updateImage -- onFailure");
        Message msg = Message.obtain();
        msg.obj = exception;
        msg.what = 112;
        // Drops any failure message still pending, so only the newest failure is delivered.
        this.loadTask.strategy.handler.removeMessages(112);
        this.loadTask.strategy.handler.sendMessage(msg);
    }

    @Override
    public void onSuccess(ImageRequest request, Bitmap bitmap) {
        LogUtils.d("FactoryWaterMarkImageStrategy", " <<<< updateImage -- onSuccess");
        Message msg = Message.obtain();
        msg.obj = bitmap;
        msg.what = 111;
        this.loadTask.strategy.handler.removeMessages(111);
        this.loadTask.strategy.handler.sendMessage(msg);
        // Caching comes after the post, so the listener can receive the bitmap before it is in the
        // cache.
        this.loadTask.strategy.putCache(this.loadTask.path, bitmap);
    }
}
