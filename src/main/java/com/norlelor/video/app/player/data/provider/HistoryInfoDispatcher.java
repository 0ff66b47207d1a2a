/*
 * Forwards each history event to every registered history listener, reposting it onto the UI
 * thread so listeners run there whichever thread reported it; the package-private constructor
 * limits creation to this package.
 */
package com.norlelor.video.app.player.data.provider;

import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.framework.IVideoProvider;

import base.dispatch.common.core.ListenerGroup;
import com.norlelor.video.lib.framework.job.JobError;

public final class HistoryInfoDispatcher extends ListenerGroup<IVideoProvider.HistoryInfoListener> implements IVideoProvider.HistoryInfoListener {
    HistoryInfoDispatcher() {}

    /**
     * The listener set is read when the posted Runnable runs, not when the event arrives, so
     * listeners added in between still receive it.
     */
    @Override
    public void onException(final IVideo video, final JobError error) {
        RunUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (IVideoProvider.HistoryInfoListener listener : HistoryInfoDispatcher.this.getListeners()) {
                    listener.onException(video, error);
                }
            }
        });
    }

    @Override
    public void onHistoryReady(final IVideo initiator) {
        RunUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (IVideoProvider.HistoryInfoListener listener : HistoryInfoDispatcher.this.getListeners()) {
                    listener.onHistoryReady(initiator);
                }
            }
        });
    }
}
