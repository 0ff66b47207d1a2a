/*
 * Runs one recognition request through the SDK data manager, or answers it from the provider's
 * cache, and maps the reply to a RecognizeResponse state before calling notifyFinish. startRequest
 * records the URL and cache flag that onDone later uses to cache a valid reply, and network
 * replies reach onDone through a weak wrapper. A canceled flag, set by onStart and read under the
 * object lock, makes onDone drop later replies and keeps startRequest from storing its task.
 * onAllFinished hands gathered data to the result listener once.
 */
package com.norlelor.video.player.feature.airecognize.data;

import android.text.TextUtils;

import com.norlelor.sdk.player.DataManager;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.sdk.player.data.common.IAPIDataFetchTask;
import com.norlelor.sdk.player.data.common.INetworkDataCallback;
import com.norlelor.sdk.player.data.common.NetworkData;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.airecognize.AIRecognizeProvider;
import com.norlelor.video.player.airecognize.PlayerInfo;
import com.norlelor.video.player.feature.airecognize.utils.ThreadUtils2;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseRecognizeRequest extends AIRecognizeBaseRequest implements INetworkDataCallback {
    private final String tag5 = "AIRecognizeController_Request@" + Integer.toHexString(hashCode());

    private IAPIDataFetchTask task;
    private boolean canceled;
    protected AIRecognizeProvider playerConfig;
    private WeakNetworkCallback callbackWrapper;
    private AIRecognizeResultListener resultCallback;

    private String requestUrl;
    private boolean useCache;

    @Override
    public synchronized void onStart() {
        // Marks the request canceled and cancels a stored task; from then on onDone returns before
        // notifyFinish.
        canceled = true;
        if (task != null) {
            task.cancelTask();
            task = null;
        }
    }

    public abstract RecognizeResponse createResult();

    @Override
    protected void onAllFinished(List datas) {
        AIRecognizeResultListener updater = null;
        // The listener is taken and cleared under the lock but called outside it, so it fires at
        // most once per setResultCallback.
        synchronized (this) {
            updater = resultCallback;
            resultCallback = null;
        }
        if (updater != null) {
            updater.onGuidesReady(datas);
        }
    }

    public String getAuthorization() {
        // playerConfig is used without a null check, so setPlayerConfig must run before
        // startRequest reaches this.
        return playerConfig.getAuthorization();
    }

    public synchronized void setPlayerConfig(AIRecognizeProvider playerConfig) {
        this.playerConfig = playerConfig;
    }

    public synchronized void setResultCallback(AIRecognizeResultListener resultCallback) {
        this.resultCallback = resultCallback;
    }

    protected void startRequest(String identity, final String path, String data, Map<String, String> header, boolean useCache) {
        this.useCache = useCache;
        this.requestUrl = path;
        // The data manager gets only a weak wrapper, so it does not keep this request alive; if
        // the request is collected first, the reply is dropped.
        callbackWrapper = new WeakNetworkCallback(this, tag5);
        if (useCache) {
            final NetworkDataCache cache = playerConfig.getRecognizeCache();
            NetworkData cachedData = cache != null ? cache.getNetworkData(path) : null;
            if (cachedData != null) {
                LogUtils.i(tag5, "request url:", path, " use cache datas");
                final NetworkData datas = cachedData;
                // A cache hit is fed to onDone like a network reply, so the canceled check and the
                // state mapping still apply and no network call is made.
                ThreadUtils2.execute2(new Runnable() {
                    @Override
                    public void run() {
                        BaseRecognizeRequest.this.onDone(datas);
                    }
                });
                return;
            }
        }

        DataManager manager = PlayerSdk.getInstance().getDataManager();
        if (manager != null) {
            // A passed header map is changed in place; null is replaced so the token can be added,
            // which happens only for a non-empty token.
            if (header == null) {
                header = new HashMap<String, String>();
            }
            String token = getAuthorization();
            LogUtils.i(tag5, "request identity:", identity, ",url:", path);
            LogUtils.i(tag5, "Authorization:", TextUtils.isEmpty(token) ? "empty" : "set");
            if (!TextUtils.isEmpty(token)) {
                header.put("Authorization", token);
            }

            IAPIDataFetchTask local = manager.fetchNetworkData(identity, path, data, header, callbackWrapper);
            local.call();
            // The task starts before this check, so if onStart canceled meanwhile the task is not
            // stored and onDone drops its reply.
            synchronized (this) {
                if (canceled) {
                    return;
                }
                task = local;
            }
        } else {
            LogUtils.i(tag5, "DataManager is null!!");
            // Without a data manager a result from createResult is marked state 3 with an empty
            // code, and notifyFinish runs before startRequest returns.
            RecognizeResponse result = createResult();
            result.setState(3);
            result.setCode("");
            notifyFinish();
        }
    }

    public String getCodeKey() {
        return "code";
    }

    public String getMessageKey() {
        return "msg";
    }

    public boolean isSuccessCode(int code) {
        return code == 0;
    }

    /**
     * Accepts 2xx only: 200 and 204 pass, while 304 or 500 give state 3.
     */
    public boolean isHttpSuccess(int httpCode) {
        return httpCode >= 200 && httpCode < 300;
    }

    public void onPrepared(PlayerInfo playerInfo) {
    }

    public void onLoadingChanged(boolean isLoading) {
    }

    public abstract boolean isValidResponse(JSONObject root);

    @Override
    public void onDone(NetworkData datas) {
        synchronized (this) {
            if (canceled) {
                LogUtils.e(tag5, "Request isCanceled");
                return;
            }
            task = null;
            int apiCode = datas.getApiCode();
            int httpCode = datas.getHttpCode();
            LogUtils.i(tag5, "onDone apiCode:", apiCode, ",httpCode:", httpCode, ",type:", getRequestType());
            LogUtils.d(tag5, "result:", datas.getResponse());

            RecognizeResponse result = createResult();
            result.setHttpCode(httpCode);
            // apiCode 7 gives state 2 with code "7"; apiCode 0 with HTTP 500 gives state 3;
            // apiCode 0 with HTTP 200 gives state 1 and reads code and message from the body.
            if (isSuccessCode(apiCode)) {
                if (isHttpSuccess(httpCode)) {
                    String value = datas.getResponse();
                    JSONObject root = null;
                    // A body that is not valid JSON becomes an empty object, so code and message
                    // are empty strings yet the state is still 1.
                    try {
                        root = new JSONObject(value);
                    } catch (Exception e) {
                    }

                    if (root == null) {
                        root = new JSONObject();
                    }

                    String code = root.optString(getCodeKey());
                    String message = root.optString(getMessageKey());
                    result.setCode(code);
                    result.setMessage(message);
                    result.setState(1);
                    // Cached under the same URL the lookup uses, and only when the subclass
                    // accepts the reply and the request asked for the cache.
                    if (isValidResponse(root) && useCache) {
                        NetworkDataCache cache = playerConfig.getRecognizeCache();
                        if (cache != null) {
                            cache.putNetworkData(requestUrl, datas);
                        }
                    }
                } else {
                    result.setState(3);
                }
            } else {
                result.setState(2);
                result.setCode(String.valueOf(apiCode));
            }
        }

        notifyFinish();
    }

    /**
     * When the target has been collected, onDone only logs a null callback and the reply goes
     * nowhere.
     */
    private static class WeakNetworkCallback implements INetworkDataCallback {
        private WeakReference<INetworkDataCallback> callbackRef;
        private String tag;

        public WeakNetworkCallback(INetworkDataCallback callback, String tag) {
            this.callbackRef = new WeakReference<>(callback);
            this.tag = tag;
        }

        @Override
        public void onDone(NetworkData datas) {
            INetworkDataCallback callback = this.callbackRef.get();
            LogUtils.i(this.tag, "dataCallback:", callback);
            if (callback != null) {
                callback.onDone(datas);
            }
        }
    }
}
