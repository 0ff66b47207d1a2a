/*
 * Fans download callbacks out to subscribed listeners while remembering the most recent event, its
 * item and the last progress figures. Each on* method records the state under the lock, takes an
 * iterator over the copy-on-write list, and then calls the listeners outside the lock. A listener
 * that adds or removes subscribers during a callback therefore neither blocks nor disturbs the
 * delivery in progress. replayState lets a late subscriber catch up from the recorded state.
 */
package com.norlelor.video.lib.share.appdownload;

import com.norlelor.video.module.plugincenter.bean.download.DownloadItem;
import com.norlelor.video.module.plugincenter.bean.download.exception.DownloadException;
import com.norlelor.video.module.plugincenter.bean.download.listener.IDownloadListener;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DownloadEventBroadcaster
        implements IDownloadListener
{
    // 16 prepared, 32 progress, 48 canceled, 64 success, 80 error, 96 existed
    private volatile int state = 0;
    /**
     * The last progress figures, written only by onProgress and read by replayState.
     */
    private volatile long speed;
    private volatile boolean resumable;
    private volatile long downloaded;
    private volatile long total;
    private DownloadItem item;
    private final Object lock = new Object();
    /**
     * Copy-on-write iterators see a snapshot, which is what lets delivery run after the lock is
     * released.
     */
    private final List<IDownloadListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Null and duplicate listeners are ignored; the result is true in every case.
     */
    public boolean addListener(IDownloadListener listener) {
        synchronized (lock) {
            if (listener != null) {
                if (!this.listeners.contains(listener)) {
                    this.listeners.add(listener);
                }
            }
        }
        return true;
    }

    public boolean removeListener(IDownloadListener listener) {
        synchronized (lock) {
            // A null argument clears every subscriber rather than being ignored.
            if (listener == null) {
                this.listeners.clear();
            } else {
                this.listeners.remove(listener);
            }
        }
        return true;
    }

    // Replays the last known download state to the given listener.
    public boolean replayState(IDownloadListener listener) {
        // Only the prepared and progress states produce calls; for progress, onPrepared comes
        // first so the listener sees the same order a live subscriber would. Nothing is sent
        // before the first event, and a null listener returns false.
        if (listener == null) {
            return false;
        }
        if (this.state != 0) {
            if (this.state == 16) {
                listener.onPrepared(this.item);
            } else if (this.state == 32) {
                listener.onPrepared(this.item);
                listener.onProgress(this.item, this.downloaded, this.total, this.speed, this.resumable);
            } else if (this.state != 48 && this.state != 64) {
                int currentState = this.state;
            }
        }
        return true;
    }

    @Override
    public void onCanceled(DownloadItem item) {
        Iterator<IDownloadListener> iterator;
        synchronized (this.lock) {
            this.state = 48;
            this.item = item;
            // Taking the iterator inside the lock ties the subscriber snapshot to the moment the
            // state was recorded.
            iterator = this.listeners.iterator();
        }
        while (iterator.hasNext()) {
            iterator.next().onCanceled(item);
        }
    }

    @Override
    public void onError(int errCode, DownloadItem item, DownloadException exception) {
        Iterator<IDownloadListener> iterator;
        synchronized (this.lock) {
            this.state = 80;
            item.getErrorCode();
            this.item = item;
            iterator = this.listeners.iterator();
        }
        while (iterator.hasNext()) {
            iterator.next().onError(errCode, item, exception);
        }
    }

    @Override
    public void onExisted(DownloadItem item) {
        Iterator<IDownloadListener> iterator;
        synchronized (this.lock) {
            this.state = 96;
            String savePath = item.savePath;
            this.item = item;
            iterator = this.listeners.iterator();
        }
        while (iterator.hasNext()) {
            iterator.next().onExisted(item);
        }
    }

    @Override
    public void onPrepared(DownloadItem item) {
        Iterator<IDownloadListener> iterator;
        synchronized (this.lock) {
            this.state = 16;
            this.item = item;
            iterator = this.listeners.iterator();
        }
        while (iterator.hasNext()) {
            iterator.next().onPrepared(item);
        }
    }

    @Override
    public void onProgress(DownloadItem item, long downloaded, long total, long speed, boolean resumable) {
        Iterator<IDownloadListener> iterator;
        synchronized (this.lock) {
            this.state = 32;
            long percent = total > 0 ? 100L * downloaded / total : 0L;
            this.resumable = resumable;
            this.speed = speed;
            // Stored before notifying so that a later replayState can pass the same figures on.
            this.downloaded = downloaded;
            this.total = total;
            this.item = item;
            iterator = this.listeners.iterator();
        }
        while (iterator.hasNext()) {
            iterator.next().onProgress(item, downloaded, total, speed, resumable);
        }
    }

    @Override
    public void onSuccess(DownloadItem item) {
        Iterator<IDownloadListener> iterator;
        synchronized (this.lock) {
            this.state = 64;
            String savePath = item.savePath;
            this.item = item;
            iterator = this.listeners.iterator();
        }
        while (iterator.hasNext()) {
            iterator.next().onSuccess(item);
        }
    }

    /**
     * onComplete neither records state nor forwards to subscribers.
     */
    @Override
    public void onComplete(DownloadItem item)
    {
    }
}
