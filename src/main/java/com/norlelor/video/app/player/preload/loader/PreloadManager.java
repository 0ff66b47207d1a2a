/*
 * Keeps the player SDK's preload queue in step with a requested list of AI watch videos.
 * setPreloadVideos drops null or empty requests and otherwise posts a job through JM.postAsync.
 * Holding the preloadList lock, that job runs applyPreloadVideos to diff the request against
 * preloadList: unwanted entries are deleted, new ones are pushed, and preloadList becomes the
 * requested set. clearAllVideos empties both the SDK queue and preloadList under the same lock.
 * The caller's list is read inside the posted job, not when setPreloadVideos is called.
 */
package com.norlelor.video.app.player.preload.loader;

import com.norlelor.sdk.player.IVideoPreloader;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.sdk.player.PreloadVideoInfo;
import com.norlelor.video.app.player.prefs.PlayerSettingConfig;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.job.JM;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.IAIWatchVideo;

import java.util.ArrayList;
import java.util.List;

/**
 * Singleton that mirrors what has been pushed to the player SDK preloader. preloadList is changed
 * only inside applyPreloadVideos and clearAllVideos, under its own lock.
 */
public class PreloadManager {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile PreloadManager instance;
    private final List<PreloadVideoInfo> preloadList = new ArrayList();

    private PreloadManager() {
    }

    private PreloadVideoInfo createPreloadInfo(IAIWatchVideo iAIWatchVideo) {
        PreloadVideoInfo preloadVideoInfo = new PreloadVideoInfo();
        preloadVideoInfo.setTvId(iAIWatchVideo.getTvId());
        preloadVideoInfo.setVip(iAIWatchVideo.isVip());
        // The bit-stream level is read from settings each time an entry is built, so a settings
        // change applies only to entries built after it.
        preloadVideoInfo.setBitStreamLevel(PlayerSettingConfig.getBitStreamLevel());
        preloadVideoInfo.setVideoType(1);
        return preloadVideoInfo;
    }

    /**
     * Entries are matched by tv id only, through StringUtils2.isEqual, with a linear scan; other
     * fields are ignored.
     */
    private boolean containsVideo(List<PreloadVideoInfo> list, PreloadVideoInfo preloadVideoInfo) {
        for (PreloadVideoInfo preloadVideoInfo2 : list) {
            if (StringUtils2.isEqual(preloadVideoInfo2.getTvId(), preloadVideoInfo.getTvId())) {
                return true;
            }
        }
        return false;
    }

    public static PreloadManager getInstance() {
        if (instance == null) {
            synchronized (PreloadManager.class) {
                if (instance == null) {
                    instance = new PreloadManager();
                }
            }
        }
        return instance;
    }

    // Keeps queued videos that are still wanted, deletes the rest and queues the new ones;
    // the first new video goes to the front of the queue.
    private void applyPreloadVideos(List<IAIWatchVideo> list, IAIWatchVideo iAIWatchVideo) {
        ArrayList<PreloadVideoInfo> arrayList = new ArrayList<>();
        int i = 0;
        for (IAIWatchVideo iAIWatchVideo2 : list) {
            LogUtils.d("AIWatchPreloadJob@", "startLoadVideos input ", iAIWatchVideo2);
            arrayList.add(createPreloadInfo(iAIWatchVideo2));
            i++;
            if (i >= 5) {
                break;
            }
        }
        // The current video is appended after at most five list videos, so the request holds up to
        // six entries, current last; seven list videos plus a current video give six entries.
        if (iAIWatchVideo != null) {
            arrayList.add(createPreloadInfo(iAIWatchVideo));
        }
        int size = arrayList.size();
        LogUtils.d("AIWatchPreloadJob@", "setPreLoadVideos real size=", Integer.valueOf(size), ", old size=", Integer.valueOf(this.preloadList.size()));
        IVideoPreloader videoPreloader = PlayerSdk.getInstance().getVideoPreloader();
        // Without a preloader nothing is pushed or deleted, and preloadList keeps its old
        // contents.
        if (videoPreloader == null) {
            LogUtils.e("AIWatchPreloadJob@", "startLoadVideos getVideoPreloader failed!");
        } else if (this.preloadList.size() > 0) {
            ArrayList arrayList2 = new ArrayList();
            for (PreloadVideoInfo preloadVideoInfo : this.preloadList) {
                // Old entries whose tv id is requested again are kept; the rest are removed from
                // the SDK queue.
                if (containsVideo(arrayList, preloadVideoInfo)) {
                    arrayList2.add(preloadVideoInfo);
                } else {
                    LogUtils.d("AIWatchPreloadJob@", "deletePreloadVideo ", preloadVideoInfo.getTvId());
                    videoPreloader.deletePreloadVideo(preloadVideoInfo);
                }
            }
            for (int i2 = 0; i2 < size; i2++) {
                PreloadVideoInfo preloadVideoInfo2 = arrayList.get(i2);
                if (!containsVideo(arrayList2, preloadVideoInfo2)) {
                    // Only index 0, the first list video, can go to the front. Example: old
                    // [A,B,C], request [B,D,X]: A and C are deleted and B is kept. D and X are
                    // pushed to the back, since index 0 was already queued.
                    if (i2 == 0) {
                        LogUtils.d("AIWatchPreloadJob@", "pushPreloadVideoFront[", Integer.valueOf(i2), "] ", preloadVideoInfo2.getTvId());
                        videoPreloader.pushPreloadVideoFront(preloadVideoInfo2);
                    } else {
                        LogUtils.d("AIWatchPreloadJob@", "pushPreloadVideoBack[", Integer.valueOf(i2), "] ", preloadVideoInfo2.getTvId());
                        videoPreloader.pushPreloadVideoBack(preloadVideoInfo2);
                    }
                }
            }
            // The mirror is replaced by the requested entries, including new objects for the kept
            // ones.
            this.preloadList.clear();
            this.preloadList.addAll(arrayList);
        } else {
            // With nothing queued before, every entry goes to the back in request order and none
            // to the front.
            this.preloadList.addAll(arrayList);
            for (PreloadVideoInfo preloadVideoInfo3 : arrayList) {
                LogUtils.d("AIWatchPreloadJob@", "startLoadVideos pushPreloadVideoBack ", preloadVideoInfo3.getTvId());
                videoPreloader.pushPreloadVideoBack(preloadVideoInfo3);
            }
        }
    }

    public void clearAllVideos() {
        IVideoPreloader videoPreloader = PlayerSdk.getInstance().getVideoPreloader();
        // If the preloader is missing, preloadList is left untouched as well.
        if (videoPreloader == null) {
            LogUtils.e("AIWatchPreloadJob@", "startLoadVideos getVideoPreloader failed!");
            return;
        }
        LogUtils.d("AIWatchPreloadJob@", "clearAllVideos>>");
        // Holding the lock used by the posted apply job keeps this clear from interleaving with a
        // diff in progress.
        synchronized (this.preloadList) {
            videoPreloader.deleteAllPreloadVideo();
            this.preloadList.clear();
        }
        LogUtils.d("AIWatchPreloadJob@", "clearAllVideos<<");
    }

    public void setPreloadVideos(final List<IAIWatchVideo> list, final IAIWatchVideo iAIWatchVideo) {
        // An empty request posts nothing, so it never clears videos queued earlier.
        if (list == null || list.size() == 0) {
            LogUtils.w("AIWatchPreloadJob@", "setPreLoadVideos empty videos");
        } else {
            JM.postAsync(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d("AIWatchPreloadJob@", "setPreLoadVideos thread run videos size=", Integer.valueOf(list.size()));
                    synchronized (PreloadManager.this.preloadList) {
                        PreloadManager.this.applyPreloadVideos(list, iAIWatchVideo);
                    }
                    LogUtils.d("AIWatchPreloadJob@", "setPreLoadVideos thread finished");
                }
            });
        }
    }
}
