/*
 * Singleton front end to the XLog native logger. The static initializer loads the "xlog" library
 * with ReLinker, falls back to System.loadLibrary, and marks LogBridge uninitialised when both
 * fail. init then fills ConfigHelper's paths and sizes, checks for 100 MiB free on the data
 * partition, starts LogBridge, and begins capture either through XHookLog or through
 * LogController's logcat copying. write, snapShot and the getLog forms return early while
 * LogBridge.initialized is false. release and releaseNoDeleteFile stop capture and any push
 * session.
 */
package com.norlelor.report.sdk.core.log;

import android.content.Context;
import android.os.Environment;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.norlelor.report.sdk.config.LogCoreConfig;
import com.norlelor.report.sdk.domain.DomainProvider;
import com.norlelor.report.sdk.domain.ILogRecordDomainPrefix;
import com.norlelor.report.sdk.logrecord.ConfigHelper;
import com.norlelor.report.sdk.logrecord.FileHelper;
import com.norlelor.report.sdk.logcat.LogBridge;
import com.norlelor.report.sdk.logcat.LogcatHelper;
import com.norlelor.report.sdk.push.ILogrecordPush;
import com.norlelor.report.sdk.push.LogrecordPush;
import com.norlelor.video.hooklog.XHookLog;
import com.norlelor.video.log.XLog;
import com.getkeepsafe.relinker.ReLinker;

import java.io.File;
import java.lang.reflect.Method;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Xlog接口的封装
 *
 */
public class XLogCore implements ILogrecordPush
{
	/**
	 * 是否通过XHookLog直接写日志，否则读取logcat写入
	 */
	private volatile boolean directWriteLog = false;

    /**
     * Receives init and start/stop callbacks; init replaces it and both release methods clear it.
     */
    private ILogListener listener;

	/**
	 * 日志推送
	 */
	private LogrecordPush push = null;

    /**
     * Stops whichever capture path init started, chosen by the same directWriteLog flag, then
     * reports success to the listener.
     */
    private void stopRecord() {
        if (directWriteLog) {
            XHookLog.getInstance().stopWriteLog();
        } else {
            LogController.getInstance().onDestroy();
        }

        if (null != listener)
        {
            listener.onStopRecordSuccess();
        }
    }

    /**
	 * 释放接口
	 */
	public boolean release()
	{
		Log.v("LogRecord/XLogCore", "release() ");
		boolean result;
		if (LogBridge.initialized)
		{
			result = true;
			try
			{
				// Failures from stopRecord, LogBridge.release or stopPush are caught and make the
				// result false; the remaining steps, including clearing the listener, are then
				// skipped.
				stopRecord();
                LogBridge.release();

				// 释放推送
				stopPush(null, false);
				listener = null;
                directWriteLog = false;
			}
			catch (Exception e)
			{
				e.printStackTrace();
				result = false;
			}
		}
		else
		{
			result = true;
            LogBridge.initialized = true;
		}
		return result;
	}

    /**
     * Same steps as release except that LogBridge.release is not called.
     */
    public boolean releaseNoDeleteFile() {
        Log.v("LogRecord/XLogCore", "releaseNotDeleteFile() ");
        boolean result;
        if (LogBridge.initialized) {
            result = true;
            try {
                stopRecord();

                // 释放推送
                stopPush(null, false);
                listener = null;
                directWriteLog = false;
            } catch (Exception e) {
                e.printStackTrace();
                result = false;
            }
        } else {
            result = true;
            LogBridge.initialized = true;
        }
        return result;
    }
	
	/**
	 * 释放推送
	 */
	public void releasePush()
	{
		// Drops the push reference without calling stopPush on it, unlike stopPush, which stops
		// the session first.
		if (push != null)
		{
			push = null;
		}
	}

	/**
	 * 日志入口
	 * @param priority 日志等级
	 * @param tag 日志的Tag
	 * @param msg 日志信息
	 */
	public void write(int priority, String tag, String msg)
	{
		if (!LogBridge.initialized)
		{
			return;
		}
		try
		{
			XLog.write(priority, tag, msg);
		}
		catch (Exception ex)
		{
			// Exceptions and Errors from XLog are swallowed so a logging failure does not reach
			// the caller; stack traces print only when ConfigHelper.isApkTest is set.
			if (ConfigHelper.isApkTest)
			{
				ex.printStackTrace();
			}
		}
		catch (Error ex)
		{
			if (ConfigHelper.isApkTest)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * snapShot接口，用以将XLog缓存内容写入文件
	 */
	public void snapShot()
	{
		Log.v("LogRecord/XLogCore", "snapShot()");
		if (!LogBridge.initialized)
		{
			return;
		}
		sync();
	}

	/**
	 * Unlike snapShot, sync does not check LogBridge.initialized; failures are swallowed as in
	 * write.
	 */
	public void sync()
	{
		try
		{
			XLog.sync();
		}
		catch (Exception ex)
		{
			if (ConfigHelper.isApkTest)
			{
				ex.printStackTrace();
			}
		}
		catch (Error ex)
		{
			if (ConfigHelper.isApkTest)
			{
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 获取日志
	 * @param size 日志大小
	 * @return 日志内容
	 */
	public String getLog(long size)
	{
		if (!LogBridge.initialized)
		{
			return null;
		}

		// Flushing first makes buffered entries reach the file before it is read.
		sync();

		String result = null;
		File file = new File(ConfigHelper.logFilePath);
		if (file.exists())
		{
			// The file is read up to ConfigHelper.maxFileSize and then deleted, so a second call
			// falls back to the logcat buffer unless the file has been recreated.
			result = FileHelper.readFileText(file, ConfigHelper.maxFileSize);
			FileHelper.deleteRecursively(file);
		}
		else
		{
			result = LogcatHelper.getLogcatBuffer();
		}

		result = FileHelper.tailString(result, size);
		return result;
	}


	/**
	 * 获取日志
	 * @param size 日志大小(单位KB)
	 * @param needSync 是否在读取文件之前执行snapShot
	 * @param isGetTail 是否获取尾部
	 * @return 日志字符串
	 */
    public String getLog(long size, boolean needSync, boolean isGetTail) {
        if (!LogBridge.initialized) {
            return null;
        }
        if (needSync) {
            snapShot();
        }
        String result = "";
        // size is in KB: shifting by 10 multiplies by 1024, so 2048 becomes 2,097,152 bytes.
        long bytes = size << 10;
        // Clamped for the int parameter: 3,000,000 KB is 3,072,000,000 bytes, so s becomes
        // Integer.MAX_VALUE.
        int s = (bytes > Integer.MAX_VALUE) ? Integer.MAX_VALUE : ((int) bytes);
        // On the main thread the file read runs on a separate thread so the caller waits at most
        // 1000 ms; other threads read directly with no time limit.
        if (Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId()) {
            ExecutorService executor = Executors.newSingleThreadScheduledExecutor(new LogcatThreadFactory(this));
            try {
                // A new executor is created per call and shut down afterwards; on timeout the worker
                // thread may keep running after this method returns until its task ends.
                result = (String) executor
                        .submit(new LogcatCallable(this, s, isGetTail))
                        .get(1000, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            } catch (TimeoutException e) {
                e.printStackTrace();
            } finally {
                executor.shutdown();
            }
            // A timeout, an exception or an empty read all leave result null or empty and produce
            // the fixed timeout text.
            if (result == null || result.isEmpty()) {
                result = "fetch logcat buffer timeout";
                Log.i("LogRecord/XLogCore", result);
            }
        } else {
            result = FileHelper.readFileSegment(ConfigHelper.logFilePath, s, isGetTail);
        }
        return result;
    }

    public String getLogFromLogcatBuffer(long size) {
        // Goes through the three-argument getLog without a flush and with isGetTail false, so it
        // reads a segment of the log file.
        return getLog(size, false, false);
    }

    /**
	 * 获取当前的应用
	 * @return
	 */
    private static Context getContext() {
        Context context = null;
        try {
            // The hidden ActivityThread.currentApplication method is used by reflection because
            // the static initializer has no Context to pass; any failure becomes an
            // IllegalStateException.
            Class<?> clazz = Class.forName("android.app.ActivityThread");
            Method currentApplication = clazz.getDeclaredMethod("currentApplication");
            context = (Context) currentApplication.invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("LibraryLoader not initialized. " +
                    "Call LibraryLoader.initialize() before using library classes.", e);
        }
        return context;
    }

	// 加载xlog库，ReLinker失败时退回System.loadLibrary
	static {
		try {
            // When getContext throws, the Throwable catch handles it and System.loadLibrary is
            // tried instead.
            ReLinker.loadLibrary(XLogCore.getContext(), "xlog");
        } catch (Throwable e1) {
            Log.e("LogRecord/XLogCore", "ReLinker.loadLibrary error");
            try {
                System.loadLibrary("xlog");
            } catch (Throwable e2) {
                Log.e("LogRecord/XLogCore", "System.loadLibrary error");
                // The flag is set false only when both loaders fail, which makes init return false
                // at its first check; a successful load leaves the flag untouched.
                LogBridge.initialized = false;
            }
        }
	}

    private static volatile XLogCore instance = null;

    private XLogCore() {

    }

    public static XLogCore getInstance() {
        if (instance == null) {
            synchronized (XLogCore.class) {
                if (instance == null) {
                    instance = new XLogCore();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化并启动采集日志。
     *
     * @param context
     * @param listener
     * @return boolean
     */
    public boolean init(Context context, ILogListener listener) {
        return init(context, listener, new LogCoreConfig());
    }

    public boolean init(Context context, ILogListener listener, LogCoreConfig config) {
        if (config == null) {
            config = new LogCoreConfig();
        }
        int logSize = config.logSize;
        String logFileName = config.logFileName;
        boolean isMemoryOnly = config.isMemoryOnly;
        boolean isApkTest = config.isApkTest;

        Log.v("LogRecord/XLogCore", "init() ");
        if (!LogBridge.initialized) {
            Log.e("LogRecord/XLogCore", "load xlog.so error, init false");
            return false;
        }

        this.listener = listener;
        // Reset here and not changed before the check below, so this init takes the LogController
        // branch.
        directWriteLog = false;

        // 初始化配置参数
        initParams(context, logSize, isMemoryOnly, logFileName, isApkTest);

        // 判断data分区剩余空间是否够用
        File fileDir = Environment.getDataDirectory();
        // 取得文件系统的信息
        StatFs fs = new StatFs(fileDir.getPath());
        // 获得当前所有剩余空间
        long size = ((long) fs.getFreeBlocks()) * ((long) fs.getBlockSize());
        Log.v("LogRecord/XLogCore", "data剩余空间大小：" + size);

        // 获取data分区的剩余空间是否够，小于100M无法启动xlog
        boolean isCapacityOk;
        // Free space here comes from getFreeBlocks, which unlike the workers' getAvailableBlocks
        // counts blocks reserved for root; the cutoff is 104857600 bytes.
        if (size >= 100 * 1024 * 1024) {
            Log.v("LogRecord/XLogCore", "data大小充足，可以记录log");
            isCapacityOk = true;
        } else {
            Log.v("LogRecord/XLogCore", "data大小不足，无法记录log");
            isCapacityOk = false;
        }

        // 初始化成功与否
        boolean isSuccess = false;

        if (isCapacityOk) {
			Log.i("LogRecord/XLogCore", "mLogpath = " + ConfigHelper.logFilePath);
			// LogBridge.init is attempted only when space suffices, with the path initParams has
			// just set.
			isSuccess = LogBridge.init(ConfigHelper.logFilePath, logSize, isMemoryOnly);
        }

        // A failed init clears the flag, so write and getLog return early, and a later init stops
        // at the load check unless the flag is set true again in between.
        LogBridge.initialized = isSuccess;
        if (isSuccess) {
            if (listener != null) {
                listener.initSuccess();
            }

            Log.v("LogRecord/XLogCore", "startRecord() sIsDirectWriteLog = " + directWriteLog);
            if (directWriteLog) {
                //hookxlog
                XHookLog.getInstance().init(context);
                XHookLog.getInstance().register();
                XHookLog.getInstance().enableDebug(true);
                XHookLog.getInstance().enableSigSegvProtection(false);
                XHookLog.getInstance().refresh(false);
            } else {
                LogController logController = LogController.getInstance();
                // onStart starts the LoggingRunnable worker only if none is alive, so a repeated
                // init does not start a second copier.
                logController.onStart(context);
            }

            if (null != this.listener) {
                this.listener.onStartRecordSuccess();
            }
        } else {
            if (listener != null) {
                listener.initFail();
            }
        }
        return isSuccess;
    }

    public void reHookIfDirectWriteLog() {
        if (!LogBridge.initialized) {
            return;
        }

        if (directWriteLog) {
            XHookLog.getInstance().refresh(true);
        }
    }

    private void initParams(Context context, int logSize, boolean isMemoryOnly, String logFileName, boolean isApkTest) {
        // 如果传递为空，则采用默认值
        if (TextUtils.isEmpty(logFileName)) {
            // An empty or null name falls back to "galalog.txt".
            logFileName = "galalog.txt";
        }

        // 重置信息
        ConfigHelper.maxFileSize = logSize;
        ConfigHelper.logEnabled = false;
        ConfigHelper.debugEnabled = isMemoryOnly;

        // 初始化LogCore的路径
        ConfigHelper.initLogPaths(context, logFileName);
        ConfigHelper.isApkTest = isApkTest;

        Log.i("LogRecord/XLogCore", "mLogTempFilePath = " + ConfigHelper.logTempFilePath
                + ", isApkTest=" + isApkTest);

        // 如果存在上一次的文件，则重命名并保存
        File tempLog = new File(ConfigHelper.logTempFilePath);
        // initLogPaths has to run before this, since it supplies logTempFilePath and
        // lastLogTempFilePath; an existing temp log from an earlier run is moved to the last-log
        // path.
        if (tempLog.exists()) {
            tempLog.renameTo(new File(ConfigHelper.lastLogTempFilePath));
        }
    }

    /**
     * 设置回调接口的domain prefix
     * @param provider
     */
    public void setDomainProvider(ILogRecordDomainPrefix provider) {
        DomainProvider.getInstance().init(provider);
    }

    /**
     * 初始化日志推送
     * @see #startPush(LogrecordPush.Param) 通过startPush
     * @see #stopPush(LogrecordPush.Param, boolean) 通过stopPush
     * @see #isPushEnable() 通过isPushEnable判断推送状态
     */
    public void initPush(LogrecordPushListener listener) {
        // Double-checked creation; the listener is attached only when the push object is created,
        // so a later call with another listener keeps the first.
        if (this.push == null) {
            synchronized (XLogCore.class) {
                if (this.push == null) {
                    this.push = new LogrecordPush();
                    this.push.listener = listener;
                }
            }
        }
    }

    /**
     * @see #initPush(LogrecordPushListener) 通过initPush初始化
     */
    public void startPush(LogrecordPush.Param param) {
        // Copying the field to a local keeps a concurrent stopPush that nulls it from causing a
        // null dereference between check and call.
        LogrecordPush push = this.push;
        if (push != null) {
            push.startPush(param);
        }
    }

    /** @see #initPush(LogrecordPushListener) 通过initPush初始化 */
    public void stopPush(LogrecordPush.Param param, boolean shouldUpload) {
        LogrecordPush push = this.push;
        if (push != null) {
            push.stopPush(shouldUpload);
            // Clearing the field means initPush must run again before startPush has any effect.
            this.push = null;
        }
    }

    /**
     * @see #initPush(LogrecordPushListener) 通过initPush初始化
     * @return 日志推送是否正在进行
     */
    public boolean isPushEnable() {
        LogrecordPush push = this.push;
        // False both before initPush and after stopPush; otherwise it mirrors the push object's
        // pushing flag.
        return push != null && push.pushing;
    }
}
