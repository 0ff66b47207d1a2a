/*
 * Wraps XLog setup and teardown behind one shared lock, so init and release never run at the same
 * time. Any Exception or Error thrown by XLog is caught: init turns it into a false result,
 * release swallows it, and the stack trace is printed only when ConfigHelper.isApkTest is set.
 */
package com.norlelor.report.sdk.logcat;

import com.norlelor.report.sdk.logrecord.ConfigHelper;
import com.norlelor.video.log.XLog;

public final class LogBridge {
    private static Object lock = new Object();
    /**
     * Starts true. Once an init attempt fails the flag stays false, so every later init returns
     * false without calling XLog, and release returns at once.
     */
    public static boolean initialized = true;
    public static boolean init(String tag, int type, boolean printLog){
        synchronized (lock){
            if(!initialized){
                return false;
            }
            try {
                // The return value of XLog.init becomes the flag, so a plain false return also
                // blocks later attempts.
                initialized = XLog.init(tag, type, printLog);
            } catch (Exception e){
                initialized = false;
                if (ConfigHelper.isApkTest) {
                    e.printStackTrace();
                }
            } catch (Error error) {
                initialized = false;
                if (ConfigHelper.isApkTest) {
                    error.printStackTrace();
                }
            }
            return initialized;
        }
    }

    public static void release(){
        synchronized (lock){
            if(!initialized){
                return;
            }
            try {
                XLog.release();
            } catch (Exception e){
                if (ConfigHelper.isApkTest) {
                    e.printStackTrace();
                }
            } catch (Error error) {
                if (ConfigHelper.isApkTest) {
                    error.printStackTrace();
                }
            }
        }
    }

}
