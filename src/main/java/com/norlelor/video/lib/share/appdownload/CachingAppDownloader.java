/*
 * An AppDownloader that installs a DownloadEventBroadcaster as its underlying listener, so several
 * listeners can subscribe at once and a late one can be replayed the last known state.
 */
package com.norlelor.video.lib.share.appdownload;

import com.norlelor.video.module.plugincenter.bean.download.listener.IDownloadListener;

public class CachingAppDownloader extends AppDownloader
{
    private IDownloadListener listener;
    private final DownloadEventBroadcaster broadcaster = new DownloadEventBroadcaster();

    public boolean addListener(IDownloadListener listener) {
        // Rebinding the broadcaster on every add makes events reach it even if setListener was
        // never called.
        super.setListener(this.broadcaster);
        return this.broadcaster.addListener(listener);
    }

    public boolean removeListener(IDownloadListener listener) {
        return this.broadcaster.removeListener(listener);
    }

    public boolean replayState(IDownloadListener listener) {
        return this.broadcaster.replayState(listener);
    }

    @Override
    public void setListener(IDownloadListener listener) {
        // setListener manages one primary subscriber: the previous one is unsubscribed and the new
        // one added, while subscribers added through addListener stay; passing null drops the
        // previous one and adds nothing.
        if (this.listener == listener) {
            return;
        }
        if (this.listener != null) {
            removeListener(this.listener);
        }
        if (listener != null) {
            addListener(listener);
        }
        this.listener = listener;
        super.setListener(this.broadcaster);
    }

    @Override
    public void reset() {
        super.reset();
    }
}
