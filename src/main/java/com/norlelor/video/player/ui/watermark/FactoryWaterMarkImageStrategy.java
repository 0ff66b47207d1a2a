/*
 * Loads watermark images through the shared image provider. updateImage serves a cached,
 * unrecycled bitmap synchronously; otherwise it starts a LoadTask on a new thread. The provider's
 * LoadCallback posts the result to this handler on the main looper, which passes code 111 to
 * listener.onSuccess and code 112 to onFailure.
 */
package com.norlelor.video.player.ui.watermark;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norlelor.sdk.player.utils.LogUtils;

import java.lang.ref.WeakReference;

public class FactoryWaterMarkImageStrategy extends AbstractImageStrategy {
    /**
     * Package-visible so that LoadCallback can post results to it.
     */
    Handler handler;

    public FactoryWaterMarkImageStrategy(WeakReference<Context> context) {
        super(context);
        this.handler = new ImageHandler(Looper.getMainLooper());
    }

    @Override
    public void updateImage(String path) {
        LogUtils.d("FactoryWaterMarkImageStrategy", " <<<< updateImage");
        // Without a listener nothing is loaded at all, so setListener must be called before the
        // first updateImage.
        if (this.cache != null && this.listener != null) {
            if (this.cache.containsKey(path) && this.cache.get(path) != null && !this.cache.get(path).isRecycled()) {
                LogUtils.d("FactoryWaterMarkImageStrategy", " <<<< updateImage cache hit");
                this.listener.onSuccess(this.cache.get(path));
            } else {
                (new Thread(new LoadTask(this, path))).start();
            }
        }

    }

    private class ImageHandler extends Handler {
        public ImageHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 111: image loaded, 112: load failed
            switch(msg.what) {
                case 111:
                    if (FactoryWaterMarkImageStrategy.this.listener != null) {
                        FactoryWaterMarkImageStrategy.this.listener.onSuccess((Bitmap)msg.obj);
                    }
                    break;
                case 112:
                    if (FactoryWaterMarkImageStrategy.this.listener != null) {
                        FactoryWaterMarkImageStrategy.this.listener.onFailure((Exception)msg.obj);
                    }
            }

        }
    }
}
