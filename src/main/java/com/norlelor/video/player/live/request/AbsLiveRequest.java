/*
 * Base for live API requests. A subclass's start() builds a path and calls request(), which adds
 * the cached Authorization value to the params, asks the player SDK's DataManager for a fetch task
 * and runs it with this object as the network callback. onDone requires API code 0 and HTTP code
 * 200, pulls the "data" field from the JSON body and hands it to the subclass's parseResponse. The
 * result, or a failure, goes to the Callback2 given to setCallback. That should be set before
 * execute(), since outcomes arriving with no callback are dropped.
 */
package com.norlelor.video.player.live.request;

import android.text.TextUtils;

import com.norlelor.sdk.player.DataManager;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.sdk.player.data.common.IAPIDataFetchTask;
import com.norlelor.sdk.player.data.common.INetworkDataCallback;
import com.norlelor.sdk.player.data.common.NetworkData;
import com.norlelor.tvapi.cache.ApiDataCache;
import com.norlelor.video.widget.util.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public abstract class AbsLiveRequest<T> implements INetworkDataCallback {
    protected Callback2<T> callback;
    /**
     * Read under this object's lock in request and onDone. When true, the fetch task is not stored
     * and responses are ignored.
     */
    protected AtomicBoolean canceled = new AtomicBoolean(false);
    /**
     * Assigned under this object's lock after the fetch task has been started.
     */
    protected IAPIDataFetchTask task;

    public interface Callback2<T> {
        void onFailure();

        void onSuccess(T t);
    }

    protected abstract T parseResponse(String str);

    protected abstract void start();

    protected void request(String apiPathId, String apiPath, String startId, Map<String, String> extParams) {
        Map<String, String> params;
        // A null extParams gets a fresh map, while a non-null one is changed in place by the added
        // Authorization entry.
        if (extParams == null) {
            params = new HashMap<>();
        } else {
            params = extParams;
        }
        String auth = ApiDataCache.getRegisterDataCache().getAuthorization();
        LogUtils.i("AbsLiveRequest", "request api identity = ", apiPathId, " ,url: ", apiPath);
        LogUtils.i("AbsLiveRequest", "Authorization present:", !TextUtils.isEmpty(auth));
        if (!TextUtils.isEmpty(auth)) {
            params.put("Authorization", auth);
        }
        DataManager dataManager = PlayerSdk.getInstance().getDataManager();
        // Without a DataManager the request fails at once through the callback, if one is set.
        if (dataManager == null) {
            LogUtils.i("AbsLiveRequest", "DataManager is null!!");
            if (this.callback != null) {
                this.callback.onFailure();
                return;
            }
            return;
        }
        IAPIDataFetchTask fetchTask = dataManager.fetchNetworkData(apiPathId, apiPath, startId, params, this);
        fetchTask.call();
        // The task is stored only after call() and only if no cancel happened meanwhile, so a
        // canceled request keeps no task reference.
        synchronized (this) {
            if (this.canceled.get()) {
                return;
            }
            this.task = fetchTask;
        }
    }

    public void setCallback(Callback2<T> callback) {
        this.callback = callback;
    }

    public void execute() {
        start();
    }

    @Override
    public void onDone(NetworkData data) {
        synchronized (this) {
            if (this.canceled.get()) {
                LogUtils.e("AbsLiveRequest", "Request isCanceled");
            } else {
                int code = data.getApiCode();
                int httpCode = data.getHttpCode();
                LogUtils.d("AbsLiveRequest", "result:", data.getResponse());
                // A nonzero API code or a non-200 HTTP code is enough to report failure.
                if (!isApiSuccess(code) || !isHttpSuccess(httpCode)) {
                    if (this.callback != null) {
                        this.callback.onFailure();
                    }
                } else {
                    String result = data.getResponse();
                    JSONObject json = null;
                    try {
                        json = new JSONObject(result);
                    } catch (Exception e) {
                    }
                    // An unparseable or null body falls back to an empty object, so optString
                    // yields "" and parseResponse receives an empty string.
                    if (json == null) {
                        json = new JSONObject();
                    }
                    String codeStr = json.optString(getCodeKey());
                    String msg = json.optString(getMsgKey());
                    String dataStr = json.optString(getDataKey());
                    if (this.callback != null) {
                        this.callback.onSuccess(parseResponse(dataStr));
                    }
                }
            }
        }
    }

    private String getCodeKey() {
        return "code";
    }

    private String getDataKey() {
        return "data";
    }

    private String getMsgKey() {
        return "msg";
    }

    /**
     * Public and overridable, so subclasses may redefine what counts as success.
     */
    public boolean isApiSuccess(int code) {
        return code == 0;
    }

    public boolean isHttpSuccess(int code) {
        return code == 200;
    }
}
