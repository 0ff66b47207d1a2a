/*
 * Runs the Android logcat command as a child process and collects its output. getLogcatBuffer
 * picks the path: off the main thread it calls dumpLogcat directly, and on the main thread a
 * LogcatReaderThread runs dumpLogcat and stores the result in the shared logcatBuffer, which the
 * caller reads after waiting up to one second. dumpLogcat builds the arguments with
 * buildLogcatArgs plus -d, starts the process through startLogcatProcess, and reads lines until
 * about 512 KiB. It then ends the process through destroyProcess, which kills by a pid parsed from
 * the process text or falls back to Process.destroy.
 */
package com.norlelor.report.sdk.logcat;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class LogcatHelper {
    /**
     * Written by the reader thread and read by the waiting main thread. It is volatile so the
     * waiting thread sees the worker's write.
     */
    static volatile String logcatBuffer;

    static final class LogcatReaderThread extends Thread {
        @Override
        public final void run() {
            super.run();
            logcatBuffer = dumpLogcat();
        }
    }


    public static  java.lang.Process startLogcatProcess(List<String> logcatArgs) throws IOException {
        Log.i("LogRecord/RuntimeHelper","args = " + logcatArgs);
        Runtime runtime = Runtime.getRuntime();
        // Passing a String array to exec makes each list element a separate argument, with no
        // shell parsing.
        return runtime.exec(toTypedArray(logcatArgs, String.class));
    }

    public static void destroyProcess(java.lang.Process process) {
        if (process == null) {
            return;
        }
        // A pid of 0 means the pid could not be read from the process text, and Process.destroy
        // is used instead.
        int pid = parsePid(process);
        if(pid == 0) {
            process.destroy();
            return;
        }
        try{
            // If killing by pid throws, destroy is tried instead, and a failure there is only
            // printed.
            android.os.Process.killProcess(pid);
        } catch (Exception e) {
            try {
                process.destroy();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    private static int parsePid(java.lang.Process process) {
        String processStr = process.toString();
        try {
            // Takes the text between the first '=' and the first ']'. For example,
            // "Process[pid=1234]" gives 1234. A missing character, a ']' before the '=', or a
            // non-number throws, and the method returns 0.
            return Integer.parseInt(processStr.substring(processStr.indexOf("=") + 1,
                    processStr.indexOf("]")));
        } catch (Exception e) {
            return 0;
        }
    }

    public static List<String> buildLogcatArgs() {
        // The fixed-size list from Arrays.asList is copied into an ArrayList so callers can add
        // arguments, as dumpLogcat does with -d.
        return new ArrayList<String>(Arrays.asList("logcat", "-v", "threadtime"));
    }

    public static String getLogcatBuffer() {
        // On the main thread, dump logcat on a worker thread and wait at most one second.
        Log.i("LogRecord/RuntimeHelper","getLogcatBufferStr");
        boolean isInMainThread = (Looper.getMainLooper().getThread().getId() == Thread.currentThread().getId());
        String result;
        Log.i("LogRecord/RuntimeHelper","isMainThread = " + isInMainThread);
        if (isInMainThread) {
            // Cleared first so that an empty result means this run did not finish. The worker
            // keeps running after a timeout and may still write the field later.
            logcatBuffer = "";
            Thread thread = new LogcatReaderThread();
            thread.start();
            try {
                thread.join(1000);
            } catch (Exception e) {
            }
            result = logcatBuffer;

            if (TextUtils.isEmpty(result)) {
                result = "fetch logcat buffer timeout";
                Log.i("LogRecord/RuntimeHelper",result);
            }
        } else {
            result = dumpLogcat();
        }
        return result;
    }

    static String dumpLogcat() {
        StringBuilder sb = new StringBuilder();
        java.lang.Process process = null;
        BufferedReader bufferReader = null;
        String line;
        try {
            List<String> logcatArgs = LogcatHelper.buildLogcatArgs();
            logcatArgs.add("-d"); // add "-d" arg to display all log and exit.
            process = LogcatHelper.startLogcatProcess(logcatArgs);

            bufferReader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()), 8 * 1024);
            while ((line = bufferReader.readLine()) != null) {
                // The size is checked before appending, so the text can pass 524,288 characters by
                // one line and its newline.
                if(sb.length() < 512 * 1024){
                    sb.append(line);
                    sb.append("\n");
                } else {
                    Log.v("LogRecord/RuntimeHelper","sb.length() more than 1M");
                    break;
                }
            }
        } catch (IOException e) {
            Log.v("LogRecord/RuntimeHelper","unexpected exception", e);
        } finally {
            // Runs even when exec or a read fails. destroyProcess returns at once for a null
            // process, so an exec failure is fine here.
            LogcatHelper.destroyProcess(process);
            Log.v("LogRecord/RuntimeHelper","destroyed dump logcat process");
            try {
                if (bufferReader != null) {
                    bufferReader.close();
                }
            } catch (IOException e) {
                Log.v("LogRecord/RuntimeHelper","unexpected exception", e);
            }
        }
        // After an IOException, whatever lines were read before the failure are still returned.
        return sb.toString();
    }


    public static InputStream getProcessInputStream(java.lang.Process process){
        Log.v("LogRecord/RuntimeHelper","getInputStream");
        // Returns the process's standard output stream without reading or closing it, so the
        // caller owns it.
        return process.getInputStream();
    }

    private static <T> T[] toTypedArray(List<T> list, Class<T> elementType) {
        @SuppressWarnings("unchecked")
        // The array is created with the given element type, so the cast is safe.
                T[] tArray = (T[])Array.newInstance(elementType, list.size());
        for (int i = 0; i < list.size(); ++i) {
            tArray[i] = list.get(i);
        }
        return tArray;
    }
}
