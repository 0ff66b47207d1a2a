/*
 * Extends the VIP floating-layer task with a policy request for certain group accounts. After the
 * parent's work it builds a signed multipart request for the "top1" and "top2" resource keys. The
 * request carries device, request-id and auth-cookie headers. The JSON callback turns the "top1"
 * policy entry into an ActionBarVipTipModel and posts it as a sticky value on the extended data
 * bus. Any failure posts a model with empty text instead, so sticky-value subscribers get a model
 * on that path too.
 */
package com.norlelor.video.app.epg.home.data.hdata.task;

import android.text.TextUtils;

import com.norlelor.tvapi.tools.ITVApiDataProvider;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.video.app.epg.home.data.ApiResultPolicy;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.network.okhttp.OkHttpClientWrapper;
import com.norlelor.video.lib.framework.core.network.okhttp.OkHttpRequestBuilder;
import com.norlelor.video.lib.framework.core.network.okhttp.OkhttpMultipartRequestBuilder;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.configs.ApiConfig;
import com.norlelor.video.lib.share.common.model.ActionBarVipTipModel;
import com.norlelor.video.lib.share.data.callback.JsonCallback;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;
import com.norlelor.video.lib.share.project.Project;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VipFloatingLayerDataRequestTask2 extends VipFloatingLayerDataRequestTask {
    private static String logTag = "VIPFloatingLayerDataRequestTaskImpl";
    private static String topKey1 = "top1";
    private static String topKey2 = "top2";

    /**
     * Converts one policy's JSON body into a tip model. For example, type 1 with
     * {"text":"Hi","redirect_url":"u"} yields text "Hi", url "u", entry 1 and type "4". Types
     * other than 1, 2 and 3 leave the text null.
     */
    private ActionBarVipTipModel parsePolicy(int type, String content) {
        String str;
        JSONException e;
        ActionBarVipTipModel result = new ActionBarVipTipModel();
        try {
            JSONObject dataInfoJson = new JSONObject(content);
            String url = dataInfoJson.optString("redirect_url");
            // The entry value defaults to 1 when the field is absent or not numeric.
            int entry = dataInfoJson.optInt("entry", 1);
            str = null;
            if (type == 1 || type == 3) {
                str = dataInfoJson.optString("text");
            } else if (type == 2) {
                // Type 2 takes its text from the first element of the promotion_info array. A
                // missing or empty array leaves the text null.
                JSONArray pinfos = dataInfoJson.optJSONArray("promotion_info");
                if (pinfos != null && pinfos.length() > 0) {
                    JSONObject pinfo = pinfos.getJSONObject(0);
                    str = pinfo.optString("text");
                }
            }
            result.text = str;
            result.type = "4";
            result.url = url;
            result.entry = entry;
        } catch (JSONException e2) {
            e = e2;
            str = "";
            e.printStackTrace();
            result.text = str;
            return result;
        }
        return result;
    }

    @Override
    public void doWork() {
        // The parent task's work always runs. The group-account check below only gates the extra
        // policy request.
        super.doWork();
        if (GroupAccountUtils.isHncOrHn189()) {
            HashMap<String, String> header;
            LogUtils.d(logTag, "authCookie: ", TextUtils.isEmpty(GetInterfaceTools.getIGalaAccountManager().getAuthCookie()) ? "empty" : "present");
            // One UUID is used both as the X-Request-Id header and as the builder's request id, so
            // the header and the request share the same identifier.
            String requestId = UUID.randomUUID().toString();
            header = new HashMap();
            header.put("X-Device-Id", TVApiConfig.get().getPassportId());
            header.put("X-Request-Id", requestId);
            header.put("Cookie", "P00001=" + GetInterfaceTools.getIGalaAccountManager().getAuthCookie());
            JSONArray reskey = new JSONArray();
            reskey.put(topKey1);
            reskey.put(topKey2);
            Map<String, String> params = new HashMap();
            params.put("open_token", GetInterfaceTools.getIGalaAccountManager().getOpenToken());
            params.put("rescon_keys", reskey.toString());
            String oprSecretKey = Project.getInstance().getBuild().getOprSecretKey();
            ITVApiDataProvider itvApiDataProvider = ITVApiDataProvider.getInstance();
            // The signature is computed over params after open_token and rescon_keys are in the
            // map, so both are covered and the sign entry itself is not. Adding parameters after
            // this line would leave them unsigned.
            params.put("sign", itvApiDataProvider.sign(params, oprSecretKey));
            OkHttpClientWrapper.getInstance().executeRequest(((OkHttpRequestBuilder) ((OkHttpRequestBuilder) ((OkHttpRequestBuilder) ((OkHttpRequestBuilder) ((OkHttpRequestBuilder) ((OkHttpRequestBuilder) OkhttpMultipartRequestBuilder.of(ApiResultPolicy.class).setRequestUrl(ApiConfig.getDomain() + "/public/api/config/policy")).setRequestMethod(1)).setHeaders(header)).setParams(params)).setRequestId(requestId)).setRequestCallback(new JsonCallback<ApiResultPolicy>() {
                @Override
                public void onSuccess(ApiResultPolicy result) {
                    LogUtils.d(VipFloatingLayerDataRequestTask2.logTag, "onSuccess data:", result);
                    // A null result, a code other than "C00000", or an empty rescon list is routed
                    // to onException. That path posts the empty-text fallback model rather than
                    // leaving subscribers without a value.
                    if (result == null || !TextUtils.equals(result.getCode(), "C00000") || ListUtils.isEmpty(result.getResconList())) {
                        onException(new ApiException(-256, result == null ? "-1" : result.getCode(), new IOException("result is error.")));
                        return;
                    }
                    for (ApiResultPolicy.Rescon r : result.getResconList()) {
                        if (r != null) {
                            if (TextUtils.equals(VipFloatingLayerDataRequestTask2.topKey1, r.key)) {
                                // Each non-null "top1" entry in the list is parsed and posted as a
                                // sticky value.
                                ExtendDataBus.getInstance().postStickyValue(VipFloatingLayerDataRequestTask2.this.parsePolicy(r.policy_type, r.policy_info));
                            } else if (TextUtils.equals(VipFloatingLayerDataRequestTask2.topKey2, r.key)) {
                            }
                        }
                    }
                }

                @Override
                public void onException(ApiException e) {
                    LogUtils.d(VipFloatingLayerDataRequestTask2.logTag, "onException exception:", e);
                    // The fallback model has empty text and default fields.
                    ActionBarVipTipModel result = new ActionBarVipTipModel();
                    result.text = "";
                    ExtendDataBus.getInstance().postStickyValue(result);
                }
            })).build());
        }
    }
}
