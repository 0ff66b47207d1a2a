/*
 * Returns the text of the ANR traces file by running cat on it as a child process. runCommand
 * merges stderr into stdout, so an error from cat comes back as the returned text. readTraceFile
 * turns any exception into a short message, so callers always get a string.
 */
package com.norlelor.report.sdk.logrecord;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class TraceReader {
    /**
     * Runs the command in the given working directory.
     *
     * @return the output of the command
     */
    private static String runCommand(String[] command, String pwd) throws IOException {
        StringBuilder traceContent = new StringBuilder();
        ProcessBuilder processBuilder = new ProcessBuilder(command);
        processBuilder.directory(new File(pwd));
        processBuilder.redirectErrorStream(true);

        Process process = null;
        InputStream in = null;
        int read = -1;
        try {
            /**start the command*/
            process = processBuilder.start();
            in = process.getInputStream();
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            char[] re = new char[1024];
            // The output is read to the end even past the cap, but text is appended only while
            // under ConfigHelper.maxUploadSize characters, so it can exceed the cap by up to 1023.
            // Example: a cap of 2000 at 1500 characters still appends a full 1024-char chunk,
            // reaching 2524.
            while ((read = reader.read(re)) != -1) {
                if (traceContent.length() < ConfigHelper.maxUploadSize) {
                    traceContent.append(re, 0, read);
                }
            }
        } finally {
            if (null != in) {
                in.close();
            }
            if (null != process) {
                process.destroy();
            }
        }
        return traceContent.toString();
    }

    /**
     * read /data/anr/traces.txt
     *
     * @return traces.txt's content
     */
    public static String readTraceFile() {
        String[] com = {"/system/bin/cat", "/data/anr/traces.txt"};
        String traceContent;

        try {
            traceContent = runCommand(com, "/system/bin");
        } catch (Exception e) {
            e.printStackTrace();
            traceContent = " read trace file exception";
        }

        return traceContent;
    }
}
