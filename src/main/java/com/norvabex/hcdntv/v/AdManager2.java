/*
 * Tracks in-video ads by id and turns playback time updates into start, progress and complete
 * callbacks. Each ad's currentSplitIndex is 0 before its start event, 1 between start and
 * complete, and 2 after complete. reportCreativeEvent sets it to 3, after which that ad fires no
 * more progress callbacks. The ad being shown and its visible ranges are kept in currentAd and
 * activeAdIds, which carry over between calls until clear empties them.
 */
package com.norvabex.hcdntv.v;

import com.norvabex.base.jni.cupid.AdEvent;
import com.norvabex.base.jni.cupid.CreativeEvent;
import com.norvabex.base.utils.Logger2;
import com.norvabex.hcdntv.ad.AdGroup;
import com.norvabex.hcdntv.ad.SegmentInfo;
import com.norvabex.hcdntv.ad.VideoInInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AdManager2 {
    public static final int creativeMakeverError = CreativeEvent.CREATIVE_FAILURE_MAKEVER_ERROR.value();
    public static final int creativeLoadIncomplete = CreativeEvent.CREATIVE_FAILURE_LOAD_INCOMPLETE.value();
    public static final int creativeTypeError = CreativeEvent.CREATIVE_FAILURE_TYPE_ERROR.value();

    /**
     * Insertion-ordered list of the same ads held in adMap, kept so clear can reset each one.
     */
    public final List<VideoInInfo> adList = new ArrayList<VideoInInfo>();
    private final HashMap<Integer, VideoInInfo> adMap = new HashMap<Integer, VideoInInfo>();
    // start/end pairs of the ranges in which the ad is shown
    private List<Integer> activeAdIds = new ArrayList<Integer>();
    private VideoInInfo currentAd = null;

    private final AdProgressListener progressListener;
    private final AdEventListener adEventListener;
    private final CreativeListener creativeListener;

    public interface AdProgressListener {
        void updateAdProgressWithProperty(int impressionId, int adTimeIndex,
                String property);
    }

    public interface AdEventListener {
        void onAdEven(int adIdentifier, int eventId, String property);
    }

    public interface CreativeListener {
        void onCreativeEvent(int adIdentifier, int eventId, int reasonId,
                String property);
    }


    public AdManager2(AdProgressListener progressListener, AdEventListener adEventListener, CreativeListener creativeListener) {
        this.progressListener = progressListener;
        this.adEventListener = adEventListener;
        this.creativeListener = creativeListener;
    }

    /**
     * Ignores null and any ad whose adId is already registered, so the first ad added under an id
     * stays.
     */
    public void addAd(VideoInInfo ad) {
        if (ad == null) {
            return;
        }

        int adIdentifier = ad.adId;
        if (!adMap.containsKey(adIdentifier)) {
            adMap.put(adIdentifier, ad);
            adList.add(ad);
        }
    }

    /**
     * A zero impressionId completes the current ad if it is showing. Otherwise the ad with that id
     * is looked up, and its window from startTime to endTime, both inclusive, decides the step.
     * Times before startTime do nothing.
     */
    public void updatePlayProgress(int currentTime, int impressionId) {
        if (impressionId != 0) {
            VideoInInfo ad = adMap.get(impressionId);
            if (ad != null) {
                int rangeNum;
                if (currentTime >= ad.startTime) {
                    if (currentTime <= ad.endTime) {
                        // On the first update inside the window this fires the start event and
                        // loads activeAdIds from the chunks of the first split only. The state
                        // then becomes 1, so the progress block below also runs in this same call.
                        if (ad.currentSplitIndex == 0) {
                            currentAd = ad;
                            ad.currentSplitIndex = 1;
                            adEventListener.onAdEven(impressionId, AdEvent.AD_EVENT_START.value(),
                                    "{\"duration\":" + ad.adDuration + "}");
                            Logger2.debug("videoIn start");
                            activeAdIds.clear();
                            List<AdGroup> splitsList = ad.splits;
                            if (splitsList != null && splitsList.size() > 0) {
                                AdGroup split = splitsList.get(0);
                                for (SegmentInfo chunk : split.chunks) {
                                    activeAdIds.addAll(chunk.indexes);
                                }
                            }
                        }

                        if (ad.currentSplitIndex == 1) {
                            int playTime = 0;
                            boolean isCurrentAd = false;
                            // Walks the start/end pairs in ascending order. It adds each full
                            // range already passed, plus the elapsed part of the range that holds
                            // currentTime, and stops at the first range not yet reached. Example:
                            // ranges 1000-2000 and 3000-4000 with currentTime 3500 give playTime
                            // 1000 + 500 = 1500 and isShown 1. A currentTime of 2500 gives 1000
                            // and isShown 0.
                            for (int i = 0; i < activeAdIds.size();) {
                                rangeNum = activeAdIds.get(i++);
                                int rangeEnd = activeAdIds.get(i++);
                                if (currentTime >= rangeNum) {
                                    if (currentTime < rangeEnd) {
                                        isCurrentAd = true;
                                        playTime += (currentTime - rangeNum);
                                        break;
                                    } else {
                                        playTime += (rangeEnd - rangeNum);
                                        continue;
                                    }
                                }
                                break;
                            }

                            if (progressListener != null) {
                                Logger2.info("videoIn ad isShown: " + isCurrentAd + ", " + playTime);
                                progressListener.updateAdProgressWithProperty(impressionId, playTime,
                                        "{\"isShown\":" + (isCurrentAd ? "1" : "0") + "}");
                            }
                            return;
                        }
                    } else if (ad.currentSplitIndex == 1) {
                        ad.currentSplitIndex = 2;
                        adEventListener.onAdEven(impressionId, AdEvent.AD_EVENT_COMPLETE.value(), "");
                        Logger2.debug("videoIn end");
                        currentAd = null;
                    }
                }
            } else {
                Logger2.error("error process\uff0c " + impressionId + ", " + adMap.toString());
            }
        } else {
            VideoInInfo ad = currentAd;
            if (ad != null && ad.currentSplitIndex == 1) {
                ad.currentSplitIndex = 2;
                adEventListener.onAdEven(ad.adId, AdEvent.AD_EVENT_COMPLETE.value(), "");
                Logger2.debug("videoIn end");
                currentAd = null;
            }
        }
    }

    /**
     * Forwards a creative event only for a registered ad, and only once per ad. State 3 blocks
     * repeats and also stops that ad's start, progress and complete callbacks.
     */
    public void reportCreativeEvent(int adId, int eventId, int reasonId,
                                    String creativeJson) {
        if (adMap.containsKey(adId)) {
            VideoInInfo ad = adMap.get(adId);
            if (ad == null || ad.currentSplitIndex == 3) {
                return;
            }
            ad.currentSplitIndex = 3;
            creativeListener.onCreativeEvent(adId, eventId, reasonId, creativeJson);
        }
    }

    /**
     * Resets each ad through its own clear before dropping the lists, and forgets currentAd, so no
     * complete event is sent for an ad showing at that moment.
     */
    public void clear() {
        activeAdIds.clear();
        currentAd = null;
        adMap.clear();
        for (int i = 0; i < adList.size(); i++) {
            adList.get(i).clear();
        }
        adList.clear();
    }
}
