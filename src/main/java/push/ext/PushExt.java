/*
 * Reads a push payload's JSON, keeps the type, body and bodysign strings of its kepler_ext object,
 * and can write them back as a flat JSON object. parse returns null when the helper gives no
 * object, kepler_ext is absent, or type is empty.
 */
package push.ext;

import android.text.TextUtils;

import com.dorrolia.commom.util.FileUtils2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息扩展字段
 */
public class PushExt {

    public String type; // 自定义类型
    public String body; // 消息内容
    public String bodySign; // 签名

    public static PushExt parse(String str) {
        JSONObject jsonObject = FileUtils2.parseJsonObject(str);
        if (jsonObject != null) {
            JSONObject keplerExt = jsonObject.optJSONObject("kepler_ext");
            if (keplerExt != null) {
                String type = keplerExt.optString("type");
                if (!TextUtils.isEmpty(type)) {
                    PushExt pushExt = new PushExt();
                    pushExt.type = type;
                    // optString yields an empty string, not null, when body or bodysign is
                    // missing.
                    pushExt.body = keplerExt.optString("body");
                    pushExt.bodySign = keplerExt.optString("bodysign");
                    return pushExt;
                }
            }
        }
        return null;
    }

    @Override
    public String toString() {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("type", type);
            jsonObj.put("body", body);
            jsonObj.put("bodysign", bodySign);
            return jsonObj.toString();
        } catch (JSONException e) {
            // Reached only if put throws, in which case callers get null instead of JSON text.
            return null;
        }
    }
}
