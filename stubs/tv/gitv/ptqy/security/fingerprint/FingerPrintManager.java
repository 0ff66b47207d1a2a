/*
 * Stand-in for the vendor device-fingerprint SDK (tv.gitv.ptqy.security.fingerprint), which can't
 * be had here. A plain stand-in: the environment info is the device's build fields as JSON, and the
 * fingerprint is the SHA-256 of that info (the same device gives the same print); it answers at once.
 */
package tv.gitv.ptqy.security.fingerprint;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import tv.gitv.ptqy.security.fingerprint.callback.FingerPrintCallBack;

public class FingerPrintManager {
    private static final FingerPrintManager sInstance = new FingerPrintManager();
    private volatile String domainPrefix;

    public static FingerPrintManager getInstance() {
        return sInstance;
    }

    /** The domain settings the SDK would report to; kept, nothing is sent. */
    public void setDomainPrefix(String domainPrefixJson) {
        this.domainPrefix = domainPrefixJson;
    }

    public String getEnvInfo(Context context) {
        JSONObject info = new JSONObject();
        try {
            info.put("brand", Build.BRAND);
            info.put("model", Build.MODEL);
            info.put("device", Build.DEVICE);
            info.put("sdk", Build.VERSION.SDK_INT);
            info.put("package", context == null ? "" : context.getPackageName());
        } catch (JSONException e) {
            // put with non-null names does not throw
        }
        return info.toString();
    }

    public String getFingerPrint(Context context, FingerPrintCallBack callBack) {
        String print;
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(getEnvInfo(context).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b));
            }
            print = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            if (callBack != null) {
                callBack.onFailed(e.getMessage());
            }
            return null;
        }
        if (callBack != null) {
            callBack.onSuccess(print);
        }
        return print;
    }
}
