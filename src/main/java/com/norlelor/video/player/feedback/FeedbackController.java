/*
 * Builds tracker records from the log file that native code writes and posts them as JSON through
 * LogUploader, for user feedback, crash reports and automatic player-error reports. Each send path
 * asks native code to write its log to LogPaths.LOG_FILE_PATH, reads that file back as the log
 * content, and fills a TrackerRecord2.Builder with fixed event labels plus device, SDK and error
 * fields before sendTrackerForm uploads it. One single-thread executor runs both the public IP
 * lookup from inititialize and the error reports from startTrackerRecord, so a report queued after
 * inititialize runs only once the lookup is done. sendFeedback and sendCrashTracker run on the
 * caller's thread and may still see a null mIp.
 */
package com.norlelor.video.player.feedback;

import android.content.Context;

import com.norlelor.data.SdkConfig;
import com.norlelor.sdk.player.Build;
import com.norlelor.sdk.player.FeedBackManager;
import com.norlelor.sdk.player.FeedBackManager.OnFeedbackFinishedListener;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.UniPlayerSdk;
import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.player.feedback.common.constants.LogPaths;
import com.norlelor.video.player.feedback.common.ip.PublicIpFetcher;
import com.norlelor.video.player.feedback.crash.CrashLogInfo;
import com.norlelor.video.player.feedback.net.LogUploader;
import com.norlelor.video.player.feedback.tracker.bean.TrackerRecord2;
import com.norlelor.video.player.utils.AppKeyProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class FeedbackController
{
    private static final String ENCODE_TYPE = "UTF-8";

    private static final String TAG = "PlayerSdk/FeedbackController@";

    /**
     * Set by startNetDiagnosis to the listener passed on its latest call.
     */
    private FeedBackManager.OnFeedbackFinishedListener mSolleTorListener;

    private static FeedbackController sInstance;

    private Context mContext;

    private ExecutorService mExecutor;

    /**
     * Public IP from the background lookup: null until that task has run, and an empty string when
     * the lookup fails.
     */
    private volatile String mIp;

    /**
     * Wall-clock time of the last upload accepted by sendFeedback; 0 means none yet, which
     * allowUpload always accepts.
     */
    private long mLastUploadTime = 0;

    private static final String TRACKER_TAG_SGTI = "sgti";

    private static final String TRACKER_TAG_TMTS_URL = "tmts_url";

    /**
     * Minimum gap in milliseconds (30 seconds) between accepted feedback uploads.
     */
    private final int MIN_UPLOAD_GAP = 30000;

    private FeedbackController()
    {
        // With a single worker thread, queued tasks run one at a time in submission order; the
        // counter names threads Tracker1, Tracker2 and so on.
        mExecutor = Executors.newSingleThreadExecutor(new ThreadFactory()
        {
            private AtomicInteger threadCount = new AtomicInteger(0);

            public Thread newThread(Runnable r)
            {
                String threadName = "Tracker" + threadCount.incrementAndGet();
                return new Thread(r, threadName);
            }
        });
    }

    private boolean allowUpload()
    {
        long timeNow = System.currentTimeMillis();
        // The gap must be strictly greater than 30000 ms: with the last upload at 100000 ms, a
        // call at 130000 ms is refused and one at 130001 ms is allowed.
        if ((mLastUploadTime >= 0L && timeNow - mLastUploadTime > MIN_UPLOAD_GAP) || mLastUploadTime == 0)
        {

            return true;
        }

        return false;
    }

    /**
     * Collects the extras for an automatic error report: the error's unique id under sgti, the
     * current event id from UniPlayerSdk, and, only for errors from module 202, the error's second
     * extra under tmts_url.
     */
    private Map<String, String> buildTrackerExtraInfo(ISdkError error)
    {
        Map<String, String> extras = new HashMap<String, String>();
        // sgti
        String sgti = error.getUniqueId();
        extras.put(TRACKER_TAG_SGTI, sgti);

        // tmts_url
        if (error.getModule() == 202)
        {
            String tmtsUrl = error.getExtra2();
            extras.put(TRACKER_TAG_TMTS_URL, tmtsUrl);
        }

        // eventId
        String eventId = UniPlayerSdk.getInstance().getCurrentEventId();
        extras.put("eventId", eventId);

        return extras;
    }

    /**
     * Lazily creates the one shared instance; synchronized so that concurrent first calls still
     * create only one.
     */
    public static synchronized FeedbackController getInstance()
    {
        if (sInstance == null)
        {
            sInstance = new FeedbackController();
        }
        return sInstance;
    }

    /**
     * Sizes the buffer from File.length() and decodes it as UTF-8; a missing file has length 0, so
     * the result is an empty string rather than null.
     */
    private String readToString(String fileName)
    {
        String encoding = "UTF-8";
        File file = new File(fileName);
        Long filelength = file.length();
        byte[] filecontent = new byte[filelength.intValue()];
        try
        {
            FileInputStream in = new FileInputStream(file);
            in.read(filecontent);
            in.close();
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        try
        {
            return new String(filecontent, encoding);
        }
        catch (UnsupportedEncodingException e)
        {
            System.err.println("The OS does not support " + encoding);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Runs the network lookup on the executor so it stays off the caller's thread; the result is
     * stored in mIp.
     */
    public void inititialize()
    {
        mExecutor.execute(new Runnable()
        {
            public void run()
            {
                mIp = PublicIpFetcher.fetchLocalIp();
            }

        });
    }

    /**
     * Sends a crash report under event tv_logRecord_crash: the synced log with the stored crash
     * detail appended, plus crash type, exception and memory info read through CrashLogInfo. It is
     * not limited by allowUpload.
     */
    public void sendCrashTracker(FeedBackManager.OnFeedbackFinishedListener listener)
    {
        LogUtils.d(TAG, ">> sendCrashTracker()");

        String fileName = LogPaths.LOG_FILE_PATH;
        // Native code must write its log to the file before it is read back, or the report would
        // carry old or empty log content.
        syncToFile(fileName);
        String log = readToString(fileName);

        String crashDetail = CrashLogInfo.getCrashDetail(AppRuntimeEnv.get().getApplicationContext());
        log += crashDetail;

        Map<String, String> extras = new HashMap<String, String>();
        extras.put("extraInfo", CrashLogInfo.getCrashMeminfo(AppRuntimeEnv.get().getApplicationContext()));

        // Spaces in the model name become hyphens, so a model "TV Box 3" is sent as "TV-Box-3".
        TrackerRecord2.Builder builder = new TrackerRecord2.Builder("tv_logRecord_crash", "player_auto",
                Build.getVersion(), android.os.Build.MODEL.replace(" ", "-"),
                SdkConfig.getInstance().getUuid(), AppKeyProvider.getAppKey());

        builder.setCrashType(CrashLogInfo.getCrashType(AppRuntimeEnv.get().getApplicationContext()));
        builder.setCrashDetailAll(crashDetail);
        builder.setExceptionAll(CrashLogInfo.getException(AppRuntimeEnv.get().getApplicationContext()));
        builder.putExtras(extras);

        builder.setQuesType("sdk_crash");
        builder.setLogContent(log);
        // This is null if the lookup started by inititialize has not finished yet.
        builder.setDevIp(mIp);

        sendTrackerForm(builder.build(), listener);
        LogUtils.d(TAG, "<< sendTracker()");
    }

    /*
     * send tracker information to host server for log record
     */
    public void sendFeedback(OnFeedbackFinishedListener listener)
    {

        // When the call is refused, no upload is made and the listener is never called.
        boolean allowUpload = allowUpload();
        LogUtils.d(TAG, ">> sendFeedback(), allowUpload=" + allowUpload);

        if (allowUpload)
        {
            // The time is stamped before sending, so any call within the next 30 seconds is
            // refused whatever the outcome of this upload.
            mLastUploadTime = System.currentTimeMillis();
            sendTracker(listener);
        }

        LogUtils.d(TAG, "<< sendFeedback(), allowUpload=" + allowUpload);
    }

    /**
     * sync the log to file and send it to server
     */
    public void sendTracker(OnFeedbackFinishedListener listener)
    {
        LogUtils.d(TAG, ">> sendTracker()");
        String fileName = LogPaths.LOG_FILE_PATH;
        syncToFile(fileName);
        String log = readToString(fileName);

        TrackerRecord2.Builder builder = new TrackerRecord2.Builder("tv_feedback", "click_feedback",
                Build.getVersion(), android.os.Build.MODEL.replace(" ", "-"),
                SdkConfig.getInstance().getUuid(), AppKeyProvider.getAppKey());

        builder.setQuesType("player_error");
        builder.setLogContent(log);
        builder.setDevIp(mIp);

        sendTrackerForm(builder.build(), listener);
        LogUtils.d(TAG, "<< sendTracker()");
    }

    /**
     * sends a tracker with the given error's info, only logging the result
     */
    private class TrackerTask implements Runnable
    {
        private ISdkError error;

        /**
         * Automatic reports have no caller waiting on them, so their results are only logged.
         */
        OnFeedbackFinishedListener listener = new OnFeedbackFinishedListener()
        {
            @Override
            public void onSuccess(String trackerId, String trackerIp)
            {
                LogUtils.d(TAG, "SendTracker() onSuccess(trackerId=" + trackerId + ", trackerIp=" + mIp);
            }

            @Override
            public void onFailed(ISdkError error)
            {
                LogUtils.d(TAG, "SendTracker() onFailed,error=" + error);
            }

        };

        private TrackerTask(ISdkError error)
        {
            this.error = error;
        }

        @Override
        public void run()
        {
            // Runs on the executor thread, so the log sync, file read and upload request stay off
            // the thread that reported the error.
            sendTracker(listener, error);
        }
    }

    /**
     * Builds an automatic player-error report from the log plus the error's unique code, its
     * toString text as the message, its first extra as the API name, and the extras from
     * buildTrackerExtraInfo. error must be non-null because its methods are called without a
     * check.
     */
    public void sendTracker(OnFeedbackFinishedListener listener, ISdkError error)
    {
        LogUtils.d(TAG, ">> sendTracker()\uff1aplayer_auto");
        String fileName = LogPaths.LOG_FILE_PATH;
        syncToFile(fileName);
        String log = readToString(fileName);

        Map<String, String> extras = buildTrackerExtraInfo(error);

        TrackerRecord2.Builder builder = new TrackerRecord2.Builder("tv_feedback", "player_auto",
                Build.getVersion(), android.os.Build.MODEL.replace(" ", "-"),
                SdkConfig.getInstance().getUuid(), AppKeyProvider.getAppKey());

        builder.setQuesType("player_error");
        builder.setErrorCode(error.toUniqueCode());
        builder.setErrorMessage(error.toString());
        builder.setApiName(error.getExtra1());

        builder.putExtras(extras);
        builder.setLogContent(log);
        builder.setDevIp(mIp);

        sendTrackerForm(builder.build(), listener);
        LogUtils.d(TAG, "<<  sendTracker()\uff1aplayer_auto");
    }

    /**
     * Serialises the record to JSON and passes it with the listener to LogUploader.
     */
    private void sendTrackerForm(TrackerRecord2 record, OnFeedbackFinishedListener listener)
    {
        String json = record.toJsonString();
        LogUploader.getInstance().uploadLog(json, listener);
    }

    /**
     * Keeps the listener, then starts the diagnosis in native code with the same media and
     * listener.
     */
    public void startNetDiagnosis(IMedia media, OnFeedbackFinishedListener listener)
    {
        mSolleTorListener = listener;
        native_startNetDiagnosis(media, listener);
    }

    private native void native_startNetDiagnosis(IMedia media, OnFeedbackFinishedListener listener);

    /**
     * Queues an automatic error report, which runs after any earlier task on the tracker thread,
     * including a pending IP lookup.
     */
    public void startTrackerRecord(ISdkError error)
    {
        if (mExecutor != null)
        {
            mExecutor.execute(new TrackerTask(error));
        }

    }

    /**
     * Asks native code to write its log to fileName; every send path calls this before
     * readToString.
     */
    public void syncToFile(String fileName)
    {
        native_syncToFile(fileName);
    }

    private native void native_syncToFile(String fileName);

}
