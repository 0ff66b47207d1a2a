/*
 * Decides whether a focused item can preview, then after a delay finds the album to preview and
 * reports it through AlbumCallback on the main thread. setItemInfo reads the item's JSON to set
 * preview eligibility and an optional ready-made album. start schedules message 100. The
 * main-looper handler then runs loadVideoInfo, marks timeouts and fires onPreviewReady and
 * onPreviewStart. The album comes either from that ready-made album or from a network request.
 * stop sets the cancelled flag and drops the current request callback. Together with a check on
 * the callback's identity, this makes replies that arrive late do nothing.
 */
package com.norlelor.video.app.epg.home.component.item;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.video.app.epg.home.component.play.PlayerUtils;
import com.norlelor.video.app.epg.home.data.FocusedPreviewConfig;
import com.norlelor.video.app.epg.home.data.FocusPreviewRequest;
import com.norlelor.video.app.epg.home.data.FocusPreviewRequest.PreviewDataCallback;
import com.norlelor.video.app.epg.home.data.FocusPreviewRequest.PreviewDataRequest;
import com.norlelor.video.app.epg.home.data.model.FocusPreviewVideoModel;
import com.norlelor.video.widget.util.LogUtils;

public class FocusedPreviewDataFetcher {

    /**
     * The delay fields are static, so every fetcher shares currentDelayMs, and setItemInfo on one
     * instance changes the delay for all of them.
     */
    private static long defaultDelayMs = 2000;
    private static long alternateDelayMs = 2000;
    private static long currentDelayMs = defaultDelayMs;
    private final String tag;
    private Handler handler;
    private ItemInfoModel itemInfoModel;
    private boolean hasPreview;

    private EPGData epgData;
    private EPGData relatedEpgData;
    private Album album;
    private Album shortAlbum;

    private long lastStartTime;
    private AlbumCallback callback;
    /**
     * Holds the callback of the latest request; a reply is acted on only if its callback is still
     * this object, so replies to earlier requests are dropped.
     */
    private volatile PreviewDataCallback fetchCallback;
    /**
     * Set by message 101 on the main thread and read by the network callback; once true, a late
     * reply stores its EPG data but fires no callback.
     */
    private volatile boolean timedOut = false;
    private volatile boolean cancelled;

    public FocusedPreviewDataFetcher() {
        this.tag = "FocusedPreviewDataFetcher@" + Integer.toHexString(hashCode());

        // Bound to the main looper, so AlbumCallback methods always run on the UI thread whichever
        // thread the network reply arrives on.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                LogUtils.d(tag, "handle message: what= ", msg.what);
                switch (msg.what) {
                    // load video info, then wait for the network result with a timeout
                    case 100: {
                        boolean waitForNetResponse = loadVideoInfo();
                        if (waitForNetResponse) {
                            // A pending request gets 3000 ms; if it has not answered by then,
                            // message 101 marks it timed out.
                            sendEmptyMessageDelayed(101, 3000);
                        }
                        break;
                    }
                    // network request timed out
                    case 101: {
                        timedOut = true;
                        break;
                    }
                    // 102 fires only onPreviewStart, 103 fires ready and start together, and 104
                    // fires only onPreviewReady; each first checks that the fetcher was not
                    // stopped.
                    case 102: {
                        if (callback != null && isActive()) {
                            callback.onPreviewStart((Album) msg.obj);
                        }
                        break;
                    }
                    case 103: {
                        Album album1 = (Album) msg.obj;
                        if (callback != null && isActive()) {
                            callback.onPreviewReady(album1);
                            callback.onPreviewStart(album1);
                        }
                        break;
                    }
                    case 104: {
                        if (callback != null && isActive()) {
                            callback.onPreviewReady((Album) msg.obj);
                        }
                        break;
                    }
                }
            }
        };
    }

    private boolean isActive() {
        return !cancelled;
    }

    public void setItemInfo(ItemInfoModel itemInfo) {
        itemInfoModel = itemInfo;
        // Clears the previous item's album first, so data without a related EPG entry cannot reuse
        // an old one.
        clearShortResult();

        EPGData.ResourceType resourceType = null;
        if (itemInfo != null) {
            JSONObject data = itemInfo.getData();
            if (data != null) {
                resourceType = PlayerUtils.parseResourceType(data);
                parseShortVideoInfo(data);
            }
        }
        hasPreview = FocusPreviewRequest.isPreviewSupported(resourceType) && FocusedPreviewConfig.getInstance().isWindowPlayEnabled();
        if (hasPreview) {
            // Group 0 takes the default delay and any other group the alternate one; both are 2000
            // ms as set here.
            currentDelayMs = FocusedPreviewConfig.getInstance().getGroup() == 0 ? defaultDelayMs : alternateDelayMs;
        }
    }

    private void clearShortResult() {
        relatedEpgData = null;
        shortAlbum = null;
    }

    public boolean isPreviewEnabled() {
        return hasPreview;
    }

    public void setCallback(AlbumCallback callback) {
        this.callback = callback;
    }

    public void start() {
        cancelled = false;
        fetchCallback = null;
        // Drops messages from an earlier start so a restart cannot fire the previous item's
        // callbacks or a stale timeout.
        handler.removeCallbacksAndMessages(null);
        handler.sendEmptyMessageDelayed(100, currentDelayMs);
    }

    /** Returns true when the data is requested from the network and the result is still pending. */
    private boolean loadVideoInfo() {
        if (itemInfoModel == null) {
            LogUtils.w(tag, "loadVideoInfo warn: itemInfoModel is null");
            return false;
        }

        JSONObject data = itemInfoModel.getData();
        if (data == null) {
            LogUtils.w(tag, "loadVideoInfo warn: data is null");
            return false;
        }

        // With a ready-made album, no request is made: ready is queued at time 0, ahead of pending
        // messages, and start follows 300 ms later.
        if (shortAlbum != null) {
            LogUtils.d(tag, "loadVideoInfo success: from shortAlbum");
            Message msg = Message.obtain();
            msg.what = 104;
            msg.obj = shortAlbum;
            handler.sendMessageAtTime(msg, 0);

            msg = Message.obtain();
            msg.what = 102;
            msg.obj = shortAlbum;
            handler.sendMessageDelayed(msg, 300);
            return false;
        } else {
            LogUtils.d(tag, "load video info warn: shortAlbum is null");
            // Clears the old network album before requesting, so getAlbum cannot return the
            // previous item's result meanwhile.
            clearNetworkResult();
            fetchCallback = new PreviewDataCallback() {
                @Override
                public void onSuccess(EPGData epg, FocusPreviewVideoModel.Data.Attributes attributes) {
                    LogUtils.d(tag, "loadVideoInfo from network success: epgData=", epg);
                    // Ignores replies to superseded requests and replies after stop.
                    if (fetchCallback != this || cancelled) {
                        return;
                    }
                    handler.removeMessages(101);
                    // The EPG data is kept even after a timeout, so getEpgData can still report
                    // it, but album is set only when the reply is in time.
                    epgData = epg;
                    if (!timedOut) {
                        if (epg == null) {
                            return;
                        }

                        Album album1 = epg.toAlbum();
                        album = album1;
                        if (album1 == null) {
                            LogUtils.w("loadVideoInfo from network warn: album is null, epgData=", epg);
                            return;
                        }
                        long now = System.currentTimeMillis();
                        long interval = now - lastStartTime;
                        // A reply at 1000 ms or later after the request fires ready and start at
                        // once; e.g. a reply at 1200 ms sends message 103.
                        if (interval >= 1000) {
                            Message msg = Message.obtain();
                            msg.what = 103;
                            msg.obj = album1;
                            handler.sendMessageAtTime(msg, 0);
                        } else {
                            // A reply under 1000 ms fires ready now and delays start.
                            Message msg = Message.obtain();
                            msg.what = 104;
                            msg.obj = album1;
                            handler.sendMessageAtTime(msg, 0);

                            msg = Message.obtain();
                            msg.what = 102;
                            msg.obj = album1;
                            // Waits the rest of the 1000 ms, so a reply after 400 ms starts the
                            // preview 600 ms later, 1000 ms after the request.
                            handler.sendMessageDelayed(msg, 1000 - interval);
                        }
                    }
                }

                @Override
                public void onFail(String errorMsg) {
                    // A failure clears any partial result and cancels the timeout; it is logged
                    // only when the request had not already timed out.
                    if (fetchCallback != this || cancelled) {
                        return;
                    }
                    clearNetworkResult();
                    handler.removeMessages(101);
                    if (!timedOut) {
                        LogUtils.d(tag, "onFail: ", errorMsg);
                    }
                }
            };
            // Set just before the request so the 1000 ms minimum is measured from it; timedOut is
            // reset for this request.
            lastStartTime = System.currentTimeMillis();
            timedOut = false;
            LogUtils.d(tag, "load video info start: itemInfoModel=", itemInfoModel);
            FocusPreviewRequest.requestPreviewVideo(data, new PreviewDataRequest(fetchCallback));
            // True tells the handler to arm the timeout message.
            return true;
        }
    }

    private void clearNetworkResult() {
        album = null;
        epgData = null;
    }

    public EPGData getEpgData() {
        // Prefers the related EPG entry parsed from the item data over the network result.
        return relatedEpgData != null? relatedEpgData : epgData;
    }

    public Album getAlbum() {
        return shortAlbum != null ? shortAlbum : album;
    }

    public void stop() {
        // Cancelling and nulling the callback make in-flight replies do nothing; all queued
        // handler messages are removed too.
        cancelled = true;
        fetchCallback = null;
        clearNetworkResult();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Errors are logged and swallowed; if conversion fails midway, relatedEpgData may be set while
     * shortAlbum stays null, so the network path is used.
     */
    private void parseShortVideoInfo(JSONObject data) {
        try {
            JSONObject relatedEpg = data.getJSONObject("relatedEpg");
            if (relatedEpg != null) {
                EPGData epgData = relatedEpg.toJavaObject(EPGData.class);
                relatedEpgData = epgData;
                if (epgData != null) {
                    shortAlbum = epgData.toAlbum();
                }
            }
        } catch (Exception e) {
            LogUtils.d(tag, "parseShortVideoInfo error: ", e.getMessage());
        }
    }

    /**
     * Both methods run on the main thread; onPreviewReady always comes before or together with
     * onPreviewStart for the same album.
     */
    public interface AlbumCallback {
        void onPreviewReady(Album album);

        void onPreviewStart(Album album);
    }
}
