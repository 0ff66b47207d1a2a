/*
 * Requests a screenshot for a playback position and decodes the Base64 image in the reply's data
 * field into a Bitmap. Each load makes a new RequestResult, and the reply callback compares its
 * own with the current one, so a reply to an earlier load is ignored once a newer load has
 * started. handleResponse sets the status and bitmap, and the callback then passes the result to
 * the caller.
 */
package com.norlelor.video.player.feature.airecognize.data.source;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.norlelor.sdk.player.DataManager;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.sdk.player.data.common.IAPIDataFetchTask;
import com.norlelor.sdk.player.data.common.INetworkDataCallback;
import com.norlelor.sdk.player.data.common.NetworkData;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.player.feature.airecognize.data.AIRecognizeDataFetcher;
import com.norlelor.video.player.feature.airecognize.data.RecognizeResultInfo;
import com.norlelor.video.player.feature.airecognize.data.RequestResult;
import com.norlelor.video.player.feature.airecognize.data.ResultCallback;
import com.norlelor.video.player.feature.airecognize.utils.QueryStringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class DefaultScreenshotDataSource implements AIRecognizeDataFetcher<Bitmap> {
    private RequestResult<Bitmap> result;
    private ResultCallback<Bitmap> callback;
    private RecognizeResultInfo params;

    private void handleResponse(NetworkData datas) {
        RequestResult<Bitmap> result = this.result;
        int apiCode = datas.getApiCode();
        int httpCode = datas.getHttpCode();
        LogUtils.i("DefaultScreenshotDataSource", "onDone apiCode:", apiCode, ",httpCode:", httpCode);
        LogUtils.d("DefaultScreenshotDataSource", "result:", datas.getResponse());

        result.setHttpCode(httpCode);
        // apiCode other than 0 gives status 2 with the code as text; a non-2xx HTTP code or a body
        // that is not valid JSON gives 3; a parsed 2xx reply gives 1.
        if (isSuccess(apiCode)) {
            if (isHttpOk(httpCode)) {
                String value = datas.getResponse();
                JSONObject root = null;
                try {
                    root = new JSONObject(value);
                } catch (Exception e) {
                    result.setStatus(3);
                    return;
                }

                if (root == null) {
                    root = new JSONObject();
                }

                LogUtils.e("DefaultScreenshotDataSource", "onScreenshot postNotify bitmap");
                // optString returns an empty string for a missing field, so an absent or empty
                // image still ends with status 1 and a null bitmap.
                String content = root.optString("data");
                if (content != null) {
                    Bitmap bitmap = null;
                    if (!TextUtils.isEmpty(content)) {
                        // Flag 0 is Base64.DEFAULT; BitmapFactory returns null for bytes it cannot
                        // decode as an image, and that null is also stored with status 1.
                        byte[] decode = Base64.decode(content.getBytes(), 0);
                        if (decode != null) {
                            bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                        }
                    }
                    LogUtils.i("DefaultScreenshotDataSource", "onDataReady bitmap:", bitmap);
                    result.setData(bitmap);
                    result.setStatus(1);
                } else {
                    result.setStatus(3);
                }
            } else {
                result.setStatus(3);
            }
        } else {
            result.setStatus(2);
            result.setCode(String.valueOf(apiCode));
        }
    }

    @Override
    public void load(final RecognizeResultInfo params, final ResultCallback<Bitmap> callback) {
        this.params = params;
        this.callback = callback;
        result = new RequestResult<>();
        final RequestResult<Bitmap> requestResult = result;
        DataManager manager = PlayerSdk.getInstance().getDataManager();
        if (manager != null) {
            Map<String, String> headers = new HashMap<String, String>();
            // The Authorization header takes getResType, and qipuId and t come from getPic and
            // getMillis, as in the recognize source.
            headers.put("Authorization", this.params.getResType());

            Map<String, String> params2 = new HashMap<String, String>();
            params2.put("qipuId", this.params.getPic());
            params2.put("t", String.valueOf(this.params.getMillis()));
            String background = this.params.getBackground();
            // brate takes one of two values: a background containing 300 sends 300, while 720 or
            // an empty background sends 600.
            if (!StringUtils.isEmpty(background)) {
                if (background.contains("300")) {
                    params2.put("brate", "300");
                } else {
                    params2.put("brate", "600");
                }
            } else {
                params2.put("brate", "600");
            }

            // types 0 and 2 request a rounded screenshot
            int type = params.getType();
            // Type 1, or any value other than 0 and 2, sends round=0.
            int ratio = type == 0 || type == 2 ? 1 : 0;
            params2.put("round", String.valueOf(ratio));

            String path = "/api/screenshotV2";
            String query = QueryStringUtils.buildQueryString(params2);
            IAPIDataFetchTask task = manager.fetchNetworkData("itv_screenShotV2", path + query, "", headers, new INetworkDataCallback() {
                @Override
                public void onDone(NetworkData networkData) {
                    // A reply for a superseded load is dropped without calling the callback, since
                    // load has already replaced result and callback.
                    if (requestResult != DefaultScreenshotDataSource.this.result) {
                        return;
                    }
                    if (networkData == null) {
                        LogUtils.w("DefaultScreenshotDataSource", "onDone data is null");
                        result.setStatus(3);
                    } else {
                        LogUtils.i("DefaultScreenshotDataSource", "onDone apiCode=", networkData.getApiCode(), " httpCode=", networkData.getHttpCode());
                        handleResponse(networkData);
                    }
                    if (DefaultScreenshotDataSource.this.callback != null) {
                        DefaultScreenshotDataSource.this.callback.onResult(DefaultScreenshotDataSource.this.result);
                    }
                }
            });
            task.call();
        } else {
            // With no data manager, a status-3 result with an empty code reaches the callback
            // before load returns.
            result.setStatus(3);
            result.setCode("");
            if (callback != null) {
                callback.onResult(result);
            }
        }
    }

    private boolean isSuccess(int apiCode) {
        return apiCode == 0;
    }

    private boolean isHttpOk(int httpCode) {
        return httpCode >= 200 && httpCode < 300;
    }

}
