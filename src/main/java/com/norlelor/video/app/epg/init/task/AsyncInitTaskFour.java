/*
 * Runs one background startup job that registers router groups, installs xCrash with a shared
 * crash callback, starts network monitoring and the message store, may broadcast to Android TV,
 * and clears stale tab-manager data once before reporting completion to ApplicationInitLock. The
 * same callback handles Java, native and other crash types: it parses the tombstone, clears home
 * and live caches for Java crashes, stores crash metadata through LogRecordStore, sends a pingback
 * under a per-day cap, serializes extra upload data to a file, then waits a second and finishes
 * every tracked activity.
 */
package com.norlelor.video.app.epg.init.task;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.core.RouteMapRegister;
import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.report.sdk.core.upload.config.UploadExtraInfo;
import com.norlelor.report.sdk.core.upload.config.UploadExtraInfoType;
import com.norlelor.video.app.epg.UploadExtrasProvider;
import com.norlelor.video.app.epg.ads.startup.StartScreenSaver;
import com.norlelor.video.app.epg.bootstrap.ApplicationInitLock;
import com.norlelor.video.app.epg.crash.ThreadExceptionHandler;
import com.norlelor.video.app.epg.home.data.tool.HomeDataTool;
import com.norlelor.video.app.epg.opr.OprDiffHelper;
import com.norlelor.video.app.epg.startup2.StartupPreference;
import com.norlelor.video.app.epg.safemode.EpgReporter;
import com.norlelor.video.job.Job;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.network.check.NetWorkManager;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.configs.AppClientUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifimpl.logrecord.store.LogRecordStore;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils2;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.logrecord.collection.UploadExtraMap;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.tob.wrapper.QualiControlWrapper;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.push.pushservice.db.MsgDataHelper;
import com.norlelor.video.lib.share.rxextend.RxErrorConsumer;
import com.norlelor.video.lib.share.system.preference.SystemPreferences;
import com.norvabex.ads.AdsClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import io.reactivex.plugins.RxJavaPlugins;

import xcrash.ICrashCallback;
import xcrash.TombstoneParser;
import xcrash.XCrash;

/**
 * doWork is the override of Job; every other member is a helper for doWork or for the
 * crashCallback field it registers.
 */
public class AsyncInitTaskFour extends Job {
    /**
     * Used both as the log tag and as the key passed to ApplicationInitLock.completeTask.
     */
    private static final String TAG = "startup/AsyncInitTaskFour";

    /**
     * Returns true only when the first backtrace line names the system libmedia.so. With a limit
     * of 2, split stops at the first newline, so contains checks only the first line of the
     * backtrace.
     */
    private boolean shouldIgnoreNativeCrash(String backtrace) {
        if (backtrace != null) {
            String[] splits = backtrace.split("\n", 2);
            if (splits != null && splits.length > 0) {
                String first = splits[0];
                if (first != null && first.contains("/system/lib/libmedia.so")) {
                    LogUtils.i(TAG, "crash ignore for libmedia.so!");
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void doWork() {
        // Logged under the ApplicationInitLock tag so this start line groups with the other init
        // tasks' progress logs.
        LogUtils.i("ApplicationInitLock", "4 AsyncInitTaskFour start work");

        Context context = AppRuntimeEnv.get().getApplicationContext();
        // Routes are registered first, then xCrash is installed, so a crash in any later step of
        // this job reaches crashCallback.
        initRouter(context);
        initCrashHandler(context);
        // 网络初始化
        initNetWork();

        MsgDataHelper.getInstance().init(AppRuntimeEnv.get().getApplicationContext());

        //获取音视频通道推荐数目，不为0时向AndroidTV发送广播
        if (Project.getInstance().getBuild().isSupportAndroidTV()) {
            // The recommendation count comes from dynamic config as a string; the broadcast is
            // sent only when the parsed value is above zero.
            int recommendCount = StringUtils.parseInt(GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getAndroidTVRecommendCount());
            if (recommendCount > 0) {
                ModuleApiProvider.getAndroidTVApi().sendBroadcastToAndroidTV(context);
            }
        }

        // One-time cleanup guarded by a preference flag; the flag is set only after
        // deleteTabManagerData returns, so if it throws the cleanup is tried again on the next
        // start.
        if (!SystemPreferences.isTabManagerDeleted(context)) {
            HomeDataTool.deleteTabManagerData();
            SystemPreferences.setTabManagerDeleted(context, true);
            LogUtils.d(TAG, "finish delete tab manager");
        }

        // Reached only when every step above returns normally.
        ApplicationInitLock.getInstance().completeTask(TAG);
    }

    /**
     * Matches by substring, so any trace naming a class under com.norlelor.video.lib.share.uikit,
     * uikit2 included, satisfies the second test.
     */
    private boolean isAppStackTrace(String backTrace) {
        if (!StringUtils.isEmpty(backTrace) && (backTrace.contains("com.norlelor.video.app.epg.home") || backTrace.contains("com.norlelor.video.lib.share.uikit"))
                || backTrace.contains("com.norlelor.video.lib.share.uikit2")) {
            return true;
        }

        return false;
    }

    /**
     * Deletes the home directory under the app's files dir, the cache that a Java crash in home or
     * uikit code triggers clearing for.
     */
    private void deleteHomeCache() {
        Context context = AppRuntimeEnv.get().getApplicationContext();
        String homeDataSaveDir = context.getFilesDir() + "/home/";
        File homeDataFile = new File(homeDataSaveDir);
        deleteRecursively(homeDataFile);
    }

    /**
     * Deletes files/live_data; crashCallback calls this for every Java crash, not just app-package
     * traces.
     */
    private void deleteLiveDataCache() {
        Context context = AppRuntimeEnv.get().getApplicationContext();
        String liveDataSaveDir = context.getFilesDir() + File.separator + "live_data" + File.separator;
        File liveDataFile = new File(liveDataSaveDir);
        deleteRecursively(liveDataFile);
    }

    /**
     * Depth-first: children are deleted before their directory, because File.delete fails on a
     * non-empty directory; each result is only logged, never checked.
     */
    private void deleteRecursively(File file) {
        if (null == file) {
            return;
        }
        if (file.isDirectory()) {
            for (File child : file.listFiles()) {
                deleteRecursively(child);
            }
            LogUtils.d(TAG, "delete child dir= ", file, ",ret = ", file.delete());
        } else {
            LogUtils.d(TAG, "delete child dir= ", file, ",ret = ", file.delete());
        }
    }

    /**
     * Calls finish on each non-null activity in the runtime environment's list; crashCallback
     * calls this last, after the crash data is saved.
     */
    public void finishAllActivities() {
        List<Activity> activities = AppRuntimeEnv.get().getActivityList();
        LogUtils.e(TAG, "finishActivity =====  ", activities.size());
        for (int i = 0; i < activities.size(); i++) {
            final Activity activity = activities.get(i);
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * A null date means today; with yyyyMMdd two crashes on the same calendar day give equal
     * strings, which the daily crash cap relies on.
     */
    private String formatDate(Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        if (date == null) {
            date = new Date();
        }
        return sdf.format(date);
    }

    /**
     * Counts native and other crashes only while the start screen saver is playing; the key ends
     * with the version header, so each app version keeps its own count.
     */
    private void incrementVideoCrashCount() {
        if (isAdCrashDetectEnabled()) {
            int videoCrashCount = StartupPreference.getStartUpValue(AppRuntimeEnv.get().getApplicationContext(),
                    "start_up_video_crash_" + AppClientUtils.getVersionHeader());
            LogUtils.e(TAG, "ad crash ", videoCrashCount);
            StartupPreference.saveStartUpValue(AppRuntimeEnv.get().getApplicationContext(),
                    "start_up_video_crash_" + AppClientUtils.getVersionHeader(),
                    videoCrashCount + 1);
        }
    }

    private boolean isAdCrashDetectEnabled() {
        return StartScreenSaver.getInstance().isPlaying;
    }

    /**
     * Registered as both the Java and the native callback, so it branches on the parsed "Crash
     * type" value.
     */
    ICrashCallback crashCallback = new ICrashCallback() {
        @Override
        public void onCrash(String logPath, String emergency) {
            LogUtils.i(TAG, "crash logPath = ", logPath, " emergency = ", emergency);
            try {
                Map<String, String> map = TombstoneParser.parse(logPath, emergency);
                String backtrace = null;
                String activity = "";
                String crashType = map.get("Crash type");
                // Defaults: crash stays "other" and activity stays empty unless the Java branch
                // sets them; only the native branch can set ignoreCrash.
                boolean ignoreCrash = false;
                String crash = "other";
                LogUtils.i(TAG, "map size = ", map.size());
                if (TextUtils.equals(crashType, "java")) {
                    LogUtils.i(TAG, "Java crash");
                    crash = "JAVA";
                    backtrace = map.get("java stacktrace");

                    if (StringUtils.isEmpty(backtrace)) {
                        LogUtils.i(TAG, "backTrace is null ");
                    } else {
                        if (isAppStackTrace(backtrace)) {
                            deleteHomeCache();
                        }
                    }
                    // Live data is cleared on every Java crash, while home data is cleared only
                    // when isAppStackTrace matches.
                    deleteLiveDataCache();

                    notifyModulesOnCrash();

                    // The activity name is taken from the formatted trace, so the formatting must
                    // come first.
                    backtrace = LogRecordUtils2.formatStackTrace(backtrace);
                    activity = LogRecordUtils2.getActivityName(backtrace);
                } else if (TextUtils.equals(crashType, "native")) {
                    backtrace = map.get("backtrace");
                    LogUtils.i(TAG, "Native crash");
                    crash = "NATIVE";
                    incrementVideoCrashCount();

                    // Filtering runs only when the quality-control switch allows it; otherwise
                    // every native crash is reported.
                    if (QualiControlWrapper.isSupportfilterJavaAndNativeCrash()) {
                        ignoreCrash = shouldIgnoreNativeCrash(backtrace);
                    }
                } else {
                    backtrace = map.get("backtrace");
                    incrementVideoCrashCount();
                }

                // An ignored crash returns here, skipping reporting, storage and
                // finishAllActivities.
                if (ignoreCrash) {
                    LogUtils.i(TAG, "crash ignore!");
                    return;
                }

                // 上报crash信息
                EpgReporter.getInstance().onCrash(crash, activity, backtrace);
                String excptnnm = LogRecordUtils2.getExceptionName(backtrace, crash);

                LogUtils.i(TAG, "crash backtrace = " + backtrace);
                // A tombstone with no backtrace is logged as length 0.
                LogUtils.i(TAG, "crash backtrace length = " + (backtrace == null ? 0 : backtrace.length()));
                LogRecordStore.saveCrashType(AppRuntimeEnv.get().getApplicationContext(), crash);
                LogRecordStore.saveExceptionName(AppRuntimeEnv.get().getApplicationContext(), excptnnm);
                LogRecordStore.saveMemoryPrint(AppRuntimeEnv.get().getApplicationContext(), DeviceUtils.getMemoryPrint());
                LogUtils.i(TAG, "crashType = " + crash);
                LogUtils.i(TAG, "excptnnm = " + excptnnm);
                // The stored copy keeps the first 200 characters: a 350-character trace is saved
                // as its first 200; a shorter one is saved whole.
                String shortBacktrace = backtrace;
                if (!StringUtils.isEmpty(backtrace) && backtrace.length() >= 200) {
                    // 截取前200个字符保存
                    shortBacktrace = backtrace.substring(0, 200);
                }
                LogRecordStore.saveBacktrace(AppRuntimeEnv.get().getApplicationContext(), shortBacktrace);
                String mode = FunctionModeTool.getModeTag();
                LogRecordStore.saveModeTag(AppRuntimeEnv.get().getApplicationContext(), mode);
                // The pingback reason is capped separately at 102400 characters, after the
                // 200-character copy has already been saved.
                if (!StringUtils.isEmpty(backtrace) && backtrace.length() >= 102400) {
                    backtrace = backtrace.substring(0, 102400);
                }
                LogUtils.i(TAG, "errorReason:" + backtrace);
                LogUtils.i(TAG, "crash file path = " + logPath);

                // The same event id is stored locally and sent as "e" in the pingback, tying the
                // two records together.
                String eventId = PingBackUtils.createEventId();
                LogRecordStore.saveEventId(AppRuntimeEnv.get().getApplicationContext(), eventId);

                long leftdatasize = LogRecordUtils2.getLeftDataSize();
                LogUtils.i(TAG, "leftdatasize  = " + leftdatasize);

                // 控制上报的次数
                int crashCount = LogRecordStore.getCrashCount(AppRuntimeEnv.get().getApplicationContext(), 0);
                String currentDate = formatDate(null);
                String preDate = LogRecordStore.getCrashDate(AppRuntimeEnv.get().getApplicationContext(), currentDate);
                LogUtils.i(TAG, "crashCount = ", crashCount, " preDate = ", preDate, " currentDate = ", currentDate);
                boolean sendCrashMessage = true;
                if (TextUtils.equals(currentDate, preDate)) {
                    if (crashCount > 20) {
                        sendCrashMessage = false;
                    }

                    crashCount++;
                } else {
                    crashCount = 1;
                }
                LogUtils.i(TAG, "sendCrashMessage = ", sendCrashMessage);
                // Count and date are saved whether or not the pingback was sent.
                LogRecordStore.saveCrashCount(AppRuntimeEnv.get().getApplicationContext(), crashCount);
                LogRecordStore.saveCrashDate(AppRuntimeEnv.get().getApplicationContext(), currentDate);

                if (sendCrashMessage) {
                    PingBackParams params = new PingBackParams();
                    params.add("t", "0").add("ec", "303").add("pfec", "").add("erreason", backtrace)
                            .add("activity", activity).add("excptnnm", excptnnm).add("leftdatasize", "" + leftdatasize)
                            .add("crashtype", crash).add("e", eventId);

                    PingBack.getInstance().postPingBackToLongYuan(params.build());
                }

                //获取log文件写入内容
                GetInterfaceTools.getILogRecordProvider().notifySaveLogFile();
                LogRecordStore.saveCrashFilePath(AppRuntimeEnv.get().getApplicationContext(), logPath);
                GetInterfaceTools.getILogRecordProvider().releaseNoDeleteFile();

                // Declared outside the try so the finally block can close the stream.
                ObjectOutputStream out = null;

                try {
                    UploadExtraMap uploadExtraMap = new UploadExtraMap();
                    uploadExtraMap.setClog(UploadExtrasProvider.getClog());
                    uploadExtraMap.setAdsLog(UploadExtrasProvider.getAdsLog() + AdsClient.getFeedbackLog());
                    uploadExtraMap.setUploadInfo(UploadExtraInfoType.HCDNINFO.getValue(), UploadExtrasProvider.getHcdnInfo(4));
                    String extraInfo = uploadExtraMap.getExtraInfo();
                    // A null extra info from the map is replaced by the provider's; otherwise the
                    // provider's text is appended.
                    if (extraInfo == null) {
                        extraInfo = UploadExtrasProvider.getExtraInfo();
                    } else {
                        extraInfo += UploadExtrasProvider.getExtraInfo();
                    }
                    uploadExtraMap.setExtraInfo(extraInfo);
                    final UploadExtraInfo uploadExtraInfo = GetInterfaceTools.getILogRecordProvider().getUploadExtraInfoAndParse(uploadExtraMap);
                    if (uploadExtraInfo != null) {
                        // The crashExtraData file is opened with append false, so it holds only
                        // the latest crash's serialized UploadExtraInfo.
                        File extraFile = new File(AppRuntimeEnv.get().getApplicationContext().getFilesDir() + File.separator + "crashExtraData");
                        if (!extraFile.exists()) {
                            extraFile.createNewFile();
                        }
                        out = new ObjectOutputStream(new FileOutputStream(extraFile, false));
                        out.writeObject(uploadExtraInfo);
                    } else {
                        LogUtils.i(TAG, "upload extra info is null");
                    }
                } catch (Exception ex) {
                    LogUtils.e(TAG, ex.getMessage());
                } finally {
                    if (out != null) {
                        try {
                            out.close();
                        } catch (Exception ex) {
                        }
                    }
                }

                // Thread.sleep can throw InterruptedException; the outer catch would then swallow
                // it and finishAllActivities would not run.
                Thread.sleep(1000);
                //关闭所有activity，结束运行
                finishAllActivities();

            } catch (Exception e) {
                // Any exception above ends the callback at that step; later steps are skipped.
                e.printStackTrace();
            }
        }
    };

    /**
     * 初始化crash
     *
     * @param context
     */
    public void initCrashHandler(Context context) {
        // Both rethrow flags are true, so after crashCallback runs the crash is passed on instead
        // of being consumed; ANR handling is turned off and each log type keeps at most 100 files.
        XCrash.init(context, new XCrash.InitParameters()
                .setAppVersion(Project.getInstance().getBuild().getVersionString())
                .setJavaRethrow(true)
                .setJavaLogCountMax(100)
                .setJavaDumpAllThreadsWhiteList(new String[]{"^main$", "^Binder:.*", ".*Finalizer.*"})
                .setJavaDumpAllThreadsCountMax(10)
                .setJavaCallback(crashCallback)
                .setNativeRethrow(true)
                .setNativeLogCountMax(100)
                .setNativeDumpAllThreadsWhiteList(new String[]{"^xcrash\\.sample$", "^Signal Catcher$", "^Jit thread pool$", ".*(R|r)ender.*", ".*Chrome.*"})
                .setNativeDumpAllThreadsCountMax(10)
                .setNativeCallback(crashCallback)
                .disableAnrCrashHandler() //关闭 xCrash 中的 ANR 处理
                .setPlaceholderCountMax(3)
                .setPlaceholderSizeKb(512)
                .setLogFileMaintainDelayMs(1000)
        );

        // Invoke after `init` is successful.
        Thread.setDefaultUncaughtExceptionHandler(new ThreadExceptionHandler());
        // Rx errors go to RxErrorConsumer.errorHandler instead of RxJava's default of passing them
        // to the thread's uncaught exception handler.
        RxJavaPlugins.setErrorHandler(RxErrorConsumer.errorHandler);
    }

    /**
     * 通知各个模块发生了Crash
     */
    private void notifyModulesOnCrash() {
        // Called only from the Java-crash branch of crashCallback.
        ModuleApiProvider.getOprCommonProviderApi().onCrash();
    }

    /**
     * Starts the shared NetWorkManager with a null second argument, then the variant-specific
     * network manager returned by OprDiffHelper.
     */
    private void initNetWork() {
        LogUtils.i(TAG, "initNetWorkManager()");
        NetWorkManager.getInstance().initNetWorkManager(AppRuntimeEnv.get().getApplicationContext(), null);
        new OprDiffHelper().getDiff().initNetWorkManager();
        LogUtils.i(TAG, "initNetWorkManager()end");
    }

    /**
     * 路由初始化
     *
     * @param context 上下文
     */
    private void initRouter(Context context) {
        // The cast requires the runtime environment's context to be the Application itself.
        ARouter.init((Application) context);

        String[] routerGroup = ("f_framework,c_uikit,c_uicomponent,s_share,s_player,s_skin,c_common,"
                + "a_epg,a_player,a_message,a_aiwatch,a_promotion,a_record,a_pugc,a_albumdetail,a_opr,a_oprlive,a_albumdetail,a_airecog,a_account,a_homeaivoice,a_danmaku,a_libhyperplayer"
                + ",a_albumlist,a_compound,a_setting,a_multiscreen,a_push,a_screensaver").split((","));
        if (routerGroup.length > 0) {
            for (String str : routerGroup) {
                // Each comma-separated group name builds a RouteMapRegister whose route map is
                // registered; a name listed twice is registered twice.
                RouteMapRegister.register(new RouteMapRegister(str).getRouteMap());
            }
        }

    }
}
