/*
 * Packs a report (feedback or tracker event), the extra upload info, logs and an optional trace
 * into a gzip buffer and uploads it. Each send path first submits a request form and reads the
 * UploadResult. Only if the result is the success code A00000 and both upload info and option are
 * present does it build the gzip payload and hand it to uploadLog, which chooses a sender by
 * channel. Otherwise the listener gets the form result directly on the calling thread.
 * canSendTracker throttles tracker sends using MAC sampling plus a per-day count and last-send
 * time kept in LogcatPrefs.
 */
package com.norlelor.report.sdk.core.upload;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.norlelor.report.sdk.logrecord.ConfigHelper;
import com.norlelor.report.sdk.logrecord.FileHelper;
import com.norlelor.report.sdk.logrecord.TextUtils2;
import com.norlelor.report.sdk.logrecord.LogcatPrefs;
import com.norlelor.report.sdk.core.upload.config.UploadExtraInfo;
import com.norlelor.report.sdk.core.upload.config.UploadExtraInfoImpl;
import com.norlelor.report.sdk.core.upload.config.UploadOption;
import com.norlelor.report.sdk.core.upload.config.UploadOptionImpl;
import com.norlelor.report.sdk.core.upload.feedback.FeedbackConfig;
import com.norlelor.report.sdk.core.upload.feedback.FeedbackForm2;
import com.norlelor.report.sdk.core.upload.feedback.FeedbackInfo;
import com.norlelor.report.sdk.core.upload.feedback.FeedbackProvider;
import com.norlelor.report.sdk.core.upload.feedback.FeedbackResult;
import com.norlelor.report.sdk.core.upload.feedback.FeedbackSender2;
import com.norlelor.report.sdk.core.upload.recorder.RecorderLogType;
import com.norlelor.report.sdk.core.upload.tracker.Tracker;
import com.norlelor.report.sdk.core.upload.tracker.RequestForm;
import com.norlelor.report.sdk.core.upload.tracker.TrackerSender;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.GZIPOutputStream;

/**
 * Shared through the eagerly created sInstance. Each send path stores its gzip buffer in the
 * outputBuffer field, replacing any earlier one.
 */
public final class LogRecordSender {
    /**
     * Used both as the form parameter name for speed-test data and as a literal marker inside the
     * feedback payload header.
     */
    private final String speedTestKey = "speed_test";
    /**
     * Separates the header fields written at the start of a feedback payload.
     */
    private final String feedbackSeparator = "&=fb=&";
    /**
     * Separates the header fields written at the start of a tracker payload.
     */
    private final String najaSeparator = "&=naja=&";
    private final String logContentKey = "log_content";
    private static LogRecordSender sInstance = new LogRecordSender();
    /**
     * Backing store of the current gzip stream, set fresh at the start of each payload build and
     * passed on to the upload callbacks.
     */
    ByteArrayOutputStream outputBuffer;
    Context mContext;
    ExecutorService executor;
    /**
     * Both ready flags start true, and the reset methods set them back to true; canSendTracker
     * resets the tracker flag whenever it rejects a send.
     */
    boolean trackerSenderReady = true;
    boolean feedbackSenderReady = true;

    public LogRecordSender() {
        // Single worker thread marked daemon, so a pending task does not keep the process alive on
        // exit.
        executor = Executors.newFixedThreadPool(1, new ThreadFactory() {
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r);
                thread.setName("logrecord pool-tracker-send");
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    /**
     * channel 2 routes the gzip output to TrackerSender and channel 1 to FeedbackSender2; any
     * other value uploads nothing. The callback receives this sender, the form result and the
     * listener.
     */
    final void uploadLog(UploadResult result, IFeedbackResultListener mUploadResultListener, OutputStream os,
            OutputStream outputBuffer, int channel) {
        android.util.Log.v("LogRecordSender", "Has go into uploadlog");
        if (channel == 2) {
            TrackerSender.reportGzipped(os, outputBuffer,
                    new LogRecordSenderTrackerCallback(this, result, mUploadResultListener));
        } else if (channel == 1) {
            FeedbackSender2.sendFeedback(os, outputBuffer,
                    new LogRecordSenderFeedbackCallback(this, result, mUploadResultListener));
        }
    }

    public static LogRecordSender getInstance() {
        // sInstance is already set when the class loads, so this branch only runs if the field has
        // been cleared.
        if (sInstance == null) {
            sInstance = new LogRecordSender();
        }
        return sInstance;
    }

    public final void resetTrackerSenderValue() {
        android.util.Log.v("LogRecordSender", "resetTrackerSenderValue");
        this.trackerSenderReady = true;
    }

    public final void resetFeedbackSenderValue() {
        android.util.Log.v("LogRecordSender", "resetFeedbackSenderValue");
        this.feedbackSenderReady = true;
    }

    // A MAC is sampled when its value modulo 10 is one of the configured sample digits.
    static boolean isMacHit(String szMac) {
        // If parsing fails, intCK stays 0, so a bad or null MAC is judged by whether "0" is among
        // the sample digits.
        int intCK = 0;
        String macSampling = ConfigHelper.sampleRanges;
        Log.d("LogRecordSender", ">>>>>macSampling = " + macSampling);
        // ConfigHelper.sampleRanges is expected to be a comma-separated list of digits such as
        // "1,5"; entries are compared as exact strings, so "1 " would not match.
        String[] sampleRange = macSampling.split(",");
        boolean hit = false;
        try {
            // Colons are removed so the MAC parses as a single hex number. For example,
            // 00:00:00:00:00:1F becomes 1F, which is 31, and 31 mod 10 = 1; this is a hit only if
            // "1" is listed.
            szMac = szMac.replaceAll(":", "");
            BigInteger intMac = new BigInteger(szMac, 16);
            intCK = intMac.remainder(BigInteger.valueOf(10L)).intValue();
            Log.d("LogRecordSender", ">>>>>MAC 16 = " + szMac);
            Log.d("LogRecordSender", ">>>>>MAC 10 = " + intMac);
            Log.d("LogRecordSender", ">>>>>MAC 10,Remainder = " + intCK);
        } catch (Exception e) {
            Log.e("LogRecordSender", ">>>>>hitMacAddress Exception");
        }
        String substring = String.valueOf(intCK);
        for (String str : sampleRange) {
            if (String.valueOf(substring).equals(str)) {
                hit = true;
                break;
            }
        }
        return hit;
    }

    void sendFeedback(UploadExtraInfo info, UploadOption option, FeedbackInfo feedbackInfo,
            IFeedbackResultListener listener) {
        // The content is kept separately because it later decides which log file goes into the
        // payload.
        String content = feedbackInfo != null ? feedbackInfo.content : null;
        FeedbackSender2 feedbackSender = FeedbackSender2.getInstance();
        FeedbackForm2 entity;
        // A null feedbackInfo still submits a form, with a null entity, and skips all the network
        // lookups below.
        if (feedbackInfo != null) {
            entity = new FeedbackForm2();
            entity.params.put("entry_class", feedbackInfo.entry);
            entity.params.put("content", feedbackInfo.content);
            entity.params.put("fb_class", feedbackInfo.fbClass);
            entity.params.put("player_version", feedbackInfo.playerVersion);
            entity.params.put("v_id", feedbackInfo.videoId);
            entity.params.put("v_title", feedbackInfo.videoTitle);
            entity.params.put("category_id", feedbackInfo.categoryId);
            entity.params.put("record", feedbackInfo.record);
            // A blocking HTTP GET on the calling thread fetches the ticket value from the feedback
            // page URL.
            entity.params.put("ticket", FeedbackSender2.httpGet(FeedbackConfig.getPageUrl()));
            String deviceInfo = Build.FINGERPRINT + " " + Build.HARDWARE + " " + Build.MODEL + " " + Build.CPU_ABI;
            entity.params.put("ie_version", deviceInfo);
            FeedbackProvider server;
            // Picks which provider to query for client IP and CDN data; the choice is stored on
            // the shared FeedbackSender2 instance.
            if (feedbackInfo.useDefaultServer) {
                server = FeedbackSender2.videoProvider;
            } else {
                server = FeedbackSender2.tsProvider;
            }
            feedbackSender.provider = server;
            // The raw response is kept in lastResponse because the payload step below reuses it as
            // CDN info.
            String cdnInfo = feedbackSender.lastResponse = FeedbackSender2.httpGet(server.getUrl());
            FeedbackResult speedTestInfo = feedbackSender.provider.parse(cdnInfo);
            feedbackSender.result = speedTestInfo;
            if (speedTestInfo != null) {
                String ip = FeedbackSender2.extractIp(speedTestInfo.clientIp);
                if (ip != null && !ip.equals("")) {
                    Log.v("FeedbackSender", "user ip = " + ip);
                    entity.params.put("ip", ip);
                }
                // The speed-test value is the CDN host, a newline, then the caller's extra
                // speed-test text.
                String speedTest = feedbackSender.result.cdnHost + "\n" + feedbackInfo.speedTestExtra;
                entity.params.put(speedTestKey, speedTest);
            }
        } else {
            entity = null;
        }
        // This form result decides both the early failure exit and, on success, supplies the
        // message that heads the payload.
        UploadResult result = FeedbackSender2.sendForm(entity);
        // Without both info and option there is no log upload, only the listener notification at
        // the end of the method.
        if (info != null && option != null) {
            // A failed request stops here; the listener, if any, is told.
            if (!result.failCode.equals("A00000")) {
                if (listener != null) {
                    listener.sendReportFailed(result.failCode, "");
                }
                return;
            }
            android.util.Log.v("LogRecordSender", "updateFeedbackContent");
            UploadExtraInfoImpl extraInfo = (UploadExtraInfoImpl) info;
            UploadOptionImpl uploadOption = (UploadOptionImpl) option;
            try {
                // CDN info is filled only when the caller left it empty. A null lastResponse is
                // stored as null, and otherwise a trailing newline is added.
                if (TextUtils.isEmpty(extraInfo.getCDNInfo())) {
                    FeedbackSender2 sender = FeedbackSender2.getInstance();
                    extraInfo.setCDNInfo(sender.lastResponse == null ? sender.lastResponse : sender.lastResponse + "\n");
                }
                if (!TextUtils.isEmpty(extraInfo.getAdsLog())) {
                    // Trims the ads log with FileHelper.tailString using a limit of 200 before it
                    // is written.
                    extraInfo.setAdsLog(FileHelper.tailString(extraInfo.getAdsLog(), 200L));
                }
                // The payload header is the form message, separator, speed_test, separator, then
                // the extra info's toString. The logs and trace follow in the same gzip stream.
                outputBuffer = new ByteArrayOutputStream();
                GZIPOutputStream os = new GZIPOutputStream(outputBuffer);
                FileHelper.writeString(result.message + feedbackSeparator + speedTestKey + feedbackSeparator
                        + info.toString(), os);
                // Feedback whose content equals the LOGRECORD_LAST_FEEDBACK name sends the
                // last-log temp file; all other feedback sends the current log file.
                String logSource = TextUtils.equals(content, RecorderLogType.LOGRECORD_LAST_FEEDBACK.toString())
                        ? ConfigHelper.lastLogTempFilePath : ConfigHelper.logFilePath;
                FileHelper.writeLogReport(mContext, os, logSource);
                if (uploadOption.isUploadTrace()) {
                    android.util.Log.i("LogRecordSender", "writeTraceFileToOutputStream ");
                    FileHelper.writeTraceOutput(os);
                }
                // The gzip stream is not closed here; finishing the upload and notifying the
                // listener are left to the feedback callback.
                uploadLog(result, listener, os, outputBuffer, 1);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                // Any write error is reported through the main-thread failure path, with the
                // exception message as the code.
                notifyFeedbackFailed(e.getMessage(), listener);
                return;
            }
        }
        // On this path the listener is called synchronously on the calling thread, unlike the
        // notify methods, which post to the main looper.
        if (listener != null) {
            if (!result.failCode.equals("A00000")) {
                listener.sendReportFailed(result.failCode, "");
                return;
            }
            listener.sendReportSuccess(result.message, result.detail, result.data);
        }
    }

    void notifyFeedbackSuccess(final String feedbackId, final String extraInfo, final String requestInfo,
            final IFeedbackResultListener listener) {
        // Posts to the main looper so the listener always runs on the UI thread, whichever thread
        // reports the result.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.sendReportSuccess(feedbackId, extraInfo, requestInfo);
                }
            }
        });
    }

    void notifyFeedbackFailed(String failCode, final IFeedbackResultListener listener) {
        // A null failure code, such as an exception with no message, is replaced by the fixed text
        // notifyFeedbackFailed.
        final String code = failCode == null ? "notifyFeedbackFailed" : failCode;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if (listener != null) {
                    listener.sendReportFailed(code, "");
                }
            }
        });
    }

    void sendTracker(UploadExtraInfo info, UploadOption option, Tracker tracker,
            IFeedbackResultListener listener, File crashFile) {
        // The tracker is first reported as a plain form; the log upload below only happens when
        // that report succeeds.
        RequestForm trackerInfo = TrackerSender.getInstance().buildRequestForm(tracker);
        UploadResult result = TrackerSender.report(trackerInfo);
        if (info != null && option != null) {
            if (!result.failCode.equals("A00000")) {
                android.util.Log.v("LogRecordSender", "responseEntity getFailCode() = " + result.failCode);
                if (listener != null) {
                    listener.sendReportFailed(result.failCode, "");
                }
                return;
            }
            android.util.Log.v("LogRecordSender", "updateTrackerContent()");
            try {
                UploadExtraInfoImpl extraInfo = (UploadExtraInfoImpl) info;
                UploadOptionImpl uploadOption = (UploadOptionImpl) option;
                android.util.Log.v("LogRecordSender", "writeCDNinfo ");
                // Feedback and crash events never collect CDN info; other types take it from
                // TrackerSender only when the extra info has none.
                switch (tracker.bizType) {
                    case _BIZTYPE_FEEDBACK:
                    case _BIZTYPE_CRASH:
                        android.util.Log.v("LogRecordSender", "crash not save cdninfo ");
                        break;
                    default:
                        if (!TextUtils.isEmpty(extraInfo.getCDNInfo())) {
                            break;
                        }
                        extraInfo.setCDNInfo(TrackerSender.getInstance().getCDNInfo());
                        break;
                }
                outputBuffer = new ByteArrayOutputStream();
                GZIPOutputStream os = new GZIPOutputStream(outputBuffer);
                // Payload header: bizType, separator, form message, separator, log_content,
                // separator. The body follows without a further separator.
                FileHelper.writeString(tracker.bizType + najaSeparator + result.message + najaSeparator
                        + logContentKey + najaSeparator, os);
                android.util.Log.v("LogRecordSender", "writeCrashFile ");
                switch (tracker.bizType) {
                    case _BIZTYPE_CRASH:
                        // The crash file is appended to the stream, then deleted whenever it
                        // existed, even if opening it failed.
                        if (crashFile != null && crashFile.exists()) {
                            try {
                                FileHelper.copyStream(new FileInputStream(crashFile), os);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            crashFile.delete();
                        }
                        break;
                    default:
                        android.util.Log.v("LogRecordSender", "not crash ,do not save crash file ");
                        break;
                }
                FileHelper.writeString(extraInfo.toString(), os);
                android.util.Log.v("LogRecordSender", "writeMmapLog ");
                // Feedback events attach their own logContent instead of the log file. Crash
                // events attach the log file unless ConfigHelper.uploadEnabled is true, in which
                // case a short note is written instead. All other types attach the log file.
                switch (tracker.bizType) {
                    case _BIZTYPE_FEEDBACK: {
                        String logContent = tracker.logContent;
                        if (!TextUtils2.isEmpty(logContent)) {
                            FileHelper.writeString(logContent, os);
                        }
                        break;
                    }
                    case _BIZTYPE_CRASH: {
                        boolean isUploadOnlyBuffer = ConfigHelper.uploadEnabled;
                        android.util.Log.v("LogRecordSender", "isUploadOnlyBuffer " + isUploadOnlyBuffer);
                        if (isUploadOnlyBuffer) {
                            FileHelper.writeString("isUploadOnlyBuffer is true ,so not send logcat", os);
                            break;
                        }
                        FileHelper.writeLogReport(mContext, os, ConfigHelper.logFilePath);
                        break;
                    }
                    default:
                        FileHelper.writeLogReport(mContext, os, ConfigHelper.logFilePath);
                        break;
                }
                // Trace output is added for every type except feedback, and only when the option
                // asks for it.
                if (uploadOption.isUploadTrace()) {
                    android.util.Log.v("LogRecordSender", "writeTraceFileToOutputStream");
                    switch (tracker.bizType) {
                        case _BIZTYPE_FEEDBACK:
                            android.util.Log.v("LogRecordSender", "no need to save trace info");
                            break;
                        default:
                            FileHelper.writeTraceOutput(os);
                            break;
                    }
                }
                // Channel 2 sends this buffer through TrackerSender's gzip upload.
                uploadLog(result, listener, os, outputBuffer, 2);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                notifyFeedbackFailed(e.getMessage(), listener);
                return;
            }
        }
        android.util.Log.v("LogRecordSender", "responseEntity getFailCode() = " + result.failCode);
        if (listener != null) {
            if (!result.failCode.equals("A00000")) {
                listener.sendReportFailed(result.failCode, "");
                return;
            }
            // Unlike the feedback path, the success detail passed here is always an empty string.
            listener.sendReportSuccess(result.message, "", result.data);
        }
    }

    // Applies MAC sampling, the daily send limit and the minimum interval between tracker sends.
    boolean canSendTracker(String mac) {
        boolean hit = isMacHit(mac);
        int sendCount = 0;
        if (!hit) {
            Log.e("LogRecordSender", ">>>>> mac is not hit, don't need to send Tracker");
            return false;
        }
        int maxSize = ConfigHelper.maxFileCount;
        int intervalTime = ConfigHelper.uploadIntervalSec;
        Log.d("LogRecordSender", ">>>>>maxSize,intervalTime = " + maxSize + "," + intervalTime);
        int curSize = LogcatPrefs.getErrorSendNum(mContext);
        long preTime = LogcatPrefs.getErrorPreTime(mContext);
        String preDate = LogcatPrefs.getErrorDate(mContext, TextUtils2.currentDateString());
        String today = TextUtils2.currentDateString();
        long curTime = Calendar.getInstance().getTimeInMillis();
        Log.d("test", ">>>>>test, curSize:" + curSize);
        Log.d("test", ">>>>>test, curTime:" + curTime);
        Log.d("test", ">>>>>test, preTime:" + preTime);
        Log.d("test", ">>>>>test, preDate:" + preDate);
        // Limits apply only within the same day. On a new day the stored date is updated and the
        // count restarts, so the send is allowed and recorded as 1.
        if (today.equals(preDate)) {
            Log.d("LogRecordSender", ">>>>> preDate\u3010in\u3011");
            if (curSize >= maxSize) {
                Log.e("LogRecordSender", ">>>>> send Tracker( _ERROR ) Fail -\u3010max number limited\u3011");
                resetTrackerSenderValue();
                return false;
            }
            // Elapsed milliseconds are converted to whole seconds. For example, with intervalTime
            // 10 and the last send 10,400 ms ago, interval is 10, so 10 <= 10 rejects the send.
            int interval = (int) ((curTime - preTime) / 1000L);
            Log.d("test", ">>>>>interval = " + interval);
            if (interval <= intervalTime) {
                Log.e("LogRecordSender", ">>>>> send Tracker( _ERROR ) Fail - \u3010interval time limited\u3011");
                resetTrackerSenderValue();
                return false;
            }
            // Same-day sends continue from the stored count; for example, a count of 2 with
            // maxSize 3 becomes 3, and the next call that day is then rejected.
            sendCount = curSize;
        } else {
            Log.d("LogRecordSender", ">>>>> preDate\u3010out\u3011," + today + "\uff0creset date");
            LogcatPrefs.setErrorDate(mContext, today);
        }
        // The new count and the current time are saved before returning true, so they are recorded
        // even if the later upload fails.
        int newCount = sendCount + 1;
        LogcatPrefs.setErrorSendNum(mContext, newCount);
        LogcatPrefs.setErrorPreTime(mContext, curTime);
        return true;
    }
}
