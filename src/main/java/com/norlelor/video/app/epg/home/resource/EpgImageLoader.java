/*
 * Decodes bitmaps from local files with an optional cache, and keeps the records that decide
 * whether dynamic home resources must be downloaded again. Both bitmap methods build the path as
 * folder, separator and name, and cache by that path; the RGB_565 variant adds a "565" suffix so
 * it never shares an entry with the default decode. Download state lives in the "Resource"
 * AppPreference. The check methods compare the stored success flags, build version and URL with
 * the current ones and test whether the target directory exists, and the save methods write those
 * values after a download. startDownload enqueues the single ResModeChangeReqTask through
 * JobManager.
 */
package com.norlelor.video.app.epg.home.resource;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norlelor.video.app.epg.home.data.hdata.task.ResModeChangeReqTask;
import com.norlelor.video.job.JobManager;
import com.norlelor.video.job.JobRequest;
import com.norlelor.video.lib.framework.core.cache.Cache;
import com.norlelor.video.lib.framework.core.cache.WeakCache;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResourcePaths;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.system.preference.AppPreference;

import java.io.File;

public class EpgImageLoader {
    private static EpgImageLoader instance;

    /**
     * Created on the first startDownload call and reused afterwards, so isRunning always refers to
     * this one task.
     */
    private ResModeChangeReqTask resModeChangeTask = null;

    /**
     * Decoded bitmaps keyed by full path, with "565" appended for RGB_565 decodes.
     */
    private final Cache<Bitmap> bitmapCache = new WeakCache<>();

    private EpgImageLoader() {
    }

    /**
     * Double-checked locking: the outer null test skips the lock once the instance exists, and the
     * inner test keeps two threads from both creating one.
     */
    public static EpgImageLoader getInstance() {
        if (instance == null) {
            synchronized (EpgImageLoader.class) {
                if (instance == null) {
                    instance = new EpgImageLoader();
                }
            }
        }
        return instance;
    }

    /**
     * Same as getLocalBitmapWithCache with caching on.
     */
    public Bitmap getLocalBitmap(String filePath, String fileName) {
        return getLocalBitmapWithCache(filePath, fileName, true);
    }

    public Bitmap getLocalBitmapWithCache(String filePath, String fileName, boolean cache) {
        // An empty folder or name returns null before any file access.
        if (StringUtils.isEmpty(filePath) || StringUtils.isEmpty(fileName)) {
            LogUtils.w("ResourceHelper", "getLocalBitmap, resourceName or folder is empty.");
            return null;
        }

        String resourcePath = filePath + File.separator + fileName;
        LogUtils.d("ResourceHelper", "getLocalBitmap: resourcePath -> ", resourcePath);
        // With cache false the cache is neither read nor written, so every call decodes the file
        // again.
        if (cache) {
            Bitmap bitmap = bitmapCache.get(resourcePath);
            if (null != bitmap) {
                return bitmap;
            }
        }
        File file = new File(resourcePath);
        if (file.exists()) {
            try {
                // BitmapFactory.decodeFile returns null for a file it cannot decode instead of
                // throwing, so a null bitmap can reach the cache and the caller from here.
                Bitmap bitmap = BitmapFactory.decodeFile(resourcePath);
                if (cache) {
                    bitmapCache.put(resourcePath, bitmap);
                }
                return bitmap;
            } catch (Exception e) {
                LogUtils.e("ResourceHelper", "getLocalBitmap: decode fail.", e);
                return null;
            }
        } else {
            LogUtils.d("ResourceHelper", "getLocalBitmap: ", resourcePath, ", this picture doesn't exist.");
            return null;
        }
    }

    /**
     * Same flow as getLocalBitmapWithCache, but decodes with RGB_565. That format uses two bytes
     * per pixel instead of ARGB_8888's four and has no alpha.
     */
    public Bitmap getLocalBitmap565(String filePath, String fileName, boolean cache) {
        if (StringUtils.isEmpty(filePath) || StringUtils.isEmpty(fileName)) {
            LogUtils.w("ResourceHelper", "getLocalBitmap_565, resourceName or folder is empty.");
            return null;
        }

        String resourcePath = filePath + File.separator + fileName;
        LogUtils.d("ResourceHelper", "getLocalBitmap_565: resourcePath -> ", resourcePath);
        if (cache) {
            // The suffix keeps this entry apart from the default decode of the same path.
            Bitmap bitmap = bitmapCache.get(resourcePath + "565");
            if (null != bitmap) {
                return bitmap;
            }
        }

        File file = new File(resourcePath);
        if (file.exists()) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                Bitmap bitmap = BitmapFactory.decodeFile(resourcePath, options);
                if (cache) {
                    bitmapCache.put(resourcePath + "565", bitmap);
                }
                return bitmap;
            } catch (Exception e) {
                LogUtils.e("ResourceHelper", "getLocalBitmap_565: decode fail.", e);
                return null;
            }
        } else {
            LogUtils.d("ResourceHelper", "getLocalBitmap_565: ", resourcePath, ", this picture doesn't exist.");
            return null;
        }
    }

    /**
     * Returns the value stored by saveSuperMovieUrl, or an empty string if none was saved.
     */
    public String getSuperMovieUrl() {
        AppPreference preference = AppPreference.get(AppRuntimeEnv.get().getApplicationContext(), "Resource");
        return preference.get("super_movie_url", "");
    }

    /**
     * Returns true when any check fails: the last recorded attempt did not succeed, the
     * mode-change directory is missing, the saved version differs from the current build, or the
     * saved URL differs from the one the dynamic data provider now reports. For example, a success
     * saved under an older build version still returns true.
     */
    public boolean isModeChangeDownloadNeeded() {
        AppPreference preference = AppPreference.get(AppRuntimeEnv.get().getApplicationContext(), "Resource");
        File fileObj = new File(DynamicResourcePaths.EPG_MODE_CHANGE_DIR);
        String prevVersion = preference.get("prev_version", "");
        String modeChangeVersion = Project.getInstance().getBuild().getVersionString();
        String prevUrl = preference.get("prev_url", "");
        String url = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getHomeModeResource();
        boolean isSuccess = preference.getBoolean("mode_change_status", false);

        boolean endExistFlag = fileObj.exists();
        // versionChangeFlag and urlChangeFlag are true when the stored and current values are
        // equal; the return negates them.
        boolean versionChangeFlag = prevVersion.equals(modeChangeVersion);
        boolean urlChangeFlag = prevUrl.equals(url);

        LogUtils.i("ResourceHelper", "isDownloadResModeChange: isSuccess -> ",
                isSuccess, ", fileExists -> ", endExistFlag, ", isVersionSame -> ",
                versionChangeFlag, ", isUrlChange -> ", urlChangeFlag);
        return !isSuccess || !endExistFlag || !versionChangeFlag || !urlChangeFlag;
    }

    /**
     * Uses the same rule as isModeChangeDownloadNeeded but without the URL check. prev_version is
     * shared with the mode-change state, so saving either status records the current version for
     * both checks.
     */
    public boolean isUserGiftDownloadNeeded() {
        AppPreference preference = AppPreference.get(AppRuntimeEnv.get().getApplicationContext(), "Resource");
        File fileObj = new File(DynamicResourcePaths.NEW_USER_GIFT_DIR);
        String prevVersion = preference.get("prev_version", "");
        String modeChangeVersion = Project.getInstance().getBuild().getVersionString();
        boolean isSuccess = preference.getBoolean("user_gift_status", false);

        boolean endExistFlag = fileObj.exists();
        boolean versionChangeFlag = prevVersion.equals(modeChangeVersion);

        LogUtils.d("ResourceHelper", "isDownloadResUserGift: isSuccess -> ",
                isSuccess, ", fileExists -> ", endExistFlag, ", isVersionChange -> ",
                versionChangeFlag);
        return !isSuccess || !endExistFlag || !versionChangeFlag;
    }

    /**
     * Enqueues only when the task is not already running, so repeated calls during a download do
     * nothing.
     */
    public void startDownload() {
        if (null == resModeChangeTask) {
            resModeChangeTask = new ResModeChangeReqTask();
        }
        LogUtils.d("ResourceHelper", "startDownload: mResModeChangeTask.isRunning() -> ",
                resModeChangeTask.isRunning());
        if (!resModeChangeTask.isRunning()) {
            JobManager.getInstance().enqueue(JobRequest.from(resModeChangeTask));
        }
    }

    public void saveModeChangeStatus(boolean isSuccess, String url) {
        AppPreference preference = AppPreference.get(AppRuntimeEnv.get().getApplicationContext(), "Resource");
        String modeChangeVersion = Project.getInstance().getBuild().getVersionString();

        preference.save("prev_version", modeChangeVersion);
        // On failure an empty URL is stored, so the next URL comparison fails unless the provider
        // also reports an empty URL. The false status already makes a new download needed.
        url = isSuccess ? url : "";
        preference.save("prev_url", url);

        preference.save("mode_change_status", isSuccess);
    }

    public void saveUserGiftStatus(boolean isSuccess) {
        AppPreference preference = AppPreference.get(AppRuntimeEnv.get().getApplicationContext(), "Resource");
        String modeChangeVersion = Project.getInstance().getBuild().getVersionString();

        // Writes the shared prev_version key that isModeChangeDownloadNeeded also reads.
        preference.save("prev_version", modeChangeVersion);

        preference.save("user_gift_status", isSuccess);
    }

    /**
     * Overwrites the URL that getSuperMovieUrl reads back.
     */
    public void saveSuperMovieUrl(String url) {
        AppPreference preference = AppPreference.get(AppRuntimeEnv.get().getApplicationContext(), "Resource");
        preference.save("super_movie_url", url);
    }
}
