/*
 * Keeps a JSON object both in a file and in memory, merging each update into it and writing the
 * result back under a per-instance lock. In persistent mode the cache can be reloaded from disk
 * before merging. Otherwise the cache is dropped on every save, so the file ends up holding only
 * the latest update. Empty keys in an update are skipped.
 */
package com.norlelor.video.lib.share.ifimpl.share;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.framework.core.utils.io.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class SharedDataFile {
    private final static String TAG = "SharedDataFile";

    private final Object lock = new Object();
    private final String filePath;
    private final boolean persistent;

    /**
     * Null until the first save; when not persistent it is reset to null at the start of every
     * save.
     */
    private JSONObject cache = null;

    public SharedDataFile(String file, boolean persistent) {
        this.filePath = file;
        this.persistent = persistent;
    }

    /**
     * Creates missing parent directories and an empty file. A failed creation is only printed, so
     * the problem shows up only if the later write fails.
     */
    private static void ensureFileExists(String filePath) {
        File file = new File(filePath);
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Null or empty updates return before touching the file. Otherwise the update is merged under
     * the lock, e.g. cache {"a":1,"b":2} with update {"b":null,"c":3} becomes {"a":1,"c":3}. When
     * write is false only memory changes, and a failed file write throws IOException.
     */
    public void saveData(JSONObject update, boolean reload, boolean write) throws IOException {
        if (update == null || update.isEmpty()) {
            return;
        }
        synchronized (lock) {
            boolean changed = false;
            ensureFileExists(filePath);
            if (persistent) {
                if (reload) {
                    final String content = FileUtil.readFile(filePath);
                    // An empty file leaves the in-memory cache as it was.
                    if (!StringUtils.isEmpty(content)) {
                        cache = JSON.parseObject(content);
                    }
                }
            } else {
                cache = null;
            }
            if (cache != null) {
                // A null value removes the key from the cached data.
                for (Map.Entry<String, Object> entry : update.entrySet()) {
                    String name = entry.getKey();
                    if (TextUtils.isEmpty(name)) {
                        continue;
                    }
                    Object value = entry.getValue();
                    if (value == null) {
                        if (cache.containsKey(name)) {
                            cache.remove(name);
                            changed = true;
                        }
                    } else {
                        cache.put(name, value);
                        changed = true;
                    }
                }
            } else {
                // The update object itself becomes the cache, so later merges also change the
                // caller's object.
                cache = update;
                changed = true;
            }
            if (changed && write) {
                if (!FileUtil.writeFile(filePath, cache.toJSONString())) {
                    throw new IOException("Write data to file failed.");
                }
            }
            // Logged even when nothing changed or nothing was written.
            LogUtils.d(TAG, "Save data to file=", filePath);
        }
    }
}
