package com.norlelor.video.app.albumdetail.data.repository;

import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.http.request.BaseRequest;
import com.norlelor.tvapi.http.response.HttpResponse;
import com.norlelor.tvapi.tools.ITVApiDataProvider;
import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.api.ApiException;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.data.Observable;
import com.norlelor.video.lib.share.data.Observer;
import com.norlelor.video.lib.share.data.detail.DetailOuter;
import com.norlelor.video.lib.share.data.detail.AlbumDetailInfo;
import com.norlelor.video.lib.share.data.detail.EpgResult;
import com.norlelor.video.lib.share.data.epg.AlbumInfoResult;
import com.norlelor.video.lib.share.detail.data.entity.BannerEntity;
import com.norlelor.video.lib.share.detail.data.entity.ChartRankEntity;
import com.norlelor.video.lib.share.detail.data.entity.CoverInfoEntity;
import com.norlelor.video.lib.share.detail.data.entity.GuideEntity;
import com.norlelor.video.lib.share.detail.data.entity.PresaleInfoEntity;
import com.norlelor.video.lib.share.detail.data.entity.PurchaseInfoEntity;
import com.norlelor.video.lib.share.detail.data.entity.ViewingCardEntity;
import com.norlelor.video.lib.share.detail.data.response.EpisodeListData;
import com.norlelor.video.lib.share.detailrepo.ResultCallback;
import com.norlelor.video.lib.share.helper.ServerUrlHelper;

import io.reactivex.functions.Consumer;

/**
 * The detail page's data source, handed out by RepositoryFactory to the detail and player loaders.
 * Each call asks the data server (ServerUrlHelper.getBaseUrl(); the "api/detail/..." paths are ours,
 * the tree names none) and hands the answer's "data" to the callback; a failed call hands null, or
 * false for the yes/no calls. The parameters are named as the detail jobs pass them.
 */
public abstract class DetailRepository implements com.norlelor.video.lib.share.detailrepo.DetailRepository {
    private static final String TAG = "DetailRepository";

    protected boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public abstract void fetchCouponCount(String cookie, ResultCallback<String> callback);

    private interface Parser<T> {
        T parse(JSONObject root);
    }

    /** GET path with the given name/value pairs (a null value is left out). */
    private <T> void request(final String path, final Parser<T> parser, final ResultCallback<T> callback, String... params) {
        BaseRequest request = HttpFactory.get(ServerUrlHelper.getBaseUrl() + path).requestName(path)
                .header("Authorization", ITVApiDataProvider.getInstance().getAuthorization());
        for (int i = 0; i + 1 < params.length; i += 2) {
            if (params[i + 1] != null) {
                request.param(params[i], params[i + 1]);
            }
        }
        request.createObservable().subscribe(new Consumer<HttpResponse>() {
            @Override
            public void accept(HttpResponse response) {
                T result = null;
                if (response != null && response.getHttpCode() == 200 && !TextUtils.isEmpty(response.getContent())) {
                    try {
                        JSONObject root = JSON.parseObject(response.getContent());
                        if (root != null && "0".equals(root.getString("code"))) {
                            result = parser.parse(root);
                        }
                    } catch (Exception e) {
                        LogUtils.e(TAG, path, " parse error: ", e);
                    }
                }
                callback.onResult(result);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                LogUtils.e(TAG, path, " failed: ", e);
                callback.onResult(null);
            }
        });
    }

    private <T> void request(String path, final Class<T> type, ResultCallback<T> callback, String... params) {
        request(path, new Parser<T>() {
            @Override
            public T parse(JSONObject root) {
                return root.getObject("data", type);
            }
        }, callback, params);
    }

    /** A yes/no answer: "data" is true or false; a failed call is false. */
    private void ask(String path, final ResultCallback<Boolean> callback, String... params) {
        request(path, Boolean.class, new ResultCallback<Boolean>() {
            @Override
            public void onResult(Boolean result) {
                callback.onResult(Boolean.TRUE.equals(result));
            }
        }, params);
    }

    private static final Parser<AlbumDetailInfo> ALBUM_DETAIL = new Parser<AlbumDetailInfo>() {
        @Override
        public AlbumDetailInfo parse(JSONObject root) {
            EPGData epg = root.getObject("data", EPGData.class);
            return epg == null ? null : EpgResult.toAlbumInfo(epg);
        }
    };

    /** RPresaleAuthJob: whether the user bought the presale of the feature film. */
    @Override
    public void isAvailable(String uid, String positiveId, ResultCallback<Boolean> callback) {
        ask("api/detail/presale/auth", callback, "uid", uid, "qipuId", positiveId);
    }

    /**
     * RFavDataJob: whether the album (its favourite key and type) is among the favourites, asked of the
     * subscription service that the Favourite button adds to: with the signed-in user's cookie (login), else
     * with the device's user id. The service answers success for a favourite (as SubscribeUtils.querySubscribe
     * reads it); any other answer is false.
     */
    @Override
    public void setFlag(boolean login, String subKey, String subType, String cookie, String chnId,
            final ResultCallback<Boolean> callback) {
        Observer<ApiResult, ApiException> observer = new Observer<ApiResult, ApiException>() {
            @Override
            public void onComplete(ApiResult result) {
                callback.onResult(true);
            }

            @Override
            public void onError(ApiException e) {
                callback.onResult(false);
            }

            @Override
            public void onSubscribe(Observable observable) {
            }
        };
        if (login) {
            new DetailOuter().getFavInfoInLogin(observer, subType, subKey, cookie, chnId, false);
        } else {
            new DetailOuter().getFavInfoWithoutLogin(observer, subType, subKey, cookie, chnId, false);
        }
    }

    /** RAuthVipVideoJob: whether the user may play the VIP video. */
    @Override
    public void hasPermission(String authCookie, String qipuId, String vid, ResultCallback<Boolean> callback) {
        ask("api/detail/auth", callback, "authCookie", authCookie, "qipuId", qipuId, "vid", vid);
    }

    /** RVodDataJob: the user's on-demand data, as the server's text. */
    @Override
    public void getStringResult(String authCookie, ResultCallback<String> callback) {
        request("api/detail/vod", String.class, callback, "authCookie", authCookie);
    }

    /** BannerJob, REpisodeBannerCacheJob: the page's cover (banner) for the user, by album and kind. */
    @Override
    public void getCoverInfo(String authCookie, String qipuId, String type, String chnId, ResultCallback<CoverInfoEntity> callback) {
        request("api/detail/cover", CoverInfoEntity.class, callback, "authCookie", authCookie, "qipuId", qipuId, "type", type,
                "chnId", chnId);
    }

    /** RTargetDeliveryJob: the guide shown to the user. */
    @Override
    public void getGuide(ResultCallback<GuideEntity> callback) {
        request("api/detail/guide", GuideEntity.class, callback);
    }

    /** RPriceInfoJob: the price of a video by its id. */
    @Override
    public void getViewingCard(String tvId, ResultCallback<ViewingCardEntity> callback) {
        request("api/detail/price", ViewingCardEntity.class, callback, "tvId", tvId);
    }

    /** RPriceInfoJob: the price of the album for the user. */
    @Override
    public void getViewingCardByPid(String authCookie, String qipuId, String tvId, ResultCallback<ViewingCardEntity> callback) {
        request("api/detail/price", ViewingCardEntity.class, callback, "authCookie", authCookie, "qipuId", qipuId, "tvId", tvId);
    }

    /** The album and its videos (DetailCacheJob, SingleEpisodeViewModel): data is the list of their EPG data. */
    @Override
    public void getAlbumInfo(boolean vip, String qipuId, String tvQid, String sourceId, ResultCallback<AlbumInfoResult> callback) {
        request("api/detail/album", new Parser<AlbumInfoResult>() {
            @Override
            public AlbumInfoResult parse(JSONObject root) {
                AlbumInfoResult result = new AlbumInfoResult();
                result.data = root.getJSONArray("data").toJavaList(EPGData.class);
                result.success = true;
                return result;
            }
        }, callback, "qipuId", qipuId, "tvQid", tvQid, "sourceId", sourceId, "vip", vip ? "1" : "0");
    }

    @Override
    public void getAlbumDetail(String qipuId, ResultCallback<AlbumDetailInfo> callback) {
        request("api/detail/epg", ALBUM_DETAIL, callback, "qipuId", qipuId);
    }

    /** FollowEpisodeJob: the EPG data of a video of the album. */
    @Override
    public void getEpgData(String tvQid, String qipuId, ResultCallback<EPGData> callback) {
        request("api/detail/epg", EPGData.class, callback, "qipuId", tvQid, "albumId", qipuId);
    }

    @Override
    public void getEpisodeList(String qipuId, int channelId, int pageSize, String sort, int aid, int pageNum,
            ResultCallback<EpisodeListData> callback) {
        request("api/detail/episodes", EpisodeListData.class, callback, "qipuId", qipuId, "chnId", String.valueOf(channelId),
                "pageSize", String.valueOf(pageSize), "sort", sort, "pageNum", String.valueOf(pageNum));
    }

    /** RKnowledgePaymentJob: what the user paid for the (knowledge) album. */
    @Override
    public void getPurchaseInfo(String authCookie, String qipuId, ResultCallback<PurchaseInfoEntity> callback) {
        request("api/detail/purchase", PurchaseInfoEntity.class, callback, "qipuId", qipuId, "authCookie", authCookie);
    }

    /** RCloudPresaleInfoJob: the presale of a video. */
    @Override
    public void getPresaleInfo(String tvId, ResultCallback<PresaleInfoEntity> callback) {
        request("api/detail/presale", PresaleInfoEntity.class, callback, "qipuId", tvId);
    }

    /** PresaleInfoJob: the presale of the album for the user. */
    @Override
    public void getPresaleInfoByPid(String authCookie, String qipuId, String devEventId, ResultCallback<PresaleInfoEntity> callback) {
        request("api/detail/presale", PresaleInfoEntity.class, callback, "authCookie", authCookie, "qipuId", qipuId,
                "devEventId", devEventId);
    }

    /** RSubscribeJob: whether the user subscribed to the coming album. */
    @Override
    public void checkPresale(String qipuId, String uid, String passportId, ResultCallback<Boolean> callback) {
        ask("api/detail/subscribe", callback, "qipuId", qipuId, "uid", uid, "deviceId", passportId);
    }

    /** RAdBannerJob: the ad banner of the page. */
    @Override
    public void getBanner(String albumId, String chnId, String tvId, ResultCallback<BannerEntity> callback) {
        request("api/detail/banner", BannerEntity.class, callback, "qipuId", albumId, "chnId", chnId, "tvId", tvId);
    }

    /** RRankingTopJob: the album's best place in the charts of its channel. */
    @Override
    public void getChartRank(String qipuId, String chnId, ResultCallback<ChartRankEntity> callback) {
        request("api/detail/rank", ChartRankEntity.class, callback, "qipuId", qipuId, "chnId", chnId);
    }

    /** EpisodeJob, the player's EpisodeListTask: one page (from 0) of the album's episodes. */
    @Override
    public void getEpisodes(String qipuId, int pageIndex, int pageSize, String authCookie, int flag1, int flag2,
            ResultCallback<EpisodeListData> callback) {
        request("api/detail/episodes", EpisodeListData.class, callback, "qipuId", qipuId,
                "pageNum", String.valueOf(pageIndex + 1), "pageSize", String.valueOf(pageSize), "authCookie", authCookie);
    }

    /** EpgInfoJob: the album (or video) of an EPG id. */
    @Override
    public void getEpgInfo(String epgId, ResultCallback<AlbumDetailInfo> callback) {
        request("api/detail/epg", ALBUM_DETAIL, callback, "qipuId", epgId);
    }
}
