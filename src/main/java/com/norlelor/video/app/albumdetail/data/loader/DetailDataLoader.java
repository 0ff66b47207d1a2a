/*
 * Loads everything an album detail page shows, such as album data, episodes, prices, entry
 * permission, banners, presale state, favourites and cards, by starting job observables whose
 * observers push results into the activity's AlbumDetailViewModel. setLoadType is the entry point:
 * it picks which loads to run for each LoadType and stamps most of them with an id from
 * DetailRequestManager.addRequest. Secondary loads in loadAfterCreate wait until two signals have
 * both arrived, event 38 and onFullDetailReady. The RxDetailObserver fields keep the latest
 * subscription of each kind, so disposeObservers can cancel them before a reload and destroy can
 * cancel them all.
 */
package com.norlelor.video.app.albumdetail.data.loader;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.VIPType;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.tvapi.type.ContentType;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.data.RxDetailObserver;
import com.norlelor.video.app.albumdetail.data.episode.DetailData;
import com.norlelor.video.app.albumdetail.data.episode.EpisodeEntity;
import com.norlelor.video.app.albumdetail.data.episode.EpisodeFlags;
import com.norlelor.video.app.albumdetail.data.flag.request.DetailRequestManager;
import com.norlelor.video.app.albumdetail.data.job.DetailBannerImageJob;
import com.norlelor.video.app.albumdetail.data.job.BannerJob;
import com.norlelor.video.app.albumdetail.data.job.EpisodeInfoJob;
import com.norlelor.video.app.albumdetail.data.job.PresaleInfoJob;
import com.norlelor.video.app.albumdetail.data.job.RAdBannerJob;
import com.norlelor.video.app.albumdetail.data.job.RAuthVipVideoJob;
import com.norlelor.video.app.albumdetail.data.job.RCloudPresaleInfoJob;
import com.norlelor.video.app.albumdetail.data.job.RDetailDataJob;
import com.norlelor.video.app.albumdetail.data.job.RDetailSourceInfoJob;
import com.norlelor.video.app.albumdetail.data.job.REpisodeBannerCacheJob;
import com.norlelor.video.app.albumdetail.data.job.REpisodeJob;
import com.norlelor.video.app.albumdetail.data.job.RFavDataJob;
import com.norlelor.video.app.albumdetail.data.job.RKnowledgePaymentJob;
import com.norlelor.video.app.albumdetail.data.job.ROrderStateJob;
import com.norlelor.video.app.albumdetail.data.job.RPageInfoDataJob;
import com.norlelor.video.app.albumdetail.data.job.RPresaleAuthJob;
import com.norlelor.video.app.albumdetail.data.job.RPriceInfoJob;
import com.norlelor.video.app.albumdetail.data.job.RRankingTopJob;
import com.norlelor.video.app.albumdetail.data.job.RSingleEpisodeListJob;
import com.norlelor.video.app.albumdetail.data.job.RSourceEpisodeListJob;
import com.norlelor.video.app.albumdetail.data.job.RSubscribeJob;
import com.norlelor.video.app.albumdetail.data.job.RTargetDeliveryJob;
import com.norlelor.video.app.albumdetail.data.job.RVodDataJob;
import com.norlelor.video.app.albumdetail.utils.AlbumInfoTools;
import com.norlelor.video.app.albumdetail.utils.DetailConfig;
import com.norlelor.video.app.albumdetail.utils.DetailTools;
import com.norlelor.video.app.albumdetail.viewmodel.AlbumDetailViewModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.data.detail.AlbumDetailInfo;
import com.norlelor.video.lib.share.detail.data.DetailAlbumLoader;
import com.norlelor.video.lib.share.detail.data.ShareDataManager;
import com.norlelor.video.lib.share.detail.data.callback.ResultCallback;
import com.norlelor.video.lib.share.detail.data.entity.CoverInfoEntity;
import com.norlelor.video.lib.share.detail.data.entity.PresaleInfoEntity;
import com.norlelor.video.lib.share.detail.utils.DetailAlbumUtils;
import com.norlelor.video.lib.share.event.EventListener;
import com.norlelor.video.lib.share.event.EventManager;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.livedata.Observer2;
import com.norlelor.video.lib.share.controller.HostContext;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Every job and view-model lookup casts context to Activity, so the HostContext passed to the
 * constructor must return an Activity from getActivity.
 */
public class DetailDataLoader implements DetailLoader
{
    private Context context;

    /**
     * Captured once at construction; some methods read getIntent() again instead, so the two only
     * agree while the activity's intent is not replaced.
     */
    private Intent intent;

    /**
     * Hands out request ids through addRequest(type) and reports readiness through viewCallback;
     * getAlbumState exposes it to callers.
     */
    private DetailRequestManager dataSource;

    /**
     * Shared by the detail, episode, single-episode and source jobs, and returned by
     * getDataLoader, so all of them read and write one store.
     */
    private ShareDataManager detailData;

    /**
     * Set by setLoadType and read by notifyViewCreated to decide whether secondary loading waits
     * for the main queue to go idle.
     */
    private DetailAlbumLoader.LoadType loadType;

    /**
     * Neither readiness flag is ever reset to false here, so once both are set, every later event
     * or callback repeats notifyViewCreated and the dispatch.
     */
    private boolean dataReady = false;

    private boolean pageReady = false;

    /**
     * Registered in the constructor for event 38; it marks data as ready and, if the page is ready
     * too, starts secondary loading.
     */
    private EventListener dataCallback = new EventListener()
    {
        @Override
        public void onEvent(int id, Object obj)
        {

            dataReady = true;
            if (dataReady && pageReady) {

                // Whichever of the two callbacks arrives second runs this; notifyViewCreated must
                // come before the dispatch so secondary loads are queued first.
                notifyViewCreated();
                EventManager.getInstance().getEventController(context).dispatchEvent(0, null);
            }
        }
    };

    /**
     * Paired with dataCallback: onFullDetailReady from the request manager is the other half of
     * the two-flag gate.
     */
    private DetailRequestManager.RequestCallback viewCallback = new DetailRequestManager.RequestCallback() {

        @Override
        public void onFullDetailReady() {
            pageReady = true;
            if (dataReady && pageReady) {

                notifyViewCreated();
                EventManager.getInstance().getEventController(context).dispatchEvent(0, null);
            }
        }

        @Override
        public void onBasicUserInfoReady()
        {
        }

        @Override
        public void onResumeReady()
        {
        }
    };
    
    /**
     * Bound to the main looper; message 0 runs loadAfterCreate, and destroy removes any queued
     * messages.
     */
    private Handler handler;
    
    /**
     * One-shot idle callback: queueIdle returns false, so the queue drops it after one run of
     * loadAfterCreate.
     */
    private MessageQueue.IdleHandler idleHandler;
    
    /**
     * Non-null only while registered on the view model; registerPresaleAuth and
     * unregisterPresaleAuth keep that pairing.
     */
    private PresaleAuthObserver presaleAuthObserver;
    
    /**
     * Each observer field holds the latest subscription of its kind and is overwritten on every
     * new load, so only that latest one can be disposed later.
     */
    private RxDetailObserver adBannerObserver;
    
    private RxDetailObserver authVipVideoObserver;
    
    private RxDetailObserver bannerObserver;
    
    private RxDetailObserver cloudPresaleObserver;
    
    private RxDetailObserver detailDataObserver;
    
    private RxDetailObserver episodeBannerObserver;
    
    private RxDetailObserver favObserver;
    
    private RxDetailObserver knowledgePaymentObserver;
    
    private RxDetailObserver vipPriceObserver;
    
    private RxDetailObserver orderStateObserver;
    
    private RxDetailObserver pageInfoObserver;
    
    private RxDetailObserver priceObserver;
    
    private RxDetailObserver presaleAuthDataObserver;
    
    private RxDetailObserver presaleInfoObserver;
    
    private RxDetailObserver rankingTopObserver;
    
    private RxDetailObserver singleEpisodeObserver;
    
    private RxDetailObserver sourceInfoObserver;
    
    private RxDetailObserver sourceEpisodeObserver;
    
    private RxDetailObserver episodeListObserver;
    
    private RxDetailObserver subscribeObserver;
    
    private RxDetailObserver targetDeliveryObserver;
    
    private RxDetailObserver vodObserver;

    /**
     * Watches the view model's loading LiveData. When the auth value or the login state changes,
     * it reloads the banner if tips are enabled and reloads the order state for prevue albums.
     */
    private class PresaleAuthObserver
            extends Observer2<Boolean>
    {
        private Boolean lastAuth;

        private Boolean lastLogin;

        @Override
        public void onChanged(Boolean auth)
        {
            boolean login = DetailTools.isLogin2(DetailDataLoader.this.context);
            // Skips work when neither value changed since the last call; auth is compared by
            // reference, which holds for the cached Boolean.TRUE and FALSE.
            if ((this.lastAuth == auth) && (this.lastLogin.booleanValue() == login))
            {
                LogUtils.d("DetailDataLoader", "PresaleAuthData onChanged: no change. auth: " + auth + ", login: " + login);
                return;
            }
            // Remember both values before reloading, so a repeat notification with the same pair
            // is ignored.
            this.lastAuth = auth;
            this.lastLogin = Boolean.valueOf(login);
            AlbumDetailViewModel viewModel = DetailDataManager.getViewModel((Activity)DetailDataLoader.this.context);
            boolean tip = viewModel.isTipEnabled();
            LogUtils.d("DetailDataLoader", "PresaleAuthData onChanged: auth: " + auth + ", login: " + login);
            if (tip) {
                // Banner reload with requestId 0 and hasCover true, unlike the stamped id used by
                // loadAlbumDetail.
                DetailDataLoader.this.loadBanner(true, 0L);
            }
            if (DetailConfig.isPrevueAlbum((Activity)DetailDataLoader.this.context)) {
                DetailDataLoader.this.loadOrderState();
            }
        }

        /**
         * Clearing both values makes the next onChanged act even if auth and login match what was
         * seen before the reset.
         */
        public void reset()
        {
            this.lastAuth = null;
            this.lastLogin = null;
        }
    }

    /**
     * Builds the deferred-load machinery, binds the request manager's callback and registers for
     * event 38 on the activity's event controller; setLoadType is expected to follow.
     */
    public DetailDataLoader(HostContext hostContext)
    {
        this.handler = new Handler(Looper.getMainLooper())
        {
            @Override
            public void handleMessage(Message msg)
            {
                super.handleMessage(msg);
                switch (msg.what)
                {
                    case 0:
                        DetailDataLoader.this.loadAfterCreate();
                        break;
                }
            }
        };
        this.idleHandler = new MessageQueue.IdleHandler()
        {
            @Override
            public boolean queueIdle()
            {
                DetailDataLoader.this.loadAfterCreate();

                return false;
            }
        };

        // Everything below depends on this context; the cast to Activity fails if the host returns
        // another Context type.
        this.context = hostContext.getActivity();
        this.intent = ((Activity)this.context).getIntent();

        this.dataSource = new DetailRequestManager((Activity)this.context);
        this.dataSource.setCallback(this.viewCallback);
        this.detailData = new ShareDataManager();

        EventManager.getInstance().getEventController(this.context).registerEventListener(38, this.dataCallback);
    }

    /**
     * Fire-and-forget favourite state load; the observer is kept only so destroy can dispose it.
     */
    private void loadFavData()
    {
        RFavDataJob favDataJob = new RFavDataJob((Activity)this.context);
        favDataJob.getObservable().subscribe(this.favObserver = favDataJob.getObserver());
    }

    /**
     * Returns the observer rather than storing it, so loadAlbumDetail assigns it to
     * knowledgePaymentObserver, where disposeObservers can reach it.
     */
    private RxDetailObserver loadKnowledgePayment(long requestId)
    {
        RKnowledgePaymentJob job = new RKnowledgePaymentJob((Activity)this.context, requestId);
        Observable<Object> observable = job.getObservable();
        RxDetailObserver observer = job.getObserver();
        observable.subscribe(observer);
        return observer;
    }

    private void loadOrderState()
    {
        ROrderStateJob job = new ROrderStateJob((Activity)this.context);
        job.createObservable().subscribe(this.orderStateObserver = job.createObserver());
    }

    private void loadPageInfo()
    {
        // The false flag is passed as-is to the page-info job; its meaning lives in that job.
        RPageInfoDataJob job = new RPageInfoDataJob((Activity)this.context, false);
        job.createObservable().subscribe(this.pageInfoObserver = job.createObserver());
    }

    private void loadPresaleAuth()
    {
        RPresaleAuthJob job = new RPresaleAuthJob((Activity)this.context, 0L);
        job.createObservable().subscribe(this.presaleAuthDataObserver = job.createObserver());
    }

    /**
     * Chains the presale info request into the presale auth request: the info result sets the tip,
     * then the auth result sets the fetching flag.
     */
    private void loadPresaleInfo()
    {
        Function<Object, ObservableSource<? extends Object>> flatMapFunc = new Function<Object, ObservableSource<? extends Object>>()
        {
            @Override
            public ObservableSource<? extends Object> apply(Object exception)
                    throws Exception
            {
                // The parameter holds the emitted item, not an error; anything other than a
                // PresaleInfoEntity clears the tip by setting null.
                LogUtils.d("DetailDataLoader", "getPresaleInfo " + exception);
                PresaleInfoEntity presaleInfo = null;
                if ((exception instanceof PresaleInfoEntity)) {
                    presaleInfo = (PresaleInfoEntity)exception;
                }
                DetailDataManager.getViewModel((Activity)DetailDataLoader.this.context).setTipInfo(presaleInfo);
                // flatMap switches to the auth observable, so the observer below sees auth
                // results, not the presale info itself.
                return new RPresaleAuthJob((Activity)DetailDataLoader.this.context, 0L).createObservable();
            }
        };
        // When the info request fails, the tip is cleared here, then the error flows on to
        // onErrorAccpet, which also sets fetching to false.
        Consumer<Throwable> doOnErrorAccept = new Consumer<Throwable>()
        {
            @Override
            public void accept(Throwable exception) throws Exception
            {
                DetailDataManager.getViewModel((Activity)DetailDataLoader.this.context).setTipInfo(null);
            }
        };
        new PresaleInfoJob((Activity)this.context, 0L).createObservable()
                .doOnError(doOnErrorAccept)
                .flatMap(flatMapFunc)
                .subscribe(this.presaleInfoObserver = new RxDetailObserver()
                {
                    @Override
                    public void onSubscribeAccept(Disposable d)
                    {
                    }

                    @Override
                    public void onNextAccpet(Object obj)
                    {
                        LogUtils.d("DetailDataLoader", "getPresaleAuth " + obj);
                        // Only Boolean emissions reach the view model; any other item is just
                        // logged.
                        if ((obj instanceof Boolean)) {
                            DetailDataManager.getViewModel((Activity)DetailDataLoader.this.context).setFetching(((Boolean)obj).booleanValue());
                        }
                    }

                    @Override
                    public void onErrorAccpet(Throwable e)
                    {
                        LogUtils.e("DetailDataLoader", "getPresaleInfo error", e);
                        DetailDataManager.getViewModel((Activity)DetailDataLoader.this.context).setFetching(false);
                    }

                    @Override
                    public void onCompleteAccpet()
                    {
                    }
                });
    }

    /**
     * Same job class as loadVipPriceInfo; the false flag selects the non-VIP price variant.
     */
    private RxDetailObserver loadPriceInfo(long requestId)
    {
        RPriceInfoJob priceInfoJob = new RPriceInfoJob((Activity)this.context, requestId, false);
        Observable<Object> observable = priceInfoJob.createObservable();
        RxDetailObserver observer = priceInfoJob.createObserver();
        observable.subscribe(observer);
        return observer;
    }

    private void loadRankingTop()
    {
        RRankingTopJob rankingTopJob = new RRankingTopJob((Activity)this.context);
        rankingTopJob.createObservable().subscribe(this.rankingTopObserver = rankingTopJob.createObserver());
    }

    /**
     * Single-episode lists store their observer directly, while source and regular episode lists
     * return it to loadEpisodes.
     */
    private void loadSingleEpisodeList(long requestId)
    {
        RSingleEpisodeListJob job = new RSingleEpisodeListJob((Activity)this.context, requestId, this.detailData);
        job.createObservable().subscribe(this.singleEpisodeObserver = job.createObserver());
    }

    private RxDetailObserver loadSourceEpisodeList(long requestId)
    {
        RSourceEpisodeListJob job = new RSourceEpisodeListJob((Activity)this.context, requestId, this.detailData);
        Observable<Object> observable = job.createObservable();
        RxDetailObserver observer = job.createObserver();
        observable.subscribe(observer);
        return observer;
    }

    private void loadSubscribe()
    {
        RSubscribeJob job = new RSubscribeJob((Activity)this.context);
        job.createSubscribeObservable().subscribe(this.subscribeObserver = job.createObserver());
    }

    private void loadTargetDelivery()
    {
        RTargetDeliveryJob job = new RTargetDeliveryJob((Activity)this.context);
        job.createObservable().subscribe(this.targetDeliveryObserver = job.createObserver());
    }

    /**
     * Same as loadPriceInfo but with the flag set to true for the VIP price variant.
     */
    private RxDetailObserver loadVipPriceInfo(long requestId)
    {
        RPriceInfoJob priceInfoJob = new RPriceInfoJob((Activity)this.context, requestId, true);
        Observable<Object> observable = priceInfoJob.createObservable();
        RxDetailObserver observer = priceInfoJob.createObserver();
        observable.subscribe(observer);
        return observer;
    }

    /**
     * Starts the requests that decide price, banner and entry permission for the current album,
     * all stamped with one request id. Example: a free, non-coupon, non-VIP album with requestId 5
     * starts no price job, loads or reuses the banner if the album is not VIP type "1", and sets
     * an enabled EpisodeFlags with updateTime 5.
     */
    private void loadAlbumDetail(long requestId, boolean reLoad)
    {
        AlbumDetailViewModel viewModel = DetailDataManager.getViewModel((Activity)this.context);
        Album album = null;
        // Prefer the album inside the loaded video data; fall back to the view model's album when
        // detail data has not arrived yet.
        if (viewModel.getVideoData() == null) {
            album = viewModel.getAlbum();
        } else {
            album = viewModel.getVideoData().getAlbum();
        }
        if (album == null) {
            return;
        }
        // A caller passing 0 or -1 gets a fresh id of request type 2, so all results below share
        // one non-placeholder id.
        if (requestId <= 0L) {
            requestId = this.dataSource.addRequest(2);

        }
        // Cancels the previous round's price, VIP price, voucher (vod), knowledge, banner and auth
        // requests, so stale results cannot overwrite this round's.
        disposeObservers();

        // Coupon albums take the vod path; other paid albums pick VIP or normal pricing; free
        // albums load no price at all.
        if (album.isCoupon()) {
            this.vodObserver = loadVodData(requestId);
        } else if (DetailAlbumUtils.isPaid(album)) {
            if (DetailAlbumUtils.isVipPrice(album)) {
                this.vipPriceObserver = loadVipPriceInfo(requestId);
            } else {
                this.priceObserver = loadPriceInfo(requestId);
            }
        }
        // Paid knowledge albums get the knowledge-payment request in place of the banner; other
        // albums get a banner unless they are VIP type "1".
        if ((DetailConfig.isKnowledgeDetail(((Activity)this.context).getIntent()))
                && (DetailAlbumUtils.isPaid(album)))
        {
            this.knowledgePaymentObserver = loadKnowledgePayment(requestId);
        } else if (!VIPType.checkVipType("1", album))
        {
            ButtonViewLoader buttonLoader = ButtonViewLoader.getInstance(((Activity)this.context).getApplicationContext());
            // The cached banner is reused only on a reload; its updateTime is overwritten with
            // this request id so the view model treats it as this round's result.
            if ((buttonLoader.getBannerCache() != null) && (buttonLoader.getBannerCache().entity != null) && (reLoad))
            {
                CoverInfoEntity coverInfo = buttonLoader.getBannerCache().entity;
                coverInfo.updateTime = requestId;
                DetailDataManager.getViewModel((Activity)this.context).setPlayList(coverInfo);
            } else {
                loadBanner(false, requestId);
            }
        }
        // Entry flags. A VIP album with no auth cookie is disabled. A VIP or diamond-VIP user is
        // enabled at once. Other users need the auth request to decide.
        if (DetailAlbumUtils.isVipAlbum(album)) {
            if (StringUtils.isEmpty(GetInterfaceTools.getIGalaAccountManager().getAuthCookie()))
            {
                EpisodeFlags flags = new EpisodeFlags();
                flags.enabled = false;
                flags.updateTime = requestId;
                DetailDataManager.getViewModel((Activity)this.context).setAlbumEntry(flags);
            } else
            {
                boolean isVip = GetInterfaceTools.getIGalaAccountManager().isVip();
                boolean isTvDiamondVip = DetailConfig.isTvDiamondVip();
                if ((isVip) || (isTvDiamondVip))
                {
                    EpisodeFlags flags = new EpisodeFlags();
                    flags.enabled = true;
                    flags.updateTime = requestId;
                    DetailDataManager.getViewModel((Activity)this.context).setAlbumEntry(flags);
                } else
                {
                    this.authVipVideoObserver = loadAuthVipVideo(requestId);
                }
            }
        } else if ((!DetailAlbumUtils.isPaid(album)) && (!album.isCoupon()))
        {
            EpisodeFlags flags = new EpisodeFlags();
            flags.enabled = true;
            flags.updateTime = requestId;
            DetailDataManager.getViewModel((Activity)this.context).setAlbumEntry(flags);
        } else if (StringUtils.isEmpty(GetInterfaceTools.getIGalaAccountManager().getAuthCookie()))
        {
            EpisodeFlags flags = new EpisodeFlags();
            flags.enabled = false;
            flags.updateTime = requestId;
            DetailDataManager.getViewModel((Activity)this.context).setAlbumEntry(flags);
        } else {
            this.authVipVideoObserver = loadAuthVipVideo(requestId);
        }
    }

    /**
     * Uses the outer context explicitly, but behaves like the other helpers that return their
     * observer to loadAlbumDetail.
     */
    private RxDetailObserver loadVodData(long requestId)
    {
        RVodDataJob job = new RVodDataJob((Activity)DetailDataLoader.this.context, requestId);
        Observable<Object> observable = job.createObservable();
        RxDetailObserver observer = job.createObserver();
        observable.subscribe(observer);
        return observer;
    }

    /**
     * Decides only by the film-detail flag on the intent captured at construction, and logs the
     * outcome each time.
     */
    private boolean isMovieSource()
    {
        if (DetailConfig.isFilmDetail(this.intent))
        {
            LogUtils.i("DetailDataLoader", "isMovieSource album is Movie");

            return true;
        }
        LogUtils.i("DetailDataLoader", "isMovieSource album is not Movie");

        return false;
    }

    private boolean isPresaleAlbum() {
        return DetailAlbumUtils.isCloudPresale(getViewModel().getAlbum());
    }

    /**
     * True only when the presale button is shown and the view model's album is a prevue, is not a
     * series and is VIP-only; a null album gives false.
     */
    private boolean isPresaleAuthRequired() {
        if (!DetailConfig.isPresaleButtonShown()) {
            return false;
        }
        AlbumDetailViewModel viewModel = getViewModel();
        Album album = viewModel.getAlbum();
        if (album == null) {
            return false;
        }
        boolean isPrevue = album.getContentType() == ContentType.PREVUE;
        // Holds the negation of album.isSeries(), so it is true for albums that are not series.
        boolean isSeries = !album.isSeries();
        boolean isPeriod = AlbumInfoTools.isVipOnly(album);
        return (isPrevue) && (isSeries) && (isPeriod);
    }

    /**
     * Secondary loads that run after both readiness signals, either directly or from the idle
     * handler. Page info is skipped for movies because setLoadType already loaded it for them.
     */
    private void loadAfterCreate() {
        loadSourceInfo();
        loadAdBanner();
        if (!isMovieSource()) {
            loadPageInfo();
        }

        if (DetailConfig.isTargetDeliveryEnabled((Activity)this.context)) {
            loadTargetDelivery();
        }
        // The create path: presale loading runs only if isPresaleAuthRequired, and it registers
        // the auth observer.
        loadPresaleBySource(true);
        if (!DetailConfig.isPrevueAlbum((Activity)this.context)) {
            loadFavData();
        }

        AlbumDetailViewModel viewModel = DetailDataManager.getViewModel((Activity)this.context);
        AlbumDetailInfo albumDetailInfo = viewModel.getVideoData();
        // The subscribe load needs the full video data; before detail data arrives, getVideoData
        // is null and the load is skipped.
        if ((albumDetailInfo != null) && (DetailTools.canSubscribe(albumDetailInfo.getAlbum())) &&
                (DetailConfig.isSubscribeButtonShown())) {
            loadSubscribe();
        }

        if (DetailConfig.isRankingTopShown((Activity)this.context)) {
            loadRankingTop();
        }

        LogUtils.i("DetailDataLoader", new Object[] { "loadLast showMarketInfo :", Boolean.valueOf(GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().showMarketInfo()) });

        // Banner refresh needs both the member-promote picture switch and the market-info switch.
        // With no cached banner, the cache job runs. With a cache, the banner reloads under the
        // same knowledge/VIP rules as loadAlbumDetail.
        if (GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getDetailMemberPromotePic())
        {
            if (GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().showMarketInfo())
            {
                ButtonViewLoader buttonLoader = ButtonViewLoader.getInstance(((Activity)this.context).getApplicationContext());
                if (buttonLoader.getBannerCache() == null) {
                    loadEpisodeBannerCache();
                } else {
                    Album album = DetailDataManager.getViewModel((Activity)this.context).getAlbum();
                    if ((!DetailConfig.isKnowledgeDetail(((Activity)this.context).getIntent())) || (!DetailAlbumUtils.isPaid(album)))
                    {
                        if (!VIPType.checkVipType("1", album)) {
                            loadBanner(true, 0L);
                        }
                    }
                }
            }

        }

        // Releases the button loader after its cached banner has been consulted, both here and
        // earlier in loadAlbumDetail during setLoadType.
        ButtonViewLoader.getInstance(((Activity)this.context).getApplicationContext()).release();
    }

    /**
     * isCreate=true runs the full presale request chain, gated by isPresaleAuthRequired, and
     * registers the auth observer. isCreate=false refreshes only the auth part when tips are
     * enabled. If neither runs, prevue albums still get their order state.
     */
    private void loadPresaleBySource(boolean isCreate)
    {
        AlbumDetailViewModel viewModel = DetailDataManager.getViewModel((Activity)this.context);
        boolean loaded = false;

        if (isCreate) {
            if (isPresaleAuthRequired()) {
                if (isPresaleAlbum()) {
                    loadCloudPresale();
                } else {
                    loadPresaleInfo();
                }
                // Registration comes after the loads start; registerPresaleAuth returns early if
                // an observer exists, so repeated create calls do not stack observers.
                registerPresaleAuth();
                loaded = true;
            }
        } else if (viewModel.isTipEnabled()) {
            if (isPresaleAlbum()) {
                loadCloudPresale();
            } else {
                loadPresaleAuth();
            }
            loaded = true;
        }

        if ((!loaded) && (DetailConfig.isPrevueAlbum((Activity)this.context))) {
            loadOrderState();
        }
    }

    /**
     * Clears tip and ended state and the presale observer's memory, so the next auth notification
     * is acted on again.
     */
    private void resetViewModel() {
        AlbumDetailViewModel viewModel = getViewModel();
        viewModel.resetTipInfo();
        viewModel.resetEnded();
        if (this.presaleAuthObserver != null) {
            this.presaleAuthObserver.reset();
        }
    }

    private void unregisterPresaleAuth() {
        if (this.presaleAuthObserver != null) {
            AlbumDetailViewModel viewModel = DetailDataManager.getViewModel((Activity)this.context);
            viewModel.removeLoadingObserver(this.presaleAuthObserver);
            this.presaleAuthObserver = null;
        }
    }

    /**
     * Only non-empty entries are cleared, then tip and presale state are reset; used before quick
     * and switch reloads so old album data is not shown.
     */
    private void clearViewModel()
    {
        AlbumDetailViewModel viewModel = DetailDataManager.getViewModel((Activity)this.context);
        if (viewModel.getVideoData() != null) {
            viewModel.clearVideoData();
        }
        if (viewModel.getPageInfo() != null) {
            viewModel.setPageInfo(null);
        }
        if (viewModel.getPlayList() != null) {
            viewModel.clearPlayList();
        }
        if (viewModel.getPlayInfo() != null) {
            viewModel.clearPlayInfo();
        }

        resetViewModel();
    }
    
    /**
     * Creates the observer once and attaches it to the view model's loading data with the activity
     * passed alongside.
     */
    private void registerPresaleAuth() {
        if (this.presaleAuthObserver != null) {
            return;
        }
        this.presaleAuthObserver = new PresaleAuthObserver();
        AlbumDetailViewModel viewModel = DetailDataManager.getViewModel((Activity)this.context);
        viewModel.observeLoading((Activity)this.context, this.presaleAuthObserver);
    }

    /**
     * Covers only the observers that loadAlbumDetail replaces; destroy disposes the remaining ones
     * separately.
     */
    private void disposeObservers()
    {
        if ((this.vodObserver != null) && (!this.vodObserver.isDisposed())) {
            this.vodObserver.dispose();
        }
        if ((this.priceObserver != null) && (!this.priceObserver.isDisposed())) {
            this.priceObserver.dispose();
        }
        if ((this.vipPriceObserver != null) && (!this.vipPriceObserver.isDisposed())) {
            this.vipPriceObserver.dispose();
        }
        if ((this.knowledgePaymentObserver != null) && (!this.knowledgePaymentObserver.isDisposed())) {
            this.knowledgePaymentObserver.dispose();
        }
        if ((this.bannerObserver != null) && (!this.bannerObserver.isDisposed())) {
            this.bannerObserver.dispose();
        }
        if ((this.authVipVideoObserver != null) && (!this.authVipVideoObserver.isDisposed()))
            this.authVipVideoObserver.dispose();
    }

    private void loadAdBanner()
    {
        RAdBannerJob job = new RAdBannerJob((Activity)this.context);
        job.createObservable().subscribe(this.adBannerObserver = job.createObserver());
    }

    /**
     * Asks the server for entry permission when it cannot be decided locally; loadAlbumDetail
     * keeps the returned observer.
     */
    private RxDetailObserver loadAuthVipVideo(long requestId)
    {
        RAuthVipVideoJob vipVideoJob = new RAuthVipVideoJob((Activity)this.context, requestId);
        Observable<Object> observable = vipVideoJob.createObservable();
        RxDetailObserver observer = vipVideoJob.createObserver();
        observable.subscribe(observer);
        return observer;
    }

    private void loadEpisodeBannerCache()
    {
        REpisodeBannerCacheJob job = new REpisodeBannerCacheJob((Activity)this.context);
        job.getObservable().subscribe(this.episodeBannerObserver = job.getObserver());
    }

    /**
     * Loads banner info and then its image in order, and posts the resulting CoverInfoEntity
     * stamped with requestId. When market info is off, an empty entity is posted at once so the
     * page is never left waiting.
     */
    private void loadBanner(boolean lastLoaderBanner, long requestId)
    {
        boolean isShowMarketInfo = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().showMarketInfo();
        LogUtils.i("DetailDataLoader", "showMarketInfo : " + isShowMarketInfo);
        if (!isShowMarketInfo)
        {
            CoverInfoEntity info = new CoverInfoEntity();
            info.updateTime = requestId;
            DetailDataManager.getViewModel((Activity)this.context).setPlayList(info);
            return;
        }
        BannerJob detailBannerJob = new BannerJob((Activity)this.context);
        DetailBannerImageJob detailBannerImageJob = new DetailBannerImageJob((Activity)this.context);
        // The info job is given the image job, so the image job's getAlbumInfo holds the cover
        // info once the info stage has run.
        detailBannerJob.setBannerImageJob(detailBannerImageJob);

        Observable<Object> detailBannerInfoObservable = detailBannerJob.createObservable();
        Observable<Object> detailBannerImageObservable = detailBannerImageJob.createObservable();

        this.bannerObserver = new RxDetailObserver()
        {
            @Override
            public void onSubscribeAccept(Disposable d)
            {
            }

            @Override
            public void onNextAccpet(Object object)
            {
                LogUtils.d("Detail-Init", new Object[] { ">>DetailDataLoader getBannerInfo onNext ", object });
                // Only a Bitmap emission updates the cover, and only once the image job holds
                // album info; hasCover records whether this was a later reload.
                if (((object instanceof Bitmap)) &&
                        (detailBannerImageJob.getAlbumInfo() != null))
                {
                    detailBannerImageJob.getAlbumInfo().bitmap = ((Bitmap)object);
                    detailBannerImageJob.getAlbumInfo().hasCover = lastLoaderBanner;
                }
            }

            @Override
            public void onErrorAccpet(Throwable e) {
                if (LogUtils.mIsDebug) {
                    LogUtils.d("Detail-Init", ">>DetailDataLoader getBannerInfo onError  ", e);
                }
                // On error the possibly partial cover info, or null, is still posted, so the play
                // list always receives a result for this request.
                CoverInfoEntity coverInfo = detailBannerImageJob.getAlbumInfo();
                if (coverInfo != null) {
                    coverInfo.updateTime = requestId;
                }
                DetailDataManager.getViewModel((Activity)DetailDataLoader.this.context).setPlayList(coverInfo);

                if (!isDisposed()) {
                    dispose();
                }
            }

            @Override
            public void onCompleteAccpet() {
                if (LogUtils.mIsDebug) {
                    LogUtils.d("Detail-Init", ">>DetailDataLoader getBannerInfo onComplete");
                }
                CoverInfoEntity coverInfo = detailBannerImageJob.getAlbumInfo();
                if (coverInfo != null) {
                    coverInfo.updateTime = requestId;
                }
                DetailDataManager.getViewModel((Activity)DetailDataLoader.this.context).setPlayList(coverInfo);

                if (!isDisposed()) {
                    dispose();
                }
            }
        };
        // concat subscribes to the image stage only after the info stage completes; the work runs
        // on the shared detail executor and results arrive on the main thread.
        Observable.concat(detailBannerInfoObservable, detailBannerImageObservable)
                .subscribeOn(Schedulers.from(DetailAlbumLoader.EXECUTOR))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this.bannerObserver);
    }

    private AlbumDetailViewModel getViewModel() {
        return DetailDataManager.getViewModel((Activity)this.context);
    }

    private void loadCloudPresale() {
        RCloudPresaleInfoJob job = new RCloudPresaleInfoJob((Activity)this.context, 0L);
        job.createObservable().subscribe(this.cloudPresaleObserver = job.createObserver());
    }

    /**
     * One request id of type 0 ties the episode, album data and album detail loads together;
     * observeResult becomes reLoad, allowing the cached banner.
     */
    private void loadInitialData(boolean observeResult) {
        long requestId = this.dataSource.addRequest(0);
        loadEpisodes(requestId, true, null);
        loadAlbumData(true, requestId, null);
        loadAlbumDetail(requestId, observeResult);
    }

    /**
     * Source info is loaded only for source-type albums outside single-detail pages; with no album
     * nothing is requested.
     */
    private void loadSourceInfo()
    {
        Album album = DetailDataManager.getViewModel((Activity)this.context).getAlbum();
        if (album == null) {
            return;
        }
        if ((!DetailConfig.isSingleDetail(((Activity)this.context).getIntent())) &&
                (album.isSourceType())) {
            RDetailSourceInfoJob job = new RDetailSourceInfoJob((Activity)this.context, this.detailData);
            job.createObservable().subscribe(this.sourceInfoObserver = job.createObserver());
        }
    }

    private RxDetailObserver loadEpisodeList(long requestId)
    {
        REpisodeJob job = new REpisodeJob((Activity)this.context, requestId, this.detailData);
        Observable<Object> observable = job.getObservable();
        RxDetailObserver observer = job.getObserver();
        observable.subscribe(observer);
        return observer;
    }

    /**
     * Normal full loads defer secondary loading until the calling thread's queue goes idle,
     * dropping any pending message 0 first. Other load types run it at once.
     */
    public void notifyViewCreated()
    {
        LogUtils.i("Detail-Init", new Object[] { "notifyViewCreated type :", this.loadType });

        if (this.loadType == DetailAlbumLoader.LoadType.FULLLOAD_NORMAL) {
            if (this.handler.hasMessages(0)) {
                this.handler.removeMessages(0);
            }
            // Uses the calling thread's queue, so destroy, which removes the handler from
            // Looper.myQueue(), must run on that same thread to reach it.
            Looper.myQueue().addIdleHandler(this.idleHandler);
        } else {
            loadAfterCreate();
        }
    }

    /**
     * With showLoadingType the job's observer updates the view model and is kept for destroy;
     * otherwise the job delivers straight to the callback and nothing is kept.
     */
    @Override
    public synchronized void loadAlbumData(boolean showLoadingType, long handleId, ResultCallback<DetailData> callback)
    {
        RDetailDataJob job = new RDetailDataJob((Activity)this.context, handleId, this.detailData);
        if (showLoadingType) {
            job.createObservable().subscribe(this.detailDataObserver = job.createObserver());
        } else {
            job.dispatch(callback);
        }
    }

    /**
     * Each LoadType chooses its loads. Types not listed in the switch only record loadType.
     */
    @Override
    public synchronized void setLoadType(DetailAlbumLoader.LoadType type)
    {
        LogUtils.i("Detail-Init", new Object[] { "dataLoad type :", type });

        this.loadType = type;
        AlbumDetailViewModel viewModel = getViewModel();
        switch (type) {
            // Full normal load keeps existing view-model data; movies get page info here because
            // loadAfterCreate skips it for them.
            case FULLLOAD_NORMAL:
                loadInitialData(true);
                if (isMovieSource()) {
                    loadPageInfo();
                }
                break;
            case FULLLOAD_QUICK:
            case NO_CREATE_PLAYER:
            case TOTAL_SWITCH_LOAD:
                // Quick and switch loads clear old view-model data first and pass reLoad false, so
                // the cached banner is not reused.
                clearViewModel();
                loadInitialData(false);
                if (isMovieSource()) {
                    loadPageInfo();
                }
                break;
            case TINY_BUY_SUCCESS:
            case HALF_LOGIN_RESULT:
            case RESUME_LOAD:
                // Single-detail pages pass -1, so loadAlbumDetail takes a fresh type-2 id; other
                // pages take a type-3 id shared by the episode and detail loads.
                if (DetailConfig.isSingleDetail(((Activity)this.context).getIntent())) {
                    loadAlbumDetail(-1L, false);
                } else {
                    long albumRequestId = this.dataSource.addRequest(3);
                    loadEpisodes(albumRequestId, false, null);
                    loadAlbumDetail(albumRequestId, false);
                }

                loadAdBanner();
                // Resume-style loads use the non-create presale path, which refreshes auth only
                // when tips are enabled.
                loadPresaleBySource(false);
                if (!DetailConfig.isPrevueAlbum((Activity)this.context)) {
                    loadFavData();
                }
                // both checks are always evaluated
                if (DetailConfig.isDetailAlbumCardAndSourceViewEnabled((Activity)this.context) & !DetailConfig.isCardRefreshDisabled()) {
                    DetailDataManager.getCardController((Activity)this.context).clearOtherCards(2);
                    loadPageInfo();
                }
                break;
            case SWITCH_LOAD:
                // Switching albums resets tip and presale state but keeps other view-model data,
                // unlike the quick-load cases.
                resetViewModel();
                if (!DetailConfig.isPrevueAlbum((Activity)this.context)) {
                    loadFavData();
                }
                loadPresaleBySource(true);
                if (DetailConfig.isSingleDetail(this.intent)) {
                    loadAdBanner();
                    // Album data gets handle 0 while loadAlbumDetail turns its 0 into a new type-2
                    // id, so the two loads carry different ids.
                    loadAlbumData(true, 0L, null);
                    loadAlbumDetail(0L, false);
                } else {
                    loadAdBanner();
                    if (DetailConfig.isDetailAlbumCardAndSourceViewEnabled((Activity)this.context)) {
                        DetailDataManager.getCardController((Activity)this.context).clearOtherCards(2);
                        loadPageInfo();
                    }

                }
                break;
            // After a WeChat result only the subscribe state is refreshed, under the same checks
            // as loadAfterCreate.
            case HALF_WECHAT_RESULT:
                if ((viewModel.getVideoData() != null) &&
                        (DetailTools.canSubscribe(viewModel.getVideoData().getAlbum())) && (DetailConfig.isSubscribeButtonShown())) {
                    loadSubscribe();
                }
                break;
        }
    }

    @Override
    public DetailRequestManager getAlbumState()
    {
        return this.dataSource;
    }

    /**
     * Runs the EPG job directly with the callback; no observer is kept, so destroy cannot cancel
     * it.
     */
    @Override
    public synchronized void loadEpg(String type, String id, ResultCallback<EPGData> callback)
    {
        EpisodeInfoJob episodeInfoJob = new EpisodeInfoJob((Activity)this.context, id, type);
        episodeInfoJob.execute(callback);
    }

    /**
     * Disposes every stored subscription, clears queued handler messages and the idle handler, and
     * detaches the presale observer; later results from undisposed one-shot jobs are not covered.
     */
    @Override
    public synchronized void destroy()
    {
        if ((this.singleEpisodeObserver != null) && (!this.singleEpisodeObserver.isDisposed())) {
            this.singleEpisodeObserver.dispose();
        }
        if ((this.detailDataObserver != null) && (!this.detailDataObserver.isDisposed())) {
            this.detailDataObserver.dispose();
        }
        if ((this.favObserver != null) && (!this.favObserver.isDisposed())) {
            this.favObserver.dispose();
        }
        if ((this.adBannerObserver != null) && (!this.adBannerObserver.isDisposed())) {
            this.adBannerObserver.dispose();
        }
        if ((this.sourceInfoObserver != null) && (!this.sourceInfoObserver.isDisposed())) {
            this.sourceInfoObserver.dispose();
        }
        if ((this.pageInfoObserver != null) && (!this.pageInfoObserver.isDisposed())) {
            this.pageInfoObserver.dispose();
        }
        if ((this.targetDeliveryObserver != null) && (!this.targetDeliveryObserver.isDisposed())) {
            this.targetDeliveryObserver.dispose();
        }
        disposeObservers();
        if ((this.episodeBannerObserver != null) && (!this.episodeBannerObserver.isDisposed())) {
            this.episodeBannerObserver.dispose();
        }
        if ((this.presaleInfoObserver != null) && (!this.presaleInfoObserver.isDisposed())) {
            this.presaleInfoObserver.dispose();
        }
        if ((this.presaleAuthDataObserver != null) && (!this.presaleAuthDataObserver.isDisposed())) {
            this.presaleAuthDataObserver.dispose();
        }
        if ((this.cloudPresaleObserver != null) && (!this.cloudPresaleObserver.isDisposed())) {
            this.cloudPresaleObserver.dispose();
        }
        if ((this.rankingTopObserver != null) && (!this.rankingTopObserver.isDisposed())) {
            this.rankingTopObserver.dispose();
        }
        if ((this.subscribeObserver != null) && (!this.subscribeObserver.isDisposed())) {
            this.subscribeObserver.dispose();
        }
        if ((this.orderStateObserver != null) && (!this.orderStateObserver.isDisposed())) {
            this.orderStateObserver.dispose();
        }
        if ((this.sourceEpisodeObserver != null) && (!this.sourceEpisodeObserver.isDisposed())) {
            this.sourceEpisodeObserver.dispose();
        }
        if ((this.episodeListObserver != null) && (!this.episodeListObserver.isDisposed())) {
            this.episodeListObserver.dispose();
        }

        // Prevents a pending deferred loadAfterCreate from running after teardown.
        this.handler.removeCallbacksAndMessages(null);
        Looper.myQueue()
                .removeIdleHandler(this.idleHandler);
        unregisterPresaleAuth();
    }

    @Override
    public com.norlelor.video.lib.share.detail.data.DetailDataLoader getDataLoader()
    {
        return this.detailData;
    }

    /**
     * Single-detail pages load the single list; otherwise source-type albums load the source list
     * and episodic albums the episode list. A null album or any other album loads nothing.
     */
    @Override
    public void loadEpisodes(long handleId, boolean appendToHead, ResultCallback<EpisodeEntity> callback)
    {
        Album album = DetailDataManager.getViewModel((Activity)this.context).getAlbum();

        if (DetailConfig.isSingleDetail(((Activity)this.context).getIntent())) {
            loadSingleEpisodeList(handleId);
        } else if ((album != null) && (album.isSourceType())) {
            this.sourceEpisodeObserver = loadSourceEpisodeList(handleId);
        } else if ((album != null) && (AlbumInfoTools.isEpisode(album))) {
            this.episodeListObserver = loadEpisodeList(handleId);
        }
    }

}
