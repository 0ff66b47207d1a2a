/*
 * Fetches AI focus guidance for one video id from a gateway endpoint and delivers the result to a
 * caller on the main thread. start stores the id and a weakly held callback, builds a JSON body
 * and hands it to the SDK DataManager, with this object as the network callback. onDone checks the
 * API and HTTP codes, then parseResponse turns the payload into a success or a labelled error.
 * Both outcomes travel as handler messages, so the callback always runs on the main looper and the
 * last list stays readable through getGuidences. cancel sets a flag that is never reset, so onDone
 * ignores any later result.
 */
package com.norlelor.video.app.player.aifocusrequest;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.norlelor.sdk.player.DataManager;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.sdk.player.data.common.IAPIDataFetchTask;
import com.norlelor.sdk.player.data.common.INetworkDataCallback;
import com.norlelor.sdk.player.data.common.NetworkData;
import com.norlelor.video.app.player.aifocus.data.AIFocusForwardGuide;
import com.norlelor.video.app.player.aifocus.data.AIFocusGuidence;
import com.norlelor.video.app.player.aifocus.data.AIFocusGuidenceList;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public class AIFocusRequestTask implements INetworkDataCallback {

    private final String TAG = "AIFocusRequestTask@" + Integer.toHexString(hashCode());
    /**
     * Once true, this flag stops onDone and sendRequest, so a canceled instance cannot be reused.
     */
    private AtomicBoolean canceled = new AtomicBoolean(false);
    private IAPIDataFetchTask task;
    private List<AIFocusGuidence> guidences = null;
    private String qipuId;
    /**
     * Held weakly, so the caller must keep its own reference; if the callback is collected,
     * results are still stored but not delivered.
     */
    private WeakReference<AIFocusCallback> callbackRef;

    /**
     * A missing DataManager is reported as "dataManage error" through the same handler path as any
     * other failure.
     */
    private void sendRequest(String apiName, String tag, String body,
                             Map<String, String> headers) {
        DataManager dataManager = PlayerSdk.getInstance().getDataManager();
        if (dataManager == null) {
            LogUtils.i(TAG, "DataManager is null!!");
            notifyError("dataManage error", "");
            return;
        }

        IAPIDataFetchTask t = dataManager.fetchNetworkData(
                apiName, tag, body, headers, this);
        t.call();

        // The task is kept only when cancel has not run, so cancel can abort it later; a request
        // started after cancel is left untracked.
        synchronized (this) {
            if (canceled.get()) {
                return;
            }
            task = t;
        }
    }

    private void requestForwardGuide(String qipuId) {
        HashMap<String, String> headers = new HashMap<>();
        addHeaders(headers);
        String body = buildRequestBody(qipuId);
        String url = "gala/apis/public/gateway/forwardGuide";
        LogUtils.d(TAG, "postJson:", body);
        sendRequest("homeai_forwardGuide", url, body, headers);
    }

    private void addHeaders(HashMap<String, String> headers) {
        headers.put("Content-Type", "application/json;charset=utf-8");
    }

    /**
     * Each call makes fresh random session and message ids and nests the device id under "user";
     * if building the JSON throws, the body is an empty string.
     */
    private String buildRequestBody(String qipuId) {
        String result = "";
        try {
            JSONObject json = new JSONObject();
            json.put("source", "galatv");
            json.put("sessionid", UUID.randomUUID().toString());
            json.put("msgid", UUID.randomUUID().toString());
            json.put("token", "YOUR_API_TOKEN");
            JSONObject user = new JSONObject();
            user.put("device_id", DeviceUtils.getDeviceId());
            json.put("user", user);
            json.put("qipuId", qipuId);

            result = json.toString();

        } catch (Exception e) {
            LogUtils.e(TAG, e.getMessage());
        }
        return result;
    }

    private void parseResponse(String data) {
        AIFocusForwardGuide forwardUidence = null;
        try {
            // A payload that does not parse is only logged here and ends as "convert error" below.
            forwardUidence = JSON.parseObject(data, AIFocusForwardGuide.class);

        } catch (Exception e) {
            LogUtils.e(TAG, "procJsonData:", e.getMessage());
        }
        if (forwardUidence != null) {
            // Only code "A00000" with a data object counts as success; any other code is passed on
            // as the error code, for example "server error" with that code.
            if (StringUtils.equals(forwardUidence.code, "A00000")) {
                AIFocusGuidenceList aiFocusGuidenceList = forwardUidence.data;
                if (aiFocusGuidenceList != null) {
                    notifySuccess(aiFocusGuidenceList.guidence);
                } else {
                    notifyError("data error", "");
                }
            } else {
                notifyError("server error", forwardUidence.code);
            }

        } else {
            notifyError("convert error", "");
        }
    }

    private void notifyError(String error, String code) {
        RequestResult result = new RequestResult();
        result.errorMessage = error;
        result.errorCode = code;
        // Message code 2 marks an error for the handler; the RequestResult carries the message and
        // code.
        Message msg = handler.obtainMessage();
        msg.what = 2;
        msg.obj = result;
        handler.sendMessage(msg);
    }

    private class RequestResult {
        public String errorMessage;
        public String errorCode;
    }

    private void notifySuccess(List<AIFocusGuidence> guidance) {
        Message msg = handler.obtainMessage();
        msg.what = 1;
        msg.obj = guidance;
        handler.sendMessage(msg);

    }

    /**
     * Cancels the stored fetch if sendRequest has already stored one.
     */
    public void cancel() {
        canceled.set(true);
        IAPIDataFetchTask t = task;
        if (t != null) {
            t.cancelTask();
        }
    }

    public boolean isApiSuccess(int code) {
        return code == 0;
    }

    public boolean isHttpOk(int code) {
        return code == 200;
    }

    // Delivers results on the main thread: 1 = success, 2 = error
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    guidences = (List<AIFocusGuidence>) msg.obj;
                    if (callbackRef != null) {
                        AIFocusCallback callback = callbackRef.get();
                        if (callback != null) {
                            callback.onSuccess(guidences);
                        }
                    }
                    break;

                case 2:
                    guidences = null;
                    if (callbackRef != null) {
                        AIFocusCallback callback = callbackRef.get();
                        if (callback != null) {
                            RequestResult result = (RequestResult) msg.obj;
                            callback.onError(result.errorMessage, result.errorCode);
                        }
                    }
                    break;
            }
        }
    };

    public interface AIFocusCallback {
        void onSuccess(List<AIFocusGuidence> aiFocusGuidence);

        void onError(String error, String code);
    }

    /**
     * Returns the last delivered list, or null before any success or after an error.
     */
    public List<AIFocusGuidence> getGuidences() {
        return guidences;
    }

    public String getQipuId() {
        return qipuId;
    }

    @Override
    public void onDone(NetworkData result) {

        // The check and the reset of task run under the same lock as sendRequest's store.
        synchronized (this) {
            if (canceled.get()) {
                LogUtils.e(TAG, "Request isCanceled");
                return;
            }
            task = null;

            int apiCode = result.getApiCode();
            int httpCode = result.getHttpCode();
            LogUtils.d(TAG, "result:", result.getResponse(),
                    ",apicdoe:", apiCode,
                    ",httpcode:", httpCode);
            // Both codes must match; for example API code 0 with HTTP 500 gives "network error".
            if (isApiSuccess(apiCode) && isHttpOk(httpCode)) {
                parseResponse(result.getResponse());
            } else {
                notifyError("network error", "");
            }
        }

    }

    /**
     * The callback is wrapped in a WeakReference before the request starts.
     */
    public void start(String qipuId, AIFocusCallback callback) {
        this.callbackRef = new WeakReference<AIFocusCallback>(callback);
        this.qipuId = qipuId;

        requestForwardGuide(qipuId);

    }
}
