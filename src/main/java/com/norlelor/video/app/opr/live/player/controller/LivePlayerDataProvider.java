/*
 * In-memory cache of live channel details, shared through a lazily built singleton. It keeps one
 * list of every channel, looked up by channel id, and a map from category id to that category's
 * list, each guarded by its own lock. Saving the category "all_channels" also replaces the full
 * list, and clearCache empties both. Single-channel lookups never return null: a missing or
 * unknown id yields a fresh LiveChannelDetail. Category lookups return null for an empty id or an
 * unknown category.
 */
package com.norlelor.video.app.opr.live.player.controller;

import android.text.TextUtils;

import com.norlelor.video.app.opr.live.data.model.LiveChannelDetail;
import com.norlelor.video.app.opr.live.player.LiveAndPlaybackManager;
import com.norlelor.video.app.opr.log.LiveLog;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LivePlayerDataProvider {

    private static boolean enabled = true;
    private static HashMap<String, List<LiveChannelDetail>> categoryChannelDetails;
    private final Object categoryLock = new Object();
    private final Object allChannelLock = new Object();
    private List<LiveChannelDetail> allChannelDetails;

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * makes that happen once.
     */
    private static final class SingletonHolder {
        private static final LivePlayerDataProvider INSTANCE = new LivePlayerDataProvider();
    }

    public static LivePlayerDataProvider getInstance() {
        return LivePlayerDataProvider.SingletonHolder.INSTANCE;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        LivePlayerDataProvider.enabled = enabled;
    }

    private LivePlayerDataProvider() {
        categoryChannelDetails = new HashMap<>();
        allChannelDetails = new ArrayList<>();
    }

    /**
     * The probe detail carries only the id, so a match depends on LiveChannelDetail equality
     * honouring the channel id; on success the cached object itself is returned.
     */
    public LiveChannelDetail getChannelDetail(String channelId) {
        LiveChannelDetail channelDetail = new LiveChannelDetail();
        if (TextUtils.isEmpty(channelId)) {
            LiveLog.errorLog("Live/Data/LivePlayerDataProvider", "getChannelDetail: channelId is empty");
            return channelDetail;
        }
        synchronized (allChannelLock) {
            if (!ListUtils.isEmpty(allChannelDetails)) {
                // The id is set only here, so a miss on a non-empty list returns a detail with the
                // id filled in, while an empty list returns one with no id.
                channelDetail.setChannelId(channelId);
                if (allChannelDetails.contains(channelDetail)) {
                    int index = allChannelDetails.indexOf(channelDetail);
                    channelDetail = allChannelDetails.get(index);
                } else {
                    LiveLog.errorLog("Live/Data/LivePlayerDataProvider", "Get channel detail failed. search channelId=", channelId);
                }

            } else {
                LiveLog.errorLog("Live/Data/LivePlayerDataProvider", "Get channel detail failed.allChannelDetailList is empty");
            }
        }
        return channelDetail;
    }

    public List<LiveChannelDetail> getChannelDetailsByCategory(String categoryId) {
        if (TextUtils.isEmpty(categoryId)) {
            // Both an empty id and an unknown category give null, unlike getChannelDetail.
            return null;
        }
        synchronized (categoryLock) {
            return categoryChannelDetails.get(categoryId);
        }
    }

    public LiveChannelDetail getCurrentChannelDetail() {
        // No current channel yields an empty detail rather than null.
        LiveChannelModel currentChannel = LiveAndPlaybackManager.getInstance().getCurrentChannel();
        if (currentChannel == null) {
            return new LiveChannelDetail();
        }
        return getChannelDetail(currentChannel.getId());
    }

    public void clearCache() {
        // The locks are taken one after the other, never nested, so clearing cannot deadlock
        // against saveChannelDetails.
        synchronized (categoryLock) {
            categoryChannelDetails.clear();
        }
        synchronized (allChannelLock) {
            allChannelDetails.clear();
        }
    }

    public void saveAllChannelDetails(List<LiveChannelDetail> channelDetails) {
        // Null or empty input leaves the previous list untouched, so an empty result cannot wipe
        // the cache.
        if (ListUtils.isEmpty(channelDetails)) {
            return;
        }
        synchronized (allChannelLock) {
            // Elements are copied into the owned list, so later additions or removals on the
            // caller's list do not change it.
            allChannelDetails.clear();
            allChannelDetails.addAll(channelDetails);
            LiveLog.debugLog("Live/Data/LivePlayerDataProvider", "saveAllChannelDetails: channelDetails.size=", channelDetails.size());
        }
    }

    public void saveChannelDetail(LiveChannelDetail channelDetails) {
        if (channelDetails != null) {
            synchronized (allChannelLock) {
                // Only replaces an entry already present; an unknown channel is not added, and
                // nothing happens before a full list has been saved.
                if (!ListUtils.isEmpty(allChannelDetails) && allChannelDetails.contains(channelDetails)) {
                    int index = allChannelDetails.indexOf(channelDetails);
                    allChannelDetails.set(index, channelDetails);
                    LiveLog.debugLog("Live/Data/LivePlayerDataProvider", "saveChannelDetail: channelDetails =", channelDetails);
                }
            }
        }
    }

    public void saveChannelDetails(String categoryId, List<LiveChannelDetail> channelDetails) {
        if (TextUtils.isEmpty(categoryId)) {
            return;
        }
        if (ListUtils.isEmpty(channelDetails)) {
            return;
        }
        synchronized (categoryLock) {
            LiveLog.debugLog("Live/Data/LivePlayerDataProvider", "saveChannelDetails: categoryId=", categoryId, ", channelDetails.size=", channelDetails.size());
            // The caller's list itself is stored here, while the all-channels list filled below is
            // a separate list.
            categoryChannelDetails.put(categoryId, channelDetails);
            // Called while categoryLock is held, so the order here is categoryLock then
            // allChannelLock; any code that takes both must keep that order.
            if (TextUtils.equals("all_channels", categoryId)) {
                saveAllChannelDetails(channelDetails);
            }
        }
    }

}
