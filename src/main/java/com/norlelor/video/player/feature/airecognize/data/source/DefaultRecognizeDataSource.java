/*
 * Fetches recognition results for one playback position and parses them into a list of
 * RecognizeResultBean. load builds the query and headers from the RecognizeResultInfo and starts a
 * data-manager task; its callback runs handleResponse, which sets status and code and, on a good
 * reply, calls parseRecognizeData and parseItem to fill the data. One RequestResult, created with
 * the object, is reused by every load and passed to the callback each time.
 */
package com.norlelor.video.player.feature.airecognize.data.source;

import android.text.TextUtils;

import com.norlelor.sdk.player.DataManager;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.sdk.player.data.common.IAPIDataFetchTask;
import com.norlelor.sdk.player.data.common.INetworkDataCallback;
import com.norlelor.sdk.player.data.common.NetworkData;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.player.feature.airecognize.data.AIRecognizeDataFetcher;
import com.norlelor.video.player.feature.airecognize.data.RecognizeResultBean;
import com.norlelor.video.player.feature.airecognize.data.RecognizeResultInfo;
import com.norlelor.video.player.feature.airecognize.data.RequestResult;
import com.norlelor.video.player.feature.airecognize.data.ResultCallback;
import com.norlelor.video.player.feature.airecognize.utils.QueryStringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DefaultRecognizeDataSource implements AIRecognizeDataFetcher<List<RecognizeResultBean>> {

    private final String tag = "DefaultRecognizeDataSource@" + Integer.toHexString(hashCode());

    /**
     * Shared across loads: trace id, extra and data are overwritten by each parsed reply, but a
     * failing reply leaves the earlier data in place.
     */
    private RequestResult<List<RecognizeResultBean>> result = new RequestResult<List<RecognizeResultBean>>();
    private ResultCallback<List<RecognizeResultBean>> callback;
    private RecognizeResultInfo params;

    private void handleResponse(NetworkData datas) {
        RequestResult<List<RecognizeResultBean>> result = this.result;
        int apiCode = datas.getApiCode();
        int httpCode = datas.getHttpCode();
        LogUtils.i(tag, "onDone apiCode:", apiCode, ",httpCode:", httpCode);
        LogUtils.d(tag, "result:", datas.getResponse());

        result.setHttpCode(httpCode);
        // apiCode other than 0 gives status 2 with the code as text; apiCode 0 with a non-2xx HTTP
        // code gives 3; a 2xx body that is not valid JSON also gives 3 and skips parsing;
        // otherwise status is 1.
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

                // The result code comes from the reply's aiCode field, and is empty when that
                // field is absent.
                String code = root.optString("aiCode");
                result.setCode(code);
                result.setStatus(1);
                this.parseRecognizeData(root);
            } else {
                result.setStatus(3);
            }
        } else {
            result.setStatus(2);
            result.setCode(String.valueOf(apiCode));
        }
    }

    private RecognizeResultBean parseItem(JSONObject data) {
        String resType = data.optString("resType");
        // Entries without a resType yield null, which the caller filters out.
        if (TextUtils.isEmpty(resType)) {
            return null;
        }
        RecognizeResultBean item = new RecognizeResultBean();
        item.setResType(resType);
        item.setResId(data.optString("resId"));
        // millis arrives as a string and is converted by StringUtils.parseLong.
        item.setMillis(StringUtils.parseLong(data.optString("millis")));
        item.setPic(data.optString("pic"));

        item.setShortName(data.optString("shortName"));
        item.setLongName(data.optString("longName"));
        item.setQrUrl(data.optString("url"));
        item.setDesc(data.optString("desc"));
        item.setQrDesc(data.optString("qrcodeDesc"));
        item.setRemark(data.optString("source"));
        item.setBlurryFlag(data.optInt("blurryFlag"));

        JSONArray axis = data.optJSONArray("axis");
        // The box is kept only with exactly four values: [10, 20, 110, 220] becomes an int[4],
        // while a three-value array leaves the axis unset.
        if (axis != null && axis.length() == 4) {
            int[] aixs = new int[axis.length()];
            for (int idx = 0; idx < axis.length(); idx++) {
                aixs[idx] = axis.optInt(idx);
            }
            item.setAxis(aixs);
        }
        return item;
    }

    private boolean parseRecognizeData(JSONObject json) {
        LogUtils.d(tag, "onDataReady ", json);
        JSONArray dataArray = json.optJSONArray("data");
        String aiCode = json.optString("aiCode");
        String traceId = json.optString("personCode");
        String extra = json.optString("personMsg");
        LogUtils.i(tag, "onDataReady  aiCode:", aiCode, ",personCode:", traceId, ",data:", dataArray);

        List<RecognizeResultBean> datas = new ArrayList<>();
        // Items are parsed only when aiCode is empty or A00000; any other aiCode still records
        // trace id and extra but stores an empty list.
        if (TextUtils.isEmpty(aiCode) || TextUtils.equals(aiCode, "A00000")) {
            if (dataArray != null) {
                for (int idx = 0; idx < dataArray.length(); idx++) {
                    RecognizeResultBean item = this.parseItem(dataArray.optJSONObject(idx));
                    if (item != null) {
                        datas.add(item);
                    }
                }
            }
        }
        result.setTraceId(traceId);
        result.setExtra(extra);
        result.setData(datas);
        LogUtils.i(tag, "onDataReady size=", datas.size());
        return false;
    }

    @Override
    public void load(RecognizeResultInfo params, ResultCallback<List<RecognizeResultBean>> callback) {
        this.callback = callback;
        this.params = params;
        // The position is set before the request, so it is present even when the data manager is
        // missing.
        result.setPosition(params.getMillis());

        DataManager manager = PlayerSdk.getInstance().getDataManager();
        if (manager != null) {
            Map<String, String> headers = new HashMap<String, String>();
            // Values come from the RecognizeResultInfo getters as they stand: the Authorization
            // header from getResType, and the query from getPic, getMillis, getBackground and
            // getResId.
            headers.put("Authorization", this.params.getResType());

            Map<String, String> params2 = new HashMap<String, String>();
            params2.put("qipuId", this.params.getPic());
            params2.put("t", String.valueOf(this.params.getMillis()));
            params2.put("brates", this.params.getBackground());
            params2.put("deviceId", this.params.getResId());

            String path = "/api/qiguan/recognize";
            String query = QueryStringUtils.buildQueryString(params2);
            // A null NetworkData becomes status 3, and the callback is told in every case with the
            // shared result.
            IAPIDataFetchTask task = manager.fetchNetworkData("itv_qiguanRecognize", path + query, "", headers, new INetworkDataCallback() {
                @Override
                public void onDone(NetworkData networkData) {
                    if (networkData == null) {
                        LogUtils.w(tag, "onDone data is null");
                        result.setStatus(3);
                    } else {
                        LogUtils.i(tag, "onDone apiCode=", networkData.getApiCode(), " httpCode=", networkData.getHttpCode());
                        handleResponse(networkData);
                    }
                    if (DefaultRecognizeDataSource.this.callback != null) {
                        DefaultRecognizeDataSource.this.callback.onResult(DefaultRecognizeDataSource.this.result);
                    }
                }

            });
            task.call();
        } else {
            // Without a data manager the result is marked status 3 with an empty code, and the
            // callback is called before load returns.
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
