package com.ixvedor.detect.hevcchecker.render;

import app.log.Logger2;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads a detection report (a zip of frames and device info) to the report server.
 */
public final class HevcCloudUpload {
    /** Where reports go: an HTTP POST of the zip, answered with the stored report's path. */
    public static String uploadUrl = "http://detect-host.example:8080/hevc/report/upload";

    private HevcCloudUpload() {
    }

    /** Posts one report on its own thread and hands the outcome to the callback. */
    public static class UploadThread extends Thread {
        private final byte[] data;
        private final UploadCallback callback;
        private final boolean debug;

        public UploadThread(byte[] data, UploadCallback callback, boolean debug) {
            super("HevcUpload");
            this.data = data;
            this.callback = callback;
            this.debug = debug;
        }

        @Override
        public void run() {
            boolean ok = false;
            String result;
            try {
                HttpURLConnection c = (HttpURLConnection) new URL(uploadUrl).openConnection();
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setConnectTimeout(5000);
                c.setReadTimeout(5000);
                c.setRequestProperty("Content-Type", "application/zip");
                c.setFixedLengthStreamingMode(data.length);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(data);
                }
                int code = c.getResponseCode();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = code < 400 ? c.getInputStream() : c.getErrorStream()) {
                    byte[] buf = new byte[1024];
                    for (int n; in != null && (n = in.read(buf)) > 0; ) {
                        body.write(buf, 0, n);
                    }
                }
                result = body.toString("UTF-8");
                ok = code == HttpURLConnection.HTTP_OK;
            } catch (Exception e) {
                result = String.valueOf(e.getMessage());
            }
            if (debug) {
                Logger2.debug("[H265 detect] upload " + data.length + " bytes: " + ok + ", " + result);
            }
            callback.onResult(ok, result);
        }
    }
}
