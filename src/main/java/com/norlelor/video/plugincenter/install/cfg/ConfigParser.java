/*
 * Pulls a bundled JSON config out of an apk and keeps only the entry that applies to this host's
 * uuid, saving it as app.json in the app's files dir. installConfig gets the uuid from the
 * HostBuild module and the application context. parse opens the apk as a jar, finds the assets
 * config entry and writes through a temp file. getConfigForApp picks an entry by uuid, falling
 * back to one whose UUIDs list "default".
 */
package com.norlelor.video.plugincenter.install.cfg;

import android.content.Context;
import android.text.TextUtils;

import com.norlelor.basecore.utils.FileUtils;
import com.norlelor.basecore.utils.PluginDebugLog;
import com.norlelor.basecore.utils.PluginEnv;
import com.norlelor.basecore.utils.PluginStreamUtils;
import com.norlelor.video.module.plugincenter.api.IHostBuild;
import com.norlelor.video.module.v2.ModuleManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigParser {
    private static final String ASSETS_CONFIG_FILE = "assets/app_epg.cfg";
    public static final String CONFIG_FILE = "app.json";
    private static final String TAG = "ConfigParser";

    /**
     * Picks the config entry whose "UUIDs" contain the given uuid, falling back to
     * the entry marked "default". Returns the chosen entry wrapped in a JSON array,
     * or an empty string if nothing matched.
     */
    private static String getConfigForApp(InputStream inputStream, String uuid) {
        String content = PluginStreamUtils.convertStreamToString(inputStream);
        String result = "";
        // An empty or null stream content, or an empty uuid, skips parsing and yields an empty
        // string.
        if (content != null && !"".equals(content) && !TextUtils.isEmpty(uuid)) {
            try {
                JSONArray configs = new JSONArray(content);
                JSONArray matched = new JSONArray();
                int length = configs.length();
                JSONObject defaultConfig = null;
                boolean found = false;
                // Entries are scanned in order, and the first entry listing the uuid wins and ends
                // the scan. Until then, each entry that lists "default" replaces defaultConfig, so
                // the last such entry seen becomes the fallback.
                for (int i = 0; i < length; i++) {
                    JSONObject config = configs.getJSONObject(i);
                    // An entry without a UUIDs array throws JSONException, which is caught below
                    // and leaves the result empty.
                    JSONArray uuids = config.getJSONArray("UUIDs");
                    int uuidCount = uuids.length();
                    for (int j = 0; j < uuidCount; j++) {
                        String id = uuids.optString(j);
                        if (uuid.equals(id)) {
                            found = true;
                            // Breaking here skips the default check for this entry's remaining
                            // ids, which does not matter because the match is used instead.
                            break;
                        }
                        if ("default".equals(id)) {
                            defaultConfig = config;
                        }
                    }
                    if (found) {
                        matched.put(config);
                        break;
                    }
                }
                // Example: with entries [{UUIDs:[a,default]}, {UUIDs:[b]}], uuid b gives
                // [{UUIDs:[b]}]. Uuid c matches nothing and gives [{UUIDs:[a,default]}].
                if (matched.length() < 1 && defaultConfig != null) {
                    matched.put(defaultConfig);
                }
                PluginDebugLog.runtimeLog(TAG, "result length=" + matched.length());
                if (matched.length() > 0) {
                    result = matched.toString();
                }
            } catch (JSONException e) {
                PluginDebugLog.runtimeLog(TAG, "" + e.getMessage());
            }
        }
        PluginDebugLog.runtimeLog(TAG, "cofingStr=" + result);
        return result;
    }

    public static void installConfig(String apkPath) {
        parse(apkPath, ModuleManager.getModule("HostBuild", IHostBuild.class).getUUID(), PluginEnv.getApplication());
    }

    /**
     * Extracts the bundled config from the apk and writes the part for this uuid
     * to the app's files dir, going through a temp file that is renamed at the end.
     */
    private static void parse(String apkPath, String uuid, Context context) {
        PluginDebugLog.runtimeLog(TAG, "apkPath=" + apkPath);
        // A null or empty path returns at once and leaves any existing app.json untouched.
        if (TextUtils.isEmpty(apkPath)) {
            return;
        }
        RandomAccessFile outputFile = null;
        InputStream inputStream = null;
        JarFile jarFile = null;
        try {
            jarFile = new JarFile(apkPath);
            Enumeration<JarEntry> entries = jarFile.entries();
            while (entries.hasMoreElements()) {
                JarEntry entry = entries.nextElement();
                // Only the first entry named assets/app_epg.cfg is processed; if the apk has none,
                // no file is changed.
                if (entry.isDirectory() || !ASSETS_CONFIG_FILE.equals(entry.getName())) {
                    continue;
                }
                File filesDir = context.getFilesDir();
                File configFile = new File(filesDir, CONFIG_FILE);
                // The old app.json is removed before new content is written. A stale temp file
                // from an earlier run is also cleared so createNewFile can succeed.
                if (configFile.exists()) {
                    configFile.delete();
                }
                File tmpFile = new File(filesDir, "app.json.tmp");
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }
                if (!tmpFile.createNewFile()) {
                    PluginDebugLog.runtimeLog(TAG, "fail to create tmp file");
                    return;
                }
                inputStream = jarFile.getInputStream(entry);
                outputFile = new RandomAccessFile(tmpFile, "rw");
                // When no config applies, an empty string is written, so app.json ends up as an
                // empty file.
                outputFile.writeBytes(getConfigForApp(inputStream, uuid));
                // The rename moves the written temp file to the final app.json name.
                tmpFile.renameTo(configFile);
                break;
            }
        } catch (Exception e) {
            // Any failure, including jar and IO errors, is only logged, and the caller gets no
            // signal.
            PluginDebugLog.error(TAG, "parse", e);
        } finally {
            // The finally block runs on every path, including the early return after a failed
            // createNewFile, so the streams and jar are closed each time.
            FileUtils.closeQuietly(outputFile);
            FileUtils.closeQuietly(inputStream);
            if (jarFile != null) {
                try {
                    jarFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
