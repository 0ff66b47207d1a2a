/*
 * Fans basic-info events out to every registered listener on the main thread. Each callback wraps
 * the listener loop in a Runnable and runs it inline when already on the UI thread, otherwise
 * posts it to a Handler on the main looper, so listeners receive these events only on the main
 * thread.
 */
package com.norlelor.video.app.player.data.provider;

import android.os.Handler;
import android.os.Looper;

import base.dispatch.common.core.ListenerGroup;
import com.norlelor.video.lib.framework.job.JobError;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.IVideoProvider;

public final class BasicInfoDispatcher extends ListenerGroup<IVideoProvider.BasicInfoListener> implements IVideoProvider.BasicInfoListener {

    /**
     * Bound to the main looper at construction, so the dispatcher can be created on any thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Package-private, so only classes in this package, such as BaseVideoProvider, create one.
     */
    BasicInfoDispatcher() {
    }

    @Override
    public void onBasicInfoReady(final IVideo video) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                for (IVideoProvider.BasicInfoListener basicInfoListener : getListeners()) {
                    basicInfoListener.onBasicInfoReady(video);
                }
            }
        };
        // run directly on the UI thread, otherwise post to the main looper
        if (RunUtil.isUiThread()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    @Override
    public void onException(final IVideo video, final JobError jobError) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                for (IVideoProvider.BasicInfoListener basicInfoListener : getListeners()) {
                    basicInfoListener.onException(video, jobError);
                }
            }
        };
        // run directly on the UI thread, otherwise post to the main looper
        if (RunUtil.isUiThread()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
