/*
 * Uploads pingback files stored on disk in batches. init creates a RollingFileCache of "PB" files
 * in the app's external files directory, each file beginning with "[". uploadAll then works
 * through those files on the SDK executor one at a time, turning each into a JSON array and
 * posting it. A file is deleted when the upload succeeds or when its contents cannot be parsed.
 */
package com.dorrolia.hcim.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.http.HttpActions;
import com.dorrolia.hcim.utils.CommonUtils;
import com.dorrolia.hcim.utils.Logger2;

import java.io.File;
import java.io.FilenameFilter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;

/**
 * 反馈收集管理
 */
public final class PingbackStore {
    public static final PingbackStore instance = new PingbackStore();

    /**
     * Static, so the cache and the connectivity service set up by the first init are shared by
     * every call. If init never ran, listPingbackFiles returns null and uploadAll stops at once.
     */
    private static RollingFileCache fileCache;
    private static ConnectivityManager connectivityManager;
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault());

    private ExecutorService executor;
    /**
     * Set while an upload loop runs, so overlapping uploadAll calls return right away.
     */
    private final AtomicBoolean uploading = new AtomicBoolean(false);

    /**
     * readText ends every line with a newline. Dropping the last character and appending "]"
     * closes the "[" that each file starts with: a file holding `[{"x":1}` is read as `[{"x":1}\n`
     * and becomes `[{"x":1}]`. Empty input or a parse failure returns null.
     */
    private JSONArray parseJsonArray(String input) {
        try {
            if (!TextUtils.isEmpty(input)) {
                input = input.substring(0, input.length() - 1);
                return new JSONArray(input + "]");
            }
        } catch (Exception e) {
            Logger2.logThrowable(e);
        }
        return null;
    }

    /**
     * Fetched lazily, so the SDK executor only has to exist by the first uploadAll.
     */
    private ExecutorService getExecutor() {
        if (executor == null) {
            executor = HCSDK.INSTANCE.getExecutor();
        }
        return executor;
    }

    /**
     * Returns null when the directory cannot be listed or the cache was never created, so both
     * cases read as nothing to upload.
     */
    private List<File> listPingbackFiles() {
        try {
            return fileCache.listFiles();
        } catch (Exception e) {
            return null;
        }
    }

    public final void uploadAll() {
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Only the caller that switches the flag from false to true runs the loop.
                if (!uploading.compareAndSet(false, true)) {
                    return;
                }
                try {
                    // Loops only while CommonUtils reports network state 0, checking again before
                    // each file.
                    while (CommonUtils.getNetworkState(connectivityManager) == 0) {
                        List<File> files = listPingbackFiles();
                        if (files == null || files.isEmpty()) {
                            break;
                        }

                        Logger2.debug("PingbackStore batchUpload, file count: " + files.size());
                        File file = files.get(0);

                        Logger2.debug("PingbackStore batchUpload, current file: " + file);
                        String jsonString = RollingFileCache.readText(file);
                        JSONArray logArray = parseJsonArray(jsonString);
                        // A file that cannot be parsed would fail on every attempt, so it is
                        // removed.
                        if (logArray == null) {
                            file.delete();      //解析失败，直接丢弃
                        } else {
                            boolean uploadResult = HttpActions.uploadPingbackArray(logArray);
                            // A failed upload keeps the file, which is retried on a later
                            // uploadAll call.
                            if (uploadResult) { //上传成功,移除已上传的文件
                                Logger2.debug("PingbackStore batchUpload, delete it: " + file.delete());
                            } else {
                                // Stops at the first failed upload and keeps the remaining files
                                // for a later run.
                                break;
                            }
                        }

                        // A 3-second pause separates one file's upload from the next.
                        CommonUtils.sleep(3, TimeUnit.SECONDS);
                    }

                    Logger2.debug("PingbackStore batchUpload, done");
                } finally {
                    // Reset in finally, so an exception does not block later uploads.
                    uploading.set(false);
                }
            }
        });
    }

    public final void init(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        try {
            File dir = context.getExternalFilesDir("KeplerPingback");
            // The cache is created only once, and only when external storage gives a directory.
            if (dir != null && fileCache == null) {
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                String absolutePath = dir.getAbsolutePath();
                // Files rotate at 10 KB, and only names starting with "PB" count as pingback
                // files.
                fileCache = new RollingFileCache(absolutePath, 10 * 1024, new FilenameFilter() {
                    @Override
                    public final boolean accept(File dir, String s) {
                        return s.startsWith("PB");
                    }
                }, new RollingFileCache.FileFactory<Integer, File>() {
                    @Override
                    public final File invoke(Integer index) {
                        String format = String.format(Locale.getDefault(), "%04d", index);
                        // Names look like "PB<yyMMddHHmmss>-0002". They embed the day that
                        // RollingFileCache checks for, and the "-index" suffix that it parses.
                        File file = new File(dir, "PB" + dateFormat.format(new Date()) + "-" + format);
                        // Writing "[" creates the file at once, so it exists and begins as a JSON
                        // array.
                        RollingFileCache.appendText(file, "[");
                        return file;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
