/*
 * Fetches revoked messages from the history server. fetchRevokeMessages checks the token and
 * builds a form whose auth field name depends on the configured auth type. requestHistory then
 * appends the client version and posts the form to a URL built from the history host and business.
 * An inline parser turns the JSON reply into a MessageBundle, and one shared instance is used.
 */
package com.dorrolia.hcim.http;

import android.text.TextUtils;

import com.dorrolia.hcim.connector.Connector;
import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.entity.HttpResult;
import com.dorrolia.hcim.entity.MessageBundle;
import com.dorrolia.hcim.manager.DomainManager;
import com.dorrolia.hcim.utils.CommonUtils;
import com.dorrolia.hcim.utils.Logger2;
import com.dorrolia.hcim.utils.http.HttpClient2;

import okhttp3.FormBody;

import org.json.JSONObject;

public class HistoryServiceImpl implements HistoryService {

    private static class InstanceHolder {
        private static final HistoryService INSTANCE = new HistoryServiceImpl();
    }

    public static HistoryService getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Maps the auth type to the form field name: no type or ATOKEN gives atoken, OPEN_APP gives
     * token, PASSPORT and DEMO give authcookie, and any other type gives an empty name.
     */
    private String getAuthParamName() {
        Connector.SaslType authType = HCSDK.INSTANCE.getConfig().getAuthType();
        String r = "atoken";
        if (authType != null) {
            switch (authType) {
                case ATOKEN:
                    r = "atoken";
                    break;
                case OPEN_APP:
                    r = "token";
                    break;
                case PASSPORT:
                case DEMO:
                    r = "authcookie";
                    break;
                default:
                    r = "";
                    break;
            }
        }
        return r;
    }

    private String getHistoryUrl() {
        String url = "";
        String business = HCSDK.INSTANCE.getConfig().getBusiness().toLowerCase();
        try {
            String host = DomainManager.getInstance().getHistoryHost();
            String scheme = CommonUtils.isIntranet(host) ? "http" : "https";
            url = (scheme + "://@path(host)/apis/@path(domain)/").replace("@path(domain)", business);
            url = url.replace("@path(host)", host);
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.warn("HistoryServiceImpl getHistoryUrl, business:" + business + ", history:" + DomainManager.getInstance().getHistoryHost());
            url = "";
        }
        return url;
    }

    @Override
    public HttpResult<MessageBundle> fetchRevokeMessages(String authToken, String timestamp) {
        // With no token, no request is made: the result carries only a message and no bundle,
        // which fetchPendingCommands treats as no commands.
        if (TextUtils.isEmpty(authToken)) {
            HttpResult<MessageBundle> ret = new HttpResult<MessageBundle>();
            ret.setMessage("authToken为空！");
            return ret;
        }

        FormBody.Builder builder = new FormBody.Builder();
        String tokenName = getAuthParamName();
        builder.add(tokenName, authToken);
        if (!TextUtils.isEmpty(timestamp)) {
            builder.add("timestamp", String.valueOf(timestamp));
        }
        builder.add("protocol", "qim");

        HttpResult<MessageBundle> result = HttpResult.parseWith(requestHistory("getRevokeMessage", builder), new Parser<MessageBundle>() {
            @Override
            public MessageBundle parse(String s) {
                // Any failure, including a bad JSON string, is logged and gives a null bundle.
                try {
                    return MessageBundle.fromJson(new JSONObject(s));
                } catch (Exception e) {
                    Logger2.info("HistoryServiceImple getOfflineMessage, parse error: " + e.getMessage());
                }
                return null;
            }
        });
        return result;
    }

    /**
     * Adds version to the caller's builder, so each builder should pass through here only once. An
     * empty history URL leaves just the postfix as the request URL.
     */
    protected JSONObject requestHistory(String urlPostfix, FormBody.Builder builder) {
        builder.add("version", HCSDK.getInstance().getConfig().getClientVersion());
        String url = getHistoryUrl();
        return HttpClient2.postRequestForJson(url + urlPostfix, builder.build(), true);
    }
}
