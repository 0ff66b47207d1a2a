package com.norlelor.video.plugincenter.crash;

import android.os.Process;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Reads the last lines that this process wrote to logcat, for a crash report.
 */
public class LogcatReader {

    private static final int MAX_LINES = 500;

    /**
     * @return the lines, or "" when logcat can't be read
     */
    public String getLogcatBuffer() {
        StringBuilder builder = new StringBuilder();
        java.lang.Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-v", "threadtime",
                    "-t", String.valueOf(MAX_LINES), "--pid=" + Process.myPid()});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            try {
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line).append('\n');
                }
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            return builder.toString();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return builder.toString();
    }
}
