/*
 * Resolves cloud-configured image resources by key to local files and delivers them as a Bitmap or
 * a path. Keys are split into a startup map and a timer map, both filled from DynamicCache by
 * initResKeys. A key's URL maps to a local file named by the MD5 of that URL. The path recorded in
 * DynamicResult is reused only while it still matches that name; otherwise the old file is deleted
 * and the image is downloaded again. Results reach callbacks on the main thread, and every change
 * to DynamicResult is followed by saveResults so the recorded paths persist.
 */
package com.norlelor.video.lib.share.ifimpl.dynamic;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.norlelor.video.job.Job;
import com.norlelor.video.job.JobManager;
import com.norlelor.video.job.JobRequest;
import com.norlelor.video.lib.framework.core.cache.DynamicCache;
import com.norlelor.video.lib.framework.core.utils.BitmapUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.plugin.DownloadManager2;
import com.norlelor.video.lib.share.plugin.download.DownloadCallback;
import com.norlelor.video.module.plugincenter.bean.download.DownloadItem;
import com.norlelor.video.module.plugincenter.bean.download.loadstrategy.SimpleLoadStrategy;

import java.io.File;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;

/**
 * 动态配置资源管理类
 */
public class DynamicResManager {

    /**
     * Bound to the main looper, so posted runnables deliver callback results on the UI thread when
     * the work finished on another thread.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Maps each startup resource key to its configured URL, or to "" when DynamicCache has no
     * value. downloadNeedCacheRes iterates this map from a background job.
     */
    private ConcurrentHashMap<String, String> startupResArray = new ConcurrentHashMap();
    /**
     * Maps each timer resource key to its configured URL, or "". Only keys in this map can resolve
     * a URL in the cloud-loading paths.
     */
    private HashMap<String, String> timerResArray = new HashMap();

    /**
     * Holder idiom: the JVM initializes Holder once, on the first call to get(), so construction
     * and the initResKeys cache read happen lazily.
     */
    private static class Holder {
        private static DynamicResManager instance = new DynamicResManager();
    }

    public static DynamicResManager get() {
        return Holder.instance;
    }

    /**
     * 私有构造方法
     */
    private DynamicResManager() {
        // Fills both key maps before any lookup; findImageUrl returns null for every key until
        // this has run.
        initResKeys();
    }

    /**
     * mkdir creates only the last directory of a path and returns false on failure. The result is
     * only logged, so a later download can still fail if a folder could not be made.
     */
    private void ensureResFolders() {
        File resourceFolder = new File(DynamicResourcePaths.RESOURCE_DIR);
        if (!resourceFolder.exists()) {
            boolean mkdir = resourceFolder.mkdir();
            LogUtils.i("DynamicResManager", "resource folder mkdir =", mkdir);
        }
        File dynamicFolder = new File(DynamicResourcePaths.DYNAMIC_RES_DIR);
        if (!dynamicFolder.exists()) {
            boolean mkdir = dynamicFolder.mkdir();
            LogUtils.i("DynamicResManager", "dynamic_des folder mkdir =", mkdir);
        }
    }

    /**
     * 注意：此方法返回URL后，需要判空，并进行md5运算，才能得到本地path。
     * URL为空，说明该动态配置资源没有下发；URL不为空，但md5运算后得到的path不存在，则需要下载相应的资源
     * @param resKey
     * @param isStartbootImg true 只在定时图中查找；false 在开机图和定时图中查找
     * @return
     */
    private String findImageUrl(final String resKey, boolean isStartbootImg) {
        String imageUrl = null;

        // With isStartbootImg true, only timerResArray is consulted. A key that appears only in
        // startupResArray returns null here.
        if (isStartbootImg) {
            if (!timerResArray.containsKey(resKey)) {
                LogUtils.e("DynamicResManager", "resTimerArray is not contains resKey, please check.");
                return null;
            }
            imageUrl = timerResArray.get(resKey);
        } else {
            boolean isContainsStartup = startupResArray.containsKey(resKey);
            boolean isContainsTimer = timerResArray.containsKey(resKey);

            // A key in neither map is unknown and yields null. A listed key with no cached value
            // is present with "" and returns "", not null.
            if ((!isContainsStartup) && !isContainsTimer) {
                LogUtils.e("DynamicResManager", "resStartupArray and resTimerArray is not contains resKey, please check.");
                return null;
            }
            // A key found in both maps is treated as ambiguous and yields null. With the key lists
            // in initResKeys, no key is in both.
            if (isContainsStartup && isContainsTimer) {
                LogUtils.e("DynamicResManager", "resStartupArray and resTimerArray is all contains resKey, please check.");
                return null;
            }
            // Exactly one map contains the key here, so the URL comes from whichever map holds it.
            imageUrl = (isContainsStartup ? startupResArray.get(resKey) : timerResArray.get(resKey));
        }
        LogUtils.i("DynamicResManager", "resKey=", resKey, ", imageUrl=", imageUrl);
        return imageUrl;
    }

    /**
     * Looks the key up among timer keys only, then reuses a still-valid local file or falls
     * through to loading or downloading it.
     */
    private void loadImageByCloud(final String resKey, final ICallback callback) {
        String imageUrl = findImageUrl(resKey, true);

        // 1.可用于加载（资源调用方可选择加载bitmap or 下载）
        String result = resolveLocalPath(resKey, imageUrl);
        // A non-empty result means the recorded file exists and matches the current URL, so it is
        // dispatched as a local hit. The GIF flag is a case-sensitive ".gif" suffix check on the
        // URL.
        if (!StringUtils.isEmpty(result)) {
            dispatchResult(callback, result, ((!StringUtils.isEmpty(imageUrl)) && (imageUrl.endsWith(".gif"))), true);
        } else { // 2.不可用于加载，执行图片URL下载逻辑
            loadOrDownloadImage(resKey, imageUrl, callback);
        }
    }

    /**
     * Handles three cases: no URL reports null and forgets the recorded path; a cached file
     * reports that path; a missing file triggers a download. Each branch records the outcome in
     * DynamicResult and persists it.
     */
    private void loadOrDownloadImage(final String resKey, String imageUrl, final ICallback callback) {
        ensureResFolders();

        // Computed once so the download callbacks, which run later, report the same flag; an empty
        // URL always gives false.
        final boolean isGifImage = ( (!StringUtils.isEmpty(imageUrl)) && (imageUrl.endsWith(".gif")) );
        // No configured URL means the caller should show its default image, so null is dispatched
        // and any stale recorded path is removed.
        if (StringUtils.isEmpty(imageUrl)) {
            // cloud config data is null，加载默认图
            dispatchResult(callback, null, isGifImage, false);
            DynamicResult.get().removeDynamicResPath(resKey);
            saveResults();
        } else {
            // The file name is derived only from the URL. For example, a URL whose MD5 is "ab12…"
            // maps to DYNAMIC_RES_DIR/ab12…, so a changed URL gives a different file and an
            // unchanged URL reuses the same one.
            final String imagePath = DynamicResourcePaths.DYNAMIC_RES_DIR + File.separator + StringUtils.md5(imageUrl);
            File file = new File(imagePath);
            boolean fileExists = file.exists();
            LogUtils.i("DynamicResManager", "image path file exists = ", fileExists);
            // Before downloading, the callback shows its placeholder on the main thread, so the UI
            // has something while the asynchronous download runs.
            if (!fileExists) {
                if (callback != null) {
                    if (RunUtil.isUiThread()) {
                        callback.setDefaultUIPreRequest();
                    } else {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.setDefaultUIPreRequest();
                            }
                        });
                    }
                }

                // 3.云端有配置资源，但本地无相应资源，执行下载逻辑
                DownloadItem downloadItem = new DownloadItem.Builder(imageUrl, imagePath)
                        .setLoadStrategy(new SimpleLoadStrategy())
                        .setMaxRetryCount(1)
                        .build();
                // Both outcomes dispatch with fromLocal false. On failure the recorded path is
                // dropped and null is reported; on success item.savePath is reported and recorded.
                // saveResults then persists the change.
                DownloadManager2.download(downloadItem, new DownloadCallback() {
                    @Override
                    public void onFailure(DownloadItem item) {
                        LogUtils.i("DynamicResManager", "onError, resKey=", resKey);
                        dispatchResult(callback, null, isGifImage, false);
                        DynamicResult.get().removeDynamicResPath(resKey);
                        saveResults();
                    }

                    @Override
                    public void onSuccess(DownloadItem item) {
                        LogUtils.i("DynamicResManager", "onSuccess, resKey=", resKey, ", imagePath=", item.savePath);
                        dispatchResult(callback, item.savePath, isGifImage, false);
                        DynamicResult.get().addDynamicResPath(resKey, item.savePath);
                        saveResults();
                    }
                });
            } else {
                // The file for this URL already exists, so it is reported as local and re-recorded
                // in case DynamicResult lacked or had a different entry.
                dispatchResult(callback, imagePath, isGifImage, true);
                DynamicResult.get().addDynamicResPath(resKey, imagePath);
                saveResults();
            }
        }
    }

    /**
     * Synchronous lookup across both maps, used by the loadByLocal and loadPathByLocal entry
     * points; it never downloads.
     */
    private String findLocalPath(String resKey) {
        String imageUrl = findImageUrl(resKey, false);
        return resolveLocalPath(resKey, imageUrl);
    }

    /**
     * Returns the recorded path only if it is still valid for imageUrl and the file exists on
     * disk; otherwise it returns null, and the caller decides whether to download.
     */
    private String resolveLocalPath(final String resKey, String imageUrl) {
        final String resultPath = DynamicResult.get().getDynamicResPath(resKey);
        // The recorded path is stale when the URL is now empty or the path differs from
        // DYNAMIC_RES_DIR/md5(url). The old file is deleted in a background job, and null is
        // returned at once without waiting for the deletion.
        if ((!StringUtils.isEmpty(resultPath)) && ((StringUtils.isEmpty(imageUrl)) || (!resultPath.equals(DynamicResourcePaths.DYNAMIC_RES_DIR + File.separator + StringUtils.md5(imageUrl))))) {
            // 执行localPath旧图片清理操作
            JobManager.getInstance().enqueue(JobRequest.from(new Job() {
                @Override
                public void doWork() {
                    File oldImageFile = new File(resultPath);
                    boolean isDeleted = false;
                    if (oldImageFile.exists()) {
                        isDeleted = oldImageFile.delete();
                    }
                    LogUtils.i("DynamicResManager", "delete old path = ", isDeleted);
                }
            }));
            return null;
        } else {
            // Nothing recorded gives null; a recorded path whose file has since vanished also
            // gives null, so a later download can replace it.
            if (StringUtils.isEmpty(resultPath)) {
                return null;
            } else {
                if (new File(resultPath).exists()) {
                    return resultPath;
                } else {
                    return null;
                }
            }
        }
    }

    /**
     * Picks the delivery by callback type. ILoadCallback receives a decoded Bitmap, and
     * BooleanCallback receives the path and the GIF flag. Other ICallback types, or null, receive
     * nothing. fromLocal affects only logging.
     */
    private void dispatchResult(ICallback callback, final String imagePath, final boolean isGif, boolean fromLocal) {
        if (callback instanceof ILoadCallback) {
            // The bitmap is decoded on the calling thread before any hop to the main thread, so
            // only the ready Bitmap is posted.
            Bitmap bitmap = BitmapUtils.get565BitmapFromFile(imagePath);
            LogUtils.i("DynamicResManager", "load from ", fromLocal ? "local" : "cloud", ", bitmap=", bitmap);
            final Bitmap bitmapShow = bitmap;
            // Already on the UI thread, the callback is called directly; otherwise it is posted
            // through mainHandler, so onResponse always runs on the main thread.
            if (RunUtil.isUiThread()) {
                ((ILoadCallback) callback).onResponse(bitmapShow);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((ILoadCallback) callback).onResponse(bitmapShow);
                    }
                });
            }
        } else if (callback instanceof BooleanCallback) {
            // No decoding is done for path callbacks; the path, which may be null, is passed
            // through as is.
            LogUtils.i("DynamicResManager", "load from ", fromLocal ? "local" : "cloud", ", path=", imagePath);
            if (RunUtil.isUiThread()) {
                ((BooleanCallback) callback).onBooleanResult(imagePath, isGif);
            } else {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ((BooleanCallback) callback).onBooleanResult(imagePath, isGif);
                    }
                });
            }
        }
    }

    /**
     * The "" default keeps the key in the map even with no cached value, so findImageUrl sees the
     * key as known with an empty URL.
     */
    private void loadStartupRes(String resKey) {
        startupResArray.put(resKey, DynamicCache.get().getString(resKey, ""));
    }

    /**
     * Same as loadStartupRes but for the timer map, which the cloud-loading paths search.
     */
    private void loadTimerRes(String resKey) {
        timerResArray.put(resKey, DynamicCache.get().getString(resKey, ""));
    }

    /**
     * Clears and refills both maps from DynamicCache, so calling it again picks up new URLs and
     * drops keys no longer listed here. A key must appear in only one list, or findImageUrl
     * rejects it in the both-maps lookup.
     */
    void initResKeys() {
        // 开机图
        startupResArray.clear();
        // Keys in this group are the ones pre-downloaded by downloadNeedCacheRes.
        loadStartupRes("galawatermark");
        loadStartupRes("jstvwatermark");
        loadStartupRes("ppswatermark");
        loadStartupRes("carouselDefaultPicSmall");
        loadStartupRes("playerBackColourUrl");
        loadStartupRes("new_bug_vip_tip_pic");
        loadStartupRes("time_sharing_cover");
        loadStartupRes("record_no_focus_star");
        loadStartupRes("time_short_video_bg_focused");
        loadStartupRes("detail_interact_bg_url");
        loadStartupRes("child_mode_page_bg");
        loadStartupRes("child_quit_dialog_bg");
        loadStartupRes("gift_top_bar_bg");
        loadStartupRes("player_recom_bg");
        loadStartupRes("short_video_default_pic");
        loadStartupRes("short_video_loading_pic");
        loadStartupRes("super_img");

        // 非开机图
        timerResArray.clear();
        loadTimerRes("screenWeChatInteractive");
        loadTimerRes("logo_img_url");
        loadTimerRes("logo_vip_img_url");
        loadTimerRes("headUrl");
        loadTimerRes("logo_img_home_url");
        loadTimerRes("logo_vip_home_img_url");
        loadTimerRes("logo_botton_img_url");
        loadTimerRes("logo_page_bottom_viptab_img_url");
        loadTimerRes("loadingview_ad_url");
        loadTimerRes("loadingview_ad_vip_url");
        loadTimerRes("watermark_key1");
        loadTimerRes("watermark_key2");
        loadTimerRes("watermark_vip_key1");
        loadTimerRes("watermark_vip_key2");
        loadTimerRes("child_quit_dialog");
        loadTimerRes("newuser_bootup_dialog");
        loadTimerRes("record_favorite_guide");
        loadTimerRes("account_modify_pwd");
        loadTimerRes("player_aiwatch_loading");
        loadTimerRes("logo_vip_img_detail_url");
        loadTimerRes("logo_img_detail_url");
        loadTimerRes("epg_multi_card_next_exception");
        loadTimerRes("detail_pop_qrcode_bg_url");

        loadTimerRes("max_4k_change_icon");
        loadTimerRes("setting_msg_error_img");
        loadTimerRes("bullet_title");
    }

    // 云端根据ResKey，加载后批量下载策略：依次下载，直到最后一个下载完毕才返回结果给业务方。
    public void loadPathByCloud(final StringListCallback stringListCallback, String... resKeys) {
        LogUtils.i("DynamicResManager", "loadPathByCloud more start");
        // A null or empty key list reports null at once, which tells the caller to use default
        // images.
        if ( (resKeys == null) || (resKeys.length == 0) ) {
            stringListCallback.onListResult(null);
        } else {
            final ArrayList<String> resKeyArrayList = new ArrayList<String>();
            for (int i = 0; i < resKeys.length; i++) {
                // Keys without a configured timer URL are silently dropped, so the final list can
                // be shorter than resKeys.
                String imageUrl = findImageUrl(resKeys[i], true); // 判空
                if (!StringUtils.isEmpty(imageUrl)) {
                    resKeyArrayList.add(resKeys[i]);
                }
            }
            // If any key survives, they are loaded one after another starting at index 0 with an
            // empty result list shared across the chain.
            if (resKeyArrayList.size() > 0) {
                loadPathsRecursive(0, resKeyArrayList, new ArrayList<String>(), stringListCallback);
            } else {
                // cloud config data is null，通知加载默认图
                stringListCallback.onListResult(null);
            }
        }
    }

    /**
     * Loads the key at position, then recurses from its callback for the next one, so downloads
     * run strictly in order. Any empty path aborts the whole batch with null, and a position past
     * the end also reports null.
     */
    private void loadPathsRecursive(final int position, final ArrayList<String> resKeyArrayList, final ArrayList<String> resultPaths, final StringListCallback callback) {
        if (position < resKeyArrayList.size()) {
            final String resKey = resKeyArrayList.get(position);
            LogUtils.i("DynamicResManager", "recursion, reskey=", resKey);
            // Calls the single-key overload; its BooleanCallback is delivered on the main thread,
            // so each next step starts from there.
            loadPathByCloud(resKey, new BooleanCallback() {
                @Override
                public void onBooleanResult(String path, boolean booleanResult) {
                    if (!StringUtils.isEmpty(path)) {
                        resultPaths.add(path);
                        // For keys [a, c]: a yields pa, size 1 ≠ 2, so recurse to position 1; c
                        // yields pc, size 2 == 2, so the callback gets [pa, pc].
                        if (resultPaths.size() == resKeyArrayList.size()) {
                            // 全部下载完
                            callback.onListResult(resultPaths);
                        } else {
                            loadPathsRecursive( (position+1), resKeyArrayList, resultPaths, callback );
                        }
                    } else {
                        // cloud config data is null，通知加载默认图
                        callback.onListResult(null);
                    }
                }
            });
        } else {
            // cloud config data is null，通知加载默认图
            callback.onListResult(null);
        }
    }

    /**
     * Writing to disk is moved off the UI thread through a job; on any other thread the save runs
     * synchronously before returning.
     */
    private void saveResults() {
        if (RunUtil.isUiThread()) {
            JobManager.getInstance().enqueue(JobRequest.from(new Job() {
                @Override
                public void doWork() {
                    DynamicResult.get().saveDataToLocal();
                }
            }));
        } else {
            DynamicResult.get().saveDataToLocal();
        }

    }

    /**
     * Runs in a background job that pre-fetches every startup-map image. It deletes stale files,
     * downloads missing ones, blocks until each key has finished, and then persists the paths
     * once.
     */
    public void downloadNeedCacheRes() {
        JobManager.getInstance().enqueue(JobRequest.from(new Job() {
            @Override
            public void doWork() {
                LogUtils.i("DynamicResManager", "downloadNeedCacheRes start");
                ensureResFolders();
                Map<String, String> dynamicResPaths = DynamicResult.get().getDynamicResPaths();
                // One count per startup key; each key's branch, including download callbacks,
                // counts down exactly once. An empty map gives a zero count, and await returns
                // immediately.
                final CountDownLatch latch = new CountDownLatch(startupResArray.size());
                // The cast makes keySet resolve through Map, returning a plain Set rather than the
                // KeySetView overload that ConcurrentHashMap declares.
                for (final String resKey : ((AbstractMap<String, String>) startupResArray).keySet()) {
                    String imageUrl = startupResArray.get(resKey);
                    final String localPath = dynamicResPaths.get(resKey);
                    LogUtils.i("DynamicResManager", "resKey=", resKey, ", imageUrl=", imageUrl);

                    // Same staleness rule as resolveLocalPath, but the old file is deleted inline
                    // because this already runs in a background job.
                    if ((!StringUtils.isEmpty(localPath)) && ((StringUtils.isEmpty(imageUrl)) || (!localPath.equals(DynamicResourcePaths.DYNAMIC_RES_DIR + File.separator + StringUtils.md5(imageUrl))))) {
                        File oldImageFile = new File(localPath);
                        boolean isDeleted = false;
                        if (oldImageFile.exists()) {
                            isDeleted = oldImageFile.delete();
                        }
                        LogUtils.i("DynamicResManager", "delete old path = ", isDeleted);
                    }

                    // No URL: the recorded path is forgotten and the key counts as done without
                    // any download.
                    if (StringUtils.isEmpty(imageUrl)) {
                        DynamicResult.get().removeDynamicResPath(resKey);
                        latch.countDown();
                    } else {
                        final String imagePath = DynamicResourcePaths.DYNAMIC_RES_DIR + File.separator + StringUtils.md5(imageUrl);
                        File file = new File(imagePath);
                        boolean fileExists = file.exists();
                        LogUtils.i("DynamicResManager", "image path file exists = ", fileExists);
                        // Missing file: download with one retry. Either outcome updates
                        // DynamicResult and counts down; no UI callback is involved.
                        if (!fileExists) {
                            DownloadItem downloadItem = new DownloadItem.Builder(imageUrl, imagePath)
                                    .setLoadStrategy(new SimpleLoadStrategy())
                                    .setMaxRetryCount(1)
                                    .build();
                            DownloadManager2.download(downloadItem, new DownloadCallback() {
                                @Override
                                public void onFailure(DownloadItem item) {
                                    LogUtils.i("DynamicResManager", "onError, resKey=", resKey);
                                    DynamicResult.get().removeDynamicResPath(resKey);
                                    latch.countDown();
                                }

                                @Override
                                public void onSuccess(DownloadItem item) {
                                    LogUtils.i("DynamicResManager", "onSuccess, resKey=", resKey, ", imagePath=", item.savePath);
                                    DynamicResult.get().addDynamicResPath(resKey, item.savePath);
                                    latch.countDown();
                                }
                            });
                        } else {
                            DynamicResult.get().addDynamicResPath(resKey, imagePath);
                            latch.countDown();
                        }
                    }
                }
                // Waits for all downloads so the single save below captures every result; an
                // interrupt is only printed, and the save still runs.
                try {
                    latch.await();
                    LogUtils.i("DynamicResManager", "latch on");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Off the UI thread, saveResults writes synchronously within this job.
                saveResults();
            }
        }));
    }

    /**
     * Exposes the shared DynamicResult store that holds the recorded key-to-path entries.
     */
    public DynamicResult getDynamicResult() {
        return DynamicResult.get();
    }

    /**
     * Asynchronous Bitmap loading for a timer key; onResponse runs on the main thread, possibly
     * after a download.
     */
    public void loadByCloud(String resKey, ILoadCallback callback) {
        LogUtils.i("DynamicResManager", "loadByCloud start");
        loadImageByCloud(resKey, callback);
    }

    /**
     * Synchronous and local only: searches both maps, never downloads, and decodes whatever
     * findLocalPath returns, which may be null.
     */
    public Bitmap loadByLocal(final String resKey) {
        LogUtils.i("DynamicResManager", "loadByLocal start");
        final String imagePath = findLocalPath(resKey);
        Bitmap bitmap = BitmapUtils.get565BitmapFromFile(imagePath);
        LogUtils.i("DynamicResManager", "load from local, bitmap=", bitmap);
        return bitmap;
    }

    /**
     * Asynchronous path loading for a timer key; the BooleanCallback receives the path, or null,
     * and the GIF flag on the main thread.
     */
    public void loadPathByCloud(final String resKey, BooleanCallback booleanCallback) {
        LogUtils.i("DynamicResManager", "loadPathByCloud start");
        loadImageByCloud(resKey, booleanCallback);
    }

    /**
     * Synchronous path lookup across both maps; it returns null if no valid local file is
     * recorded, and may queue deletion of a stale file.
     */
    public String loadPathByLocal(final String resKey) {
        LogUtils.i("DynamicResManager", "loadPathByLocal start");
        final String imagePath = findLocalPath(resKey);
        LogUtils.i("DynamicResManager", "load from local, path=", imagePath);
        return imagePath;
    }

}
