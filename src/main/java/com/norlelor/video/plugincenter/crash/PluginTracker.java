/*
 * Static reporting entry points. Each one captures the current logcat buffer through LogcatReader
 * and wraps it in a LogSender with a type label. Most send the record at once. A host plugin load
 * error is instead written as JSON to a file in the app files directory, and sendLastLog later
 * reads that file, deletes it and posts the content.
 */
package com.norlelor.video.plugincenter.crash;

import android.content.Context;

import com.norlelor.basecore.utils.FileUtils;
import com.norlelor.basecore.utils.PluginEnv;
import com.norlelor.basecore.utils.thread.ThreadPool;

import java.io.File;

public class PluginTracker {

    /**
     * Every sender except sendCrashErrorLog and sendLastLog returns early while this is false.
     */
    private static boolean isDebug = true;
    private static final String PLUGIN_LOG_RECORD = "plugin_log_record";
    private static final String SP_KEY_CURRENT_LOG = "current_log";

    /**
     * These labels become the log_type field of the JSON record.
     */
    public interface PLUGIN_LOG_TYPE {
        String TYPE_INSTALL_ERROR = "插件安装异常";
        String TYPE_DOWNLOAD_ERROR = "插件下载异常";
        String TYPE_ACTIVITY_CREATE_ERROR = "插件Activity启动异常";
        String TYPE_LOAD_ERROR = "插件加载异常";
        String TYPE_HOST_LOAD_ERROR = "宿主插件加载异常";
        String TYPE_CREASH = "插件崩溃异常";
        String TYPE_FIRST_START = "插件首次加载";
        String TYPE_HOST_INFO_FETCH_ERROR = "宿主插件信息下载异常";
        String TYPE_COMMON_INFO_FETCH_ERROR = "非宿主插件信息下载异常";
    }


    /**
     * The logcat read, the JSON build and the file write all run on the caller's thread, and the
     * file path is the one sendLastLog reads.
     */
    public static void saveCurrentLog(Context context, String type) {
        String logPath = context.getFilesDir().getAbsolutePath() + "/" + PLUGIN_LOG_RECORD;
        String currentLog = new LogSender(context, new LogcatReader().getLogcatBuffer(), type).getLogJson();
        FileUtils.writeFile(logPath, currentLog);
    }

    public static void sendActivityCreateError() {
        if (!isDebug) {
            return;
        }
        Context context = PluginEnv.getApplicationContext();
        new LogSender(context, new LogcatReader().getLogcatBuffer(),
                PLUGIN_LOG_TYPE.TYPE_ACTIVITY_CREATE_ERROR).send();
    }

    public static void sendCommonPluginsInfoFetchErrorLog() {
        if (!isDebug) {
            return;
        }
        Context context = PluginEnv.getApplicationContext();
        new LogSender(context, new LogcatReader().getLogcatBuffer(),
                PLUGIN_LOG_TYPE.TYPE_COMMON_INFO_FETCH_ERROR).send();
    }

    public static void sendCrashErrorLog() {
        Context context = PluginEnv.getApplicationContext();
        new LogSender(context, new LogcatReader().getLogcatBuffer(),
                PLUGIN_LOG_TYPE.TYPE_CREASH).send();
    }

    public static void sendHostPluginsInfoFetchErrorLog() {
        if (!isDebug) {
            return;
        }
        Context context = PluginEnv.getApplicationContext();
        new LogSender(context, new LogcatReader().getLogcatBuffer(),
                PLUGIN_LOG_TYPE.TYPE_HOST_INFO_FETCH_ERROR).send();
    }

    public static void sendHostPluginsLoadErrorLog() {
        if (!isDebug) {
            return;
        }
        Context context = PluginEnv.getApplicationContext();
        // Saved rather than sent, so the record reaches the server only when sendLastLog runs
        // later.
        saveCurrentLog(context, PLUGIN_LOG_TYPE.TYPE_HOST_LOAD_ERROR);
    }

    public static void sendLastLog(Context context){
        if(context == null){
            return;
        }

        // Reading, deleting and sending all happen on a pool thread. The file is deleted right
        // after it is read, before the post is queued. If the content is null or empty, send()
        // does nothing.
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                String logPath = context.getFilesDir().getAbsolutePath() + "/" + PLUGIN_LOG_RECORD;
                File f = new File(logPath);
                String logContent = FileUtils.readFile(f);
                    f.delete();
                LogSender sender = new LogSender(logContent);
                sender.send();
            }
        });
    }

    public static void sendPluginDownloadErrorLog() {
        if (!isDebug) {
            return;
        }
        Context context = PluginEnv.getApplicationContext();
        new LogSender(context, new LogcatReader().getLogcatBuffer(),
                PLUGIN_LOG_TYPE.TYPE_DOWNLOAD_ERROR).send();
    }


    public static void sendPluginInstallErrorLog() {
        if (!isDebug) {
            return;
        }
        Context context = PluginEnv.getApplicationContext();
        new LogSender(context, new LogcatReader().getLogcatBuffer(),
                PLUGIN_LOG_TYPE.TYPE_INSTALL_ERROR).send();
    }

    public static void sendPluginLoadErrorLog() {
        if (!isDebug) {
            return;
        }
    }
}
