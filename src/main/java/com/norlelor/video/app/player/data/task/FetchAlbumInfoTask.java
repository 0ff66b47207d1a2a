/*
 * Loads album info for a tvId through the EPG info API and hands it to one-shot listeners keyed by
 * an integer code. The last album is cached, so repeat loads of the same tvId are answered without
 * a request. Callers register with setListener and then call startLoad with the same code, and
 * each delivery, success or failure, removes that listener. tvId, album and lastLoadTime form the
 * shared cache state: startLoad sets tvId and lastLoadTime before each request, a success caches
 * the album only while tvId is unchanged, and a failure clears both tvId and album.
 */
package com.norlelor.video.app.player.data.task;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.ITVApi;
import com.norlelor.tvapi.tv3.result.EpgInfoResult;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.app.player.utils.PlayerUtils2;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.widget.util.LogUtils;

import java.util.HashMap;

public class FetchAlbumInfoTask {
    private static FetchAlbumInfoTask instance = null;
    /**
     * Static and keyed by code, so concurrent callers need distinct codes; a second setListener
     * with the same code replaces the first.
     */
    private static HashMap<Integer, AlbumInfoListener> listeners = new HashMap();
    private Album album;
    private long lastLoadTime;
    private Object listenerLock = new Object();
    private Object loadLock = new Object();
    private String tag = ("Player/Lib/Data/FetchAlbumInfoTask" + hashCode());
    private String tvId = "";

    public interface AlbumInfoListener {
        void onFailed(ApiException apiException);

        void onFailed(String str);

        void onSuccess(Album album);
    }

    /**
     * One instance per request: requestCode picks the listener to notify, and requestTvId records
     * which tvId was being loaded.
     */
    private class AlbumInfoCallback implements IApiCallback<EpgInfoResult> {
        private int requestCode;
        private String requestTvId;

        public AlbumInfoCallback(int requestCode) {
            this.requestCode = requestCode;
            // Read after startLoad has stored the new tvId, so this is the tvId this request is
            // for.
            this.requestTvId = FetchAlbumInfoTask.this.tvId;
            LogUtils.d(FetchAlbumInfoTask.this.tag, "MyCallback start:", Integer.valueOf(this.requestCode), ", callbackcode:", Integer.valueOf(hashCode()));
        }

        @Override
        public void onSuccess(EpgInfoResult result) {
            EPGData epgData = null;
            String str = FetchAlbumInfoTask.this.tag;
            Object objArr[] = new Object[6];
            objArr[0] = "onSuccess() fetch album=";
            if (result != null) {
                epgData = result.data;
            }
            objArr[1] = epgData == null ? null : PlayerUtils2.albumToString(epgData.toAlbum());
            objArr[2] = ", mTvId:";
            objArr[3] = FetchAlbumInfoTask.this.tvId;
            objArr[4] = ", callbackcode:";
            objArr[5] = Integer.valueOf(hashCode());
            LogUtils.d(str, objArr);
            // A null result or missing data counts as failure: the cache is cleared so the next
            // startLoad requests again, and the listener is told "no data".
            if (result == null || result.data == null) {
                FetchAlbumInfoTask.this.album = null;
                FetchAlbumInfoTask.this.tvId = null;
                AlbumInfoListener listener = FetchAlbumInfoTask.this.getListener(this.requestCode);
                if (listener != null) {
                    listener.onFailed("no data");
                    FetchAlbumInfoTask.this.removeListener(this.requestCode);
                    return;
                }
                return;
            }
            Album fetched = result.data.toAlbum();
            // Example: a load for A is in flight when startLoad(B) sets tvId to B. A's answer
            // still goes to its own listener but is not cached, so a later startLoad(B) never
            // receives A's album.
            if (StringUtils2.isEqual(this.requestTvId, FetchAlbumInfoTask.this.tvId)) {
                FetchAlbumInfoTask.this.album = fetched;
            }
            AlbumInfoListener listener2 = FetchAlbumInfoTask.this.getListener(this.requestCode);
            if (listener2 != null) {
                listener2.onSuccess(fetched);
                FetchAlbumInfoTask.this.removeListener(this.requestCode);
            }
        }

        @Override
        public void onException(ApiException e) {
            LogUtils.d(FetchAlbumInfoTask.this.tag, "onException(", e, ")");
            // Clearing tvId makes the next startLoad compare unequal and drop the album, which
            // forces a fresh request.
            FetchAlbumInfoTask.this.album = null;
            FetchAlbumInfoTask.this.tvId = null;
            AlbumInfoListener listener = FetchAlbumInfoTask.this.getListener(this.requestCode);
            if (listener != null) {
                listener.onFailed(e);
                FetchAlbumInfoTask.this.removeListener(this.requestCode);
            }
        }
    }

    private AlbumInfoListener getListener(int code) {
        synchronized (this.listenerLock) {
            if (listeners.size() > 0) {
                AlbumInfoListener listener = listeners.get(Integer.valueOf(code));
                LogUtils.d(this.tag, "getCurrentListener:", listener, ", code:", Integer.valueOf(code));
                return listener;
            }
            return null;
        }
    }

    public static synchronized FetchAlbumInfoTask getInstance() {
        FetchAlbumInfoTask fetchAlbumInfoTask;
        synchronized (FetchAlbumInfoTask.class) {
            if (instance == null) {
                instance = new FetchAlbumInfoTask();
            }
            fetchAlbumInfoTask = instance;
        }
        return fetchAlbumInfoTask;
    }

    private void removeListener(int code) {
        synchronized (this.listenerLock) {
            if (listeners.containsKey(Integer.valueOf(code))) {
                LogUtils.d(this.tag, "removeListener:", Integer.valueOf(code));
                listeners.remove(Integer.valueOf(code));
            }
        }
    }

    /**
     * Must come before startLoad, because a cached album is delivered synchronously inside
     * startLoad and is lost if no listener is registered yet.
     */
    public void setListener(AlbumInfoListener listener, int code) {
        synchronized (this.listenerLock) {
            LogUtils.d(this.tag, "setListener:", listener, ", code:", Integer.valueOf(code));
            listeners.put(Integer.valueOf(code), listener);
        }
    }

    public void startLoad(String tvId, int code) {
        LogUtils.d(this.tag, "startLoad lasttime:", Long.valueOf(this.lastLoadTime), ", code:", Integer.valueOf(code));
        // The cached album is only reused for 5 minutes after the last load
        if (System.currentTimeMillis() - this.lastLoadTime > 300000) {
            this.tvId = null;
        }
        synchronized (this.loadLock) {
            // A different tvId, or one cleared by expiry or failure, invalidates the cached album.
            if (!StringUtils2.isEqual(instance.tvId, tvId)) {
                this.album = null;
            }
            long now;
            if (this.album != null) {
                AlbumInfoListener mListener = getListener(code);
                // A cache hit with no listener for this code does nothing and starts no request.
                if (mListener != null) {
                    mListener.onSuccess(this.album);
                    removeListener(code);
                }
            } else {
                now = System.currentTimeMillis();
                // Only real requests restart the five-minute window; cache hits leave lastLoadTime
                // unchanged.
                this.lastLoadTime = now;
                this.tvId = tvId;
                LogUtils.d(this.tag, "startLoad:", tvId, ", time:", Long.valueOf(now));
                ITVApi.epgInfoApi().callAsync(new AlbumInfoCallback(code), this.tvId);
            }
        }
    }
}
