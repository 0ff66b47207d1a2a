package com.norlelor.report.sdk.core.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;
import android.util.Base64;

import com.getkeepsafe.relinker.ShadowReLinker;
import com.norlelor.report.sdk.config.UploadCoreConfig;
import com.norlelor.report.sdk.core.log.XLogCore;
import com.norlelor.report.sdk.core.upload.config.UploadExtraInfoImpl;
import com.norlelor.report.sdk.core.upload.config.UploadOptionImpl;
import com.norlelor.report.sdk.core.upload.feedback.FeedbackEntry;
import com.norlelor.report.sdk.core.upload.feedback.FeedbackForm;
import com.norlelor.report.sdk.core.upload.feedback.FeedbackInfo;
import com.norlelor.report.sdk.core.upload.feedback.FeedbackType;
import com.norlelor.report.sdk.core.upload.feedback.NewFeedbackEntry;
import com.norlelor.report.sdk.core.upload.feedback.NewFeedbackType;
import com.norlelor.report.sdk.core.upload.recorder.NewRecorder;
import com.norlelor.report.sdk.core.upload.recorder.Recorder;
import com.norlelor.report.sdk.core.upload.recorder.RecorderType;
import com.norlelor.report.sdk.core.upload.tracker.Tracker;
import com.norlelor.report.sdk.core.upload.tracker.TrackerBIZType;
import com.norlelor.report.sdk.logrecord.ConfigHelper;
import com.norlelor.report.sdk.push.ILogrecordPush;
import com.norlelor.report.sdk.push.LogrecordPush;
import com.norlelor.report.server.ReportServer;
import com.norlelor.video.log.ShadowXLog;
import com.norlelor.video.log.ShadowZipLog;
import com.norlelor.video.log.XLog;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowXLog.class, ShadowZipLog.class, ShadowReLinker.class})
public class ReportUploadTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ReportServer server;
    private final StringBuilder told = new StringBuilder();
    private final IFeedbackResultListener listener = new IFeedbackResultListener() {
        public void sendReportSuccess(String feedbackId, String shortFeedbackId, String ip) {
            told.append("success ").append(feedbackId).append(' ').append(shortFeedbackId);
        }
        public void sendReportFailed(String info, String detail) { told.append("failed ").append(info); }
        public void beginsendLog() { told.append("begin "); }
        public void lastsendNotComplete() { told.append("busy "); }
    };

    @Before
    public void setUp() throws Exception {
        server = new ReportServer();
        XLogCore.getInstance().setDomainProvider(url -> server.replace(url));
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100_000, 100_000, 100_000);
        assertTrue(XLogCore.getInstance().init(context, null));
        UploadCoreConfig config = new UploadCoreConfig();
        config.macSampling = "5";
        XUploadCore.init(context, config);
        LogRecordSender.getInstance().resetTrackerSenderValue();
        XLogCore.getInstance().write(XLog.INFO, "Player", "start playing 42");
        XLogCore.getInstance().snapShot();
    }

    @After
    public void tearDown() {
        XLogCore.getInstance().release();
        server.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // what the sender posted to the main thread before the condition came true (the listener's calls)
        ShadowLooper.idleMainLooper();
        assertTrue("timed out", done.getAsBoolean());
    }

    private static Tracker tracker(TrackerBIZType type, String mac) {
        Tracker tracker = new Tracker();
        tracker.bizType = type;
        tracker.logType = "log_record";
        tracker.macAddress = mac;
        return tracker;
    }

    private String onlyFormId() {
        assertEquals(server.forms.keySet().toString(), 1, server.forms.size());
        return server.forms.keySet().iterator().next();
    }

    @Test
    public void feedbackIsSentWithItsLogsAndTheListenerToldItsId() throws Exception {
        FeedbackInfo info = new FeedbackInfo(FeedbackType.PLAYER_ERROR, FeedbackEntry.DEFAULT,
                "video stalls", "", "player", "");
        XUploadCore.sendRecorder(new UploadExtraInfoImpl(), new UploadOptionImpl(),
                new Recorder(RecorderType._FEEDBACK, null, null, info, null), listener);

        await(() -> told.toString().contains("success"));
        String id = onlyFormId();
        assertEquals("video stalls", server.forms.get(id).getString("content"));
        assertEquals("begin success " + id + " ", told.toString());
        assertTrue(server.logs.get(id), server.logs.get(id).contains("I/Player: start playing 42"));
    }

    @Test
    public void crashRecordIsSentWithItsFile() throws Exception {
        File crash = new File(context.getFilesDir(), "crash.txt");
        try (FileWriter w = new FileWriter(crash)) {
            w.write("java.lang.IllegalStateException: boom");
        }
        XUploadCore.sendRecorder(new UploadExtraInfoImpl(), new UploadOptionImpl(),
                new Recorder(RecorderType._CRASH, null, tracker(TrackerBIZType._BIZTYPE_CRASH, "00:0F"), null, crash), listener);

        await(() -> told.toString().contains("success"));
        String id = onlyFormId();
        assertEquals("_BIZTYPE_CRASH", server.forms.get(id).getString("_bizType"));
        assertEquals("127.0.0.1", server.forms.get(id).getString("devIp"));
        String log = server.logs.get(id);
        assertTrue(log, log.contains("IllegalStateException: boom") && log.contains("start playing 42"));
        assertFalse("a crash file is sent once", crash.exists());
    }

    @Test
    public void errorRecordIsHeldBackWhenTheMacIsNotSampled() throws Exception {
        // 0x0E = 14: sample digit 4, only 5 is sampled
        XUploadCore.sendRecorder(new UploadExtraInfoImpl(), new UploadOptionImpl(),
                new Recorder(RecorderType._ERROR, null, tracker(TrackerBIZType._BIZTYPE_ERROR, "00:0E"), null, null), listener);
        CountDownLatch drained = new CountDownLatch(1);
        LogRecordSender.getInstance().executor.execute(drained::countDown);
        assertTrue(drained.await(60, TimeUnit.SECONDS));

        assertTrue(server.forms.isEmpty());
        assertEquals("", told.toString());
    }

    @Test
    public void trackerSendsAreSampledByMacAndLimitedByIntervalAndDailyCount() {
        ConfigHelper.sampleRanges = "0,5";
        assertTrue(LogRecordSender.isMacHit("00:00:00:00:00:0F"));
        assertFalse(LogRecordSender.isMacHit("00:00:00:00:00:0E"));
        assertTrue("an unreadable MAC counts as digit 0", LogRecordSender.isMacHit("not a mac"));

        LogRecordSender sender = LogRecordSender.getInstance();
        assertTrue(sender.canSendTracker("0F"));
        assertFalse("within the 60 s interval", sender.canSendTracker("0F"));
        ConfigHelper.uploadIntervalSec = -1;
        ConfigHelper.maxFileCount = 2;
        assertTrue(sender.canSendTracker("0F"));
        assertFalse("over the daily count", sender.canSendTracker("0F"));
    }

    @Test
    public void newStyleFeedbackIsSentThenItsLogZipUploaded() throws Exception {
        FeedbackForm form = new FeedbackForm(NewFeedbackType.PLAYER_ERROR, NewFeedbackEntry.PAGE_POP_UP, "cookie");
        NewRecorder recorder = new NewRecorder.RecorderBuilder(RecorderType._FEEDBACK, NewFeedbackEntry.PAGE_POP_UP, form, null, null)
                .setAttachInfo(new JSONObject().put("errorMsg", "mode A")).build();
        XUploadCore.sendRecorder(new UploadExtraInfoImpl(), new UploadOptionImpl(), recorder, listener);

        await(() -> !server.logs.isEmpty());
        String id = onlyFormId();
        assertEquals("begin success " + id + " S" + id, told.toString());
        assertEquals("mode A", server.forms.get(id).getJSONObject("attachedInfo").getString("errorMsg"));
        assertTrue("a zip", server.logs.get(id).startsWith("PK"));
    }

    @Test
    public void newStyleAutoFeedbackTrackerCarriesItsOwnLogContent() throws Exception {
        Tracker tracker = tracker(TrackerBIZType._BIZTYPE_FEEDBACK, "00:0F");
        tracker.logContent = "user said: no sound";
        NewRecorder recorder = new NewRecorder.RecorderBuilder(RecorderType._FEEDBACK_AUTO, null, null, tracker, null).build();
        XUploadCore.sendRecorder(new UploadExtraInfoImpl(), new UploadOptionImpl(), recorder, listener);

        await(() -> told.toString().contains("success"));
        String id = onlyFormId();
        assertEquals("success " + id + " ", told.toString());
        String log = server.logs.get(id);
        assertTrue(log, log.contains("user said: no sound") && !log.contains("start playing 42"));
    }

    @Test
    public void pushUploadsTheExportedLog() throws Exception {
        Tracker tracker = tracker(TrackerBIZType._BIZTYPE_FEEDBACK, "00:0F");
        XLogCore.getInstance().initPush(new ILogrecordPush.LogrecordPushListener() {
            public Recorder getRecoder() { return new Recorder(RecorderType._FEEDBACK_AUTO, null, tracker, null, null); }
            public void onPushUpdate(LogrecordPush.Param param) { }
            public void onPushStart(LogrecordPush.Param param) { told.append("start ").append(param.getGroupId()); }
            public void onPushStop(LogrecordPush.Param param, boolean isTimeout) { }
            public void onPushError() { told.append("error"); }
        });
        XLogCore.getInstance().startPush(new LogrecordPush.Param(LogrecordPush.Param.PUSH_ON, "group7", 1));
        assertTrue(XLogCore.getInstance().isPushEnable());

        XLogCore.getInstance().write(XLog.WARN, "Net", "timeout on 10.0.0.8");
        XLogCore.getInstance().sync();

        await(() -> !server.logs.isEmpty());
        String id = onlyFormId();
        assertEquals("group7", server.forms.get(id).getString("groupId"));
        String body = server.logs.get(id).substring("log_content&=naja=&".length());
        assertTrue(new String(Base64.decode(body, Base64.NO_WRAP), StandardCharsets.UTF_8).contains("W/Net: timeout on 10.0.0.8"));
        assertEquals("start group7", told.toString());
    }

    @Test
    public void anExpiredPushParamLeavesTheRunningPushOn() throws Exception {
        Tracker tracker = tracker(TrackerBIZType._BIZTYPE_FEEDBACK, "00:0F");
        XLogCore.getInstance().initPush(new ILogrecordPush.LogrecordPushListener() {
            public Recorder getRecoder() { return new Recorder(RecorderType._FEEDBACK_AUTO, null, tracker, null, null); }
            public void onPushUpdate(LogrecordPush.Param param) { told.append("update "); }
            public void onPushStart(LogrecordPush.Param param) { told.append("start ").append(param.getGroupId()).append(' '); }
            public void onPushStop(LogrecordPush.Param param, boolean isTimeout) { told.append("stop "); }
            public void onPushError() { told.append("error "); }
        });
        XLogCore.getInstance().startPush(new LogrecordPush.Param(LogrecordPush.Param.PUSH_ON, "group7", 1));
        LogrecordPush.Param expired = new LogrecordPush.Param(LogrecordPush.Param.PUSH_ON, "group8", 1);
        expired.setStartTime(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(2));
        XLogCore.getInstance().startPush(expired);

        XLogCore.getInstance().write(XLog.WARN, "Net", "timeout on 10.0.0.8");
        XLogCore.getInstance().sync();

        await(() -> !server.logs.isEmpty());
        assertEquals("group7", server.forms.get(onlyFormId()).getString("groupId"));
        assertEquals("start group7 error ", told.toString());
    }

    @Test
    public void crashFileIsKeptWhileTheReportServerIsDown() throws Exception {
        File crash = new File(context.getFilesDir(), "crash.txt");
        try (FileWriter w = new FileWriter(crash)) {
            w.write("java.lang.IllegalStateException: boom");
        }
        server.stop(); // the report server is out of reach
        NewRecorder recorder = new NewRecorder.RecorderBuilder(RecorderType._CRASH, null, null,
                tracker(TrackerBIZType._BIZTYPE_CRASH, "00:0F"), crash).build();
        XUploadCore.sendRecorder(new UploadExtraInfoImpl(), new UploadOptionImpl(), recorder, null);
        CountDownLatch drained = new CountDownLatch(1);
        NewLogRecordSender.getInstance().executor.execute(drained::countDown);
        assertTrue(drained.await(60, TimeUnit.SECONDS));

        assertTrue("no log is built for a record the server did not take", crash.exists());
    }
}
