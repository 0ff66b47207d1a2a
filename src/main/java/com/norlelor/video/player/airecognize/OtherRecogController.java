/*
 * Starts and stops person, album, episode-list and white-card requests, either through direct
 * calls or through message codes passed to dispatchMessage. Each start builds a new request bound
 * to the player info and provider, except person requests. It stores the request in its field so
 * the matching cancel method can reach it, and runs it with this controller as the result
 * listener. Results come back through onGuidesReady, which posts a task on the callback looper to
 * hand the first request's result to the overlay.
 */
package com.norlelor.video.player.airecognize;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.feature.airecognize.data.AIRecognizeBgmRequest;
import com.norlelor.video.player.feature.airecognize.data.AIRecognizeResultListener;
import com.norlelor.video.player.feature.airecognize.data.BaseRecognizeRequest;
import com.norlelor.video.player.feature.airecognize.data.CartoonDebutEpisodeRequest;
import com.norlelor.video.player.feature.airecognize.data.CartoonEpisodeListRequest;
import com.norlelor.video.player.feature.airecognize.data.StarInfoLoader;
import com.norlelor.video.player.feature.airecognize.data.StarInfoTask;

import com.norlelor.video.lib.framework.core.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * 处理人物、专辑、白卡等其他识别请求
 */
public class OtherRecogController implements AIRecognizeResultListener {
    private PlayerInfo recognizeSource;
    private AIRecognizeBgmRequest whiteCardRequest;
    private StarInfoTask personRecognize;
    private CartoonDebutEpisodeRequest albumRecognize;
    private CartoonEpisodeListRequest qipuRecognize;
    private Handler callbackHandler;
    private AIRecognizeProvider provider;
    /**
     * One loader shared by all person requests made by this controller.
     */
    private StarInfoLoader personCache = new StarInfoLoader();
    /**
     * Last posted task, kept so the next guide update can take it off the queue.
     */
    private OtherNotifyTask pendingNotify;

    private final String tag = "AIRecognizeController_otherController" + Integer.toHexString(this.hashCode());

    public OtherRecogController(Looper handlerLooper,
                                    Looper callbackLooper,
                                    PlayerInfo source, AIRecognizeProvider config) {
        // Only the handler for the callback looper is kept.
        new Handler(handlerLooper);
        callbackHandler = new Handler(callbackLooper);
        recognizeSource = source;
        provider = config;
    }

    /**
     * Maps codes to start and cancel pairs: 4104/4105 person, 4106/4107 album, 4108/4109 episode
     * list, 4111/4112 white card. Start codes other than 4111 ignore a null obj, and unknown codes
     * do nothing.
     */
    public void dispatchMessage(int what, int arg1, Object obj) {
        if (what == 4104) {
            if (obj == null) {
                return;
            }
            Object msg = null;
            try {
                msg = (List<String>) obj;
            } catch (Exception e) {
            }
            if (msg == null) {
                return;
            }
            startPersonRecognize((List<String>) msg);
        } else if (what == 4105) {
            cancelPersonRecognize();
        } else if (what == 4106) {
            if (obj == null) {
                return;
            }
            Map msg = (Map) obj;
            String qipuId = (String) msg.get("key_qipu_id");
            String albumQipuId = (String) msg.get("key_album_id");
            // Page values arrive in the map as strings and are parsed here. The album id key is
            // read only for 4106.
            int pageNo = StringUtils.parseInt((String) msg.get("key_page_no"));
            int pageCount = StringUtils.parseInt((String) msg.get("key_page_count"));
            startAlbumRecognize(qipuId, pageNo, pageCount, albumQipuId);
        } else if (what == 4107) {
            cancelAlbumRecognize();
        } else if (what == 4108) {
            if (obj == null) {
                return;
            }
            Map msg = (Map) obj;
            String qipuId = (String) msg.get("key_qipu_id");
            int pageNo = StringUtils.parseInt((String) msg.get("key_page_no"));
            int pageCount = StringUtils.parseInt((String) msg.get("key_page_count"));
            startQipuRecognize(qipuId, pageNo, pageCount);
        } else if (what == 4109) {
            cancelQipuRecognize();
        } else if (what == 4111) {
            // The white-card tag is optional: a null obj, or a map without "key_tag", passes null.
            Object tag = null;
            if (obj != null) {
                Map map = (Map) obj;
                tag = map.get("key_tag");
            }
            startWhiteCard(tag);
        } else if (what == 4112) {
            cancelWhiteCard();
        }
    }

    /**
     * Each cancel method acts only on the latest request of its kind and does nothing before the
     * first start of that kind.
     */
    public void cancelAlbumRecognize() {
        if (albumRecognize != null) {
            albumRecognize.start();
        }
    }

    public void cancelPersonRecognize() {
        if (personRecognize != null) {
            personRecognize.start();
        }
    }

    public void cancelQipuRecognize() {
        if (qipuRecognize != null) {
            qipuRecognize.start();
        }
    }

    public void cancelWhiteCard() {
        if (whiteCardRequest != null) {
            whiteCardRequest.start();
        }
    }

    public void startAlbumRecognize(String qipuId, int pageNo, int pageCount, String albumQipuId) {
        albumRecognize = new CartoonDebutEpisodeRequest(qipuId, pageNo, pageCount, albumQipuId);
        albumRecognize.onPrepared(recognizeSource);
        albumRecognize.setPlayerConfig(provider);
        albumRecognize.setResultCallback(this);
        albumRecognize.retry();
    }

    public void startQipuRecognize(String qipuId, int pageNo, int pageCount) {
        qipuRecognize = new CartoonEpisodeListRequest(qipuId, pageNo, pageCount);
        qipuRecognize.onPrepared(recognizeSource);
        qipuRecognize.setPlayerConfig(provider);
        qipuRecognize.setResultCallback(this);
        qipuRecognize.retry();
    }

    public void startPersonRecognize(List<String> starIds) {
        // Person requests receive the shared loader and the star ids, but no player info or
        // provider.
        personRecognize = new StarInfoTask(personCache, starIds);
        personRecognize.setResultCallback(this);
        personRecognize.retry();
    }

    public void startWhiteCard(Object tag) {
        // Uses the album id as the business id and falls back to the tv id when the album id is
        // empty.
        String bizId = recognizeSource.getAlbumId();
        if (TextUtils.isEmpty(bizId)) {
            bizId = recognizeSource.getTvId();
        }
        whiteCardRequest = new AIRecognizeBgmRequest(bizId, tag);
        whiteCardRequest.onPrepared(recognizeSource);
        whiteCardRequest.setPlayerConfig(provider);
        whiteCardRequest.setResultCallback(this);
        whiteCardRequest.retry();
    }

    /**
     * Hands one request's result to the overlay on the callback looper and then sets the request's
     * loading state. The weak reference lets the controller be collected while the task is queued.
     * A request that has already started is skipped.
     */
    private static class OtherNotifyTask implements Runnable {
        private WeakReference<OtherRecogController> controllerRef;
        private BaseRecognizeRequest dataItem;
        private String tag;

        public OtherNotifyTask(String tag, OtherRecogController otherController, BaseRecognizeRequest dataItem) {
            controllerRef = new WeakReference<>(otherController);
            this.dataItem = dataItem;
            this.tag = tag;
        }

        public boolean isFinished() {
            return dataItem.isStarted();
        }

        @Override
        public void run() {
            if (dataItem.isStarted()) {
                return;
            }
            OtherRecogController controller = controllerRef.get();
            if (controller == null) {
                return;
            }
            LogUtils.i(tag, "notifyDataType:", dataItem.getRequestType(), " to overlay start");
            RecognizeView view = controller.provider.getOverlayController();
            if (view != null) {
                LogUtils.i(tag, "notifyDataType:", dataItem.getRequestType(), " to overlay doing");
                view.onRequestDataReady(dataItem.createResult());
            }
            dataItem.onLoadingChanged(true);
            LogUtils.i(tag, "notifyDataType:", dataItem.getRequestType(), " to overlay end");

        }
    }

    @Override
    public void onGuidesReady(List<BaseRecognizeRequest> dataItem) {
        if (dataItem == null || dataItem.size() == 0) {
            return;
        }
        BaseRecognizeRequest firstItem = dataItem.get(0);
        if (callbackHandler != null && firstItem != null) {
            // A queued earlier task is removed only when its request has started. One whose
            // request has not started stays queued next to the new task.
            if (pendingNotify != null && pendingNotify.isFinished()) {
                callbackHandler.removeCallbacks(pendingNotify);
            }
            pendingNotify = new OtherNotifyTask(tag, this, firstItem);
            // Only the first request in the list is delivered.
            if (!firstItem.isStarted()) {
                callbackHandler.post(pendingNotify);
            }
        }
    }
}
