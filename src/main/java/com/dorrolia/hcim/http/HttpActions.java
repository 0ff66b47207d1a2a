/*
 * Static HTTP calls made by the SDK: pulling pending commands from the history service, reading
 * server time, sending a chat message as a signed JSON post, and uploading error logs, log files
 * and pingbacks. syncCommands calls fetchPendingCommands, which goes through HistoryServiceImpl
 * and keeps only command items, then stores the returned date tag. sendMessage reads context and
 * config and hands everything to buildAndSend, which builds the parameters, signs them and maps
 * the server reply to a SendCode.
 */
package com.dorrolia.hcim.http;

import android.content.Context;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.dorrolia.hcim.core.im.HCConfig;
import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.core.im.SendCode;
import com.dorrolia.hcim.entity.BaseCommand;
import com.dorrolia.hcim.entity.BaseMessage;
import com.dorrolia.hcim.entity.HttpResult;
import com.dorrolia.hcim.entity.MessageBundle;
import com.dorrolia.hcim.entity.MessageItem;
import com.dorrolia.hcim.manager.BusinessMode;
import com.dorrolia.hcim.manager.DomainManager;
import com.dorrolia.hcim.manager.QuillHelper;
import com.dorrolia.hcim.utils.AppUtils;
import com.dorrolia.hcim.utils.CommonUtils;
import com.dorrolia.hcim.utils.Logger2;
import com.dorrolia.hcim.utils.http.HttpClient2;
import com.dorrolia.hcim.utils.json.Encoder;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpActions {

    /**
     * Returns the bundle's date tag together with its commands. When no bundle comes back, the tag
     * is null and the list is empty, never null.
     */
    private static Pair<String, List<BaseCommand>> fetchPendingCommands(String authToken, String timestamp) {
        HttpResult<MessageBundle> res = HistoryServiceImpl.getInstance().fetchRevokeMessages(authToken, timestamp);

        // Assumes a parsed bundle's messages list is non-null; an empty token or a parse
        // failure leaves no bundle, and then no commands are returned.
        MessageBundle bundle = res.getResult();
        List<BaseCommand> result = new ArrayList<BaseCommand>();
        if (bundle == null) {
            return Pair.create(null, result);
        }
        for (MessageItem item : bundle.getMessages()) {
            BaseMessage message = item.getMessage();
            // Only BaseCommand messages are kept; all other items are dropped.
            if (message instanceof BaseCommand) {
                result.add((BaseCommand) message);
            }
        }
        return Pair.create(bundle.getDateTag(), result);
    }

    /**
     * Returns the server time in milliseconds as parsed by Encoder, or 0 when the request or the
     * parsing throws, so callers should treat 0 as unknown.
     */
    static public long getStandardTime() {
        String url = String.format("http://%s/t", "time.example");
        Logger2.debug("HCHttpActions getStandardTime, URL: " + url);

        try {
            String result = HttpClient2.getRequestString(url);
            Logger2.debug("HCHttpActions getStandardTime, RES: " + CommonUtils.trimForLog(result));

            return Encoder.parseTimestampMillis(result);
        } catch (Exception e) {
            Logger2.error("HCHttpActions getStandardTime", e);
        }
        return 0;
    }


    /**
     * Only the hotchat business fetches commands; every other business returns null rather than an
     * empty list.
     */
    public static List<BaseCommand> syncCommands(Context context) {
        AppUtils.getUid(context);
        String authToken = AppUtils.getAuthToken(context);
        String timestamp = AppUtils.getTimestamp(context);

        switch (BusinessMode.getInstance().getBusiness()) {
            case hotchat:
                Pair<String, List<BaseCommand>> result = fetchPendingCommands(authToken, timestamp);

                String dateTag = result.first;
                // The date tag is saved only when non-empty, so a reply without one keeps the tag
                // stored before.
                if (!TextUtils.isEmpty(dateTag)) {
                    AppUtils.saveDateTag(context, dateTag);
                }
                return result.second;
            default:
        }
        return null;
    }


    /**
     * Send message to server by sync http.
     */
    public static SendCode sendMessage(BaseMessage message) {
        // Network type, token and uid are read at send time. The configured business goes out as
        // domain, and the message's own business goes out as business.
        Context context = HCSDK.getInstance().getSDKContext();
        SendCode.checkNotNullObject(context, SendCode.NULL_CONTEXT);

        int atype = CommonUtils.getNetworkType();
        String authToken = AppUtils.getAuthToken(context);
        String uid = AppUtils.getUid(context);

        HCConfig config = HCSDK.INSTANCE.getConfig();
        return buildAndSend(message, config.getBusiness(), message.getBusiness(), atype, authToken, uid, config.getClientVersion());
    }

    /**
     * Builds the JSON body, signs it, posts it, and returns a SendCode holding either the server's
     * code field or a failure code.
     */
    public static SendCode buildAndSend(BaseMessage message, String domain, String business, Integer atype,
                                        String authToken, String uid, String clientVersion) {
        SendCode.checkParams(authToken, uid, message.getTo(), message.getBody(), message.getMessageId(), clientVersion);

        boolean isGroupChat = message.isFromGroup() ? true : false;

        String chatType = isGroupChat ? BaseMessage.SessionType.groupchat.name() : BaseMessage.SessionType.chat.name();
        String date = String.valueOf(message.getDate());
        // A null atype is sent as "1". A missing message type or privacy type becomes an empty
        // string, and an empty privacy is then left out of the body.
        String atypeParam = atype == null ? "1" : String.valueOf(atype);
        String itype = message.getType() == null ? "" : message.getType().getCustomType();
        String privacy = message.getPrivacyType() != null ? message.getPrivacyType().name().toUpperCase() : "";
        String requestReceipt = String.valueOf(message.getRequestType());

        JSONObject param = new JSONObject();
        try {
            param.put("from", uid);
            param.put("to", message.getTo());
            param.put("chattype", chatType);
            param.put("date", String.valueOf(date));
            param.put("msgid", message.getMessageId());
            param.put("atype", atypeParam);
            param.put("atoken", authToken);
            param.put("ver", clientVersion);
            param.put("content", message.getBody());
            param.put("itype", itype);
            param.put("receiptType", requestReceipt);

            JSONObject hint = new JSONObject();
            try {
                // pushswitch is true only for the exact string on; any other value, including
                // null, sends false.
                hint.put("pushswitch", "on".equals(message.getPushSwitch()));
                hint.put("hint", message.getHint());

                boolean atType = message.getAtList() != null && !message.getAtList().isEmpty();
                if (atType) {
                    // Each id is written with a leading comma and the first comma is cut off, so
                    // ids a and b become ,a,b and then a,b.
                    StringBuilder sb = new StringBuilder();
                    Iterator<String> i = message.getAtList().iterator();
                    while (i.hasNext()) {
                        sb.append(",").append(i.next());
                    }
                    hint.put("at", sb.substring(1, sb.length()));
                }

                // hint is stored as a JSON string, not as a nested object, so the server receives
                // it encoded once more inside the body.
                param.put("hint", hint.toString());

            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (!TextUtils.isEmpty(privacy)) {
                param.put("privacy", privacy);
            }
            if (!TextUtils.isEmpty(domain)) {
                param.put("domain", domain);
            }
            if (!TextUtils.isEmpty(business)) {
                param.put("business", business);
            }

            /** generate sign */
            Map<String, String> treeMap = new TreeMap<String, String>();
            treeMap.put("uid", uid);
            Iterator<String> it = param.keys();
            while (it.hasNext()) {
                String key = it.next();
                String value = param.getString(key);
                treeMap.put(key, value);
                // The auth token is not written to the log.
                Logger2.debug("HCHttpActions sendMessage param, " + key + ":" + ("atoken".equals(key) ? "***" : value));
            }
            String sign = HttpClient2.buildSignature(treeMap, "YOUR_SIGN_KEY");
            param.put("sign", sign);
            Logger2.debug("HCHttpActions sendMessage param, sign:" + sign);

            param.put("category", message.getCategory());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        String host = DomainManager.getInstance().getApiHost();
        // uid goes into the query as well as into the body's from field.
        String url = String.format("%s://%s/apis/msg/send.action?uid=%s",
                CommonUtils.isIntranet(host) ? "http" : "https",
                host, uid);
        Logger2.debug("HCHttpActions sendMessage URL: " + url);
        String response = HttpClient2.postRequestForString(url, null, param.toString());
        Logger2.debug("HCHttpActions sendMessage RES: " + response);
        SendCode.checkNotEmpty(response, SendCode.NO_RESPONSE);

        // Return the server raw code.
        try {
            JSONObject resp = new JSONObject(response);
            // The reply's code field is returned as the detail code, whatever its value. A reply
            // that is not JSON or has no code field ends in BAD_JSON.
            return SendCode.HTTP_SERVER_CODE.setDetailCode(resp.getLong("code"));
        } catch (JSONException e) {
            // The auth token is not written to the log.
            param.remove("atoken");
            QuillHelper.debug("ImHttp sending failed: " + response + "\n" + param.toString());
            return SendCode.BAD_JSON.setMessage("Res: " + response);
        }
    }

    /**
     * Return true if upload error success.
     *
     * @param errorJson Error json will upload to server.
     */
    public static boolean uploadErrorLog(String errorJson) {
        // Returns true for any non-null input, whether or not the upload succeeds; only a null
        // errorJson gives false and sends nothing.
        if (errorJson != null) {
            String host = "";
            // errorJson is URL-encoded into the query.
            String url = String.format(" http://%s/apis/msg?msg=%s", host, Uri.encode(errorJson));
            Message msg = HttpClient2.getRequestMessage(url);
            if (msg.what == 200) {
                QuillHelper.info("[success] Upload error success: " + errorJson);
            } else {
                QuillHelper.info("[failed] Upload error: " + errorJson + ", cause: " + (String) msg.obj);
            }
            return true;
        }
        return false;
    }

    public static Message uploadLogFile(File file) {
        // Returns null when the file is null or missing, or when the post throws. Otherwise the
        // post's Message is returned even when what is not 200.
        if (file != null && file.exists()) {
            String host = "";
            String url = String.format("http://%s/apis/upload", host);
            try {
                Message result = HttpClient2.postFile(url, file);
                String[] split = file.getName().split("/");
                if (result != null && result.what == 200) {
                    Logger2.debug("upload success, logFile = " + split[split.length - 1]);
                } else {
                    Logger2.warning("upload failed, logFile = " + split[split.length - 1]);
                }
                return result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Upload ping back.
     */
    private static boolean uploadPingback(String msg) {
        // Null or empty input counts as success and sends no request. A status other than 200, or
        // any Throwable, gives false.
        if (msg == null || msg.isEmpty()) return true;
        try {
            Logger2.debug("HCHttpActions uploadPingback, msg: " + CommonUtils.trimForLog(msg));
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("msg", msg);
            int code = HttpClient2.postRequestCode(String.format("https://%s/v5/ypt/im", ""), builder.build());
            Logger2.debug("HCHttpActions uploadPingback, code: " + code);
            if (code == 200) return true;
            else return false;
        } catch (Throwable th) {
            Logger2.error("HCHttpAction uploadPingback", th);
        }
        return false;
    }

    /**
     * The whole array is sent as one msg field; a null array throws before any request is made.
     */
    public static boolean uploadPingbackArray(JSONArray msgArray) {
        return uploadPingback(msgArray.toString());
    }
}
