/*
 * Deletes a fixed set of files and directories under the app's private data directory, then saves
 * a per-level flag so the same clean-up isn't repeated. The three-argument constructor registers
 * paths by level, and subclasses return that level from getCacheLevel for the flag key.
 * onDealCrash checks the flag, runs doClear inline or on a background job, and then saves the
 * flag. doClear resolves each path against getRootDir and deletes it recursively.
 */
package com.norlelor.video.app.epg.safemode;

import android.content.Context;
import android.text.TextUtils;

import com.norlelor.video.job.JM;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.system.preference.AppPreference;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CrashStrategy {

    public int getCacheLevel() {
        throw null;
    }

    protected Context context;
    protected AppPreference preference;
    /**
     * Paths relative to getRootDir, such as files/theme.
     */
    private List<String> cachePaths = new CopyOnWriteArrayList<>();
    /**
     * Absolute paths, deleted as given.
     */
    private List<String> absolutePaths = new CopyOnWriteArrayList<>();
    /**
     * Root-relative paths that deletion skips, along with their contents.
     */
    private List<String> filterPaths = new CopyOnWriteArrayList<>();
    private String rootDir = null;

    public CrashStrategy(Context context, AppPreference preference) {
        this.context = context;
        this.preference = preference;
    }

    private void clearAllCaches() {
        LogUtils.i("SafeMode/CrashStrategy", "clearAllCaches");
        long time = System.currentTimeMillis();
        for (final String path : getAllCachePaths()) {
            deleteFile(path);
        }
        LogUtils.i("SafeMode/CrashStrategy", "clearAllCaches, all time: ", (System.currentTimeMillis() - time));
    }

    public void addCachePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }

        cachePaths.add(path);
    }

    /**
     * Deletes a file or a whole tree. The root and its separator are stripped before the filter
     * check, so /data/data/<package>/files/home is compared as files/home. Exceptions are printed
     * and swallowed, so one failing path doesn't stop clearAllCaches.
     */
    protected void deleteFile(String folderPath) {
        if (folderPath.length() > getRootDir().length() && this.filterPaths.contains(folderPath.substring(getRootDir().length() + 1))) {
            LogUtils.i("SafeMode/CrashStrategy", "delFolder filter: path -> ", folderPath);
            return;
        }

        try {
            File myFilePath = new File(folderPath);
            if (!myFilePath.exists()) {
                return;
            }

            // File.delete can only remove an empty directory, so the contents go first. For a
            // plain file this call returns false and the delete below removes the file.
            deleteDirectoryContents(folderPath);//删除完里面所有内容
            myFilePath.delete();//删除空文件夹
            LogUtils.i("SafeMode/CrashStrategy", "deleteAllFile: path -> ", myFilePath.getAbsolutePath());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when a subdirectory was found. It returns false for filtered, missing or
     * non-directory paths, and also when only plain files were deleted.
     */
    protected boolean deleteDirectoryContents(String path) {
        if (path.length() > getRootDir().length() && this.filterPaths.contains(path.substring(getRootDir().length() + 1))) {
            LogUtils.i("SafeMode/CrashStrategy", "deleteAllFile filter: path -> ", path);
            return false;
        }

        File dir = new File(path);
        if(!dir.exists()){
            return false;
        }

        if (!dir.isDirectory()) { //检查参数是否是一个目录
            return false;
        }

        String[] fileList = dir.list();
        File entry;
        boolean bDel = false;
        for (int i = 0; i < fileList.length; i++) { // 遍历目录下所有的文件
            // 先判断是否以分隔符结尾,若不是则加上
            entry = path.endsWith(File.separator) ? new File(path + fileList[i]) : new File(path + File.separator + fileList[i]);
            if (entry.isFile()) {
                LogUtils.i("SafeMode/CrashStrategy", "deleteAllFile: path -> ", entry.getAbsolutePath());
                entry.delete();
            }

            if (entry.isDirectory()) {
                deleteDirectoryContents(path + File.separator + fileList[i]); // 递归调用除去该文件夹内的所有文件
                deleteFile(path + File.separator + fileList[i]); // 删除该文件夹
                bDel = true;
            }
        }

        return bDel;
    }

    /**
     * 目录中，哪些需要清除
     */
    public List<String> getAllCachePaths() {
        // Builds a new list on each call: absolute paths first, then each relative path joined to
        // the root.
        List<String> pathList = new ArrayList<String>();
        pathList.addAll(absolutePaths);

        for (String r : cachePaths) {
            String path = toAbsolutePath(r);
            pathList.add(path);
        }
        return pathList;
    }

    public String toAbsolutePath(String relativePath) {
        return getRootDir() + "/" + relativePath;
    }

    /**
     * Built once from the package name and reused.
     */
    public String getRootDir() {
        if (rootDir == null) {
            rootDir = "/data/data/" + context.getPackageName();
        }
        return rootDir;
    }

    /**
     * Reads the key clear_cache_ plus the level, e.g. clear_cache_10, and defaults to false.
     */
    public boolean isCacheCleared() {
        return preference.getBoolean("clear_cache_" + getCacheLevel(), false);
    }

    protected void doClear() {
        clearAllCaches();
    }

    /**
     *  处理crash
     */
    public void onDealCrash(boolean async) {
        final boolean clear = isCacheCleared();
        LogUtils.i("SafeMode/CrashStrategy", "onDealCrash, async: ", async, ", has clear cache: ", clear);
        if (clear) {
            return;
        }

        // The background job saves the flag only after deletion ends, so if the process dies
        // first, the clean-up runs again next time.
        if (async) {
            JM.postAsync(new Runnable() {
                @Override
                public void run() {
                    doClear();
                    setCacheCleared(true);
                }
            });
        } else {
            doClear();
            setCacheCleared(true);
        }
    }

    public void setCacheCleared(boolean clear) {
        // Levels of zero or below never save a flag, so isCacheCleared stays false for them.
        if (getCacheLevel() <= 0) {
            return;
        }

        preference.save("clear_cache_" + getCacheLevel(), clear);
    }

    /**
     * Tiers are cumulative: level 1 registers four paths, level 10 twelve and level 100 all
     * fifteen, while any level below 1 registers none.
     */
    public CrashStrategy(Context context, AppPreference preference, int level) {
        this(context, preference);


        if(level >= 1) {
            addCachePath("databases/IMsg.db");
            addCachePath("databases/gift.db");
            addCachePath("files/keyboardDictionary.txt");
            addCachePath("files/resource");
        }

        if(level >= 10) {
            addCachePath("files/config/dynamic_config_epg.json");
            addCachePath("files/deviceMemoryLevel");
            addCachePath("files/galafont");
            addCachePath("files/lowMemModel");
            addCachePath("files/screensaveradfiles");
            addCachePath("files/screensaverfiles");
            addCachePath("files/theme");
            addCachePath("files/webcache");
        }

        if(level >= 100) {
            addCachePath("databases/local_cache.db");
            addCachePath("files/cacert_b.pem");
            addCachePath("files/home");
        }
    }
}
