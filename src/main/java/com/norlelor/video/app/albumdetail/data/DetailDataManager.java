package com.norlelor.video.app.albumdetail.data;

import android.app.Activity;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.albumdetail.data.episode.EpisodeEntity;
import com.norlelor.video.lib.share.detail.data.entity.ViewingCardEntity;
import com.norlelor.video.lib.share.detail.data.entity.PresaleInfoEntity;
import com.norlelor.video.lib.share.detail.data.entity.CoverInfoEntity;
import com.norlelor.video.app.albumdetail.data.episode.TitleData;
import com.norlelor.video.app.albumdetail.data.episode.EpisodeFlags;
import com.norlelor.video.app.albumdetail.data.episode.DetailData;
import com.norlelor.video.app.albumdetail.uikit.PageViewModel;
import com.norlelor.video.app.albumdetail.viewmodel.AlbumDetailViewModel;
import com.norlelor.video.app.albumdetail.viewmodel.DetailViewModel;
import com.norlelor.video.app.albumdetail.viewmodel.HighLightViewModel;
import com.norlelor.video.lib.share.data.detail.AlbumDetailInfo;
import com.norlelor.video.lib.share.data.epg.AlbumInfoResult;
import com.norlelor.video.lib.share.data.epg.DataInfo;
import com.norlelor.video.lib.share.detail.data.entity.BannerEntity;
import com.norlelor.video.lib.share.detail.data.entity.ChartRankEntity;
import com.norlelor.video.lib.share.detail.data.entity.GuideEntity;
import com.norlelor.video.lib.share.detail.data.entity.PurchaseInfoEntity;
import com.norlelor.video.lib.share.livedata.LiveData;
import com.norlelor.video.lib.share.livedata.Observer2;
import com.norlelor.video.lib.share.viewmodel.ViewModel;
import com.norlelor.video.lib.share.viewmodel.ViewModelProvider;
import com.norlelor.video.lib.share.viewmodel.ViewModelStores;

/**
 * The album detail page's data hub: one per activity, kept in the activity's ViewModelStore (so it
 * lives as long as the page). It is the page's AlbumDetailViewModel (album, detail info, episodes,
 * banner, rank, guide), with the names the jobs and panels read them by, and hands out the page's
 * other view models (uikit page, highlights, page id) from the same store.
 */
public class DetailDataManager extends AlbumDetailViewModel {
    private final LiveData<DataInfo> dataInfoLive = new LiveData<>();
    private final LiveData<AlbumInfoResult> albumInfoResultLive = new LiveData<>();
    private Boolean favData;

    private static <T extends ViewModel> T of(Activity activity, Class<T> cls) {
        return new ViewModelProvider(ViewModelStores.getViewModelStore(activity)).getViewModel(cls);
    }

    public static DetailDataManager getInstance(Activity activity) {
        return of(activity, DetailDataManager.class);
    }

    public static DetailDataManager get(Activity activity) {
        return getInstance(activity);
    }

    public static AlbumDetailViewModel getViewModel(Activity activity) {
        return getInstance(activity);
    }

    public static AlbumDetailViewModel getAlbumViewModel(Activity activity) {
        return getInstance(activity);
    }

    public static AlbumDetailViewModel getAlbumDetailViewModel(Activity activity) {
        return getInstance(activity);
    }

    public static AlbumDetailViewModel getDetailData(Activity activity) {
        return getInstance(activity);
    }

    public static PageViewModel getPageViewModel(Activity activity) {
        return of(activity, PageViewModel.class);
    }

    public static PageViewModel getPageDataLoader(Activity activity) {
        return getPageViewModel(activity);
    }

    public static PageViewModel getCardController(Activity activity) {
        return getPageViewModel(activity);
    }

    public static HighLightViewModel getHighLightViewModel(Activity activity) {
        return of(activity, HighLightViewModel.class);
    }

    public static HighLightViewModel getHighLightDataTask(Activity activity) {
        return getHighLightViewModel(activity);
    }

    public static DetailViewModel getPageIdViewModel(Activity activity) {
        return of(activity, DetailViewModel.class);
    }

    public static DetailViewModel getPageIdNotifier(Activity activity) {
        return getPageIdViewModel(activity);
    }

    public static LiveData<DataInfo> getDataInfoLiveData(Activity activity) {
        return getInstance(activity).dataInfoLive;
    }

    public static LiveData<AlbumInfoResult> getAlbumInfoResultLiveData(Activity activity) {
        return getInstance(activity).albumInfoResultLive;
    }

    /** Binds the page's observers to the activity's lifecycle before the first data arrives. */
    public void init(Activity activity) {
        ensureLifecycleFragment(activity);
    }

    public Album getCurrentAlbum() {
        return getAlbum();
    }

    public Album getCurrentPlayingAlbum() {
        return getAlbum();
    }

    public Album getPlayAlbum() {
        return getAlbum();
    }

    public AlbumDetailInfo getAlbumDetailInfo() {
        return getVideoData();
    }

    public EpisodeEntity getEpisodeEntity() {
        return getPageInfo();
    }

    public void setEpisodeEntity(EpisodeEntity entity) {
        setPageInfo(entity);
    }

    public BannerEntity getBannerEntity() {
        return getDetailBaseInfo();
    }

    public ChartRankEntity getChartRank() {
        return getDetailInfo();
    }

    /** The knowledge-payment (course purchase) state goes out as the page's play info. */
    public void setKnowledgeInfo(PurchaseInfoEntity entity) {
        setPlayInfo(entity);
    }

    /**
     * RFavDataJob's answer (null: not known). It is also the flag the Favourite button reads as "already
     * a favourite" (isLoading, which its add and remove set), so its next press removes or adds.
     */
    public synchronized void setFavData(Boolean fav) {
        favData = fav;
        setLoading(Boolean.TRUE.equals(fav));
    }

    /** The target-delivery guide is the page's vip guide (RTargetDeliveryJob sets it by setVipInfo). */
    public void observeTargetDelivery(Activity activity, Observer2<GuideEntity> observer) {
        observeVip(activity, observer);
    }

    public void removeTargetDeliveryObserver(Observer2<GuideEntity> observer) {
        removeVipObserver(observer);
    }

    // The page's panels (PanelManager) observe each piece of data by its job's name.

    /** The album's detail (RDetailDataJob). */
    public void observeEpgAlbum(Activity activity, Observer2<DetailData> observer) {
        observeAlbumLive(activity, observer);
    }

    public void removeEpgAlbumObserver(Observer2<DetailData> observer) {
        removeAlbumObserver(observer);
    }

    /** The album's vod card (RVodDataJob). */
    public void observeVod(Activity activity, Observer2<TitleData> observer) {
        observeTv(activity, observer);
    }

    public void removeVodObserver(Observer2<TitleData> observer) {
        removeTvObserver(observer);
    }

    /** The price (viewing card) of the album (RPriceInfoJob). */
    public void observePrice(Activity activity, Observer2<ViewingCardEntity> observer) {
        observeRelated(activity, observer);
    }

    public void removePriceObserver(Observer2<ViewingCardEntity> observer) {
        removeRelatedObserver(observer);
    }

    /** The cover (banner) info of the album (REpisodeBannerCacheJob). */
    public void observeBanner(Activity activity, Observer2<CoverInfoEntity> observer) {
        observePlayList(activity, observer);
    }

    public void removeBannerObserver(Observer2<CoverInfoEntity> observer) {
        removePlayListObserver(observer);
    }

    /** Whether the user may watch the VIP video (RAuthVipVideoJob). */
    public void observeAuthVip(Activity activity, Observer2<EpisodeFlags> observer) {
        observeAlbumEntry(activity, observer);
    }

    public void removeAuthVipObserver(Observer2<EpisodeFlags> observer) {
        removeAlbumEntryObserver(observer);
    }

    /** The ad banner (RAdBannerJob). */
    public void observeAd(Activity activity, Observer2<BannerEntity> observer) {
        observeDetailBase(activity, observer);
    }

    public void removeAdObserver(Observer2<BannerEntity> observer) {
        removeDetailBaseObserver(observer);
    }

    /** The presale info (RCloudPresaleInfoJob). */
    public void observePresale(Activity activity, Observer2<PresaleInfoEntity> observer) {
        observeDetail(activity, observer);
    }

    public void removePresaleObserver(Observer2<PresaleInfoEntity> observer) {
        removeDetailObserver(observer);
    }

    /** The episodes (REpisodeJob). */
    public void observeEpisode(Activity activity, Observer2<EpisodeEntity> observer) {
        observeTab(activity, observer);
    }

    public void removeEpisodeObserver(Observer2<EpisodeEntity> observer) {
        removeTabObserver(observer);
    }
}
