/*
 * Sends error trackers and user feedback through TrackerSender and FeedbackSender, and decides
 * whether an error tracker may go out. sendTracker reports the tracker; when extra info and
 * options are given and the reply has the success code, it gzips a header, crash file, extra info,
 * logs and optional trace into gzipBuffer and hands it to TrackerSender.reportGzipped.
 * sendFeedback reports the form, tells the listener, then passes the reply to
 * FeedbackSender.uploadLogFile. checkTrackerLimit gates trackers by MAC sampling plus a daily
 * count and interval kept in LogcatPrefs. Listeners are called on the calling thread or, through
 * the notify helpers, on the main thread.
 */
package com.norlelor.report.sdk.core.upload;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.norlelor.report.sdk.config.Constants;
import com.norlelor.report.sdk.core.upload.config.UploadExtraInfo;
import com.norlelor.report.sdk.core.upload.config.UploadExtraInfoImpl;
import com.norlelor.report.sdk.core.upload.config.UploadOption;
import com.norlelor.report.sdk.core.upload.config.UploadOptionImpl;
import com.norlelor.report.sdk.core.upload.feedback.FeedbackForm;
import com.norlelor.report.sdk.core.upload.feedback.FeedbackSender;
import com.norlelor.report.sdk.core.upload.tracker.Tracker;
import com.norlelor.report.sdk.core.upload.tracker.RequestForm;
import com.norlelor.report.sdk.core.upload.tracker.TrackerSender;
import com.norlelor.report.sdk.logrecord.ConfigHelper;
import com.norlelor.report.sdk.logrecord.FileHelper;
import com.norlelor.report.sdk.logrecord.LogcatPrefs;
import com.norlelor.report.sdk.logrecord.TextUtils2;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPOutputStream;

public final class NewLogRecordSender {
    /**
     * Holds the same text as the separator literal that sendTracker writes into the package
     * header.
     */
    private final String najaSeparator;
    private final String feedbackSeparator;
    private final String logContentKey;
    /**
     * Replaced by a fresh buffer at the start of each tracker package, and handed to
     * TrackerSender.reportGzipped together with the GZIPOutputStream that writes into it.
     */
    ByteArrayOutputStream gzipBuffer;
    /**
     * Starts true and is set back to true by resetTrackerSenderValue, which checkTrackerLimit
     * calls whenever it refuses a tracker.
     */
    boolean trackerSenderReady;
    boolean feedbackSenderReady;
    /**
     * Context given to LogcatPrefs for the send counters, to FileHelper.writeLogReport and to
     * FeedbackSender.uploadLogFile.
     */
    Context mContext;
    /**
     * Fixed pool of one thread, so submitted tasks run one at a time in submission order.
     */
    ExecutorService executor;
    private final String speedTestTag;
    /**
     * Created eagerly in the static initializer; getInstance only builds a new one if this is
     * null.
     */
    private static NewLogRecordSender instance;
    
    /**
     * Marks the tracker sender ready again; checkTrackerLimit calls it on both the count-limit and
     * the interval-limit refusal.
     */
    public void resetTrackerSenderValue() {
        Log.v("LogRecordSender", "resetTrackerSenderValue");
        this.trackerSenderReady = true;
    }
    
    public void resetFeedbackSenderValue() {
        Log.v("LogRecordSender", "resetFeedbackSenderValue");
        this.feedbackSenderReady = true;
    }
    
    static {
        NewLogRecordSender.instance = new NewLogRecordSender();
    }
    
    public static NewLogRecordSender getInstance() {
        if (NewLogRecordSender.instance == null) {
            NewLogRecordSender.instance = new NewLogRecordSender();
        }
        return NewLogRecordSender.instance;
    }
    
    public NewLogRecordSender() {
        this.speedTestTag = "speed_test";
        this.feedbackSeparator = "&=fb=&";
        this.najaSeparator = "&=naja=&";
        this.logContentKey = "log_content";
        this.trackerSenderReady = true;
        this.feedbackSenderReady = true;
        // The thread factory receives this sender, so the worker threads it makes can reach it.
        this.executor = Executors.newFixedThreadPool(1, new NewLogRecordSenderThreadFactory(this));
    }
    
    /**
     * Checks whether the last decimal digit of the MAC address is one of the sampled values.
     */
    static boolean isMacHit(final String macAddress) {
        final String macSampling = ConfigHelper.sampleRanges;
        Log.d("LogRecordSender", ">>>>>macSampling = " + macSampling);
        // sampleRanges is read as a comma-separated list of digits, and each entry is compared as
        // an exact string, so an entry with spaces around it never matches.
        final String[] split = macSampling.split(",");
        boolean hit = false;
        int intValue = 0;
        try {
            // Colons are stripped and the rest is read as one hexadecimal number; for example
            // "00:00:00:00:00:1F" becomes 31, whose remainder by 10 is 1, so it is a hit only if
            // "1" is in the list.
            final String hex = macAddress.replaceAll(":", "");
            final BigInteger bigInteger = new BigInteger(hex, 16);
            intValue = bigInteger.remainder(BigInteger.valueOf(10L)).intValue();
            Log.d("LogRecordSender", ">>>>>MAC 16 = " + hex);
            Log.d("LogRecordSender", ">>>>>MAC 10 = " + bigInteger);
            Log.d("LogRecordSender", ">>>>>MAC 10,Remainder = " + intValue);
        }
        catch (Exception ex) {
            Log.e("LogRecordSender", ">>>>>hitMacAddress Exception");
        }
        for (String range : split) {
            if (String.valueOf(intValue).equals(range)) {
                hit = true;
                break;
            }
        }
        return hit;
    }

    /**
     * Builds a NewLogRecordSenderSuccessReport from these values and posts it to the main thread's
     * queue; the call returns before it runs.
     */
    static void notifyFeedbackSuccess(NewLogRecordSender sender, String feedbackId, String shortFeedbackId, String ip, IFeedbackResultListener listener) {
        new Handler(Looper.getMainLooper()).post(new NewLogRecordSenderSuccessReport(sender, listener, feedbackId, shortFeedbackId, ip));
    }

    static void notifyFeedbackFailed(NewLogRecordSender sender, String info, IFeedbackResultListener listener) {
        // A null reason becomes "notifyFeedbackFailed", so the posted report never carries a null
        // reason.
        String reason = info == null ? "notifyFeedbackFailed" : info;
        new Handler(Looper.getMainLooper()).post(new NewLogRecordSenderFailureReport(sender, listener, reason));
    }

    static void sendTracker(NewLogRecordSender sender, UploadExtraInfo info, UploadOption option, Tracker tracker,
            IFeedbackResultListener listener, File crashFile) {
        // The tracker is turned into a request form and reported; the returned failCode, message
        // and data drive every branch below.
        RequestForm request = TrackerSender.getInstance().buildRequestForm(tracker);
        TrackerSender.getInstance();
        UploadResult result = TrackerSender.report(request);
        // Only with both extra info and options is a log package built; otherwise the listener
        // just hears the reply.
        if (info != null && option != null) {
            // "A00000" is the success code; on failure the listener is told and nothing is
            // uploaded. With a null listener nothing is uploaded either.
            if (!result.failCode.equals("A00000")) {
                Log.v("LogRecordSender", "responseEntity getFailCode() = " + result.failCode);
                if (listener != null) {
                    listener.sendReportFailed(result.failCode, "");
                }
                return;
            }
            Log.v("LogRecordSender", "updateTrackerContent()");
            try {
                // Casts throw if other implementations are passed; the catch below then drops the
                // upload and reports the failure to the listener.
                UploadExtraInfoImpl extraInfo = (UploadExtraInfoImpl) info;
                UploadOptionImpl uploadOption = (UploadOptionImpl) option;
                Log.v("LogRecordSender", "writeCDNinfo ");
                // CDN info is pulled from TrackerSender only for types other than feedback and
                // crash, and only when empty, so a value the caller supplied is kept.
                switch (tracker.bizType) {
                    case _BIZTYPE_FEEDBACK:
                    case _BIZTYPE_CRASH:
                        Log.v("LogRecordSender", "crash not save cdninfo ");
                        break;
                    default:
                        if (TextUtils.isEmpty(extraInfo.getCDNInfo())) {
                            extraInfo.setCDNInfo(TrackerSender.getInstance().getCDNInfo());
                        }
                        break;
                }
                // The package is written in a fixed order: header, crash file (crash only), extra
                // info text, log content, then trace; the server-side reader depends on this
                // layout.
                sender.gzipBuffer = new ByteArrayOutputStream();
                GZIPOutputStream stream = new GZIPOutputStream(sender.gzipBuffer);
                // Header: biz type, the record id and the log content marker
                FileHelper.writeString(tracker.bizType + "&=naja=&" + result.message + "&=naja=&log_content&=naja=&", stream);
                Log.v("LogRecordSender", "writeCrashFile ");
                switch (tracker.bizType) {
                    case _BIZTYPE_CRASH:
                        // The crash file is deleted after the copy attempt even when opening it
                        // failed.
                        if (crashFile != null && crashFile.exists()) {
                            try {
                                FileHelper.copyStream(new FileInputStream(crashFile), stream);
                            } catch (FileNotFoundException e) {
                                e.printStackTrace();
                            }
                            crashFile.delete();
                        }
                        break;
                    default:
                        Log.v("LogRecordSender", "not crash ,do not save crash file ");
                        break;
                }
                // Renders the banner-delimited sections built by UploadExtraInfoImpl.toString.
                FileHelper.writeString(extraInfo.toString(), stream);
                Log.v("LogRecordSender", "writeMmapLog ");
                // Feedback writes the tracker's own log content when it is not empty; crash writes
                // either a marker line, when ConfigHelper.uploadEnabled is true, or the log
                // report; any other type always writes the log report from
                // ConfigHelper.logFilePath.
                switch (tracker.bizType) {
                    case _BIZTYPE_FEEDBACK: {
                        String logContent = tracker.logContent;
                        if (!TextUtils2.isEmpty(logContent)) {
                            FileHelper.writeString(logContent, stream);
                        }
                        break;
                    }
                    case _BIZTYPE_CRASH: {
                        boolean uploadOnlyBuffer = ConfigHelper.uploadEnabled;
                        Log.v("LogRecordSender", "isUploadOnlyBuffer " + uploadOnlyBuffer);
                        if (uploadOnlyBuffer) {
                            FileHelper.writeString("isUploadOnlyBuffer is true ,so not send logcat", stream);
                            break;
                        }
                        FileHelper.writeLogReport(sender.mContext, stream, ConfigHelper.logFilePath);
                        break;
                    }
                    default:
                        FileHelper.writeLogReport(sender.mContext, stream, ConfigHelper.logFilePath);
                        break;
                }
                // Trace output is added only when the option enables it (UploadOptionImpl defaults
                // to off) and the type is not feedback.
                if (uploadOption.isUploadTrace()) {
                    Log.v("LogRecordSender", "writeTraceFileToOutputStream");
                    switch (tracker.bizType) {
                        case _BIZTYPE_FEEDBACK:
                            Log.v("LogRecordSender", "no need to save trace info");
                            break;
                        default:
                            FileHelper.writeTraceOutput(stream);
                            break;
                    }
                }
                ByteArrayOutputStream buffer = sender.gzipBuffer;
                Log.v("LogRecordSender", "Has go into uploadlog");
                TrackerSender.getInstance();
                // The upload is handed off with a callback that keeps the reply and the listener,
                // and this method returns straight away.
                TrackerSender.reportGzipped(stream, buffer, new NewLogRecordSenderTrackerCallback(sender, result, listener));
                return;
            } catch (Exception e) {
                e.printStackTrace();
                if (listener != null) {
                    notifyFeedbackFailed(sender, e.getMessage(), listener);
                }
                return;
            }
        }
        // Without extra info or options, the listener is called directly on this thread; success
        // passes message, an empty string and data.
        Log.v("LogRecordSender", "responseEntity getFailCode() = " + result.failCode);
        if (listener != null) {
            if (!result.failCode.equals("A00000")) {
                listener.sendReportFailed(result.failCode, "");
                return;
            }
            listener.sendReportSuccess(result.message, "", result.data);
        }
    }

    /**
     * Applies MAC sampling, the daily count limit and the minimum interval before a tracker is sent.
     */
    static boolean checkTrackerLimit(NewLogRecordSender sender, String mac) {
        // A MAC that misses the sample returns false without touching the stored counters.
        boolean hit = isMacHit(mac);
        int count = 0;
        if (!hit) {
            Log.e("LogRecordSender", ">>>>> mac is not hit, don't need to send Tracker");
            return false;
        }
        int maxSize = ConfigHelper.maxFileCount;
        int intervalTime = ConfigHelper.uploadIntervalSec;
        Log.d("LogRecordSender", ">>>>>maxSize,intervalTime = " + maxSize + "," + intervalTime);
        LogcatPrefs.getInstance();
        int curSize = LogcatPrefs.getErrorSendNum(sender.mContext);
        LogcatPrefs.getInstance();
        long preTime = LogcatPrefs.getErrorPreTime(sender.mContext);
        LogcatPrefs.getInstance();
        String preDate = LogcatPrefs.getErrorDate(sender.mContext, TextUtils2.currentDateString());
        String curDate = TextUtils2.currentDateString();
        long timeInMillis = Calendar.getInstance().getTimeInMillis();
        Log.d("test", ">>>>>test, curSize:" + curSize);
        Log.d("test", ">>>>>test, curTime:" + timeInMillis);
        Log.d("test", ">>>>>test, preTime:" + preTime);
        Log.d("test", ">>>>>test, preDate:" + preDate);
        // On the same day a tracker is refused once the count reaches maxFileCount or too few
        // seconds have passed; with maxFileCount 5, uploadIntervalSec 60 and a count of 2, a send
        // 45 s after the last is refused, one 90 s after passes and stores 3.
        if (curDate.equals(preDate)) {
            Log.d("LogRecordSender", ">>>>> preDate\u3010in\u3011");
            if (curSize >= maxSize) {
                Log.e("LogRecordSender", ">>>>> send Tracker( _ERROR ) Fail -\u3010max number limited\u3011");
                sender.resetTrackerSenderValue();
                return false;
            }
            // The millisecond gap is divided by 1000 and truncated, so 60999 ms counts as 60 s,
            // which still fails a 60-second interval.
            int interval = (int) ((timeInMillis - preTime) / 1000L);
            Log.d("test", ">>>>>interval = " + interval);
            if (interval <= intervalTime) {
                Log.e("LogRecordSender", ">>>>> send Tracker( _ERROR ) Fail - \u3010interval time limited\u3011");
                sender.resetTrackerSenderValue();
                return false;
            }
            count = curSize;
        } else {
            // On a new day the stored date is moved to today and count stays 0, so the stored
            // count restarts at 1.
            Log.d("LogRecordSender", ">>>>> preDate\u3010out\u3011," + curDate + "\uff0creset date");
            LogcatPrefs.getInstance();
            LogcatPrefs.setErrorDate(sender.mContext, curDate);
        }
        // The count and the time are stored whenever the check passes, here at check time rather
        // than after an upload.
        int newCount = count + 1;
        LogcatPrefs.getInstance();
        LogcatPrefs.setErrorSendNum(sender.mContext, newCount);
        LogcatPrefs.getInstance();
        LogcatPrefs.setErrorPreTime(sender.mContext, timeInMillis);
        return true;
    }

    /**
     * The listener hears the reply first, then the log file upload runs whether the reply
     * succeeded or failed, as long as extra info and options are both given.
     */
    static void sendFeedback(NewLogRecordSender sender, UploadExtraInfo info, UploadOption option, FeedbackForm request, IFeedbackResultListener listener) {
        FeedbackSender.getInstance();
        UploadResult result = FeedbackSender.reportFeedback(request);
        if (listener != null) {
            // Success is the exact failCode Constants.NEW_FEEDBACK_RESPONSE_SUCCESS_CODE; on
            // failure the reply's data is passed as the second argument.
            if (!TextUtils.equals(result.failCode, Constants.NEW_FEEDBACK_RESPONSE_SUCCESS_CODE)) {
                listener.sendReportFailed(result.failCode, result.data);
            } else {
                // The argument order here is data, detail, message, unlike the message-first order
                // used in sendTracker.
                listener.sendReportSuccess(result.data, result.detail, result.message);
            }
        }
        if (info != null && option != null) {
            FeedbackSender.getInstance();
            FeedbackSender.uploadLogFile(sender.mContext, request.entranceId, result, info, option);
        }
    }
}
