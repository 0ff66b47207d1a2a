/*
 * Asynchronous data access for an album detail page: every method returns nothing and hands its
 * outcome to the ResultCallback passed last, so callers continue inside onResult. Queries cover
 * availability, favourite flags, permission, cover and guide data, viewing cards, album, EPG and
 * episode data, purchase and presale state, banners and chart rank. RepositoryFactory loads the
 * implementation class by name through reflection and keeps one shared instance per key.
 */
package com.norlelor.video.lib.share.detailrepo;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.lib.share.data.epg.AlbumInfoResult;
import com.norlelor.video.lib.share.data.detail.AlbumDetailInfo;
import com.norlelor.video.lib.share.detail.data.entity.BannerEntity;
import com.norlelor.video.lib.share.detail.data.entity.ChartRankEntity;
import com.norlelor.video.lib.share.detail.data.entity.CoverInfoEntity;
import com.norlelor.video.lib.share.detail.data.entity.GuideEntity;
import com.norlelor.video.lib.share.detail.data.entity.PresaleInfoEntity;
import com.norlelor.video.lib.share.detail.data.entity.PurchaseInfoEntity;
import com.norlelor.video.lib.share.detail.data.entity.ViewingCardEntity;
import com.norlelor.video.lib.share.detail.data.response.EpisodeListData;

public interface DetailRepository {
    void isAvailable(String albumId,String pid, ResultCallback<Boolean> callback);

    void setFlag(boolean favor, String albumId, String bizType, String pid, String tvQid, ResultCallback<Boolean> callback);

    void hasPermission(String albumId, String bizType, String id, ResultCallback<Boolean> callback);

    void getStringResult(String key, ResultCallback<String> callback);

    /**
     * usePost, post and postData are passed as Strings alongside the url, so any request switch
     * arrives as text rather than as a boolean.
     */
    void getCoverInfo(String url,String usePost,String post,String postData,ResultCallback<CoverInfoEntity> callback);

    void getGuide(ResultCallback<GuideEntity> callback);

    /**
     * A viewing card can be looked up by a single identify string, or by album id, pid and
     * business type through getViewingCardByPid.
     */
    void getViewingCard(String identify, ResultCallback<ViewingCardEntity> callback);

    void getViewingCardByPid(String albumId,String pid, String bizType, ResultCallback<ViewingCardEntity> callback);

    void getAlbumInfo(boolean login, String albumId, String bizType, String pid, ResultCallback<AlbumInfoResult> callback);

    void getAlbumDetail(String albumId, ResultCallback<AlbumDetailInfo> callback);

    void getEpgData(String channelId, String albumId, ResultCallback<EPGData> callback);

    /**
     * A paged request: pageNum with pageSize and a sort string, plus pid as a String and channelId
     * and aid as ints.
     */
    void getEpisodeList(String pid, int channelId, int pageSize, String sort, int aid,int pageNum, ResultCallback<EpisodeListData> callback);

    void getPurchaseInfo(String albumId, String bizType, ResultCallback<PurchaseInfoEntity> callback);

    /**
     * Presale info has the same two forms as the viewing card, album id alone or album id with pid
     * and business type; checkPresale takes the latter set and yields only a Boolean.
     */
    void getPresaleInfo(String albumId, ResultCallback<PresaleInfoEntity> callback);

    void getPresaleInfoByPid(String albumId, String pid, String bizType, ResultCallback<PresaleInfoEntity> callback);

    void checkPresale(String albumId, String pid, String bizType, ResultCallback<Boolean> callback);

    void getBanner(String albumId, String bizId, String position, ResultCallback<BannerEntity> callback);

    void getChartRank(String param1, String param2, ResultCallback<ChartRankEntity> callback);

    /**
     * One page of a channel's episodes (EpisodeJob): page index, page size, the user's auth cookie and
     * two flags passed through to the server.
     */
    void getEpisodes(String channelId, int pageIndex, int pageSize, String authCookie, int flag1, int flag2,
            ResultCallback<EpisodeListData> callback);

    /** The detail info of one epg id (EpgInfoJob). */
    void getEpgInfo(String epgId, ResultCallback<AlbumDetailInfo> callback);
}
