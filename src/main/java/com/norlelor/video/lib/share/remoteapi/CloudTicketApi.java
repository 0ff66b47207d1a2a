/*
 * Creates a content purchase order on the cloud ticket service. It collects the device, account
 * and app parameters into a map, signs them with SHA-1 over the sorted entries wrapped in a
 * secret, and sends everything, signature included, as query parameters of a GET request. The
 * callback runs on the main thread. The signature covers only the entries present when signTicket
 * is called.
 */
package com.norlelor.video.lib.share.remoteapi;

import android.os.Build;
import android.support.v4.util.ArrayMap;

import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.http.request.BaseRequest;
import com.norlelor.tvapi.rxjava2.CallbackThread;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.SHAUtil;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.configs.AppClientUtils;
import com.norlelor.video.lib.share.detail.data.response.CloudContentBuyInfo;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.UUID;

public class CloudTicketApi {
    /**
     * 云券接口 - 创建订单
     */
    public static void requestCloudContentBuy(String qipuId, HttpCallBack<CloudContentBuyInfo> callback) {
        // One UUID serves as both requestId and nonce, so each call carries a fresh unique value
        // in both.
        String requestId = newRequestId();
        String fingerPrint = GetInterfaceTools.getFingerPrintHelper().getFingerPrint(AppRuntimeEnv.get().getApplicationContext(), null);
        // Insertion order does not matter for the signature, because signTicket re-sorts the
        // entries by key.
        Map<String, String> params = new ArrayMap<>();
        params.put("qipuId", qipuId);
        params.put("requestId", requestId);
        params.put("version", AppClientUtils.getClientVersion());
        params.put("ck", GetInterfaceTools.getIGalaAccountManager().getAuthCookie());
        params.put("os", "Android " + Build.VERSION.RELEASE);
        params.put("deviceId", TVApiConfig.get().getPassportId());
        params.put("src", "tv");
        params.put("platform", "Android");
        params.put("dfp", fingerPrint);
        params.put("appid", getAppId());
        params.put("ts", String.valueOf(System.currentTimeMillis()));
        params.put("nonce", requestId);
        // Must stay after every other put: any parameter added after this line would be sent but
        // not covered by the signature.
        params.put("sig", signTicket(params, getSignSecret()));

        BaseRequest request = HttpFactory.get(getBaseUrl() + "/ticketcloud/v1/trade/tv/contentBuy")
                .requestName("cloudContentBuy");
        for (Map.Entry<String, String> entry : params.entrySet()) {
            // Null values are sent as empty strings.
            request.param(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
        }
        request.callbackThread(CallbackThread.MAIN);
        request.execute(callback);
    }

    // SHA1 over: secret + upper-cased key/value pairs (sorted by key, blank values skipped) + secret
    private static String signTicket(Map<String, String> params, String secretKey) {
        String SIGN_TAG = "CloudTicketApi";
        // Keys are sorted by their original case before being uppercased; for example "deviceId"
        // sorts before "dfp" because 'e' < 'f'.
        SortedMap<String, String> sortedParams = new TreeMap<>(params);
        StringBuilder sign = new StringBuilder();
        sign.append(secretKey);
        for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
            if (!StringUtils.isTrimEmpty(entry.getValue())) {
                // Key and value are both uppercased, so with secret S and entries ck=ab and ts=5
                // the signed string is "S" + "CKAB" + "TS5" + "S".
                sign.append(entry.getKey().toUpperCase());
                sign.append(entry.getValue().toUpperCase());
            }
        }
        sign.append(secretKey);
        String signSHA1 = SHAUtil.encryptSHA1String(sign.toString());
        LogUtils.d(SIGN_TAG, "signTicketCloud after: " + signSHA1);

        return signSHA1;
    }

    private static String getAppId() {
        return "YOUR_APP_ID";
    }

    private static String getSignSecret() {
        return "YOUR_SIGN_SECRET";
    }

    private static String getBaseUrl() {
        return "https://ticket.tvservice.example";
    }

    /**
     * A random UUID per call.
     */
    private static String newRequestId() {
        return UUID.randomUUID().toString();
    }
}
