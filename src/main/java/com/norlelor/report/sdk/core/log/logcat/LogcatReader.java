/*
 * Starts a logcat process and exposes it and its output stream through public fields for callers
 * to read, after first trying to end other logcat processes. The constructor calls
 * killLogcatProcess before anything else. That method runs a ps and grep command through
 * LogcatHelper, scans the output for logcat lines that mention neither root nor shell, and kills
 * each pid it finds. Only then does the constructor start logcat with LogcatHelper's argument list
 * and take that process's input stream.
 */
package com.norlelor.report.sdk.core.log.logcat;

import android.util.Log;

import com.norlelor.report.sdk.logcat.LogcatHelper;
import com.norlelor.report.sdk.logrecord.TextUtils2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;

public final class LogcatReader {

    /**
     * Set once by the constructor; the stream held in inputStream is this process's output.
     */
    public Process process;
    public InputStream inputStream;

    public LogcatReader() throws IOException {
        // Failures inside killLogcatProcess are logged and swallowed, so construction still goes
        // on to start logcat when the cleanup fails.
        killLogcatProcess();

        this.process = LogcatHelper.startLogcatProcess(
            LogcatHelper.buildLogcatArgs()
        );
        this.inputStream = LogcatHelper.getProcessInputStream(this.process);
    }

    private static void killLogcatProcess() {
        Process killProcess = null;
        InputStream inputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;

        try {
            Log.v("LogRecord/LogcatReader", "killLogcatProcess start");
            killProcess = LogcatHelper.startLogcatProcess(new ArrayList<>(Arrays.asList("ps", "|", "grep", "-i", "logcat")));
            inputStream = LogcatHelper.getProcessInputStream(killProcess);
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            // Blocks until the ps command exits, so its output is read only after it has finished.
            killProcess.waitFor();

            // Reading stops at the first line TextUtils2 treats as empty, which also covers the
            // end of the stream.
            for (String line = bufferedReader.readLine(); !TextUtils2.isEmpty(line); line = bufferedReader.readLine()) {
                String lowerCaseLine = line.toLowerCase();
                // Lines mentioning root or shell are skipped, so only the remaining logcat entries
                // are killed.
                boolean isLogCatProcess = lowerCaseLine.contains("logcat") && !lowerCaseLine.contains("root") && !lowerCaseLine.contains("shell");
                if (isLogCatProcess) {
                    // the pid is the second column of a ps line
                    String[] texts = line.split("\\s+");
                    // Example: "u0_a1   4321  ...  logcat" splits on runs of whitespace, giving
                    // texts[1] = "4321".
                    String processId = (texts != null && texts.length > 1) ? texts[1] : null;
                    if (!TextUtils2.isEmpty(processId)) {
                        Log.i("LogRecord/LogcatReader", "killLogcatProcess, request kill pid = " + processId);
                        // A non-numeric pid throws NumberFormatException here, and the catch below
                        // ends the whole scan.
                        android.os.Process.killProcess(Integer.parseInt(processId));
                    }
                }
            }
            Log.v("LogRecord/LogcatReader", "killLogcatProcess end");
        } catch (Exception e) {
            Log.e("LogRecord/LogcatReader", "killLogcatProcess exception");
            e.printStackTrace();
        } finally {
            // Each close is attempted in turn, and an exception from one skips the rest, including
            // destroy.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (bufferedReader != null) {
                    bufferedReader.close();
                }

                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }

                if (killProcess != null) {
                    killProcess.destroy();
                }
            } catch (Exception inArg) {
                Log.e("LogRecord/LogcatReader", "killLogcatProcess inputStream close exception");
                inArg.printStackTrace();
            }
        }
    }
}
