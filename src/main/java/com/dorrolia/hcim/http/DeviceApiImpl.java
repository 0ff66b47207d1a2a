/*
 * Calls the message API's device and revoke endpoints with HTTP form posts. Each public method
 * builds a form of auth and client fields, post prefixes the path with a base URL computed from
 * the current API host, and HttpResult wraps the JSON reply. Typed results come from an inline
 * Parser that turns the result string into a device list or a store id. One shared instance is
 * handed out through getInstance.
 */
package com.dorrolia.hcim.http;

import android.text.TextUtils;

import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.entity.HttpResult;
import com.dorrolia.hcim.entity.OnlineDevice;
import com.dorrolia.hcim.manager.DomainManager;
import com.dorrolia.hcim.utils.CommonUtils;
import com.dorrolia.hcim.utils.http.HttpClient2;

import java.util.List;

import okhttp3.FormBody;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceApiImpl implements DeviceApi {



    private String getBaseUrl() {
        String business = HCSDK.INSTANCE.getConfig().getBusiness().toLowerCase();
        String host = DomainManager.getInstance().getApiHost();
        String url = "https://@path(host)/apis/msg/".replace("https", CommonUtils.isIntranet(host) ? "http" : "https");
        return url.replace("@path(business)", business).replace("@path(host)", host);
    }

    /**
     * Holder idiom: the JVM creates INSTANCE when getInstance first touches this class, which
     * gives lazy, thread-safe creation without locking.
     */
    private static class InstanceHolder {
        private static final DeviceApi INSTANCE = new DeviceApiImpl();
    }

    public static DeviceApi getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private JSONObject post(String path, RequestBody builder) {
        return HttpClient2.postRequestForJson(getBaseUrl() + path, builder, false);
    }

    @Override
    public HttpResult kickoffDevice(String token, String uid, int atype, String ver, String domain, String deviceId, String kickoffDeviceId) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("uid", uid);
        builder.add("atoken", token);
        builder.add("atype", String.valueOf(atype));
        builder.add("ver", ver);
        builder.add("domain", domain);

        builder.add("deviceId", deviceId); // Logged-in device id.
        builder.add("kickoffDeviceId", kickoffDeviceId); // The device id to kick off.
        return HttpResult.parse(post("device/kickoff", builder.build()));
    }

    @Override
    public HttpResult<List<OnlineDevice>> getOnlineDevices(String token, String uid, int atype, String ver, String domain) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("uid", uid);
        builder.add("atoken", token);
        builder.add("atype", String.valueOf(atype));
        builder.add("ver", ver);
        builder.add("domain", domain);
        // The parser reads the result string as a JSON array; if it is not a valid array, the
        // error is printed and the list is null.
        return HttpResult.parseWith(post("device/onlinelist", builder.build()), new Parser<List<OnlineDevice>>() {
            @Override
            public List<OnlineDevice> parse(String result) {
                try {
                    return OnlineDevice.fillList(new JSONArray(result));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return null;
            }
        });
    }

    @Override
    public HttpResult<Long> revokeMessage(String from, String to, String chattype, String msgid, String content, String token, String atype, String ver, String privacy, String domain) {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("from", from);
        builder.add("to", to);
        builder.add("chattype", chattype);
        builder.add("msgid", msgid);
        builder.add("content", content);
        builder.add("atoken", token);
        builder.add("atype", atype);
        builder.add("ver", ver);
        builder.add("domain", domain);
        // privacy is sent only when non-empty, so the server gets no field at all rather than an
        // empty value.
        if(!TextUtils.isEmpty(privacy)){
            builder.add("privacy", privacy);
        }
        HttpResult<Long> res = HttpResult.parseWith(post("revoke.action", builder.build()), new Parser<Long>() {
            @Override
            public Long parse(String result) {
                try {
                    JSONObject o = new JSONObject(result);
                    // Yields -1 both when storeId is absent and, below, when the string is not
                    // valid JSON, so a caller cannot tell these two cases apart.
                    return o.optLong("storeId", -1);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return -1L;
            }
        });
        res.setSuffix("0");
        return res;
    }
}
