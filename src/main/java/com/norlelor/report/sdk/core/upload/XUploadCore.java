/*
 * Static entry point of the upload layer. init copies an UploadCoreConfig into the static fields
 * of ConfigHelper and gives the Context to both sender singletons. The two sendRecorder overloads
 * act as gates: one routes a Recorder to LogRecordSender and the other routes a NewRecorder to
 * NewLogRecordSender. Each overload checks the request against the sender's ready flags, or checks
 * its file, before handing a task to that sender's executor. A flag is cleared when a request is
 * accepted, so a second request of the same kind is dropped until the task resets it.
 */
package com.norlelor.report.sdk.core.upload;

import android.content.Context;
import android.util.Log;

import com.norlelor.report.sdk.config.UploadCoreConfig;
import com.norlelor.report.sdk.core.upload.config.UploadExtraInfo;
import com.norlelor.report.sdk.core.upload.config.UploadOption;
import com.norlelor.report.sdk.core.upload.recorder.NewRecorder;
import com.norlelor.report.sdk.core.upload.recorder.Recorder;
import com.norlelor.report.sdk.logrecord.ConfigHelper;

import java.io.File;
import java.util.concurrent.ExecutorService;

public class XUploadCore {
    public static void init(Context context) {
        // Uses a freshly built UploadCoreConfig, so every setting takes that class's default.
        init(context, new UploadCoreConfig());
    }

    public static void init(Context context, UploadCoreConfig config) {
        // These are global statics, so a later init overwrites them for all senders. Names differ
        // between the two sides, for example sendToTrackerMaxTimes goes into maxFileCount.
        ConfigHelper.maxUploadSize = config.traceSize;
        ConfigHelper.maxFileCount = config.sendToTrackerMaxTimes;
        ConfigHelper.uploadIntervalSec = config.intervalTime;
        ConfigHelper.sampleRanges = config.macSampling;
        ConfigHelper.uploadEnabled = config.isUploadOnlyBuffer;
        // Both sender singletons get the same Context, whichever overload later sends.
        LogRecordSender.getInstance().mContext = context;
        NewLogRecordSender.getInstance().mContext = context;
    }

    public static void sendRecorder(UploadExtraInfo extraInfo, UploadOption option, Recorder recorder, IFeedbackResultListener feedbackResultListener) {
        Log.v("XUploadCore", "sendRecorder");
        LogRecordSender logRecordSender = LogRecordSender.getInstance();
        Log.v("LogRecordSender", "RecorderType = " + recorder.getRecorderType().toString());
        boolean sendEnable = true;
        // Types not listed in the switch skip every check and go straight to the executor.
        switch (recorder.getRecorderType()) {
            case _FEEDBACK_AUTO:
            case _ERROR:
                Log.v("LogRecordSender", "isTrackerSendComplete = " + logRecordSender.trackerSenderReady);
                // A busy tracker sender drops the request without telling the listener, even when
                // one is given.
                if (logRecordSender.trackerSenderReady) {
                    logRecordSender.trackerSenderReady = false;
                } else {
                    Log.v("LogRecordSender", " feedbackResultListener.lastsendNotComplete ,now return");
                    sendEnable = false;
                }
                if (!sendEnable) {
                    return;
                }
                break;
            case _CRASH:
                // _CRASH ignores the ready flags; it only has to carry a real, non-empty file. For
                // example, a file that exists with length 0 is rejected.
                File file = recorder.getFile();
                boolean isFileCheckPass = true;
                if (file == null) {
                    Log.v("LogRecordSender", " file is null,not send Tracker,now return");
                    isFileCheckPass = false;
                } else if (!file.exists()) {
                    Log.v("LogRecordSender", " file is not exist,not send Tracker,now return");
                    isFileCheckPass = false;
                } else if (file.length() <= 0) {
                    Log.v("LogRecordSender", " file length is 0,now return");
                    isFileCheckPass = false;
                }
                if (!isFileCheckPass) {
                    return;
                }
                break;
            case _FEEDBACK:
                Log.v("LogRecordSender", "isFeedbackSendComplete = " + logRecordSender.feedbackSenderReady);
                // An accepted feedback first gets beginsendLog; a rejected one gets
                // lastsendNotComplete, and only if a listener was given.
                if (logRecordSender.feedbackSenderReady) {
                    logRecordSender.feedbackSenderReady = false;
                    if (feedbackResultListener != null) {
                        feedbackResultListener.beginsendLog();
                    }
                } else {
                    if (feedbackResultListener != null) {
                        feedbackResultListener.lastsendNotComplete();
                        Log.v("LogRecordSender", " feedbackResultListener.lastsendNotComplete ,now return");
                        logRecordSender.feedbackSenderReady = false;
                    }
                    // Without a listener, a rejected feedback is dropped silently.
                    sendEnable = false;
                }
                if (!sendEnable) {
                    return;
                }
                break;
        }
        ExecutorService executorService = logRecordSender.executor;
        // If the sender has no executor, the accepted request is not run.
        if (executorService != null) {
            executorService.execute(new LogRecordSenderUploadTask(logRecordSender, recorder, extraInfo, option, feedbackResultListener));
        }
    }

    /**
     * Same gating as the Recorder overload, but on NewLogRecordSender's own flags, which are
     * separate from LogRecordSender's. The flags are reset by NewLogRecordSenderUploadTask after
     * it sends.
     */
    public static void sendRecorder(UploadExtraInfo extraInfo, UploadOption option, NewRecorder recorder, IFeedbackResultListener feedbackResultListener) {
        Log.v("XUploadCore", "sendNewRecorder");
        NewLogRecordSender newLogRecordSender = NewLogRecordSender.getInstance();
        Log.v("LogRecordSender", "RecorderType = " + recorder.getRecorderType().toString());
        boolean sendEnable = true;
        switch (recorder.getRecorderType()) {
            case _FEEDBACK_AUTO:
            case _ERROR:
                Log.v("LogRecordSender", "isTrackerSendComplete = " + newLogRecordSender.trackerSenderReady);
                // Example: on the first _ERROR the flag is true, so it is set to false and the
                // task is queued; a second _ERROR arriving before resetTrackerSenderValue runs
                // finds false and returns.
                if (newLogRecordSender.trackerSenderReady) {
                    newLogRecordSender.trackerSenderReady = false;
                } else {
                    Log.v("LogRecordSender", " feedbackResultListener.lastsendNotComplete ,now return");
                    sendEnable = false;
                }
                if (!sendEnable) {
                    return;
                }
                break;
            case _CRASH:
                File file = recorder.getFile();
                boolean isFileCheckPass = true;
                if (file == null) {
                    Log.v("LogRecordSender", " file is null,not send Tracker,now return");
                    isFileCheckPass = false;
                } else if (!file.exists()) {
                    Log.v("LogRecordSender", " file is not exist,not send Tracker,now return");
                    isFileCheckPass = false;
                } else if (file.length() <= 0) {
                    Log.v("LogRecordSender", " file length is 0,now return");
                    isFileCheckPass = false;
                }
                if (!isFileCheckPass) {
                    return;
                }
                break;
            case _FEEDBACK:
                Log.v("LogRecordSender", "isFeedbackSendComplete = " + newLogRecordSender.feedbackSenderReady);
                if (newLogRecordSender.feedbackSenderReady) {
                    newLogRecordSender.feedbackSenderReady = false;
                    if (feedbackResultListener != null) {
                        feedbackResultListener.beginsendLog();
                    }
                } else {
                    if (feedbackResultListener != null) {
                        feedbackResultListener.lastsendNotComplete();
                        Log.v("LogRecordSender", " feedbackResultListener.lastsendNotComplete ,now return");
                        newLogRecordSender.feedbackSenderReady = false;
                    }
                    sendEnable = false;
                }
                if (!sendEnable) {
                    return;
                }
                break;
        }
        ExecutorService executorService = newLogRecordSender.executor;
        if (executorService != null) {
            // The task receives the same listener, so the feedback that was announced by
            // beginsendLog here reports its result from the worker thread.
            executorService.execute(new NewLogRecordSenderUploadTask(newLogRecordSender, recorder, extraInfo, option, feedbackResultListener));
        }
    }
}
