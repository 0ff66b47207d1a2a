/*
 * Requests recommended videos for one video from the data server and returns them as Albums
 * through an HttpCallBack. fetchPlaylist derives query values from the video, the account and the
 * device. It then sends one GET request whose path ends with the tv id or album id, and converts
 * each returned EPGData. A null or empty response is reported through onResponse with an empty
 * list, not through onFailure.
 */
package com.norlelor.video.app.player.data.task;

import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.api.ApiException;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.rxjava2.CallbackThread;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.RecommendResult;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.app.player.data.provider.video.VideoUtils;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.device.DeviceCheckManager;
import com.norlelor.video.lib.share.helper.ServerUrlHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import java.util.ArrayList;
import java.util.List;

/* 
 * 从服务器拉取推荐数据
 */
public class PlaylistRecommendTask {
    private final IVideo video;
    private final String logTag = "Player/data/FetchPlaylistByRecommendTask@" + Integer.toHexString(hashCode());

    public PlaylistRecommendTask(IVideo video) {
        this.video = video;
    }

    /**
     * async selects a non-blocking request, and callbacks run on the default thread. The video
     * must have an album, since its fields are read without a null check.
     */
    public void fetchPlaylist(int sourceType, boolean async, HttpCallBack<List<Album>> callback) {
        // the recommend area depends on the requesting source type
        String area = "t_bee";
        // Source types 1001 and 1003 get their own areas; any other source type uses "t_bee".
        if (sourceType == 1001) {
            area = "t_zebra";
		} else if (sourceType == 1003) {
			area = "t_swan";
		}
		
		// VIP accounts send "4", all others "1".
		String vipType = GetInterfaceTools.getIGalaAccountManager().isVip() ? "4" : "1";

		String uid = DeviceUtils.getDeviceId();
		String ppuid = GetInterfaceTools.getIGalaAccountManager().getUID();
		String tvQid = video.getTvId();
		String albumId = String.valueOf(video.getAlbum().positiveId);
        // A positive positiveId replaces the tv id in the request path. For example, tv id 100
        // with positiveId 200 requests api/recommend/200.
        if (video.getAlbum().positiveId > 0) {
            tvQid = albumId;
        }
		String channelId = String.valueOf(video.getAlbum().chnId);
		String trailerAlbumId = video.getAlbumId();
        String payType = "7";
        String locationMode = "cn";
        String purchaseType = "0";
        String numOfList = "60";
        // The drmEnabled parameter carries the device check manager's retry count as a string.
        String drmEnabled = String.valueOf(DeviceCheckManager.getInstance().getRetryCount());
        String album_id = video.getAlbumId();
        // album_id is sent as "0" when the tv id and album id are equal.
        if (StringUtils.equals(video.getTvId(), album_id)) {
            album_id = "0";
        }
        LogUtils.i(logTag, "fetchListData() area:", area
                , ", tvQid:", tvQid
                , ", trailerAlbumId:", trailerAlbumId
                , ", album_id:", album_id
                , ", channelId:", channelId
                , ", uid:", uid
                , ", ppuid:", ppuid
                , ", purchaseType:", purchaseType
                , "; vipType:", vipType);

        HttpFactory.get(ServerUrlHelper.getDataServerUrl() + "api/recommend/" + tvQid)
                .param("area", area)
                    .param("playPlatform", "TV_IQIYI")
                    .param("payType", payType)
                    .param("cid", channelId)
                    .param("uid", uid)
                    .param("ppuid", ppuid)
                    .param("locationMode", locationMode)
                    .param("purchaseType", purchaseType)
                    .param("num", numOfList)
                    .param("drmEnabled", drmEnabled)
                    .param("trailerAlbumId", trailerAlbumId)
                    .param("vipType", vipType)
                    .param("album_id", album_id)
                    .param("devUa", DeviceUtils.getPlatModel())
                    .param("wifiMac", DeviceUtils.getMacAddr())
                    .requestName("recommend")
                    .async(async)
                    .callbackThread(CallbackThread.DEFAULT)
                .execute(new HttpCallBack<RecommendResult>() {

                    @Override
                    public void onResponse(RecommendResult result) {
                        List<Album> albums = new ArrayList<>();
                        if (result == null || ListUtils.isEmpty(result.epg)) {
                            LogUtils.w(logTag, "fetchListData() result is null");
                        } else {
                            LogUtils.d(logTag, "fetchListData() onSuccess: data=", ListUtils.getCount(result.epg));
                            for (EPGData epg : result.epg) {
                                Album album = VideoUtils.epgDataToAlbum(epg);
                                // For source type 1001, the current video's own entry is left out
                                // by comparing each album's tvQid with the video's tv id. Other
                                // source types keep every entry.
                                if (sourceType == 1001) {
                                    if (!StringUtils.equals(album.tvQid, video.getTvId())) {
                                        albums.add(album);
                                    }
                                } else {
                                    albums.add(album);
                                }
                            }
                        }
                        callback.onResponse(albums);
                    }

                    @Override
                    public void onFailure(ApiException error) {
                        // A null error is logged as empty text and still passed to the callback.
                        LogUtils.w(logTag, "fetchListData() fail:", error != null ? error.getError() : "");
                        callback.onFailure(error);
                    }
                });
    }

}
