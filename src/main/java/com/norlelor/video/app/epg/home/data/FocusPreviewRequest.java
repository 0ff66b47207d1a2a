/*
 * Fetches a preview video for a focused item. requestPreviewVideo reads the item's qipuId, turns
 * it into a resource type and returns early for anything but album, collection or video. It then
 * derives the father id, episode id, content type, DRM flag and duration, and passes them to
 * sendPreviewRequest. That method issues an HTTP GET to the focusPreviewV2 endpoint, parses the
 * reply into FocusPreviewVideoModel and lets selectPreviewEpg choose the EPGData. The result goes
 * out through a PreviewDataRequest, which holds the caller's PreviewDataCallback only weakly.
 */
package com.norlelor.video.app.epg.home.data;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.http.response.HttpResponse;
import com.norlelor.tvapi.tools.ITVApiDataProvider;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.app.epg.home.data.model.FocusPreviewVideoModel;
import com.norlelor.video.lib.framework.core.utils.JsonUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.helper.ServerUrlHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.push.pushservice.JSONUtils;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.data.DataHelper;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * 焦点预览视频数据获取
 */
public class FocusPreviewRequest {

    private static final String TAG = "FocusdPreviewRequest";
    /**
     * 预览视频数据回调
     */
    public interface PreviewDataCallback {
        /**
         * 成功回调
         *
         * @param epgData    预览视频
         * @param attributes 预览属性
         */
        void onSuccess(EPGData epgData, FocusPreviewVideoModel.Data.Attributes attributes);

        /**
         * 失败回调
         *
         * @param msg 失败消息
         */
        void onFail(String msg);
    }

    /**
     * 预览视频数据
     */
    public static class PreviewDataRequest {
        /**
         * Weak so that this request does not keep the callback alive; once the callback has been
         * collected, notifySuccess and notifyFail do nothing and the result is dropped.
         */
        private WeakReference<PreviewDataCallback> callbackRef;

        /**
         * 构造预览视频数据对象
         *
         * @param previewDataCallback callback
         */
        public PreviewDataRequest(PreviewDataCallback previewDataCallback) {
            callbackRef = new WeakReference<>(previewDataCallback);
        }

        /**
         * 失败时回调
         *
         * @param msg 回调消息
         */
        public void notifyFail(String msg) {
            PreviewDataCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onFail(msg);
            }
        }

        /**
         * 成功时回调
         *
         * @param epgData    预览视频
         * @param attributes 预览属性
         */
        public void notifySuccess(EPGData epgData, FocusPreviewVideoModel.Data.Attributes attributes) {
            PreviewDataCallback callback = callbackRef.get();
            if (callback != null) {
                callback.onSuccess(epgData, attributes);
            }
        }
    }

    /**
     * Only these three types get past requestPreviewVideo; for any other type no request is sent.
     */
    public static boolean isPreviewSupported(EPGData.ResourceType resType) {
        return resType == EPGData.ResourceType.ALBUM
                || resType == EPGData.ResourceType.COLLECTION
                || resType == EPGData.ResourceType.VIDEO;
    }

    /**
     * For albums and collections this is their own qipuId. For a video it is the album id when the
     * video is part of a series, and otherwise its own qipuId. Any other type or a missing key
     * gives 0. E.g. a video with albumId 500, isSeries 1 and qipuId 900 gives 500; with isSeries 0
     * it gives 900.
     */
    public static long getFatherId(EPGData.ResourceType resType, JSONObject epgData) {
        long fatherId = 0;
        if (resType == EPGData.ResourceType.ALBUM
                || resType == EPGData.ResourceType.COLLECTION) {
            fatherId = JSONUtils.getLong(epgData, "qipuId", 0);
        } else if (resType == EPGData.ResourceType.VIDEO) {
            // albumId is read as a long, like qipuId.
            long albumId = JSONUtils.getLong(epgData, "albumId", 0);
            int isSeries = JSONUtils.getInt(epgData, "isSeries", 0);
            if (albumId != 0 && isSeries == 1) {
                fatherId = albumId;
            } else {
                fatherId = JSONUtils.getLong(epgData, "qipuId", 0);
            }
        }

        return fatherId;
    }

    /**
     * Only a series video has an episode id, which is its own qipuId; everything else sends 0.
     * E.g. the series video above sends fatherId 500 and episodeId 900.
     */
    private static long getEpisodeId(EPGData.ResourceType resType, JSONObject epgData) {
        long episodeId = 0;
        if (resType == EPGData.ResourceType.VIDEO) {
            int isSeries = JSONUtils.getInt(epgData, "isSeries", 0);
            if (isSeries == 1) {
                episodeId = JSONUtils.getLong(epgData, "qipuId", 0);
            }
        }
        return episodeId;
    }

    /**
     * Reads contentType for every resource type, defaulting to 0; selectPreviewEpg later compares
     * it with 1.
     */
    private static int getContentType(EPGData.ResourceType resType, JSONObject epgData) {
        return JSONUtils.getInt(epgData, "contentType", 0);
    }

    private static int getDrmEnabledFlag() {
        return ITVApiDataProvider.getInstance().getDrmEnableFlag();
    }

    /**
     * The duration comes from the video's len key and is 0 for albums and collections, so only a
     * video can pass the duration test in selectPreviewEpg.
     */
    private static int getDuration(EPGData.ResourceType resType, JSONObject epgData) {
        int duration = 0;
        if (resType == EPGData.ResourceType.VIDEO) {
            duration = JSONUtils.getInt(epgData, "len", 0);
        }
        return duration;
    }

    public static void sendPreviewRequest(final EPGData.ResourceType resType, long fatherId,
                                          long episodeId, final int contentType,
                                          int drmEnabled, final int duration,
                                          final PreviewDataRequest callback) {
        // Every parameter is sent as a string: vipType is 1 or 0 from the account manager,
        // purchaseType is always 0, and ids that came out as 0 are sent as 0.
        HttpFactory.get(ServerUrlHelper.getDataServerUrl() + "api/focusPreviewV2")
                .header("Authorization", ITVApiDataProvider.getInstance().getAuthorization())
                .param("deviceId", TVApiConfig.get().getPassportId())
                .param("passportId", GetInterfaceTools.getIGalaAccountManager().getUID())
                .param("vipType", GetInterfaceTools.getIGalaAccountManager().isVip() ? "1" : "0")
                .param("fatherId", String.valueOf(fatherId))
                .param("episodeId", String.valueOf(episodeId))
                .param("contentType", String.valueOf(contentType))
                .param("drmEnabled", String.valueOf(drmEnabled))
                .param("duration", String.valueOf(duration))
                .param("purchaseType", "0")
                .requestName("focus_preview_v2")
                .execute(new HttpCallBack<HttpResponse>() {
                    @Override
                    public void onResponse(HttpResponse httpResponse) {
                        // Any exception while parsing or selecting, such as a null model or a null
                        // data, is caught below and reported through notifyFail with its message.
                        try {
                            String url = httpResponse.getUrl();
                            Log.d(TAG, "onResponse: url =" + url);
                            String json = httpResponse.getContent();
                            FocusPreviewVideoModel focusPreviewModel = JsonUtils.parseData(json, FocusPreviewVideoModel.class);
                            EPGData epgData = selectPreviewEpg(resType, contentType, duration, focusPreviewModel);
                            FocusPreviewVideoModel.Data.Attributes attributes = focusPreviewModel.data.attributes;

                            if (callback != null) {
                                if (epgData != null) {
                                    callback.notifySuccess(epgData, attributes);
                                } else {
                                    // A response that parses but yields no EPGData counts as a
                                    // failure, and the message carries the request URL.
                                    callback.notifyFail("there is no video, url=" + url);
                                }
                            }
                        } catch (Exception e) {
                            LogUtils.e(TAG, "onResponse: ocurr exception ", e);
                            if (callback != null) {
                                callback.notifyFail(e.getMessage());
                            }
                        }
                    }

                    @Override
                    public void onFailure(ApiException apiException) {
                        // The superclass handler runs first, then the caller is told of the
                        // failure with only the URL.
                        super.onFailure(apiException);
                        String url = apiException.getUrl();
                        LogUtils.e(TAG, new Object[]{"onFailure url=" + url, apiException});

                        if (callback != null) {
                            callback.notifyFail("error url=" + url);
                        }
                    }
                });
    }

    /**
     * && binds tighter than ||, so the recommended list applies to albums, collections and videos
     * with contentType 1 and a duration over 900, while all other cases use data.epg. E.g. a video
     * with contentType 1 and len 1200 takes the first entry of recVideos, but with len 600 it
     * takes data.epg.
     */
    private static EPGData selectPreviewEpg(EPGData.ResourceType resType, int contentType,
                                            int duration, FocusPreviewVideoModel model) {
        FocusPreviewVideoModel.Data data = model.data;
        List<FocusPreviewVideoModel.Data.RecVideos> recVideos = data.recVideos;
        if (resType == EPGData.ResourceType.VIDEO && contentType == 1 && duration > 900
                || resType == EPGData.ResourceType.ALBUM || resType == EPGData.ResourceType.COLLECTION) {
            // An empty or missing list yields null, which onResponse reports as a failure;
            // data.epg is not tried in its place.
            if (recVideos == null || recVideos.isEmpty()) {
                return null;
            }
            return recVideos.get(0).epg;
        }
        return data.epg;
    }

    public static void requestPreviewVideo(JSONObject epgData, PreviewDataRequest callback) {
        EPGData.ResourceType resType;
        // A missing qipuId makes Long.parseLong throw NumberFormatException, just as a non-numeric
        // one does.
        String qipuId = epgData.getString("qipuId");
        try {
            resType = DataHelper.getResourceType(Long.parseLong(qipuId));
        } catch (NumberFormatException e) {
            LogUtils.e(TAG, "getPreviewVideo: ", e);
            // This return and the one for unsupported types below send no request and call neither
            // callback method, so the caller hears nothing.
            return;
        }
        if (!isPreviewSupported(resType)) {
            LogUtils.d(TAG, "not support preview: resoureType=", resType);
            return;
        }
        long fatherId = getFatherId(resType, epgData);
        long episodeId = getEpisodeId(resType, epgData);
        int contentType = getContentType(resType, epgData);
        int drmEnabled = getDrmEnabledFlag();
        int duration = getDuration(resType, epgData);
        LogUtils.d(TAG, "getPreviewVideo: resourceType=", resType,
                " fatherId=", fatherId, " episodeId=", episodeId,
                " contentType=", contentType, " drmEnabled=", drmEnabled, " duration=", duration);
        sendPreviewRequest(resType, fatherId, episodeId, contentType, drmEnabled, duration, callback);
    }
}
