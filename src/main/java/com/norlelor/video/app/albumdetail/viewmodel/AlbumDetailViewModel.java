/*
 * Holds the state of one album detail screen and shares it with views through LiveData channels.
 * Each publishing setter stores its value in a field and pushes it to a paired channel, all under
 * the instance lock. Getters read those fields under the same lock. The observe, observeForever
 * and remove methods register or drop listeners on those channels. The channel that gets a value
 * often does not match the setter's name, so check the setter before subscribing.
 */
package com.norlelor.video.app.albumdetail.viewmodel;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.albumdetail.data.episode.DetailData;
import com.norlelor.video.app.albumdetail.data.episode.EpisodeEntity;
import com.norlelor.video.app.albumdetail.data.episode.EpisodeFlags;
import com.norlelor.video.app.albumdetail.data.episode.TitleData;
import com.norlelor.video.app.albumdetail.focus.DetailManager;
import com.norlelor.video.app.albumdetail.utils.DetailConfig;
import com.norlelor.video.lib.share.data.detail.AlbumDetailInfo;
import com.norlelor.video.lib.share.detail.data.entity.BannerEntity;
import com.norlelor.video.lib.share.detail.data.entity.ChartRankEntity;
import com.norlelor.video.lib.share.detail.data.entity.CoverInfoEntity;
import com.norlelor.video.lib.share.detail.data.entity.GuideEntity;
import com.norlelor.video.lib.share.detail.data.entity.PresaleInfoEntity;
import com.norlelor.video.lib.share.detail.data.entity.PurchaseInfoEntity;
import com.norlelor.video.lib.share.detail.data.entity.ViewingCardEntity;
import com.norlelor.video.lib.share.livedata.LifecycleFragment;
import com.norlelor.video.lib.share.livedata.LiveData;
import com.norlelor.video.lib.share.livedata.Observer2;
import com.norlelor.video.lib.share.viewmodel.ViewModel;

public class AlbumDetailViewModel extends ViewModel {
    /**
     * Read and written without the instance lock, unlike most other fields.
     */
    private DetailManager viewConfig;
    private Album album;
    /**
     * setAlbum overwrites this with the same reference, so a different full album must be set with
     * setFullAlbum after setAlbum.
     */
    private Album fullAlbum;

    /**
     * getCardName returns this entity's title, or null while no card has been set.
     */
    private TitleData cardInfo;
    private PresaleInfoEntity tipInfo;
    private BannerEntity detailBaseInfo;
    private String picUrl;
    private AlbumDetailInfo videoData;
    private ViewingCardEntity relatedInfo;
    private EpisodeEntity pageInfo;
    private ChartRankEntity detailInfo;
    private PurchaseInfoEntity playInfo;
    private CoverInfoEntity playList;

    /**
     * isEntryFlag reports false while this is null.
     */
    private EpisodeFlags albumEntry;

    /**
     * Pairs of flag and channel: pendingRequest goes to flagLive, ended to errorLive, loading to
     * emptyLive and fetching to loadingLive.
     */
    private boolean pendingRequest;
    private boolean ended;
    private boolean loading;
    private boolean fetching;
    /**
     * Channels without a backing field: vipLive holds the only copy of the VIP info. albumLive
     * carries the whole DetailData, while the fields keep only videoData and picUrl taken from it.
     */
    private LiveData<DetailData> albumLive = new LiveData<>();
    private LiveData<ViewingCardEntity> relatedLive = new LiveData<>();
    private LiveData<TitleData> tvLive = new LiveData<>();
    private LiveData<PresaleInfoEntity> detailLive = new LiveData<>();
    private LiveData<Boolean> loadingLive = new LiveData<>();
    private LiveData<Boolean> emptyLive = new LiveData<>();
    private LiveData<Boolean> errorLive = new LiveData<>();
    private LiveData<BannerEntity> detailBaseLive = new LiveData<>();
    private LiveData<PurchaseInfoEntity> videoLive = new LiveData<>();
    private LiveData<CoverInfoEntity> playListLive = new LiveData<>();
    private LiveData<EpisodeFlags> albumEntryLive = new LiveData<>();
    private LiveData<EpisodeEntity> tabLive = new LiveData<>();
    private LiveData<GuideEntity> vipLive = new LiveData<>();
    private LiveData<Boolean> flagLive = new LiveData<>();
    private LiveData<ChartRankEntity> detailInfoLive = new LiveData<>();

    public AlbumDetailViewModel() {
        new LiveData<>();
    }

    /**
     * A null albumEntry counts as disabled, so callers need no null check.
     */
    public synchronized boolean isEntryFlag() {
        if (this.albumEntry != null) {
            return this.albumEntry.enabled;
        }
        return false;
    }

    public synchronized boolean isLoading() {
        return loading;
    }

    public synchronized boolean isFetching() {
        return fetching;
    }

    public synchronized String getCardName() {
        return cardInfo != null ? cardInfo.title : null;
    }

    public synchronized ChartRankEntity getDetailInfo() {
        return detailInfo;
    }

    public synchronized PurchaseInfoEntity getPlayInfo() {
        return playInfo;
    }

    public synchronized boolean isEnded() {
        return ended;
    }

    public synchronized Album getAlbum() {
        return album;
    }

    public synchronized Album getFullAlbum() {
        return fullAlbum;
    }

    public synchronized CoverInfoEntity getPlayList() {
        return playList;
    }

    /**
     * Not synchronized; it copies the field into a local once, so the null check and the
     * supportPreSale read use the same reference even if setTipInfo runs concurrently.
     */
    public boolean isTipEnabled() {
        PresaleInfoEntity tipInfo = this.tipInfo;
        return tipInfo != null && tipInfo.supportPreSale;
    }

    public synchronized PresaleInfoEntity getTipInfo() {
        return tipInfo;
    }

    public synchronized EpisodeEntity getPageInfo() {
        return pageInfo;
    }

    public synchronized AlbumDetailInfo getVideoData() {
        return videoData;
    }

    public synchronized boolean isPendingRequest() {
        return pendingRequest;
    }

    public synchronized BannerEntity getDetailBaseInfo() {
        return detailBaseInfo;
    }

    public synchronized ViewingCardEntity getRelatedInfo() {
        return relatedInfo;
    }

    public synchronized String getPicUrl() {
        return picUrl;
    }

    /**
     * observe ties a listener to an Activity. The observeForever variants take none, so they stay
     * registered until the matching remove method is called.
     */
    public void observeVideo(Activity activity, Observer2 observer) {
        videoLive.observe(activity, observer);
    }

    public void observeVideoForever(Observer2 observer) {
        videoLive.observeForever(observer);
    }

    /**
     * Both assignments run under one lock, so other synchronized readers never see album and
     * fullAlbum out of step after this call.
     */
    public synchronized void setAlbum(Album album) {
        this.album = album;
        setFullAlbum(this.album);
    }

    /**
     * The fetching flag is published through loadingLive, so observeLoading listeners see every
     * change to it.
     */
    public synchronized void setFetching(Boolean amlsUpgrading) {
        fetching = amlsUpgrading;
        // Main-thread callers get setValue and all other threads get postValue; every publishing
        // setter below branches the same way. A null argument throws on unboxing into fetching
        // before anything is published.
        if (DetailConfig.isMainThread()) {
            this.loadingLive.setValue(amlsUpgrading);
        } else {
            this.loadingLive.postValue(amlsUpgrading);
        }
    }

    public void observeAlbumEntry(Activity activity, Observer2 observer) {
        albumEntryLive.observe(activity, observer);
    }

    public void observeAlbumEntryForever(Observer2 observer) {
        albumEntryLive.observeForever(observer);
    }

    /**
     * Any listener on albumEntryLive receives the EpisodeFlags object itself, including null,
     * which isEntryFlag treats as disabled.
     */
    public synchronized void setAlbumEntry(EpisodeFlags entryFlag) {
        albumEntry = entryFlag;
        if (DetailConfig.isMainThread()) {
            this.albumEntryLive.setValue(albumEntry);
        } else {
            this.albumEntryLive.postValue(albumEntry);
        }
    }

    public void observeVipForever(Observer2 observer) {
        vipLive.observeForever(observer);
    }

    public void observeVip(Activity activity, Observer2 observer) {
        vipLive.observe(activity, observer);
    }

    public void removeVipObserver(Observer2 observer) {
        vipLive.removeObserver(observer);
    }

    public void removeAlbumObserver(Observer2 observer) {
        albumLive.removeObserver(observer);
    }

    public void removeTvObserver(Observer2 observer) {
        tvLive.removeObserver(observer);
    }

    public void removeRelatedObserver(Observer2 observer) {
        relatedLive.removeObserver(observer);
    }

    public void removeVideoObserver(Observer2 observer) {
        videoLive.removeObserver(observer);
    }

    public void removePlayListObserver(Observer2 observer) {
        playListLive.removeObserver(observer);
    }

    public void removeAlbumEntryObserver(Observer2 observer) {
        albumEntryLive.removeObserver(observer);
    }

    public void removeDetailBaseObserver(Observer2 observer) {
        detailBaseLive.removeObserver(observer);
    }

    public void removeDetailObserver(Observer2 observer) {
        detailLive.removeObserver(observer);
    }

    public void removeTabObserver(Observer2 observer) {
        tabLive.removeObserver(observer);
    }

    public void removeLoadingObserver(Observer2 observer) {
        loadingLive.removeObserver(observer);
    }

    public void removeEmptyObserver(Observer2 observer) {
        emptyLive.removeObserver(observer);
    }

    public void removeFlagObserver(Observer2 observer) {
        flagLive.removeObserver(observer);
    }

    public void removeErrorObserver(Observer2 observer) {
        errorLive.removeObserver(observer);
    }

    /**
     * No field is kept, so there is no getter; a late listener can only learn the VIP info from
     * vipLive's current value.
     */
    public synchronized void setVipInfo(GuideEntity vipInfo) {
        if (DetailConfig.isMainThread()) {
            vipLive.setValue(vipInfo);
        } else {
            vipLive.postValue(vipInfo);
        }
    }

    public void observeDetail(Activity activity, Observer2 observer) {
        detailLive.observe(activity, observer);
    }

    public void observeDetailForever(Observer2 observer) {
        detailLive.observeForever(observer);
    }

    /**
     * The value goes to errorLive, so observeError listeners see every change to ended. A null
     * argument throws on unboxing before publishing.
     */
    public synchronized void setEnded(Boolean ended) {
        this.ended = ended;
        if (DetailConfig.isMainThread()) {
            this.errorLive.setValue(ended);
        } else {
            this.errorLive.postValue(ended);
        }
    }

    public void observeDetailBaseForever(Observer2 observer) {
        detailBaseLive.observeForever(observer);
    }

    public void observeDetailBase(Activity activity, Observer2 observer) {
        detailBaseLive.observe(activity, observer);
    }

    /**
     * The banner entity is published on detailBaseLive and is also readable through
     * getDetailBaseInfo.
     */
    public synchronized void setDetailBaseInfo(BannerEntity viewEntity) {
        detailBaseInfo = viewEntity;
        if (DetailConfig.isMainThread()) {
            this.detailBaseLive.setValue(detailBaseInfo);
        } else {
            this.detailBaseLive.postValue(detailBaseInfo);
        }
    }

    public void observeRelatedForever(Observer2 observer) {
        relatedLive.observeForever(observer);
    }

    public void observeRelated(Activity activity, Observer2<ViewingCardEntity> observer) {
        relatedLive.observe(activity, observer);
    }

    /**
     * The parameter shadows the field; this.relatedInfo is the stored copy and the same reference
     * is published.
     */
    public synchronized void setRelatedInfo(ViewingCardEntity relatedInfo) {
        this.relatedInfo = relatedInfo;
        if (DetailConfig.isMainThread()) {
            this.relatedLive.setValue(relatedInfo);
        } else {
            this.relatedLive.postValue(relatedInfo);
        }
    }

    public void observeDetailInfoForever(Observer2 observer) {
        detailInfoLive.observeForever(observer);
    }

    public void observeDetailInfo(Activity activity, Observer2 observer) {
        detailInfoLive.observe(activity, observer);
    }

    /**
     * The value goes to detailInfoLive, not detailLive; observeDetailInfo is the matching
     * subscription.
     */
    public synchronized void setDetailInfo(ChartRankEntity descInfo) {
        detailInfo = descInfo;
        if (DetailConfig.isMainThread()) {
            this.detailInfoLive.setValue(detailInfo);
        } else {
            this.detailInfoLive.postValue(detailInfo);
        }
    }

    public synchronized void setFullAlbum(Album albumFull) {
        this.fullAlbum = albumFull;
    }

    public void observeAlbumLive(Activity activity, Observer2<DetailData> observer) {
        albumLive.observe(activity, observer);
    }

    public void observeAlbumForever(Observer2 observer) {
        albumLive.observeForever(observer);
    }

    /**
     * When data and its detail are present, the tvQid of the album set through setAlbum is copied
     * onto the detail's album before storing. For example, an album with tvQid "A" makes the
     * detail album carry "A" as well. picUrl is then taken from that album's pic. A null data or
     * detail leaves videoData and picUrl at their previous values, but data is still published on
     * albumLive.
     */
    public synchronized void setVideoData(DetailData data) {
        if (data != null && data.detail != null) {
            if (getAlbum() != null) {
                data.detail.getAlbum().tvQid = getAlbum().tvQid;
            }
            picUrl = data.detail.getAlbum().pic;
            videoData = data.detail;
        }
        if (DetailConfig.isMainThread()) {
            this.albumLive.setValue(data);
        } else {
            this.albumLive.postValue(data);
        }
    }

    /**
     * Only the field is cleared; videoLive is not notified, so observers keep the last
     * PurchaseInfoEntity.
     */
    public synchronized void clearPlayInfo() {
        playInfo = null;
    }

    /**
     * Clears both values that setVideoData derives together, without notifying albumLive.
     */
    public synchronized void clearVideoData() {
        videoData = null;
        picUrl = null;
    }

    public void observeTab(Activity activity, Observer2 observer) {
        tabLive.observe(activity, observer);
    }

    public void observeTabForever(Observer2 observer) {
        tabLive.observeForever(observer);
    }

    /**
     * Page info is published on tabLive, so observeTab is the matching subscription.
     */
    public synchronized void setPageInfo(EpisodeEntity data) {
        pageInfo = data;
        if (DetailConfig.isMainThread()) {
            this.tabLive.setValue(pageInfo);
        } else {
            this.tabLive.postValue(pageInfo);
        }
    }

    public void observePlayListForever(Observer2 observer) {
        playListLive.observeForever(observer);
    }

    public void observePlayList(Activity activity, Observer2 observer) {
        playListLive.observe(activity, observer);
    }

    /**
     * Play info goes to videoLive, which observeVideo watches; getPlayInfo returns the same value.
     */
    public synchronized void setPlayInfo(PurchaseInfoEntity data) {
        playInfo = data;
        if (DetailConfig.isMainThread()) {
            this.videoLive.setValue(playInfo);
        } else {
            this.videoLive.postValue(playInfo);
        }
    }

    /**
     * clearPlayList later resets only the field and leaves this published value in place.
     */
    public synchronized void setPlayList(CoverInfoEntity data) {
        playList = data;
        if (DetailConfig.isMainThread()) {
            this.playListLive.setValue(playList);
        } else {
            this.playListLive.postValue(playList);
        }
    }

    /**
     * No publish happens here, so playListLive listeners are not told that the list was cleared.
     */
    public synchronized void clearPlayList() {
        playList = null;
    }

    public void observeTvForever(Observer2 observer) {
        tvLive.observeForever(observer);
    }

    public void observeTv(Activity activity, Observer2 observer) {
        tvLive.observe(activity, observer);
    }

    /**
     * Card info goes to tvLive, which observeTv watches; getCardName reads its title.
     */
    public synchronized void setCardInfo(TitleData entity) {
        this.cardInfo = entity;
        if (DetailConfig.isMainThread()) {
            this.tvLive.setValue(cardInfo);
        } else {
            this.tvLive.postValue(cardInfo);
        }
    }

    public void observeErrorForever(Observer2 observer) {
        errorLive.observeForever(observer);
    }

    public void observeError(Activity activity, Observer2 observer) {
        errorLive.observe(activity, observer);
    }

    public void observeFlagForever(Observer2 observer) {
        flagLive.observeForever(observer);
    }


    public void observeLoadingForever(Observer2 observer) {
        loadingLive.observeForever(observer);
    }

    public void observeLoading(Activity activity, Observer2 observer) {
        loadingLive.observe(activity, observer);
    }

    /**
     * The loading flag goes to emptyLive, so observeEmpty listeners follow it. resetTipInfo clears
     * the field without publishing.
     */
    public synchronized void setLoading(boolean amlsUpgrading) {
        loading = amlsUpgrading;
        if (DetailConfig.isMainThread()) {
            this.emptyLive.setValue(loading);
        } else {
            this.emptyLive.postValue(loading);
        }
    }

    public void observeEmptyForever(Observer2 observer) {
        emptyLive.observeForever(observer);
    }


    public void observeEmpty(Activity activity, Observer2 observer) {
        emptyLive.observe(activity, observer);
    }

    public void observeFlag(Activity activity, Observer2 observer) {
        flagLive.observe(activity, observer);
    }

    /**
     * Published on flagLive, so observeFlag listeners are the ones told about pending requests.
     */
    public synchronized void setPendingRequest(boolean pendingRequest) {
        this.pendingRequest = pendingRequest;
        if (DetailConfig.isMainThread()) {
            this.flagLive.setValue(pendingRequest);
        } else {
            this.flagLive.postValue(pendingRequest);
        }
    }

    /**
     * Not synchronized, and it notifies neither detailLive nor emptyLive. Observers keep the
     * last values they were given while the fields here are reset.
     */
    public void resetTipInfo() {
        this.tipInfo = null;
        this.loading = false;
    }

    /**
     * Unsynchronized, and errorLive keeps its last value; only isEnded sees the reset.
     */
    public void resetEnded() {
        ended = false;
    }

    /**
     * Tip info goes to detailLive, which observeDetail watches; isTipEnabled reads its
     * supportPreSale flag.
     */
    public synchronized void setTipInfo(PresaleInfoEntity detailData) {
        tipInfo = detailData;
        if (DetailConfig.isMainThread()) {
            this.detailLive.setValue(tipInfo);
        } else {
            this.detailLive.postValue(tipInfo);
        }
    }


    /**
     * The focus manager is held in a plain reference with no lock and no channel.
     */
    public void setViewConfig(DetailManager viewConfig) {
        this.viewConfig = viewConfig;
    }

    public DetailManager getViewConfig() {
        return viewConfig;
    }

    /**
     * The tag lookup reuses a LifecycleFragment already attached to this Activity and adds one
     * only when none is found. A new fragment is added without a view, and setRetainInstance(true)
     * keeps that instance across Activity recreation. The fragment is not returned, so callers
     * rely only on its presence under the tag.
     */
    public void ensureLifecycleFragment(Activity activity) {
        FragmentManager fManager = activity.getFragmentManager();
        LifecycleFragment fragment = (LifecycleFragment) fManager.findFragmentByTag("com.norlelor.video.livedata");
        if (fragment == null) {
            fragment = new LifecycleFragment();
            fManager.beginTransaction().add(fragment, "com.norlelor.video.livedata").commitAllowingStateLoss();
            fragment.setRetainInstance(true);
        }
    }

    /**
     * Sets the same field as setEnded, but without the lock and without publishing to errorLive,
     * so observers are not told.
     */
    public void setEndedFlag(boolean ended) {
        this.ended = ended;
    }
}
