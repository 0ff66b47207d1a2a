/*
 * Runs one logcat copy session when ControllerHandler handles message 100, sharing LogController's
 * reader, buffer, byte counter and free-space rule with LoggingRunnable. When the session ends by
 * end of stream or a cleared reader, it queues message 100 again for one hour later. Restarts
 * therefore repeat hourly until a stop, an exception or low space ends a run.
 */
package com.norlelor.report.sdk.core.log;

import android.os.Message;
import android.util.Log;

import com.norlelor.report.sdk.core.log.logcat.LogcatReader;
import com.norlelor.report.sdk.logrecord.LogcatPrefs;
import com.norlelor.video.log.XLog;

import java.io.IOException;

final class RestartRunnable implements Runnable {

    final ControllerHandler handler;

    RestartRunnable(ControllerHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        // The outer try has only a finally, so a RuntimeException leaves run after killProcess
        // executes.
        try {
            // The flag is cleared first because the killProcess that ended the previous worker set
            // it; otherwise the check below would return at once.
            handler.controller.isStopRecord = false;

            int repeatTimes = 0;
            // With maxTimes 0 the body still runs exactly once, since the do-while tests the
            // condition only after the first pass.
            int maxTimes = 0;
            try {
                do {
                    Log.v("LogRecord/Controller",
                            "mIsStopRecord " + handler.controller.isStopRecord);
                    if (handler.controller.isStopRecord) {
                        return;
                    }
                    Log.v("LogRecord/Controller",
                            " repeat " + " Times =  " + repeatTimes);
                    XLog.d("LogRecord/Controller",
                            " repeat " + " Times =  " + repeatTimes);
                    // The new reader goes into the shared field, where killProcess finds it to end
                    // its process.
                    handler.controller.logcatReader = new LogcatReader();

                    if (handler.controller.mContext != null) {
                        LogcatPrefs.getInstance();
                        LogcatPrefs.setLogcatReaderExist(
                                handler.controller.mContext, true);
                    }

                    int count = -1;
                    // Re-reading the shared field lets killProcess end the loop; if the field is
                    // cleared before any read, count stays -1.
                    while (handler.controller.logcatReader != null) {
                        LogcatReader reader = handler.controller.logcatReader;
                        count = reader.inputStream.read(handler.controller.buffer);
                        if (count == -1) {
                            break;
                        }

                        if (handler.controller.isStopRecord) {
                            Log.v("LogRecord/Controller",
                                    " writeLogcatLine iskilled ");
                            return;
                        }

                        // 累计写入达到512000字节后才检查一次剩余空间
                        boolean isEnableWrite = true;
                        // Example: 50 full reads of 10240 bytes reach 512000 and trigger one space
                        // check, after which the counter restarts at 0.
                        handler.controller.bytesWritten += count;
                        if (handler.controller.bytesWritten >= 512000) {
                            handler.controller.bytesWritten = 0;
                            // The flag starts false so writing continues only if the check passes;
                            // without StatFs data the session stops.
                            isEnableWrite = false;
                            // 重新取得data分区可用大小
                            if (handler.controller.dataStatFs != null && handler.controller.dataPath != null) {
                                handler.controller.dataStatFs.restat(handler.controller.dataPath);
                                // Cast to long so large partitions do not overflow: 1,000,000
                                // blocks of 4096 bytes is 4,096,000,000.
                                long sizes = ((long) handler.controller.dataStatFs.getAvailableBlocks())
                                        * handler.controller.dataStatFs.getBlockSize();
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

                        // Returning here ends the run without queuing the next hourly restart.
                        if (!isEnableWrite) {
                            XLog.d("LogRecord/Controller",
                                    "mIsEnableWrite  is false ");
                            return;
                        }

                        XLog.writeByte(handler.controller.buffer, count);
                    }

                    // Set false so the stored reader flag matches a stream that ended or a reader
                    // cleared before reading.
                    if (count == -1) {
                        if (handler.controller.mContext != null) {
                            LogcatPrefs.getInstance();
                            LogcatPrefs.setLogcatReaderExist(
                                    handler.controller.mContext, false);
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
                if (handler.controller.mHandler != null) {
                    // At most one restart is pending: an existing message 100 is removed before
                    // the new one is queued for 3,600,000 ms.
                    if (handler.controller.mHandler.hasMessages(100)) {
                        handler.controller.mHandler.removeMessages(100);
                    }
                    Message msg = new Message();
                    msg.what = 100;
                    handler.controller.mHandler.sendMessageDelayed(msg, 60 * 60 * 1000);
                } else {
                    Log.e("LogRecord/Controller",
                            "mHandler is null");
                }
            } catch (IOException e) {
                // An IOException or Error also ends the run without queuing a restart.
                e.printStackTrace();
            } catch (Error e) {
                Log.e("LogRecord/Controller", String.valueOf(e));
            }
        } finally {
            // killProcess raises isStopRecord again, so the next restart has to clear it first.
            handler.controller.killProcess();
            Log.e("LogRecord/Controller", "logrecord ended,handler create thread");
        }
    }
}
