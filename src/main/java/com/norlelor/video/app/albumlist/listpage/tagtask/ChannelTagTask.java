/*
 * Loads a channel's tags cache-first, then from the network. run reads the disk cache and, if tags
 * are there, reports them with fromCache true and needRefresh set to whether the cache is older
 * than five minutes. A request is sent only when nothing is cached or the cache has expired. The
 * reply is converted, saved back to the cache and reported with both flags false, while a failure
 * reports null. A caller can therefore be called twice, first with cached tags and then with the
 * network result.
 */
package com.norlelor.video.app.albumlist.listpage.tagtask;

import android.support.annotation.Nullable;

import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.rxjava2.CallbackThread;
import com.norlelor.tvapi.tv2.model.ThreeLevelTag;
import com.norlelor.tvapi.tv2.model.TwoLevelTag;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.app.albumlist.listpage.model.ChannelTagResult;
import com.norlelor.video.app.albumlist.listpage.tagcache.ChannelTagCache;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.project.Project;

import java.util.ArrayList;
import java.util.List;

public class ChannelTagTask implements Runnable {

    private final static String logTag = ChannelTagTask.class.getSimpleName();

    private int channelId;
    private int tagType;
    private TagCallback callback;

    private int retNum;

    public interface TagCallback {
        /**
         * tag is null when the request fails or no matching channel has items; when needRefresh is
         * true, a network result follows later.
         */
        void onTagsLoaded(@Nullable TwoLevelTag tag, boolean fromCache, boolean needRefresh);
    }

    public ChannelTagTask(int channelId, int tagType, TagCallback callback) {
        this.channelId = channelId;
        this.tagType = tagType;
        this.callback = callback;
    }

    /**
     * Checks the modes in order normal, aged, child and returns "1" when none of them matches.
     */
    private String getAgeMode() {
        if (GetInterfaceTools.getHomeModeHelper().isNormalMode()) {
            return "1";
        } else if (GetInterfaceTools.getHomeModeHelper().isAgedMode()) {
            return "2";
        } else if (GetInterfaceTools.getHomeModeHelper().isChildMode()) {
            return "3";
        }
        return "1";
    }

    private String buildCidTagType(int cid, int tagType) {
        // For example, channel 6 with tag type 2 gives "6_2".
        return cid + "_" + tagType;
    }

    /**
     * Uses only the first data entry whose channel_id matches. It returns null when the response
     * or its data is null, when no entry matches, or when the match has no rec_items. Otherwise
     * the entry title becomes sn and each rec item title becomes an n, in the same order.
     */
    private TwoLevelTag convertResult(int channelId, ChannelTagResult result) {
        if (result == null || result.data == null) {
            return null;
        }
        for (ChannelTagResult.TagChannel item : result.data) {
            if (item.channel_id != channelId) {
                continue;
            }
            if (ListUtils.isEmpty(item.rec_items)) {
                return null;
            }
            TwoLevelTag tag = new TwoLevelTag();
            tag.sn = item.title;
            List list = tag.tags = new ArrayList<>(item.rec_items.size());
            for (ChannelTagResult.TagItem itemTag : item.rec_items) {
                ThreeLevelTag subTag = new ThreeLevelTag();
                subTag.n = itemTag.title;
                list.add(subTag);
            }
            return tag;
        }
        return null;
    }

    private void requestTags(final int channelId, final int tagType, final int retNum) {
        // A retNum of 0 is sent as an empty ret_num value. Replies arrive on the main thread,
        // while the cached callback in run fires on whichever thread runs the task.
        HttpFactory.get("http://search.tvtags.example/tag")
                .param("if", "tag")
                .param("cid_tag_type", buildCidTagType(channelId, tagType))
                .param("ret_num", retNum == 0 ? "" : String.valueOf(retNum))
                .param("device_id", TVApiConfig.get().getPassportId())
                .param("passport_id", GetInterfaceTools.getIGalaAccountManager().getUID())
                .param("ip", DeviceUtils.getIpAddress())
                .param("play_platform", "TV_IQIYI")
                .param("from", "tv_videolib")
                .param("vesion", Project.getInstance().getBuild().getVersionString())
                .param("is_unified_interface", "1")
                .param("age_mode", getAgeMode())
                .requestName("channel_tags")
                .callbackThread(CallbackThread.MAIN)
                .execute(new HttpCallBack<ChannelTagResult>() {
                    @Override
                    public void onResponse(ChannelTagResult obj) {
                        TwoLevelTag result = convertResult(channelId, obj);
                        // The save is attempted even when conversion gave null, and when it
                        // succeeds it restarts the five-minute window.
                        ChannelTagCache.getInstance().saveTags(channelId, tagType, result);
                        if (callback != null) {
                            callback.onTagsLoaded(result, false, false);
                        }
                    }

                    @Override
                    public void onFailure(ApiException obj) {
                        // A caller that already received cached tags from run gets this null
                        // report afterwards, with fromCache false.
                        super.onFailure(obj);
                        if (callback != null) {
                            callback.onTagsLoaded(null, false, false);
                        }
                        if (obj != null) {
                            LogUtils.e(logTag, "ChannelTagTask request failed! " + obj.getError());
                        } else {
                            LogUtils.e(logTag, "ChannelTagTask request failed! apiException is null");
                        }
                    }
                });
    }

    @Override
    public void run() {
        // This stays true on a cache miss, so a cold start always goes to the network without any
        // callback from the cache.
        boolean needRequest = true;
        TwoLevelTag tag = ChannelTagCache.getInstance().loadTags(channelId, tagType);
        if (tag != null) {
            // Expiry is checked only when cached tags exist; fresh tags end the task after a
            // single callback.
            needRequest = ChannelTagCache.getInstance().isExpired(channelId, tagType);
            if (callback != null) {
                callback.onTagsLoaded(tag, true, needRequest);
            }
        }

        if (needRequest) {
            requestTags(channelId, tagType, retNum);
        }
    }
}
