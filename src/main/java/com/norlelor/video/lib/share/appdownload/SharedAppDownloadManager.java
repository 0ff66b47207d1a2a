/*
 * Keeps one CachingAppDownloader per key and reacts to its events. getDownloader creates a
 * downloader on first use and subscribes a ManagerDownloadListener bound to that key. On cancel
 * that listener drops the entry. On success, or when the file already exists, it queues a
 * DownloadTask for the saved APK and stores the path in the "app_save_path" preferences under the
 * package name. preparePingback captures album details for app type 1, and a later success for
 * that type posts them once and then clears them.
 */
package com.norlelor.video.lib.share.appdownload;

import android.content.Context;
import android.text.TextUtils;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.appdownload.PromotionAppInfo;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.system.preference.AppPreference;
import com.norlelor.video.module.plugincenter.bean.download.DownloadItem;
import com.norlelor.video.module.plugincenter.bean.download.exception.DownloadException;
import com.norlelor.video.module.plugincenter.bean.download.listener.IDownloadListener;

import java.util.HashMap;
import java.util.Map;

public class SharedAppDownloadManager
{
    private static SharedAppDownloadManager instance;
    private final Map<String, CachingAppDownloader> downloadersByKey = new HashMap<>();
    private final Object lock = new Object();

    private volatile PingBackParams pingbackParams = null;

    private SharedAppDownloadManager()
    {
    }

    public static SharedAppDownloadManager getInstance()
    {
        if (instance == null)
            instance = new SharedAppDownloadManager();
        return instance;
    }

    /**
     * With createNewOne false a missing key yields null; getDownloader always passes true. Lookup
     * and creation share the lock, so two callers with the same key get the same downloader.
     */
    private CachingAppDownloader getOrCreateDownloader(String key, boolean createNewOne) {
        CachingAppDownloader downloader;
        synchronized (this.lock) {
            downloader = this.downloadersByKey.get(key);
            if ((downloader == null) && (createNewOne)) {
                downloader = new CachingAppDownloader();
                // Subscribing through addListener leaves the setListener slot free for a caller's
                // own listener.
                downloader.addListener(new ManagerDownloadListener(key, downloader));
                this.downloadersByKey.put(key, downloader);
            }
        }
        return downloader;
    }

    public static String getPackageName(PromotionAppInfo promotionAppInfo) {
        // Null info maps to an empty package name, so callers need not check it.
        if (promotionAppInfo == null) 
            return "";
        return promotionAppInfo.getAppPckName();
    }

    private void savePackagePath(PromotionAppInfo promotionAppInfo, String path) {
        String packageName = getPackageName(promotionAppInfo);
        AppPreference.get(AppRuntimeEnv.get().getApplicationContext(), "app_save_path").save(packageName, path);
    }

    /**
     * The parameters are used once: they are built, posted and then cleared, so a second success
     * without a new preparePingback only logs.
     */
    private void sendDownloadPingback() {
        PingBackParams params = this.pingbackParams;
        if (params == null) {
            LogUtils.i("SharedAppDownloadManager", "sendDownloadApkPingback, params is null");
            return;
        }
        params.add("t", "11")
                .add("pf", "3")
                .add("p", "31")
                .add("p1", "312")
                .add("ct", "160602_load")
                .add("ldtype", "儿童版");
        PingBack.getInstance().postPingBackToLongYuan(params.build());
        clearPingbackParams();
    }

    public static void recordDownloadedApp(String key, String packageName, String versionName, int versionCode, String savePath) {
        TaskDispatcher.getInstance().remove(key, null);
        Context context = AppRuntimeEnv.get().getApplicationContext();
        // targetInstall is true, so the task skips the installed-version check and hands the saved
        // path on for install.
        TaskDispatcher.getInstance().post(key, new DownloadTask(context, packageName, versionName, versionCode, savePath, true));
    }

    public CachingAppDownloader removeDownloader(String key) {
        // An empty or null key returns null without touching the map; otherwise the removed
        // downloader, or null, is returned.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        synchronized (this.lock) {
            CachingAppDownloader downloader = this.downloadersByKey.remove(key);
            return downloader;
        }
    }

    public CachingAppDownloader getDownloader(String key)
    {
        return getOrCreateDownloader(key, true);
    }

    public void clearPingbackParams() {
        this.pingbackParams = null;
    }

    /**
     * Only app type 1 with an album produces parameters, and existing ones are kept, so the first
     * call after a clear wins; an album with chnId 3 gives c1 "3", r its qpId and s1 the channel
     * info.
     */
    public void preparePingback(PromotionAppInfo info, Album album, String channelInfo) {
        if ((info != null) && (info.getAppType() == 1)) {
            if ((this.pingbackParams == null) && (album != null)) {
                String aid = "";
                String chnid = "";
                if (album != null) {
                    aid = album.qpId;
                    chnid = String.valueOf(album.chnId);
                }
                PingBackParams oParams = new PingBackParams();
                oParams.add("c1", chnid).add("r", aid).add("s1", channelInfo);
                this.pingbackParams = oParams;
            }
        }
    }

    /**
     * Connects one downloader's events back to its manager entry by key; app info is read from the
     * downloader on every call rather than cached.
     */
    class ManagerDownloadListener implements IDownloadListener
    {
        private final String key;
        private final AppDownloader downloader;

        ManagerDownloadListener(String key, AppDownloader downloader) {
            this.key = key;
            this.downloader = downloader;
        }

        public PromotionAppInfo getAppInfo() {
            if (this.downloader != null) {
                return this.downloader.getAppInfo();
            }
            return null;
        }

        @Override
        public void onCanceled(DownloadItem downloadItem) {
            LogUtils.i("SharedAppDownloadManager", "onCancel");
            SharedAppDownloadManager.this.removeDownloader(this.key);
        }

        @Override
        public void onError(int errCode, DownloadItem downloadItem, DownloadException exception) {
            LogUtils.e("SharedAppDownloadManager", "onError: errCode -> " + downloadItem.getErrorCode());
        }

        @Override
        public void onExisted(DownloadItem downloadItem) {
            LogUtils.i("SharedAppDownloadManager", "onExisted: path -> " + downloadItem.savePath);
            PromotionAppInfo promotionAppInfo = getAppInfo();
            // Missing app info still queues the task, with an empty name and version and code 0;
            // only the preference write needs the info.
            String packageName = promotionAppInfo == null ? "" : promotionAppInfo.getAppPckName();
            String versionName = promotionAppInfo == null ? "" : promotionAppInfo.getAppVerName();
            int versionCode = promotionAppInfo == null ? 0 : promotionAppInfo.getAppVerCode();
            SharedAppDownloadManager.recordDownloadedApp(this.key, packageName, versionName, versionCode, downloadItem.savePath);
            promotionAppInfo = getAppInfo();
            if (promotionAppInfo == null) return;
            SharedAppDownloadManager.this.savePackagePath(promotionAppInfo, downloadItem.savePath);
            promotionAppInfo.getAppType();
        }

        @Override
        public void onPrepared(DownloadItem downloadItem) {
            LogUtils.i("SharedAppDownloadManager", "onStart");
            PromotionAppInfo promotionAppInfo = getAppInfo();
            if (promotionAppInfo == null) return;
            // Overwrites any earlier saved path with an empty one until success or existed stores
            // the real path.
            SharedAppDownloadManager.this.savePackagePath(promotionAppInfo, "");
        }

        @Override
        public void onProgress(DownloadItem downloadItem, long downloaded, long total, long speed, boolean isSupportResume) {
            // The percentage is guarded against a zero total and uses integer division; 30 of 120
            // bytes logs 25.
            LogUtils.i("SharedAppDownloadManager", "onProgress, progress=" + (total > 0 ? (int)(downloaded * 100L / total) : 0));
        }

        @Override
        public void onSuccess(DownloadItem downloadItem) {
            LogUtils.i("SharedAppDownloadManager", "onSuccess");
            PromotionAppInfo promotionAppInfo = getAppInfo();
            String packageName = promotionAppInfo == null ? "" : promotionAppInfo.getAppPckName();
            String versionName = promotionAppInfo == null ? "" : promotionAppInfo.getAppVerName();
            int versionCode = promotionAppInfo == null ? 0 : promotionAppInfo.getAppVerCode();
            SharedAppDownloadManager.recordDownloadedApp(this.key, packageName, versionName, versionCode, downloadItem.savePath);
            promotionAppInfo = getAppInfo();
            if (promotionAppInfo == null) return;
            SharedAppDownloadManager.this.savePackagePath(promotionAppInfo, downloadItem.savePath);
            // The pingback is sent only for app type 1, the same type preparePingback fills in.
            if (promotionAppInfo.getAppType() != 1) return;
            SharedAppDownloadManager.this.sendDownloadPingback();
        }

        @Override
        public void onComplete(DownloadItem downloadItem)
        {
        }
    }
}
