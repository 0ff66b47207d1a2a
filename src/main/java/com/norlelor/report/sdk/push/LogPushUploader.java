/*
 * Streams one exported log to a server in a gzip-compressed POST body and reports success through
 * a callback. The body is a text header of business type, id and a fixed field name joined by a
 * separator, followed by the log bytes as Base64. Reading aborts once the owning push session
 * stops pushing. A single-thread executor built with UploadThreadFactory runs submitted upload
 * tasks, and uploadFuture lets callers see whether one is still running.
 */
package com.norlelor.report.sdk.push;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.norlelor.report.sdk.core.upload.tracker.TrackerBIZType;
import com.norlelor.report.sdk.logrecord.FileHelper;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.log.ZipLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.GZIPOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogPushUploader {
    String TAG = "Logrecord/PushUpload@" + Integer.toHexString(hashCode());
    /**
     * One worker thread, so submitted upload tasks run one after another, never at the same time.
     */
    final ExecutorService executor;
    /**
     * Last submitted task; PushZipLogListener refuses new logs while it is not done.
     */
    Future<?> uploadFuture;
    LogrecordPush push;

    private final int TIME_OUT = 30000;

    public LogPushUploader(LogrecordPush push) {
        this.push = push;
        executor = Executors.newSingleThreadExecutor(new UploadThreadFactory(this));
    }

    private final String separator = "&=naja=&";

    /**
     * Returns true only when the server answers 200 with JSON whose code is A00000 and a callback
     * is present; URL, encoding and IO exceptions, Errors and every other reply return false
     * without calling the callback.
     */
    final boolean upload(String url, TrackerBIZType type, String id, ZipLog log, UploadCallback callback) {
        HttpURLConnection connection = null;
        GZIPOutputStream gzipOutputStream = null;

        try {
            connection = (HttpURLConnection) (new URL(url.trim())).openConnection();
            connection.setReadTimeout(TIME_OUT);
            connection.setConnectTimeout(TIME_OUT);
            connection.setRequestProperty("Content-Encoding", "gzip");
            connection.setRequestProperty("Content-Type", "application/octet-stream");
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setDoInput(true);
            connection.setUseCaches(false);

            // Header order is type, separator, id, separator, log_content, separator, and it is
            // written before any log bytes; the type goes in through its toString.
            StringBuilder paramBuilder = new StringBuilder();
            paramBuilder.append(type);
            paramBuilder.append(separator);
            paramBuilder.append(id);
            paramBuilder.append(separator);
            paramBuilder.append("log_content")
                    .append(separator);

            final GZIPOutputStream gzipWriter = new GZIPOutputStream(connection.getOutputStream());
            gzipOutputStream = gzipWriter;

            FileHelper.writeString(paramBuilder.toString(), gzipWriter);
            // 96 is a multiple of 3, so each full chunk encodes to exactly 128 Base64 characters
            // with no padding, and the chunks join into one valid Base64 stream.
            final byte SIZE_READ_LOG = 96;
            byte[] bys = new byte[SIZE_READ_LOG];
            int len = 0;
            int index = 0;
            if (log != null) {
                Log.d(TAG, "start upload native data totalSize = " + log.getSize());
                // Example: a 200-byte log yields two 128-character chunks plus a 12-character tail
                // for the last 8 bytes; a full buffer is flushed only before the next byte is
                // read, so a final full chunk goes out in the tail write.
                while ((index < log.getSize())) {
                    if (len == SIZE_READ_LOG) {
                        // flush a full chunk as Base64 without line breaks
                        byte[] result = Base64.encode(bys, 0, len, Base64.NO_WRAP);
                        gzipWriter.write(result);
                        len = 0;
                    }
                    // Checked before every byte so stopping the push aborts the transfer; the
                    // exception lands in the IOException handler and the method returns false.
                    if (push == null || !push.pushing) {
                        throw new IOException("push has close");
                    }
                    final byte b = log.read();
                    bys[len] = b;
                    len++;
                    index++;
                }

                if (len != 0) {
                    byte[] result = Base64.encode(bys, 0, len, Base64.NO_WRAP);
                    gzipWriter.write(result);
                }
            }
            Log.d(TAG, "end upload native data");

            // The gzip trailer must be written before getResponseCode, which sends the request and
            // reads the reply.
            gzipWriter.finish();
            gzipWriter.close();

            final int code = connection.getResponseCode();
            Log.d(TAG, "code: " + code);
            if (code == 200) {
                LogUtils.d(TAG, connection.getResponseMessage());
                InputStream input = connection.getInputStream();
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[128];

                // Copies the whole reply 128 bytes at a time until end of stream.
                for (int x = 0; (x = input.read(buffer)) != -1; ) {
                    baos.write(buffer, 0, x);
                }

                String result = baos.toString("utf-8");
                baos.close();
                LogUtils.i(TAG, "upload file response is ", result);

                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject o = new JSONObject(result);
                        // A missing code field throws JSONException, which is swallowed, so the
                        // method falls through to return false.
                        if (o.getString("code").equals("A00000") && callback != null) {
                            callback.onUploadSuccess(log);
                            return true;
                        }
                    } catch (JSONException ignore) {
                    }
                }
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (Error e) {
            return false;
        } finally {
            try {
                if (gzipOutputStream != null) {
                    gzipOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return false;
    }

    public interface UploadCallback {
        void onUploadFailed(ZipLog zipLog);

        void onUploadSuccess(ZipLog zipLog);

        void onRetry(ZipLog zipLog);
    }
}
