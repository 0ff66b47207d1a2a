/*
 * Process-wide registry of hot-video preload entries, held by an enum singleton. Every access
 * locks on the HotVideoDataList class object, so a read never interleaves with setData appending.
 * setData treats two entries as equal when tvId, VIP flag, bitstream level and start time all
 * match.
 */
package com.norlelor.video.app.player.hotVideo;

import com.norlelor.sdk.player.PreloadVideoInfo;
import com.norlelor.video.app.player.utils.ListUtils2;
import com.norlelor.video.app.player.utils.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public enum HotVideoDataList {
    INSTANCE;
    
    private static final String TAG = "HotVideo/HotVideoDataList";
    private List<PreloadVideoInfo> mHotVideoPreloadInfoList = new ArrayList(10);

    /**
     * Returns a copy, so callers can iterate it without holding the lock, and their changes do not
     * affect the registry.
     */
    public List<PreloadVideoInfo> getHotVideoPreloadInfoListClone() {
        List<PreloadVideoInfo> videoInfoList = new ArrayList(10);
        synchronized (HotVideoDataList.class) {
            videoInfoList.addAll(this.mHotVideoPreloadInfoList);
        }
        return videoInfoList;
    }

    /**
     * Appends each input entry not already present and returns only the newly added ones. Each
     * added entry joins the stored list at once, so repeats within the input are dropped too:
     * input [A, A, B] on an empty registry stores and returns [A, B].
     */
    public List<PreloadVideoInfo> setData(List<PreloadVideoInfo> preloadVideoInfoList) {
        List<PreloadVideoInfo> hotVideoPreloadInfoList = new ArrayList(10);
        synchronized (HotVideoDataList.class) {
            for (PreloadVideoInfo info : preloadVideoInfoList) {
                boolean duplicated = false;
                for (PreloadVideoInfo videoInfo : this.mHotVideoPreloadInfoList) {
                    if (StringUtils2.isEqual(info.getTvId(), videoInfo.getTvId()) && info.isVip() == videoInfo.isVip() && info.getBitStreamLevel() == videoInfo.getBitStreamLevel() && info.getStartTime() == videoInfo.getStartTime()) {
                        duplicated = true;
                        break;
                    }
                }
                if (!duplicated) {
                    this.mHotVideoPreloadInfoList.add(info);
                    hotVideoPreloadInfoList.add(info);
                }
            }
        }
        return hotVideoPreloadInfoList;
    }

    public void clearList() {
        synchronized (HotVideoDataList.class) {
            this.mHotVideoPreloadInfoList.clear();
        }
    }

    /**
     * Answers with the string "1" or "0", matching on tvId alone regardless of VIP flag, bitstream
     * or start time.
     */
    public String isHotVideo(String tvId) {
        synchronized (HotVideoDataList.class) {
            if (!ListUtils2.isListEmpty(this.mHotVideoPreloadInfoList)) {
                for (PreloadVideoInfo info : this.mHotVideoPreloadInfoList) {
                    if (StringUtils2.isEqual(info.getTvId(), tvId)) {
                        return "1";
                    }
                }
            }
            return "0";
        }
    }
}
