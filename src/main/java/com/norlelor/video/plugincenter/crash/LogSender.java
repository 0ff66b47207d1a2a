/*
 * Builds a JSON log record and posts it over HTTP on a thread pool. The first constructor collects
 * the device UUID, app version, MAC address and model, and keeps only the tail of the log text.
 * The second constructor wraps JSON that was built earlier, for example a string from getLogJson
 * that was saved to a file and read back. send() is the only method that does network work, and it
 * does nothing while the JSON is null or empty.
 */
package com.norlelor.video.plugincenter.crash;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.basecore.utils.HttpUtils;
import com.norlelor.basecore.utils.thread.ThreadPool;
import com.norlelor.video.module.plugincenter.api.IHostBuild;
import com.norlelor.video.module.v2.ModuleManager;
import com.norlelor.video.plugincenter.util.VersionUtils;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("FieldCanBeLocal")
public class LogSender {
    
    private final String URL_TRACKER_REPORT = "http://tracker.example/naja/log/collect_log";
    /**
     * The limit counts UTF-8 bytes, not characters, and keeps the end of the log: 900 * 1024 =
     * 921600 bytes.
     */
    private final static int MAX_LOG_SIZE = 900 * 1024;
    
    private String mUUID = "";
    private String mVersionCode = "";
    /**
     * This is set when the field is initialised, so it holds a value under both constructors, but
     * only buildErrorJson reads it.
     */
    private String mHardwareInfo = Build.MODEL.replace(" ", "-");
    private String mMac = "";
    private final String TAG = "LogSender";

    private String mLogJson = null;

    public LogSender(Context context, String logContent, String logType) {
        mUUID = ModuleManager.getModule("HostBuild", IHostBuild.class).getUUID();
        mVersionCode = VersionUtils.getAppVersion(context);
        mMac = DeviceUtils.getMac(context);
        // This call must come last, because buildErrorJson reads the three fields assigned just
        // above.
        mLogJson = buildErrorJson(logType, logContent);
    }
    
    /**
     * The identity fields keep their defaults here, because the JSON already holds them.
     */
    public LogSender(String logJson) {
        mLogJson = logJson;
    }

    private String buildErrorJson(String logType, String logContent) {

        JSONObject errorJson = new JSONObject();
        try {
            errorJson.put("_bizType", "tv_logRecord_crash");
            errorJson.put("log_type", logType);
            errorJson.put("versionCode", mVersionCode);
            errorJson.put("hardware_info", mHardwareInfo);
            errorJson.put("uuid", mUUID);
            errorJson.put("mac_address", mMac);
            errorJson.put("log_content", subLastString(logContent, MAX_LOG_SIZE));
        } catch (JSONException e) {
            // If a put fails, the fields added before it are still serialised and returned.
            e.printStackTrace();
        }

        return errorJson.toString();
    }

    /**
     * 截取UTF-8编码的字符串后n个字节的内容
     */
    private String subLastString(final String text, int length) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        String c = null;
        try {
            byte[] utf8Bytes = text.getBytes("utf-8");
            Log.d(TAG, "string bytes = " + utf8Bytes.length);
            if (utf8Bytes.length <= length) {
                return text;
            }
            // Counts the bytes with the high bit set (negative as a signed byte) among the last
            // `length` bytes, then moves start forward by count mod 3 so the cut lands on a
            // three-byte character boundary. For example, "中中" is 6 bytes; with length 5 the count
            // is 5, 5 % 3 = 2, and start = 1 + 2 = 3, which leaves "中".
            int wichEnd = 0;
            for (int i = 0; i < length; i++) {
                if (utf8Bytes[utf8Bytes.length - 1 - i] < 0) {
                    wichEnd++;
                }
            }
            int start = utf8Bytes.length - length;
            if (wichEnd % 3 == 1) {
                start += 1;
            }
            else if (wichEnd % 3 == 2) {
                start += 2;
            }

            c = new String(utf8Bytes, start, utf8Bytes.length - start, "utf-8");
            return c;
        }
        catch (Exception e) {
            Log.e(TAG, "cut sub string error, e ", e);
            // On an encoding or decoding failure, this falls back to the second half of the
            // characters.
            return text.substring(text.length() / 2);
        }
    }


    public String getLogJson() {
        return mLogJson;
    }

    public void send() {
        if (TextUtils.isEmpty(mLogJson)) {
            return;
        }
        
        // The POST runs on a pool thread so the caller is not blocked; the server response is only
        // logged.
        ThreadPool.execute(new Runnable() {

            @Override
            public void run() {
                String result = HttpUtils.sendPost(URL_TRACKER_REPORT, mLogJson);
                Log.d(TAG, result);
            }
        });
        
    }

}
