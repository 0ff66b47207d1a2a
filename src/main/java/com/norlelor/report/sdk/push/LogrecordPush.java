/*
 * Runs one log push session. startPush checks a Param, records it as currentParam, and on the
 * first start turns on XLog zip logging with a listener that uploads each exported log; later
 * calls only replace the parameters. stopPush switches zip logging off and clears the session,
 * while isTimedOut tells the listener when the session has outlived its day count.
 */
package com.norlelor.report.sdk.push;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.log.XLog;
import com.norlelor.video.log.ZipLogListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志推送
 */
public final class LogrecordPush implements ILogrecordPush {
    final String TAG = "Logrecord/Push@" + Integer.toHexString(hashCode());
    /**
     * Volatile because upload worker threads poll it while start and stop change it on other
     * threads.
     */
    public volatile boolean pushing = false;

    final LogPushUploader.UploadCallback uploadCallback = new UploadLogCallback(this);
    private final ZipLogListener zipLogListener = new PushZipLogListener(this);
    Param currentParam = null;
    LogPushUploader uploader = null;

    public ILogrecordPush.LogrecordPushListener listener = null;

    /**
     * True once more than day days have passed since startTime; for day 3 that is 259,200,000 ms.
     * False while no session is active.
     */
    final boolean isTimedOut() {
        return currentParam != null && System.currentTimeMillis() - currentParam.startTime > TimeUnit.DAYS.toMillis(currentParam.day);
    }

    public static class Param {
        public static final int PUSH_ON = 1;
        public static final int PUSH_OFF = 0;

        private final String groupId;
        private long startTime = 0;
        private final int day;
        private final int status;

        public Param(int status, String groupId, int day) {
            this.groupId = groupId;
            // A day count of zero or less becomes 1, so every session has a limit of at least one
            // day.
            this.day = day <= 0 ? 1 : day;
            this.status = status;
        }

        /**
         * Returns null for null input, or when status, groupId or day is missing or cannot be read
         * as the needed type.
         */
        public static Param parsePushParam(String response) {
            if (response == null) {
                return null;
            } else {
                try {
                    JSONObject object = new JSONObject(response);
                    final Param param = new Param(object.getInt("status"), object.getString("groupId"), object.getInt("day"));
                    // A startTime of 0 means start now; when the key is absent startTime stays 0
                    // and startPush stamps it instead.
                    if (object.has("startTime")) {
                        final long startTime = object.optLong("startTime", 0);
                        param.setStartTime(startTime == 0 ? System.currentTimeMillis() : startTime);
                    }

                    return param;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
            }
        }

        public int getDay() {
            return this.day;
        }

        public String getGroupId() {
            return this.groupId;
        }

        public long getStartTime() {
            return this.startTime;
        }

        public int getStatus() {
            return this.status;
        }

        public void setStartTime(long startTime) {
            this.startTime = startTime;
        }

        public String toJsonString() {
            final Map<String, Object> params = new HashMap<>(4);
            params.put("status", this.status);
            params.put("groupId", this.groupId);
            params.put("startTime", this.startTime);
            params.put("day", this.day);
            JSONObject object = new JSONObject(params);
            return object.toString();
        }

        @Override
        public String toString() {
            return "Param{" + "groupId='" + this.groupId + '\'' +
                    ", startTime=" + this.startTime +
                    ", day=" + this.day +
                    '}';
        }
    }

    /**
     * Clears the session and notifies the listener with a null Param even when disabling XLog
     * throws; both paths end in the same state.
     */
    public final synchronized void stopPush(boolean isTimeout) {
        LogUtils.i(TAG, "stopPush, currentTime=", System.currentTimeMillis());

        try {
            pushing = false;
            XLog.enableZipLog(false);
            XLog.setZipLogListener(null);
        } catch (Throwable ignore) {
            pushing = false;
            if (currentParam != null) {
                currentParam = null;
            }

            if (listener != null) {
                listener.onPushStop(null, isTimeout);
            }
            return;
        }

        pushing = false;
        if (currentParam != null) {
            currentParam = null;
        }

        if (listener != null) {
            listener.onPushStop(null, isTimeout);
        }
    }

    public final synchronized void startPush(final LogrecordPush.Param param) {
        LogUtils.i(TAG, "startPush,", param == null ? "param is null" : param.toString());
        if (param == null) {
            return;
        }

        try {
            // A Param whose recorded start is already more than day days old is rejected with
            // onPushError and changes nothing; a zero start time is stamped with the current time
            // below.
            if (param.getStartTime() != 0 && System.currentTimeMillis() - param.getStartTime() > TimeUnit.DAYS.toMillis(param.getDay())) {
                if (listener != null) {
                    listener.onPushError();
                }
                return;
            }

            currentParam = param;
            if (currentParam.getStartTime() == 0) {
                currentParam.setStartTime(System.currentTimeMillis());
            }

            // XLog is switched on and given the listener only on the first start; while pushing, a
            // new Param just replaces currentParam.
            if (!pushing) {
                XLog.enableZipLog(true);
                XLog.setZipLogListener(zipLogListener);
            }

            // The listener hears onPushUpdate while a session is already running and onPushStart
            // otherwise, decided before pushing is set below.
            if (listener != null) {
                if (pushing) {
                    listener.onPushUpdate(currentParam);
                } else {
                    listener.onPushStart(currentParam);
                }
            }
            pushing = true;
        } catch (Throwable ignore) {
            // Any failure leaves pushing false and reports onPushError, though currentParam may
            // already hold the new Param.
            pushing = false;
            if (listener != null) {
                listener.onPushError();
            }
        }
    }
}
