/*
 * Keeps a local list of videos to preload in step with the SDK preloader singleton, and queues
 * them again whenever the playing bit-stream id changes. Callers add single videos with
 * addPreloadVideo or drop everything with clearAllVideos. The two bit-stream callbacks record the
 * new bid, delete every tracked entry from the SDK and push the entries again under that bid.
 * updatePreloadVideos compares a new list against what is tracked, so it only deletes dropped
 * entries and only pushes new ones. preloadVideos and currentBid are shared by every path, and
 * none of them takes a lock.
 */
package com.norlelor.video.player.feature.interact.player;

import com.norlelor.sdk.player.AudioStream;
import com.norlelor.sdk.player.BitStream;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.IVideoPreloader;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.sdk.player.PreloadVideoInfo;
import com.norlelor.sdk.player.VideoPreloaderImpl;
import com.norlelor.sdk.player.VideoStream;
import com.norlelor.video.widget.util.LogUtils;

import com.norlelor.video.lib.framework.core.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoPreloader implements IMediaPlayer.OnBitStreamInfoListener, IMediaPlayer.OnBitStreamChangedListener {
    /**
     * Bit-stream id passed with every push to the SDK; it starts at 0 and only the two bit-stream
     * callbacks change it.
     */
    private int currentBid = 0;
    /**
     * Mirrors what this class has pushed to the SDK preloader, in push order; addPreloadVideo
     * stops adding at 10 entries.
     */
    private final List<PreloadVideoInfo> preloadVideos = new ArrayList();

    /**
     * Linear scan with isSameVideo, so each lookup costs O(n) and updatePreloadVideos is quadratic
     * in list size.
     */
    private boolean containsVideo(List<PreloadVideoInfo> videoList, PreloadVideoInfo video) {
        for (PreloadVideoInfo info : videoList) {
            if (isSameVideo(info, video)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Two entries match only if tvId, bit-stream level and start time all agree, so the same tvId
     * at another start time counts as a separate preload.
     */
    private boolean isSameVideo(PreloadVideoInfo info1, PreloadVideoInfo info2) {
        return StringUtils.equals(info1.getTvId(), info2.getTvId()) && info1.getBitStreamLevel() == info2.getBitStreamLevel() && info1.getStartTime() == info2.getStartTime();
    }

    /**
     * Example: tracked [A, B] and new list [B, C]: A is deleted from the SDK, B is kept without a
     * new push, C is pushed to the back because it sits at index 1, and the tracked list becomes
     * [B, C].
     */
    private void updatePreloadVideos(List<PreloadVideoInfo> videoList) {
        LogUtils.d(new Object[]{"VideoPreloader@ ", "setPreLoadVideos real size=", Integer.valueOf(videoList.size()), ", old size=", Integer.valueOf(this.preloadVideos.size())});
        VideoPreloaderImpl loaderImpl = VideoPreloaderImpl.getInstance();
        // When the SDK singleton is missing, nothing is deleted or pushed and the tracked list
        // keeps its old contents.
        if (loaderImpl == null) {
            LogUtils.e("VideoPreloader@ ", "startLoadVideos getVideoPreloader failed!");
            return;
        }
        // With nothing tracked yet, the code skips the diff and takes the plain push-to-back path
        // at the end.
        if (this.preloadVideos.size() > 0) {
            List<PreloadVideoInfo> existVideos = new ArrayList();
            for (PreloadVideoInfo video : this.preloadVideos) {
                if (containsVideo(videoList, video)) {
                    existVideos.add(video);
                } else {
                    LogUtils.d(new Object[]{"VideoPreloader@ ", "deletePreloadVideo ", video.getTvId()});
                    loaderImpl.deletePreloadVideo(video);
                }
            }
            for (int i = 0; i < videoList.size(); i++) {
                PreloadVideoInfo video = videoList.get(i);
                if (!containsVideo(existVideos, video)) {
                    // Only a new entry at index 0 is pushed to the front, so the head of the new
                    // list jumps the queue; kept entries are not moved.
                    if (i == 0) {
                        LogUtils.d(new Object[]{"VideoPreloader@ ", "pushPreloadVideoFront[", Integer.valueOf(i), "] ", video.getTvId()});
                        loaderImpl.pushPreloadVideoFront(video, this.currentBid);
                    } else {
                        LogUtils.d(new Object[]{"VideoPreloader@ ", "pushPreloadVideoBack[", Integer.valueOf(i), "] ", video.getTvId()});
                        loaderImpl.pushPreloadVideoBack(video, this.currentBid);
                    }
                }
            }
            // videoList may be preloadVideos itself, so copy it before clearing
            List<PreloadVideoInfo> newVideos = new ArrayList<>(videoList);
            // Clearing before copying would empty videoList as well when the caller passed
            // preloadVideos itself.
            this.preloadVideos.clear();
            this.preloadVideos.addAll(newVideos);
            return;
        }
        // First load: every entry is appended in list order, with none deleted or pushed to the
        // front.
        this.preloadVideos.addAll(videoList);
        for (PreloadVideoInfo video : videoList) {
            LogUtils.d(new Object[]{"VideoPreloader@ ", "startLoadVideos pushPreloadVideoBack ", video.getTvId()});
            loaderImpl.pushPreloadVideoBack(video, this.currentBid);
        }
    }

    private void applyPreloadVideos(List<PreloadVideoInfo> videos) {
        // An empty list is ignored, so it never clears the tracked list; requeuePreloadVideos
        // relies on this when nothing was tracked.
        if ((videos.size() > 0 ? videos : null) != null) {
            updatePreloadVideos(videos);
        }
    }

    /**
     * Deletes every tracked entry from the SDK, clears the list, then applies the snapshot again;
     * the list is empty at that point, so updatePreloadVideos pushes all entries to the back with
     * the new currentBid. If the SDK singleton is missing, the method returns before clearing and
     * the list is kept.
     */
    private void requeuePreloadVideos() {
        // The snapshot is taken first because the list is cleared before the entries are pushed
        // again.
        List<PreloadVideoInfo> videos = new ArrayList<>(this.preloadVideos);
        VideoPreloaderImpl loaderImpl = VideoPreloaderImpl.getInstance();
        if (loaderImpl == null) {
            return;
        }
        for (PreloadVideoInfo video : videos) {
            loaderImpl.deletePreloadVideo(video);
        }
        this.preloadVideos.clear();
        applyPreloadVideos(videos);
    }

    @Override // com.norlelor.sdk.player.IMediaPlayer.OnBitStreamChangedListener
    public void OnBitStreamChanged(IMediaPlayer mp, IMedia media, BitStream bs, int type) {
        // Events without media or tvId are ignored; bs is dereferenced without a check, so it has
        // to be non-null here.
        if (!(media == null || media.getTvId() == null)) {
            int bid = bs.getVideoStream().getBid();
            LogUtils.d("VideoPreloader@ ", "OnBitStreamChanged bid=" + bid + ", current=" + this.currentBid);
            // Queuing again only on a real change avoids deleting and pushing the whole list again
            // when the same bid is reported twice.
            if (this.currentBid != bid) {
                this.currentBid = bid;
                // Re-queues the tracked list under the new bid.
                requeuePreloadVideos();
            }
        }
    }

    @Override // com.norlelor.sdk.player.IMediaPlayer.OnBitStreamChangedListener
    public void OnBitStreamChanging(IMediaPlayer mp, IMedia media, BitStream fromBs, BitStream toBs, int type) {
    }

    @Override // com.norlelor.sdk.player.IMediaPlayer.OnBitStreamInfoListener
    public void onAudioStreamListUpdated(IMediaPlayer mp, IMedia media, List<AudioStream> bsList) {
    }

    @Override // com.norlelor.sdk.player.IMediaPlayer.OnBitStreamInfoListener
    public void onBitStreamSelected(IMediaPlayer mp, IMedia media, BitStream bs) {
        // Same handling as OnBitStreamChanged, so either callback can move currentBid and trigger
        // the requeue.
        if (!(media == null || media.getTvId() == null)) {
            int bid = bs.getVideoStream().getBid();
            LogUtils.d("VideoPreloader@ ", "OnBitStreamChanged bid=" + bid + ", current=" + this.currentBid);
            if (bid != this.currentBid) {
                this.currentBid = bid;
                requeuePreloadVideos();
            }
        }
    }

    @Override // com.norlelor.sdk.player.IMediaPlayer.OnBitStreamInfoListener
    public void onVideoStreamListUpdated(IMediaPlayer mp, IMedia media, List<VideoStream> bsList) {
    }

    public void addPreloadVideo(PreloadVideoInfo info) {
        // Entries beyond 10, or ones matching a tracked entry, are dropped without a log; an
        // accepted entry goes to the back of the SDK queue.
        if (this.preloadVideos.size() < 10 && !containsVideo(this.preloadVideos, info)) {
            VideoPreloaderImpl loaderImpl = VideoPreloaderImpl.getInstance();
            this.preloadVideos.add(info);
            loaderImpl.pushPreloadVideoBack(info, this.currentBid);
        }
    }

    /**
     * Removes everything from the SDK preloader and clears preloadVideos.
     */
    public void clearAllVideos() {
        // Goes through the PlayerSdk preloader interface rather than VideoPreloaderImpl; if it
        // returns null, neither the SDK queue nor the local list is cleared.
        IVideoPreloader loader = PlayerSdk.getInstance().getVideoPreloader();
        if (loader == null) {
            LogUtils.e("VideoPreloader@ ", "startLoadVideos getVideoPreloader failed!");
            return;
        }
        LogUtils.d("VideoPreloader@ ", "clearAllVideos>>");
        loader.deleteAllPreloadVideo();
        this.preloadVideos.clear();
        LogUtils.d("VideoPreloader@ ", "clearAllVideos<<");
    }
}
