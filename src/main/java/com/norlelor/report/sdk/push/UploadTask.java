/*
 * Uploads one exported log in two requests on the uploader's thread. First it posts the tracker's
 * form plus groupId to the collect URL and takes an id from the data object of a successful reply;
 * then it streams the log to the update URL under that id, retrying while the session is still
 * pushing.
 */
package com.norlelor.report.sdk.push;

import android.text.TextUtils;
import android.util.Log;

import com.norlelor.report.sdk.config.Constants;
import com.norlelor.report.sdk.core.upload.feedback.FeedbackHttpUtil;
import com.norlelor.report.sdk.core.upload.tracker.Tracker;
import com.norlelor.report.sdk.core.upload.tracker.TrackerSenderBase;
import com.norlelor.report.sdk.core.upload.tracker.RequestForm;
import com.norlelor.report.sdk.core.upload.tracker.TrackerSender;
import com.norlelor.video.log.ZipLog;

import org.json.JSONException;
import org.json.JSONObject;

final class UploadTask implements Runnable {
    final LogPushUploader uploader;

    final LogPushUploader.UploadCallback callback;
    final Tracker tracker;
    final ZipLog log;
    final LogrecordPush.Param param;
    /**
     * Starts at 1, allowing one retry, so at most two upload attempts.
     */
    short retryCount;

    UploadTask(LogPushUploader uploader, LogPushUploader.UploadCallback callback, ZipLog log, Tracker tracker, LogrecordPush.Param param) {
        this.uploader = uploader;
        this.callback = callback;
        this.log = log;
        this.tracker = tracker;
        this.param = param;
        retryCount = 1;
    }

    @Override
    public final void run() {
        RequestForm rf = TrackerSender.getInstance().buildRequestForm(tracker);
        rf.addKeyValue("groupId", param.getGroupId());

        String response = FeedbackHttpUtil.postJsonWithTimeout(TrackerSenderBase.getCollectUrl(), rf.getKeyValues(), 30000);
        boolean isError = false;
        String id = "";

        // An empty or null reply is reported as a failed upload.
        if (TextUtils.isEmpty(response)) {
            callback.onUploadFailed(this.log);
        } else {
            Log.d(uploader.TAG, "form response:" + response);

            JSONObject object = null;
            try {
                object = new JSONObject(response);

                if (TextUtils.equals(object.getString("code"), "A00000")) {
                    JSONObject data = object.getJSONObject("data");
                    if (data != null) {
                        id = data.getString(Constants.KEY_ID);
                        // Set only when the reply code matches and data holds an id; any JSON
                        // error leaves it false.
                        isError = true;
                    }
                }
            } catch (JSONException ignore) {
            }

            if (!isError || TextUtils.isEmpty(id)) {
                callback.onUploadFailed(log);
            } else {
                // Example: the first attempt fails, retryCount 1 becomes 0 and onRetry runs; the
                // second fails, the zero count breaks out, and onUploadFailed follows. Success
                // returns at once, its callback already called inside upload.
                while (uploader.push != null && uploader.push.pushing) {
                    if (uploader.upload(TrackerSenderBase.getUpdateUrl(), tracker.bizType, id, log, callback)) {
                        return;
                    }

                    if (uploader.push == null || !uploader.push.pushing) {
                        break;
                    }

                    if (retryCount <= 0) {
                        break;
                    }

                    retryCount = (short) (retryCount - 1);
                    if (callback != null) {
                        callback.onRetry(log);
                    }
                }

                if (callback != null) {
                    callback.onUploadFailed(log);
                }
            }
        }
    }
}
