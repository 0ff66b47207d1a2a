/*
 * Builds and drives the recommendation-card pages of an album detail screen. It assembles request
 * parameters from the current album and the launch intent, then feeds them to one loader for the
 * main engine and to a second, lazily created loader for the "all view" engine. Both loaders send
 * their events through a single subscriber proxy to one shared job object. initialize must run
 * before every other public method, because they use the engines, panel, proxy and load-more
 * policy it stores; showAllView also reads mSetting, so loadData must have run at least once
 * before it.
 */
package com.norlelor.video.app.albumdetail.uikit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.tvapi.tools.TVApiTool;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.type.ContentType;
import com.norlelor.uikit.UIKitEngine;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.uikit.panel.UikitPanel;
import com.norlelor.video.app.albumdetail.uikit.actionpolicy.AllViewActionPolicy;
import com.norlelor.video.app.albumdetail.uikit.actionpolicy.DetailActionPolicy;
import com.norlelor.video.app.albumdetail.uikit.detail.card.BannerCard;
import com.norlelor.video.app.albumdetail.uikit.detail.card.HeaderCard;
import com.norlelor.video.app.albumdetail.utils.DetailConfig;
import com.norlelor.video.app.albumdetail.viewmodel.AlbumDetailViewModel;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.LayoutManager;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.actionpolicy.LoadMoreActionPolicy;
import com.norlelor.video.lib.share.detail.data.entity.BannerEntity;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.multisubject.IMultiSubjectInfoModel;
import com.norlelor.video.lib.share.pingback.PingBackConfig;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.uikit2.loader.PageDataLoader;
import com.norlelor.video.lib.share.uikit2.loader.UikitLoader;
import com.norlelor.video.lib.share.uikit2.loader.UikitSubscriberProxy;
import com.norlelor.video.lib.share.uikit2.loader.data.UikitLoaderSetting;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.viewmodel.ViewModel;
import com.sccngitv.rzd.R;

import org.greenrobot.eventbus.EventBus;

public class PageViewModel extends ViewModel {

    /**
     * Turns load-more requests raised while the main engine scrolls into events on mLoader;
     * created in initialize.
     */
    private LoadMoreActionPolicy mLoadMoreActionPolicy;

    /**
     * Episode id taken from the play ids of the latest loadData; showAllView reuses it for its
     * larger related-video request.
     */
    private String mBiRecommendId;
    /**
     * Engine ids are copied once in initialize and later passed as page versions, tying each
     * loader setting and message to one engine.
     */
    private int mEngineId;
    private int mAllEngineId;
    private UikitPanel mUikitPanel;
    private Context mContext;
    private UIKitEngine mEngine;
    private UIKitEngine mAllViewEngine;
    private IMultiSubjectInfoModel mIntentModel;
    private String mResId;
    /**
     * Loader for the all-view engine; stays null until the first showAllView and is
     * package-visible.
     */
    UikitLoader mAllViewLoader;
    private UikitLoader mLoader;
    /**
     * Setting built by the most recent loadData; showAllView copies its ids into the all-view
     * setting.
     */
    private UikitLoaderSetting mSetting;
    /**
     * Single delegate behind the subscriber proxy for both loaders; it holds references to both
     * engines.
     */
    private BaseDetailJobWithId mUikitProxy;
    private UikitSubscriberProxy mUikitSubscriberProxy;
    private String TAG = "PageViewModel";
    /**
     * True until the first loadData. It selects the first-load path in PlayIdsFactory and the
     * positive-id rule in getBiUnifiedRecommand.
     */
    private boolean mFirstLoad = true;


    /**
     * Derives the source label and card-id prefix from the intent's "from" extra and pushes them
     * into the pingback singleton. A null "from" becomes empty and falls to the default "detail"
     * branch. Example: "openAPI_x" gives "openAPI_detail" and "detail_openApi_card_";
     * "detailplayer_exit" gets the same two values.
     */
    private IMultiSubjectInfoModel createIntentModel() {
        // 初始化页面信息
        IMultiSubjectInfoModel intentModel = CreateInterfaceTools.createMultiSubjectInfoModel();
        Intent intent = ((Activity) mContext).getIntent();
        String from = intent.getStringExtra("from");
        if (from == null) {
            from = "";
        }

        String cardPageIdPrefix;
        String sFrom;
        if (from.startsWith("openAPI") || from.equals("detailplayer_exit")) {
            sFrom = "openAPI_detail";
            cardPageIdPrefix = "detail_openApi_card_";
        } else {
            sFrom = "detail";
            cardPageIdPrefix = "detail_card_";
        }

        // The tab source uses a narrower test than the branch above. Only the "openAPI" prefix
        // gets the fixed literal, so "detailplayer_exit" still gets "tab_" plus the current tab
        // name.
        String tabSrc = from.startsWith("openAPI") ? "\u5176\u4ed6" : "tab_" + PingBackUtils.getTabName();
        // These setters write to a process-wide singleton, so every pingback read after this call
        // uses these values.
        PingBackConfig.getInstance().setFromPage(sFrom);
        PingBackConfig.getInstance().setCardPrefix(cardPageIdPrefix);
        PingBackConfig.getInstance().setPingbackType(sFrom);
        PingBackConfig.getInstance().setTabSource(tabSrc);

        //buysource需从原有的intent中取出
        String buySource = intent.getStringExtra("buy_source");
        intentModel.setFrom(sFrom);
        // A missing buy_source extra is stored as an empty string rather than null.
        intentModel.setBuysource(buySource != null? buySource : "");
        intentModel.setItemId("");
        intentModel.setPlayType("");
        LogUtils.i(TAG, ">> createIntentModel buySource=", buySource, ", from=", sFrom, " ");
        return intentModel;
    }

    /**
     * Serializes device, account and album ids into one JSON string. It returns an empty string
     * when no album is loaded yet. vip_type is "4" for a VIP account and "1" otherwise.
     */
    private String getBiUnifiedRecommand(boolean isBange) {
        Album album = DetailDataManager.getInstance((Activity) mContext).getAlbum();
        if (album == null) {
            return "";
        }
        JSONObject json = new JSONObject();
        boolean isVip = GetInterfaceTools.getIGalaAccountManager().isVip();
        json.put("vip_type", isVip ? "4" : "1");
        json.put("osv", Build.VERSION.RELEASE);
        json.put("dev_ua", Build.MODEL);
        json.put("episode_id", album.tvQid);
        json.put("album_id", album.qpId);
        json.put("channel_id", album.chnId);
        String positiveId;
        // isBange receives mFirstLoad. On the first load of non-feature-film content,
        // album.positiveId is used, falling back to tvQid when it is empty or "0". Example:
        // positiveId 0 gives tvQid, and 12345 gives "12345". Every other case uses tvQid.
        if (isBange) {
            positiveId = String.valueOf(album.positiveId);
            if (album.getContentType() != ContentType.FEATURE_FILM) {
                if (StringUtils.isEmpty(positiveId) || positiveId.equals("0")) {
                    positiveId = album.tvQid;
                }
            } else {
                positiveId = album.tvQid;
            }
        } else {
            positiveId = album.tvQid;
        }
        JSONObject jSONObject = new JSONObject();
        jSONObject.put("episode_id", positiveId);
        // The inner object is added as a serialized string value, not as a nested JSON object.
        json.put("oldzebra", jSONObject.toJSONString());
        return json.toJSONString();
    }

    /**
     * isVip is encoded as three states: 1 for a logged-in VIP, -1 for logged in but not VIP, and 0
     * for not logged in. channelId is an empty string while no album is loaded.
     */
    private String getBiVideoRelatedRecomend(int retnum, String recommendId) {
        JSONObject json = new JSONObject();
        json.put("episodeId", recommendId);
        boolean isLogin = GetInterfaceTools.getIGalaAccountManager().isLogin(mContext);
        boolean isVip = GetInterfaceTools.getIGalaAccountManager().isVip();
        json.put("isVip", isLogin ? isVip ? 1 : -1 : 0);

        Album album = DetailDataManager.getInstance((Activity) mContext).getAlbum();
        json.put("channelId", album == null ? "" : album.chnId);
        json.put("retNum", retnum);
        return json.toJSONString();
    }

    /**
     * albumId is added only when an album exists, its content type resolves to PREVUE and it
     * reports a source type. Otherwise the JSON carries only the episode id.
     */
    private String getEpisodeVideo(PlayIdsFactory.PlayIds sourceIds) {
        JSONObject json = new JSONObject();
        json.put("episodeQipuId", sourceIds.episodeVideoId);
        AlbumDetailViewModel dataManager = DetailDataManager.getInstance((Activity) mContext);
        if(dataManager.getAlbum() != null && TVApiTool.getContentType(dataManager.getAlbum().contentType,dataManager.getAlbum().chnId) == ContentType.PREVUE &&
        dataManager.getAlbum().isSourceType()) {
            json.put("albumId", dataManager.getAlbum().qpId);
        }
        return json.toJSONString();
    }

    /**
     * rec_id falls back to "0" when there is no album or no qpId. loadData passes its sessionId in
     * as playcount, which ends up under "cid". The result count is fixed at 6.
     */
    private String getIpRecommendString(int playcount) {
        JSONObject json = new JSONObject();
        Album data = DetailDataManager.getInstance((Activity) mContext).getAlbum();
        String albumId = "0";
        if (data != null && data.qpId != null) {
            albumId = data.qpId;
        }
        json.put("rec_id", albumId);
        json.put("cid", playcount);
        json.put("rltnum", 6);
        json.put("service_filter", "w6000,6001,8005,9008");
        json.put("app_v", Project.getInstance().getBuild().getVrsUUID());
        json.put("city", "");
        json.put("province", "");
        json.put("lang", "ZH_CN");
        return json.toJSONString();
    }

    /**
     * The order matters here. The job proxy is wired to both engines before the subscriber proxy
     * delegates to it, and each engine's page gets its own action policy.
     */
    public void initialize(Context context, final UIKitEngine engine,
                           UIKitEngine allViewEngine, UikitPanel uikitPanel) {
        Log.v(TAG, "initialize");
        mContext = context;
        mEngine = engine;
        mEngineId = mEngine.getId();
        mAllViewEngine = allViewEngine;
        mAllEngineId = mAllViewEngine.getId();
        mUikitPanel = uikitPanel;
        mUikitProxy = new BaseDetailJobWithId(mContext);
        mUikitProxy.setAllViewEngine(mAllViewEngine);
        mUikitProxy.setEngine(mEngine);
        mUikitSubscriberProxy = new UikitSubscriberProxy();
        mUikitSubscriberProxy.setDelegate(mUikitProxy);
        mEngine.getPage().registerActionPolicy(new DetailActionPolicy((Activity) mContext));
        mAllViewEngine.getPage().registerActionPolicy(new AllViewActionPolicy((Activity) mContext));
        mIntentModel = createIntentModel();
        // The listener checks mLoader when it fires, not when it is created. mLoader only exists
        // after the first loadData, so load-more events before that are dropped.
        mLoadMoreActionPolicy = new LoadMoreActionPolicy(mEngine, new LoadMoreActionPolicy.LoadMoreListener() {
            @Override
            public void onLoadMore(CardUpdateMessage cardMsg) {
                if (mLoader != null) {
                    mLoader.sendEvent(cardMsg, false);
                }
            }
        });
    }

    /**
     * Rebuilds the whole loader setting on every call. The loader itself is created and registered
     * only once; later calls just swap in the new setting.
     */
    public void loadData(Activity activity, String resId, int sessionId) {
        LogUtils.i(TAG, "resId:", resId);
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "execute,  mResId = " + resId);
        }
        mResId = resId;
        // The play ids are built while mFirstLoad still holds its old value, and the flag is
        // cleared only after getBiUnifiedRecommand has used it too. That way both see the same
        // first-load state.
        PlayIdsFactory.PlayIds sourceIds = PlayIdsFactory.buildPlayIds(activity, mFirstLoad);
        String episodeString = getEpisodeVideo(sourceIds);
        mBiRecommendId = sourceIds.biRecommendId;
        String unifiedString = getBiUnifiedRecommand(mFirstLoad);
        mFirstLoad = false;
        LogUtils.d(TAG, "SourceIds:", sourceIds.toString());
        String ipString = getIpRecommendString(sessionId);
        // Asks for 20 related videos here; showAllView asks for 60 with the same episode id.
        String videoString = getBiVideoRelatedRecomend(20, mBiRecommendId);
        UikitLoaderSetting setting = UikitLoaderSetting.create();
        setting.setSessionId(String.valueOf(sessionId));
        setting.setEpisodeVideoId(sourceIds.episodeVideoId);
        setting.setRecBeeVideoId(sourceIds.recommendId);
        setting.setRecZebraVideoId(sourceIds.peripheralId);
        setting.setChannelId(sourceIds.personId);
        setting.setCollectionQipuId(sourceIds.collectionQipuId);
        setting.setMaxRetry(3);
        setting.setPageId(mResId);
        setting.setPageVersion(mEngineId);
        setting.setIgnoredFlagW(false);
        setting.setAutoRefresh(true);
        setting.setRetryCount(sessionId);
        setting.setCacheable(true);
        setting.setBanner(ipString);
        setting.setPrefetch(false);
        mSetting = setting;
        mSetting.setRequestUrl(videoString);
        mSetting.setErrorMsg(episodeString);
        mSetting.setSourceTag(unifiedString);
        // The reload flag is set only when the context is an Activity; otherwise the setting keeps
        // its default.
        if (mContext instanceof Activity) {
            mSetting.setNeedsReload(DetailConfig.isFromOpenApi((Activity)mContext));
        }

        // With no album loaded, lastPageId keeps the setting's default value.
        Album album = DetailDataManager.getInstance((Activity) mContext).getAlbum();
        if (album != null) {
            mSetting.setLastPageId(album.qpId);
        }

        // The event listener is attached before register, so the loader has its listener in place
        // once registration completes.
        if (mLoader == null) {
            mLoader = new PageDataLoader(mSetting);
            mLoader.addEventListener(mUikitSubscriberProxy);
            mLoader.register();
        }
        mLoader.updateSetting(mSetting);
        mLoader.stopLoading();
    }

    /**
     * Releases in order: the job proxy, then the subscriber proxy is detached so late events reach
     * no delegate, then both loaders are unregistered. It must follow initialize, since the
     * subscriber proxy is dereferenced without a null check.
     */
    public void destroy() {
        LogUtils.i(TAG, "destroy ");

        if (mUikitProxy != null) {
            mUikitProxy.release();
        }

        mUikitSubscriberProxy.setDelegate(null);
        EventBus.getDefault().unregister(mUikitSubscriberProxy);

        if (mLoader != null) {
            mLoader.unregister();
        }

        if (mAllViewLoader != null) {
            mAllViewLoader.unregister();
        }
    }

    public Activity getActivity() {
        return (Activity) mContext;
    }

    public UIKitEngine getAllViewEngine() {
        return mAllViewEngine;
    }

    public UIKitEngine getEngine() {
        return mEngine;
    }

    /**
     * Delegates to the panel and returns null when no panel was given to initialize.
     */
    public IMultiSubjectInfoModel getIntentModel() {
        if (mUikitPanel != null) {
            return mUikitPanel.getIntentModel();
        }
        return null;
    }

    public UikitPanel getUikitPanel() {
        return mUikitPanel;
    }

    /**
     * Starts only the engine that just laid out. On the main-engine path, the scroll place is
     * reset to the top before the panel is told about the first layout.
     */
    public void onFirstLayout(ViewGroup parent, boolean isAllViewFirstLayout) {
        LogUtils.d(TAG, "onFirstLayout ");
        if (isAllViewFirstLayout) {
            mAllViewEngine.start();
            mUikitPanel.onAllViewFirstLayout();
        } else {
            mEngine.start();
            //设置scrollPlace为顶部
            mUikitPanel.updateScrollPlace(parent, 0);
            mUikitPanel.notifyFirstLayout(parent);
        }
    }

    public void onScrollSync(ViewGroup parent, int position) {
        mUikitPanel.updateScrollPlace(parent, position);
    }

    /**
     * A position of zero or below clears every card; a positive position clears from that card
     * onward.
     */
    public  void clearOtherCards(int cardPosition) {
        if (mUikitProxy != null) {
            if (cardPosition <= 0) {
                mUikitProxy.clearAllCards();
            } else {
                mUikitProxy.clearCardsFrom(cardPosition);
            }
        }
    }

    /**
     * Builds a type-18 card update for the card that owns the focused item, stamped with the main
     * engine id as its page version. The update is sent only if the main loader already exists.
     */
    private void postScrollStopEvent(int position) {
        UIKitEngine engine = mEngine;
        LogUtils.d(TAG, "postScrollStopEvent ");
        Card card = engine.getPage().getItem(position).getParent();
        CardUpdateMessage cardUpdateMessage = new CardUpdateMessage();
        cardUpdateMessage.type = 18;
        cardUpdateMessage.pageVersion = engine.getId();
        cardUpdateMessage.card = card.getModel();
        if (mLoader != null) {
            mLoader.sendEvent(cardUpdateMessage, false);
        }
        LogUtils.d(TAG, "UIKIT_SCROLL_PLACE");

    }

    /**
     * Applies the focus rules for the focused item's card, then limits how far the item may grow
     * when focused. This applies only in single-line cards without header items, so the scaled
     * item does not reach into the toolbar. The method always returns false.
     */
    public boolean recomputeScrollPlace(ViewGroup parent, BlocksView.ViewHolder vh) {
        int toolBarHeight = ResourceUtil.getDimen(R.dimen.dimen_28dp);
        Page page = mEngine.getPage();
        Item item = page.getItem(vh.getLayoutPosition());
        Card parentCard = item.getParent();
        handlerScrollInteraction(parent, toolBarHeight, page, item, parentCard);

        if (parentCard.getLine() == 1 && parentCard.getHeaderItemCount() == 0) {
            float scale = parentCard.getItemScale(item);
            // Half the extra height from scaling is compared with the toolbar height. Example in
            // pixels: height 200, scale 1.5, toolbar 28, inset 8. Then 100 × 0.5 = 50 > 28, so the
            // scale becomes 1 + (28 − 8) × 2 / 200 = 1.2.
            if (vh.itemView.getHeight() / 2f * (scale - 1) > toolBarHeight) {
                int leftOffset = ResourceUtil.getDimen(R.dimen.dimen_8dp);
                item.getModel().getStyle().setScale(1f + (toolBarHeight - leftOffset) * 2f / vh.itemView.getHeight());
            }
        }
        return false;
    }

    /**
     * Pending image loads are stopped when scrolling starts. The top bar collapses to 0 only when
     * focus is on position 0, otherwise it is 28dp.
     */
    public void onScrollStart(ViewGroup parent) {
        ImageProviderApi.getImageProvider().stopAllTasks("DetailActionPolicy#onScrollStart");
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, ">> onScrollStart");
        }
        int position = ((BlocksView) parent).getFocusPosition();
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "onScrollStart() position =  " + position);
        }
        if (position == 0) {
            mEngine.getPage().setTopBarHeight(ResourceUtil.getDimen(R.dimen.dimen_0dp));
        } else {
            mEngine.getPage().setTopBarHeight(ResourceUtil.getDimen(R.dimen.dimen_28dp));
        }
        mUikitPanel.onPanelScrollStart(parent);
    }

    /**
     * The panel hears about the stop first. Then the focused card's scroll-stop event goes to the
     * loader, the scroll place resets to 0, and last the load-more policy checks whether to fetch
     * more.
     */
    public void onScrollStop(ViewGroup parent) {
        mUikitPanel.onPanelScrollStop(parent);
        int pos = ((BlocksView)parent).getFocusPosition();
        postScrollStopEvent(pos);
        mUikitPanel.updateScrollPlace(parent, 0);
        mLoadMoreActionPolicy.onScrollStop(parent);
    }

    public void onScroll(ViewGroup parent, int offset) {
        mLoadMoreActionPolicy.onScroll(parent, offset);
    }

    /**
     * Picks how the list pins focus based on the focused card's type. Header cards are kept on top
     * under the toolbar. Banner cards with an image URL pin below the player when the detail
     * window is playing, and below the toolbar otherwise. Banner cards without an image are not
     * pinned.
     */
    private void handlerScrollInteraction(ViewGroup parent, int toolBarHeight, Page page, Item item, Card parentCard) {
        BlocksView blocksView = (BlocksView) parent;
        // Clip padding and hasMore are reset on every call, so the window-play banner case does
        // not carry over to later focus changes.
        blocksView.clipPaddingTop(true);
        blocksView.hasMore(false);
        boolean isDetailWindowPlay = DetailConfig.isDetailWindowPlay((Activity) mContext);
        int playViewBotomHeight = ResourceUtil.getDimensionPixelSize(R.dimen.player_detail_always_show_height);
        if (parentCard instanceof HeaderCard) {
            page.keepFocusOnTop(true);
            page.setTopBarHeight(toolBarHeight);
        } else if (parentCard instanceof BannerCard) {
            BannerEntity detailBaseInfo = DetailDataManager.getInstance((Activity)mContext).getDetailBaseInfo();
            boolean isPlayAvailable = detailBaseInfo != null && !StringUtils.isEmpty(detailBaseInfo.imageUrl);
            if (isPlayAvailable) {
                if (isDetailWindowPlay) {
                    page.keepFocusOnTop(true);
                    blocksView.hasMore(true);
                    // The pinned offset is the always-visible player height plus a fixed 48px
                    // converted by getPx.
                    page.setTopBarHeight(playViewBotomHeight + ResourceUtil.getPx(48));
                } else {
                    page.keepFocusOnTop(true);
                    page.setTopBarHeight(toolBarHeight);
                }
            } else {
                page.keepFocusOnTop(false);
                blocksView.setFocusPlace(1080, 1080);
            }
        } else if (isDetailWindowPlay) {
            page.keepFocusOnTop(true);
            page.setTopBarHeight(playViewBotomHeight + ResourceUtil.getPx(48));
        } else {
            BannerEntity detailBaseInfo = DetailDataManager.getInstance((Activity)mContext).getDetailBaseInfo();
            boolean isPlayAvailable = detailBaseInfo != null && !StringUtils.isEmpty(detailBaseInfo.imageUrl);
            int headerLine = page.getCard(1) instanceof BannerCard && !isPlayAvailable ? 2 : 1;

            if (parentCard.getLine() == headerLine && item.getLine() == 0) {
                page.keepFocusOnTop(true);
                page.setTopBarHeight(toolBarHeight);
            } else {
                page.keepFocusOnTop(false);
                blocksView.setFocusPlace(LayoutManager.FocusPlace.FOCUS_CENTER);
            }
        }

    }

    /**
     * Appends the page info through the job proxy; nothing happens while the proxy is null.
     */
    public void appendPageInfo(PageInfoModel videoSolidResultModel) {
        if (mUikitProxy != null) {
            mUikitProxy.appendPageInfo(videoSolidResultModel);
        }
    }

    /**
     * Builds an all-view setting from mSetting's ids, with 60 related videos and the card id as
     * timestamp. The first call creates and registers the loader; later calls replace its setting.
     * Both branches copy the same fields.
     */
    public void showAllView(CardInfoModel cardInfoModel) {
        mUikitPanel.prepareAllView();

        if (mAllViewLoader == null) {
            UikitLoaderSetting setting = UikitLoaderSetting.create();
            setting.setMaxRetry(3);
            setting.setTimestamp(cardInfoModel.getId());
            setting.setPageVersion(mAllEngineId);
            setting.setSessionId(mSetting.getSessionId());
            setting.setEpisodeVideoId(mSetting.getEpisodeVideoId());
            setting.setRecZebraVideoId(mSetting.getRecZebraVideoId());
            setting.setChannelId(mSetting.getChannelId());
            setting.setCollectionQipuId(mSetting.getCollectionQipuId());
            setting.setRecBeeVideoId(mSetting.getRecBeeVideoId());
            setting.setRequestUrl(getBiVideoRelatedRecomend(60, mBiRecommendId));
            setting.setLastPageId(mSetting.getLastPageId());
            setting.setErrorMsg(mSetting.getErrorMsg());
            setting.setSourceTag(mSetting.getSourceTag());
            mAllViewLoader = new PageDataLoader(setting);
            mAllViewLoader.addEventListener(mUikitSubscriberProxy);
            mAllViewLoader.register();
        } else {
            UikitLoaderSetting setting = UikitLoaderSetting.create();
            setting.setMaxRetry(3);
            setting.setTimestamp(cardInfoModel.getId());
            setting.setPageVersion(mAllEngineId);
            setting.setSessionId(mSetting.getSessionId());
            setting.setEpisodeVideoId(mSetting.getEpisodeVideoId());
            setting.setRecZebraVideoId(mSetting.getRecZebraVideoId());
            setting.setChannelId(mSetting.getChannelId());
            setting.setCollectionQipuId(mSetting.getCollectionQipuId());
            setting.setRecBeeVideoId(mSetting.getRecBeeVideoId());
            setting.setRequestUrl(getBiVideoRelatedRecomend(60, mBiRecommendId));
            setting.setLastPageId(mSetting.getLastPageId());
            setting.setErrorMsg(mSetting.getErrorMsg());
            setting.setSourceTag(mSetting.getSourceTag());
            mAllViewLoader.updateSetting(setting);
        }
        // After either branch, the page id is set on the setting the loader holds, since neither
        // branch sets it, and the timestamp is set again before loading.
        UikitLoaderSetting setting = mAllViewLoader.getSetting();
        setting.setPageId(mResId);
        setting.setTimestamp(cardInfoModel.getId());
        mAllViewLoader.updateSetting(setting);
        mAllViewLoader.stopLoading();
    }
}
