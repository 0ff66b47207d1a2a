/*
 * Writes and uploads the SDK's log files. write stamps each line with pid and time, queues it, and
 * a task on the SDK executor drains the queue into logFileCache. That cache exists only after
 * init's LogInitTask has run. Files whose name timestamp is over seven days old are deleted.
 * uploadByDate uploads, on Wi-Fi only, the files whose path contains a given date string and
 * reports failures through HttpActions.uploadErrorLog. LOCK keeps deletion and uploading from
 * overlapping.
 */
package com.dorrolia.hcim.manager;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.http.HttpActions;
import com.dorrolia.hcim.utils.AppUtils;
import com.dorrolia.hcim.utils.CommonUtils;
import com.dorrolia.hcim.utils.Logger2;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志处理
 */
final class Quill {
    final static Quill INSTANCE = new Quill();
    private ExecutorService executor;
    /**
     * Null until LogInitTask creates it. Lines drained while it is null are discarded.
     */
    static RollingFileCache logFileCache;
    private static final ConcurrentLinkedQueue<String> pendingLines = new ConcurrentLinkedQueue();
    /**
     * Set by the drain loop while it polls. write skips scheduling another drain while it is set.
     */
    private static volatile boolean flushing;
    private static final Object LOCK = new Object();
    /**
     * Failure text per file path from the latest upload; it is cleared at the start of each
     * uploadFiles call.
     */
    private final HashMap<String, String> failMessages = new HashMap<>();
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yy-MM-dd HH:mm:ss.SSS", Locale.getDefault());
    static final SimpleDateFormat FILE_NAME_FORMAT = new SimpleDateFormat("yyMMddHHmmss", Locale.getDefault());

    static String bizTag = "";

    private enum UploadResult {
        success {
            @Override
            public String getMessage() {
                return "Upload successfully.";
            }
        },
        no_wifi {
            @Override
            public String getMessage() {
                return "Failed for no wifi.";
            }
        },
        file_un_existed {
            @Override
            public String getMessage() {
                return "Failed for un-existed file.";
            }
        },
        compress_error {
            @Override
            public String getMessage() {
                return "File compress failed.";
            }
        },
        upload_failed {
            @Override
            public String getMessage() {
                // Returns the stored message when one is set, otherwise the default text.
                if (TextUtils.isEmpty(message)) {
                    return "File upload failed.";
                }
                return message;
            }
        },
        code_exception {
            @Override
            public String getMessage() {
                return "Code exception: UploadResList is null.";
            }
        };

        String message;

        public void setMessage(String message) {
            this.message = message;
        }

        public abstract String getMessage();
    }

    public ExecutorService getExecutor() {
        if (executor == null) {
            executor = HCSDK.INSTANCE.getExecutor();
        }
        return executor;
    }

    /**
     * Runs under LOCK so it cannot delete files while an upload is listing them. A null or empty
     * list deletes nothing.
     */
    final void deleteExpiredFiles() {
        synchronized (LOCK) {
            List<File> files = listLogFiles();
            if (files != null && !files.isEmpty()) {
                for (File f : files) {
                    if (f.exists() && isExpired(f.getName())) {
                        f.delete();
                    }
                }
            }
        }
    }

    /**
     * Builds one JSON line with the user identifier, the current date as yyyy-MM-dd, the business
     * name and a fixed "p" of "2". Returns null on a JSONException or NullPointerException.
     */
    final String buildHeader(Context context) {
        try {
            JSONObject json = new JSONObject();
            json.put("u", AppUtils.getUserIdentifier(context));
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String date = sdf.format(new Date());
            json.put("s", date);
            json.put("b", HCSDK.INSTANCE.getConfig().getBusiness());
            json.put("p", "2");
            return json.toString() + "\n";
        } catch (JSONException | NullPointerException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Any exception, including logFileCache still being null, returns null, which callers treat as
     * no files.
     */
    List<File> listLogFiles() {
        try {
            return logFileCache.listFiles();
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Characters 7 to 18 follow the seven-character "hermes-" prefix. The file counts as expired
     * when that time is before now minus seven days, and an unparseable name is kept.
     */
    private boolean isExpired(String filename) {
        // file names look like "hermes-yyMMddHHmmss-..."
        String fileDate = filename.substring(7, 19);
        Date date;
        try {
            synchronized (Quill.FILE_NAME_FORMAT) {
                date = Quill.FILE_NAME_FORMAT.parse(fileDate);
            }
            Calendar after = Calendar.getInstance();
            after.add(Calendar.DAY_OF_MONTH, -7);
            return date.before(after.getTime());
        } catch (ParseException pe) {
            pe.printStackTrace();
            return false;
        }
    }

    /**
     * bizTag is set before the task is queued, so every file name the factory creates carries the
     * device id.
     */
    final void init(Context context) {
        bizTag = HCSDK.getInstance().getConfig().getDeviceId();
        getExecutor().execute(new LogInitTask(this, context));
    }

    final void write(String log) {
        int pid = android.os.Process.myPid();
        String pt;
        synchronized (DATE_FORMAT) {
            pt = DATE_FORMAT.format(new Date());
        }
        // Each line has the form "<pid> <yy-MM-dd HH:mm:ss.SSS> <message>".
        String logLine = String.format("%s %s %s\n", pid, pt, log);
        // ConcurrentLinkedQueue is unbounded, so offer returns true and a flush is always
        // requested.
        boolean ok = pendingLines.offer(logLine);
        if (ok) {
            flushPending();
        }
    }

    private void flushPending() {
        if (flushing) {
            return;
        }
        getExecutor().execute(new Runnable() {
            public void run() {
                while (!pendingLines.isEmpty()) {
                    flushing = true;
                    String str = pendingLines.poll();
                    if (logFileCache != null) {
                        logFileCache.write(str);
                    }
                }
                flushing = false;
            }
        });
    }

    private HashMap<String, UploadResult> uploadFiles(Context context, String date) {
        HashMap<String, UploadResult> resMap = new HashMap<>();
        failMessages.clear();
        // Off Wi-Fi, the result is a single no_wifi entry keyed by the date itself.
        if (!CommonUtils.isWifi(context)) {
            Logger2.info("Non-Wifi network, skip upload");
            resMap.put(date, UploadResult.no_wifi);
            return resMap;
        }
        List<File> files = listLogFiles();
        if (null != files && !files.isEmpty()) {
            for (File f : files) {
                String path = f.getPath();
                // The date only has to appear somewhere in the full path.
                if (!path.contains(date)) {
                    continue;
                }
                Message msg = HttpActions.uploadLogFile(f);
                // Success requires a non-null Message whose what is 200. Otherwise the file is
                // marked failed, and msg.obj is kept as its failure text when a Message exists.
                if (msg != null && msg.what == 200) {
                    resMap.put(path, UploadResult.success);
                } else {
                    // upload_failed is one shared enum constant, so each file's message is kept
                    // in failMessages by path.
                    UploadResult result = UploadResult.upload_failed;
                    if (msg != null) {
                        failMessages.put(path, (String) msg.obj);
                    }
                    resMap.put(path, result);
                }
            }
        }
        // No file list or no matching path yields file_un_existed keyed by the date.
        if (resMap.isEmpty()) {
            resMap.put(date, UploadResult.file_un_existed);
        }
        return resMap;
    }

    /**
     * synchronized guards only the scheduling. The upload runs on the executor, and failMessages
     * is copied inside LOCK so the report reads a stable snapshot.
     */
    final synchronized void uploadByDate(final Context context, final String date) {
        Logger2.debug("QuillHelper batchUpload start");
        getExecutor().execute(new Runnable() {
            public void run() {
                HashMap<String, UploadResult> resMap;
                HashMap<String, String> messages;
                synchronized (LOCK) {
                    resMap = uploadFiles(context, date);
                    messages = new HashMap<>(failMessages);
                }

                if (resMap != null && !resMap.isEmpty()) {
                    // A date-keyed entry is a whole-batch outcome, no_wifi or file_un_existed.
                    // Otherwise keys are file paths and only failed ones are reported.
                    UploadResult res = resMap.get(date);
                    if (res != null) {
                        HttpActions.uploadErrorLog("Upload log date: " + date + ", result: " + res.getMessage());
                    } else {
                        for (Map.Entry<String, UploadResult> entry : resMap.entrySet()) {
                            if (!entry.getValue().equals(UploadResult.success)) {
                                // The last "/" segment is the bare file name used in the report.
                                String[] pathArr = entry.getKey().split("/");
                                String message = messages.get(entry.getKey());
                                HttpActions.uploadErrorLog("Upload log: "
                                        + pathArr[pathArr.length - 1]
                                        + ", result: " + (TextUtils.isEmpty(message)
                                        ? entry.getValue().getMessage() : message));
                            }
                        }
                    }
                } else {
                    HttpActions.uploadErrorLog("Upload log date: " + date
                            + ", result: " + UploadResult.code_exception.getMessage());
                }
            }
        });
    }
}
