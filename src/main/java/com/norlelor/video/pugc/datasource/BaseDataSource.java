/*
 * Base class for the video feed data sources. It holds the constructor params, the SourceType used
 * to create video items and a page size of 10. Subclasses implement the initial, refresh and more
 * requests and build IVideo items through buildVideo. They then pass each list through
 * mergeFollowInfo before reporting through LoadCallback. getMapValue and getParamValue turn
 * missing or empty values into "", so callers never receive null from them.
 */
package com.norlelor.video.pugc.datasource;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sns.SnsDataRequest;
import com.norlelor.video.pugc.data.model.PUGCModel;
import com.norlelor.video.pugc.video.util.PugcListHelper;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Description: 数据源基类
 */
public abstract class BaseDataSource {
    /**
     * Construction-time settings that subclasses read through getParamValue; the field may be
     * null.
     */
    protected Map<String, String> params;
    protected SourceType sourceType;
    /**
     * Sent by subclasses as the number of items to return per request.
     */
    protected int pageSize = 10;
    /**
     * Cached in the constructor through the abstract getLogTag, which runs before subclass fields
     * are initialised.
     */
    private String logTag;


    public BaseDataSource(Map<String, String> params, SourceType sourceType) {
        this.params = params;
        this.sourceType = sourceType;
        this.logTag = getLogTag();
    }

    public abstract void requestRefresh(LoadCallback callback, Map<String, String> param);

    public abstract void requestMore(LoadCallback callback, Map<String, String> param);

    public abstract void requestInitial(LoadCallback callback, Map<String, String> param);

    /**
     * Result contract for every request: onSuccess with the built models, or onFailure with no
     * detail.
     */
    public interface LoadCallback {
        void onSuccess(List<PUGCModel> dataList);

        void onFailure();
    }

    public interface MergeCallback {
        void onComplete();
    }

    abstract String getLogTag();

    /**
     * 获取视频数据对象
     *
     * @param videoEPG API返回的视频数据
     * @return 构造好的视频对象
     */
    protected IVideo createVideo(EPGData videoEPG) {
        return createVideoWithAttrs(videoEPG, null);
    }

    /**
     * 获取视频数据对象
     *
     * @param videoEPG   API返回的视频数据
     * @param attributes API返回的attrs数据
     * @return 构造好的视频对象
     */
    protected IVideo createVideoWithAttrs(EPGData videoEPG, JSONObject attributes) {
        return buildVideo(videoEPG, null, null, attributes);
    }

    /**
     * Creates the item from mainEPGData's album, makes sure recAttributes is non-null, and then
     * copies every attribute as a string. For example, {"score": 3} is stored as "3", and existing
     * keys with the same name are overwritten. The video source is set to BODAN, and feature
     * episode and album items are attached only when their data is non-null.
     */
    protected IVideo buildVideo(EPGData mainEPGData, EPGData episodeFeatureEPGData, EPGData albumFeatureEPGData, JSONObject attributes) {
        IVideo video = GetInterfaceTools.getPlayerProvider().getVideoItemFactory().createVideoItem(sourceType, mainEPGData.toAlbum());
        if (video.getAlbum().recAttributes == null) {
            video.getAlbum().recAttributes = new JSONObject();
        }
        if (attributes != null) {
            for (String key : attributes.keySet()) {
                video.getAlbum().recAttributes.put(key, attributes.getString(key));
            }
        }
        video.setVideoSource(VideoSource.BODAN);
        if (episodeFeatureEPGData != null) {
            video.setFeatureEpisodeVideoData(GetInterfaceTools.getPlayerProvider().getVideoItemFactory().createVideoItem(sourceType, episodeFeatureEPGData.toAlbum()));
        }
        if (albumFeatureEPGData != null) {
            video.setFeatureAlbumVideoData(GetInterfaceTools.getPlayerProvider().getVideoItemFactory().createVideoItem(sourceType, albumFeatureEPGData.toAlbum()));
        }
        return video;
    }


    /**
     * Returns "" when the map is null, the key is missing or the value is empty, so the result can
     * go straight into a request param.
     */
    protected String getMapValue(Map<String, String> map, String key) {
        if (map == null) {
            return "";
        }
        String value = map.get(key);
        if (TextUtils.isEmpty(value)) {
            return "";
        }

        return value;

    }

    /**
     * Applies the same "" fallback as getMapValue, but to the constructor params.
     */
    protected String getParamValue(String key) {
        if (params == null) {
            return "";
        }
        String value = params.get(key);
        if (TextUtils.isEmpty(value)) {
            return "";
        }

        return value;
    }

    /**
     * 给视频列表中的upUser合并上关注信息
     *
     * @param dataList 视频对象列表
     * @param callback 合并后回调函数
     */
    public void mergeFollowInfo(final List<PUGCModel> dataList, final MergeCallback callback) {
        // When the user is logged out, every up user is marked as not followed and the callback
        // fires synchronously with no network call.
        if (!GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext())) {
            LogUtils.w(logTag, "mergeFollowInfo, haven't logan");
            for (PUGCModel pugcModel : dataList) {
                pugcModel.getUpUser().setFollowed(false);
            }
            callback.onComplete();
            return;
        }
        // When logged in, asks which of the list's up users are followed. onComplete fires on
        // success, on an empty result and on failure, so callers always continue. A null or empty
        // result leaves the existing follow flags untouched.
        SnsDataRequest.requestFollowingInfo(PugcListHelper.getUpUserIds(dataList), new SnsDataRequest.DataCallback<Set<String>>() {
            @Override
            public void onSuccess(Set<String> followInfoResult) {
                LogUtils.d(logTag, "requestFollowInfo success");
                if (followInfoResult == null || followInfoResult.isEmpty()) {
                    LogUtils.d(logTag, "requestFollowInfo followInfoResult isEmpty");
                    callback.onComplete();
                    return;
                }
                applyFollowState(dataList, followInfoResult);
                callback.onComplete();
            }

            @Override
            public void onFailure() {
                LogUtils.e(logTag, "requestFollowInfo failed");
                callback.onComplete();
            }
        }, false);
    }

    /**
     * Only non-empty up users are updated, and each uid is compared as a string. For example, uid
     * 123 is marked followed only if the set contains "123".
     */
    private void applyFollowState(List<PUGCModel> dataList, Set<String> followInfoResult) {
        for (PUGCModel pugcModel : dataList) {
            if (pugcModel.getUpUser().isNotEmptyItem()) {
                pugcModel.getUpUser().setFollowed(followInfoResult.contains(String.valueOf(pugcModel.getUpUser().uid)));
            }
        }
    }


}
