/*
 * Copies logcat output into XLog in chunks through the buffer and reader held by LogController. It
 * runs up to five sessions, each with a fresh LogcatReader. Each session flags in LogcatPrefs that
 * a reader exists and clears the flag when the stream ends. Every 512000 bytes it rechecks free
 * space on the data partition and stops below 100 MiB. When the fifth session ends it queues
 * message 100 for one hour later, and every exit passes through killProcess.
 */
package com.norlelor.report.sdk.core.log;

import android.os.Message;
import android.util.Log;

import com.norlelor.report.sdk.core.log.logcat.LogcatReader;
import com.norlelor.report.sdk.logcat.LogcatHelper;
import com.norlelor.report.sdk.logrecord.CloseUtils;
import com.norlelor.report.sdk.logrecord.LogcatPrefs;
import com.norlelor.video.log.XLog;

import java.io.IOException;

final class LoggingRunnable implements Runnable {

    final LogController controller;

    LoggingRunnable(LogController controller) {
        this.controller =controller;
    }

    @Override
    public final void run() {
        // The do-while runs the first session before testing the count.
        int repeatTimes = 0;
        int maxTimes = 5;
        // The outer try catches exceptions the inner one lets through, such as runtime exceptions;
        // the finally runs in every case.
        try {
            try {
                do {
                    Log.v("LogRecord/Controller",
                            "mIsStopRecord " + this.controller.isStopRecord);
                    if (this.controller.isStopRecord) {
                        return;
                    }
                    Log.v("LogRecord/Controller",
                            " repeat " + " Times =  " + repeatTimes);
                    XLog.d("LogRecord/Controller",
                            " repeat " + " Times =  " + repeatTimes);
                    LogcatReader previous = this.controller.logcatReader;
                    // The previous reader's process is destroyed and its stream closed only from
                    // the second session on, before the field is replaced.
                    if (repeatTimes > 0 && previous != null) {
                        LogcatHelper.destroyProcess(previous.process);
                        CloseUtils.closeStream(previous.inputStream);
                    }
                    this.controller.logcatReader = new LogcatReader();

                    if (this.controller.mContext != null) {
                        LogcatPrefs.getInstance();
                        LogcatPrefs.setLogcatReaderExist(
                                this.controller.mContext, true);
                    }

                    int count = -1;
                    // The condition re-reads the shared field, so killProcess clearing it ends the
                    // loop; count stays -1 if that happens before any read.
                    while (this.controller.logcatReader != null) {
                        LogcatReader reader = this.controller.logcatReader;
                        count = reader.inputStream.read(this.controller.buffer);
                        if (count == -1) {
                            break;
                        }

                        if (this.controller.isStopRecord) {
                            Log.v("LogRecord/Controller",
                                    " writeLogcatLine iskilled ");
                            return;
                        }

                        // 累计写入达到512000字节后才检查一次剩余空间
                        boolean isEnableWrite = true;
                        // With full 10240-byte reads the counter reaches 512000 after exactly 50
                        // reads, which triggers one free-space check; shorter reads delay it.
                        this.controller.bytesWritten += count;
                        if (this.controller.bytesWritten >= 512000) {
                            this.controller.bytesWritten = 0;
                            // Writing stays off unless the check below passes, so uninitialised
                            // StatFs data also stops the copy.
                            isEnableWrite = false;
                            // 重新取得data分区可用大小
                            if (this.controller.dataStatFs != null && this.controller.dataPath != null) {
                                this.controller.dataStatFs.restat(this.controller.dataPath);
                                // The long cast matters: 1,000,000 available blocks of 4096 bytes
                                // is 4,096,000,000, beyond int range.
                                long sizes = ((long) this.controller.dataStatFs.getAvailableBlocks())
                                        * this.controller.dataStatFs.getBlockSize();
                                Log.v("LogRecord/Controller",
                                        "left size = " + sizes);
                                // 剩余空间小于100M时停止写入
                                if (sizes >= 100 * 1024 * 1024) {
                                    isEnableWrite = true;
                                } else {
                                    Log.v("LogRecord/Controller",
                                            "data大小不足，无法继续写入"
                                                    + ", sizes = " + sizes);
                                    isEnableWrite = false;
                                }
                            } else {
                                Log.e("LogRecord/Controller",
                                        "mDataFs or mDataPathStr has not be inited");
                            }
                        }

                        // This return ends the whole run, not just the session, and skips queuing
                        // the hourly restart.
                        if (!isEnableWrite) {
                            XLog.d("LogRecord/Controller",
                                    "mIsEnableWrite  is false ");
                            return;
                        }

                        // Only count bytes are passed because the rest of the buffer may still
                        // hold bytes from an earlier, longer read.
                        XLog.writeByte(this.controller.buffer, count);
                    }

                    // count is -1 when the stream ended or when the reader was cleared before the
                    // first read; the stored reader flag is then set false.
                    if (count == -1) {
                        if (this.controller.mContext != null) {
                            LogcatPrefs.getInstance();
                            LogcatPrefs.setLogcatReaderExist(
                                    this.controller.mContext, false);
                        }

                        Log.v("LogRecord/Controller",
                                " handler start,mLogcatReader line " +
                                        " is null,logcat exit unusual");
                        XLog.d("LogRecord/Controller",
                                ">>>>>>>>>>>>>>>>>>logcat_process_exist_unusual>>>>>>>>>>>>>>>>>>>> \n");
                        Log.v("LogRecord/Controller",
                                " isServiceExitUnusual = true");
                    }

                    repeatTimes++;
                } while (repeatTimes < maxTimes);

                Log.v("LogRecord/Controller", " sendDelayedExcute ");
                // A pending message 100 is removed first so only one restart is queued; the new
                // one fires after 3,600,000 ms, one hour, on the main looper.
                if (this.controller.mHandler != null) {
                    if (this.controller.mHandler.hasMessages(100)) {
                        this.controller.mHandler.removeMessages(100);
                    }
                    Message msg = new Message();
                    msg.what = 100;
                    this.controller.mHandler.sendMessageDelayed(msg, 60 * 60 * 1000);
                } else {
                    Log.e("LogRecord/Controller",
                            "mHandler is null");
                }
            } catch (IOException e) {
                // An IOException or Error ends the run here without queuing the restart.
                e.printStackTrace();
            } catch (Error e) {
                Log.e("LogRecord/Controller", String.valueOf(e));
            }
        } catch (Exception e) {
            Log.e("LogRecord/Controller",
                    "onStart unexpected IOException", e);
        } finally {
            // killProcess raises isStopRecord and clears logcatThread, so a later onStart starts a
            // fresh worker and RestartRunnable must clear the flag before reading.
            this.controller.killProcess();
            Log.e("LogRecord/Controller", "logrecord ended");
        }
    }
}
