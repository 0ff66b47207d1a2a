/*
 * Presents one home-screen tab page: it owns a BlocksView and a UIKitEngine bound to it, and feeds
 * the engine from a UikitDataLoader that onBindModel configures and registers. Loader events reach
 * handleUikitEvent through uikitEventListener, which binds, appends or updates cards and then
 * works out the tab background. The flags dataLoading, noData and showingLoading decide when a
 * loading page is bound, when a failed load is retried and when a repeating network check runs on
 * mainHandler. The tab host drives the lifecycle callbacks, and the constructor must finish
 * initEngine before any loader event arrives.
 */
package com.norlelor.video.app.epg.home.component.homepage;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.uikit.UIKitEngine;
import com.norlelor.uikit.actionpolicy.PageActionPolicy;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.CardBody;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.app.epg.giantscreen.oldgiant.GiantAdItem;
import com.norlelor.video.app.epg.home.component.card.NCarouselCard;
import com.norlelor.video.app.epg.home.component.card.SLVideoCard;
import com.norlelor.video.app.epg.home.component.play.SLVideoPlayerHelper;
import com.norlelor.video.app.epg.home.controller.PingbackActionPolicy;
import com.norlelor.video.app.epg.home.data.BackgroundData;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.app.epg.home.data.provider.TabDataProvider;
import com.norlelor.video.app.epg.home.suikevideo.SuikeVideoWindowItem;
import com.norlelor.video.app.epg.opr.OprDiffHelper;
import com.norlelor.video.app.epg.ui.bgplay.BgPlayItem;
import com.norlelor.video.app.epg.uikit.utils.HomeUiKitEngine;
import com.norlelor.video.app.iptv.IPTVInterface_share;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.LayoutManager;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.NetworkUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.data.player.PlayerScreenModeInfo;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.HomeTabConstants;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.TabModel;
import com.norlelor.video.lib.share.ifmanager.flags.FeatureFlags;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.pingback2.PingbackUtils2;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.shortlong.guide.SLGuideCardState;
import com.norlelor.video.lib.share.uikit.UikitEventListener;
import com.norlelor.video.lib.share.album.label.CardInfoBuildTool;
import com.norlelor.video.lib.share.theme.ThemeManager;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;
import com.norlelor.video.lib.share.uikit2.loader.PageLoadConfig;
import com.norlelor.video.lib.share.uikit2.loader.UikitDataLoader;
import com.norlelor.video.lib.share.uikit2.loader.PageDataLoader;
import com.norlelor.video.lib.share.uikit2.loader.data.UikitLoaderSetting;
import com.norlelor.video.lib.share.uikit2.loader.event.PageStateDispatcher;
import com.norlelor.video.lib.share.uikit2.loader.refresh.RefreshMessage;
import com.norlelor.video.lib.share.uikit2.loader.refresh.RefreshPingback;
import com.norlelor.video.lib.share.utils.DevicesInfo;
import com.norlelor.video.lib.share.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements TabPageLifecycleListener, so the tab host's show, hide, start, stop and force-stop
 * calls all land on this one object along with the loader events.
 */
public class BaseHomeTabPresenter extends BaseTabPagePresenter implements TabPageLifecycleListener {
    /**
     * Counts re-checks made while the network is up but the page still has no data;
     * checkNetworkRunnable caps it at 3, and it is reset by resetCheckNetwork or when the
     * no-network page is bound.
     */
    private int checkNetworkRetryCount = 0;
    private final TabModel tabModel;
    /**
     * Copied from the last set-cards event, read through isOnlineData and cleared in onRecycle.
     */
    private boolean onlineData = false;
    /**
     * Set once onBindModel has configured the loader; onRecycle only destroys the loader and
     * recycles the engine when it is true, and onShow only refreshes the guide card when it is
     * true.
     */
    private boolean dataLoaded;
    /**
     * True from onBindModel until the next set-cards event, and set again by retryPage; while
     * true, showLoading and checkNetworkRunnable keep waiting instead of giving up.
     */
    boolean dataLoading;
    /**
     * True when a set-cards event carried no page model, or on home-version builds when isNoData
     * finds only a loading or no-network card in onShow; onHide clears it.
     */
    private boolean noData;
    /**
     * Fixed at construction from tabModel.isFocusTab(); it chooses the forced-refresh, zero-retry
     * loader setting and enables the extra operation cards.
     */
    private final boolean homePage;
    protected final BlocksView blocksView;
    protected final UIKitEngine uiKitEngine;
    /**
     * Tracks whether uiKitEngine.start() is in effect, so onShow does not start an engine that
     * onStart already started.
     */
    boolean started;
    /**
     * Gates engine start in onShow, engine stop in onHide, the attached-item walk in
     * onPageForceStop and findPlayCard; onDestroy clears it.
     */
    boolean pageReady;
    /**
     * True between onShow and onHide; delayed work (loading page, pingbacks, background dispatch)
     * checks it when it runs rather than when it is scheduled.
     */
    private boolean selected;
    /**
     * True while buildLoadingPage's content is bound; it stops doShowLoading from binding it
     * twice, and postCheckNetworkRunnable only arms the network check while it holds.
     */
    private boolean showingLoading;
    /**
     * Created lazily by the first onBindModel and reused by later ones through updateSetting;
     * onDestroy unregisters it and sets it to null.
     */
    protected UikitDataLoader loader;
    /**
     * The single HomePageActionPolicy registered on the page; setActionPolicy unregisters the old
     * one before storing a new one.
     */
    private HomePageActionPolicy homePolicy;
    private PingbackActionPolicy pingbackPolicy;
    /**
     * elapsedRealtime at the start of onBindModel, kept package-visible for timing the tab load.
     */
    long loadStartTime;

    /**
     * Every delayed runnable of this class goes to this main-looper handler, so removeCallbacks in
     * onHide, hideLoading and resetCheckNetwork cancels them on the same queue.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Attached to the loader in onBindModel; loader events are handed straight to
     * handleUikitEvent.
     */
    private UikitEventListener uikitEventListener = new UikitEventListener() {
        @Override
        public void onGetUikitEvent(CardUpdateMessage message) {
            handleUikitEvent(message);
        }

        // Gives the listener a fixed label instead of the default identity string when it is
        // printed.
        @Override
        public String toString() {
            return "BasicTabPagePresenter processor";
        }
    };

    /**
     * Same test as shouldShowLoading; hideLoading uses it to clear the engine only when a loading
     * or empty page could be bound.
     */
    private boolean isLoadingOrNoData() {
        return dataLoading || noData;
    }

    /**
     * Returns true only when the focused item belongs to a card of type 142 and the page's
     * SLVideoPlayerHelper reports full screen or the BlocksView has a focused child;
     * handleUikitEvent then keeps the current cards instead of rebinding. A null engine, page or
     * root view returns false, so binding goes ahead.
     */
    private boolean shouldIgnoreSetCards(UIKitEngine uiKitEngine) {
        if (uiKitEngine == null || uiKitEngine.getPage() == null) {
            return false;
        }
        Page page = uiKitEngine.getPage();
        BlocksView blocksView = page.getRoot();
        if (blocksView == null) {
            return false;
        }
        int focusPosition = blocksView.getFocusPosition();
        // getItem may return null for the focus position; the card then stays null and the method
        // falls through to false.
        Item focusItem = page.getItem(focusPosition);
        Card card = focusItem != null ? focusItem.getParent() : null;
        if (card != null && card.getType() == 142) {
            boolean isFullScreenMode = SLVideoPlayerHelper.getInstance(page).isFullScreen();
            LogUtils.d(this.tag, (Object) "shouldIgnoreSetCards: focusItem=", (Object) focusItem, " isFullScreenMode=", (Object) Boolean.valueOf(isFullScreenMode), " focusedChild=", (Object) blocksView.getFocusedChild());
            if (isFullScreenMode) {
                return true;
            }
            if (blocksView.getFocusedChild() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Listens on ExtendDataBus, registered in initEngine and removed in onDestroy, and forwards
     * screen-mode changes to homePolicy only when the event's pageId equals this engine page's
     * identity hash.
     */
    private IDataBus.Observer<PlayerScreenModeInfo> screenModeObserver = new IDataBus.Observer<PlayerScreenModeInfo>() {
        @Override
        public void update(PlayerScreenModeInfo event) {
            // Uses the same System.identityHashCode of the page that backToTop puts into the
            // PlayerScreenModeInfo it posts, so this presenter receives its own event.
            int pageId = System.identityHashCode(BaseHomeTabPresenter.this.getEngine().getPage());
            LogUtils.d(BaseHomeTabPresenter.this.tag, (Object) "PlayerScreenModeObserver: event.isFullScreen=", (Object) Boolean.valueOf(event.isFullScreen), (Object) " event.pageId=", (Object) Integer.valueOf(event.pageId), (Object) " started=true pageId=", (Object) Integer.valueOf(pageId), (Object) Boolean.valueOf(BaseHomeTabPresenter.this.selected));
            if (pageId == event.pageId && BaseHomeTabPresenter.this.homePolicy != null) {
                BaseHomeTabPresenter.this.homePolicy.onScreenModeChanged(event);
            }
        }
    };

    /**
     * The order matters: tabModel and homePage are read by initEngine, and initEngine needs both
     * blocksView and uiKitEngine, so it has to stay the last call.
     */
    public BaseHomeTabPresenter(Context context, TabModel tabModel) {
        super(context, tabModel);
        this.tag = LogRecordUtils.buildLogTag(this, "BasicTabPagePresenter");
        this.tabModel = tabModel;
        this.homePage = tabModel.isFocusTab();
        this.blocksView = new BlocksView(context);
        // Focus starts at position 0, and the top and bottom padding are converted from 113 and 60
        // through ResourceUtil.getPx before being applied.
        this.blocksView.setShakeForbidden(17);
        this.blocksView.setFocusPosition(0);
        this.blocksView.setPadding(0, ResourceUtil.getPx(113), 0, ResourceUtil.getPx(60));
        // VIP tabs ask HomeUiKitEngine for an engine with the VIP flag set; every other tab gets
        // the plain one.
        this.uiKitEngine = HomeUiKitEngine.getInstance().createEngine(context, tabModel.isVipTab());
        initEngine();
    }

    /**
     * A retry makes sense only after a load has finished with no data and while no other load is
     * in flight.
     */
    private boolean isRetryable() {
        return this.noData && !this.dataLoading;
    }

    private boolean shouldShowLoading() {
        return this.dataLoading || this.noData;
    }

    /**
     * When the loading page is already bound this only re-arms the network check. Otherwise it
     * binds the loading page unless the IPTV build hides loading; in that case showingLoading
     * stays false, so postCheckNetworkRunnable posts nothing either.
     */
    private void doShowLoading() {
        LogUtils.i(this.tag, (Object) "do showLoading of showLoading?", (Object) Boolean.valueOf(this.showingLoading));
        if (this.showingLoading) {
            LogUtils.i(this.tag, (Object) "not showLoading");
            postCheckNetworkRunnable();
        } else if (!IPTVInterface_share.custom_hideLoading()) {
            this.showingLoading = true;
            this.uiKitEngine.setData(buildLoadingPage());
            // Comes after showingLoading is set to true, because postCheckNetworkRunnable checks
            // that flag.
            postCheckNetworkRunnable();
        }
    }

    private void updateCardModel(CardInfoModel cardInfoModel, boolean forceUpdate, boolean animate) {
        this.uiKitEngine.updateCardModel(cardInfoModel, forceUpdate, animate);
    }

    /**
     * With feature one on, app tabs add local cards in slot 0 and "my" tabs in slot 1; a tab
     * matching both gets both. The card-list changes below run only on the last page, where
     * base.getHasnext() is false.
     */
    private void addLocalCards(CardUpdateMessage message) {
        if (FeatureFlags.isFeatureOne()) {
            if (HomeTabConstants.isAppTab(this.tabModel.getTabBusinessType())) {
                ModuleApiProvider.getAlDiffApi().addLocalCards(0, message);
            }
            if (this.tabModel.isMyTab()) {
                ModuleApiProvider.getAlDiffApi().addLocalCards(1, message);
            }
        }
        // Extra cards are only appended once the last page has been loaded.
        if (message.pageInfoModel == null || message.pageInfoModel.getBase() == null || message.pageInfoModel.getBase().getHasnext()) {
            return;
        }
        if (message.pageInfoModel == null) {
            return;
        }
        // Gives a last page with no card list an empty list, so the add calls below have a list to
        // add to.
        if (message.pageInfoModel.getCards() == null) {
            message.pageInfoModel.setCards(new ArrayList());
        }
        // A card of type 1006 is added through createFilmmakerCard when AI look applies, none is
        // present and the tab is not a CN dream tab; when AI look does not apply, any such card is
        // removed. Example: last page [A, B] with AI look on and no 1006 card becomes [A, B,
        // filmmaker card].
        if (UiKitPageHelper.shouldShowAiLook(this.tabModel) && !UiKitPageHelper.containsCard(message.pageInfoModel.getCards(), 1006) && !HomeTabConstants.isCNDreamTab(this.tabModel.getTabBusinessType())) {
            message.pageInfoModel.getCards().add(UiKitPageHelper.createFilmmakerCard());
        } else if (!UiKitPageHelper.shouldShowAiLook(this.tabModel) && UiKitPageHelper.containsCard(message.pageInfoModel.getCards(), 1006)) {
            UiKitPageHelper.removeCard(message.pageInfoModel.getCards(), 1006);
        }
        // Suike and super-movie tabs never get the AI-watch card, and it is also skipped when a
        // card of type 1011 is already in the list.
        if (this.tabModel.isSuikeTab() || this.tabModel.isSuperMovieTab() || UiKitPageHelper.containsCard(message.pageInfoModel.getCards(), 1011)) {
            return;
        }
        message.pageInfoModel.getCards().add(UiKitPageHelper.createAiWatchCard(this.tabModel));
    }

    /**
     * Adds operation cards only on builds that support live cards, only on the focus tab and only
     * when the event carries a page model; handleUikitEvent calls it before addLocalCards.
     */
    private void buildOprCards(CardUpdateMessage message) {
        if (Project.getInstance().getBuild().isSupportLiveCard() && this.homePage && message.pageInfoModel != null) {
            new OprDiffHelper().getDiff().buildOprCards(message);
        }
    }

    private void appendItems(CardInfoModel cardInfoModel) {
        this.uiKitEngine.appendItems(cardInfoModel);
    }

    /**
     * The engine receives the start position from getStartPosition, which is -1 when the first
     * card does not qualify.
     */
    private void bindDataSource(PageInfoModel pageInfoModel) {
        LogUtils.i(this.tag, (Object) "bindDataSource Engine id ", (Object) Integer.valueOf(this.uiKitEngine.getId()));
        this.uiKitEngine.setData(pageInfoModel, getStartPosition(pageInfoModel));
    }

    /**
     * Registers the screen-mode observer, then the pingback policy before the view is bound, then
     * the home policy, and finally the focus policy with scrolling on, which gives FOCUS_CENTER
     * and turns off keep-focus-on-top.
     */
    private void initEngine() {
        ExtendDataBus.getInstance().register(this.screenModeObserver);
        this.uiKitEngine.setFromPage("home");
        this.uiKitEngine.setIsDefaultPage(this.homePage);
        this.pingbackPolicy = new PingbackActionPolicy(this.uiKitEngine.getPage(), this.blocksView);
        this.uiKitEngine.getPage().registerActionPolicy(this.pingbackPolicy);
        this.uiKitEngine.bindView(this.blocksView);
        setActionPolicy(new HomePageActionPolicy(this));
        applyFocusPolicy(this.uiKitEngine, this.blocksView, true, false);
    }

    /**
     * Builds the fastjson text that both loader settings pass to setSourceTag: user type,
     * first-start time, channel id, OS release and device model. Example: channelId 5 puts
     * "channel_id":5 into the object.
     */
    private String buildExtraJson(int channelId) {
        JSONObject object = new JSONObject();
        object.put("vip_type", (Object) GetInterfaceTools.getIGalaAccountManager().getRequestUserType());
        object.put("first_boot_ts", (Object) Long.valueOf(DevicesInfo.getFirstStartTime(AppRuntimeEnv.get().getApplicationContext())));
        object.put("channel_id", (Object) Integer.valueOf(channelId));
        object.put("osv", (Object) Build.VERSION.RELEASE);
        object.put("dev_ua", (Object) Build.MODEL);
        return object.toJSONString();
    }

    /**
     * Only home-version builds post checkNetworkRunnable, so other builds have nothing to cancel
     * or reset here.
     */
    private void resetCheckNetwork() {
        if (Project.getInstance().getBuild().isHomeVersion()) {
            this.mainHandler.removeCallbacks(this.checkNetworkRunnable);
            this.checkNetworkRetryCount = 0;
        }
    }

    /**
     * Works on the pageData field: it sends it to TabEventDispatcher only while this tab is
     * selected, then prefetches the background and, unless disappearScrollDown is set, the
     * flip-down image.
     */
    private void downloadBackground(BackgroundData pageData) {
        if (this.selected) {
            TabEventDispatcher.getInstance().dispatchData(this.pageData);
        }
        if (this.pageData != null) {
            if (!this.pageData.disappearScrollDown) {
                GetInterfaceTools.getIBackgroundManager().downloadBackground(this.pageData.flipDownImage);
            }
            GetInterfaceTools.getIBackgroundManager().downloadBackground(this.pageData.background);
        }
    }

    /**
     * Clamps getStartPosition for the first page model to zero or more. Example: a leading
     * type-120 card with three items and a title gives 2; any other first card gives -1, which
     * becomes 0.
     */
    private int getBackToTopIndex() {
        int startPosition = getStartPosition(!ListUtils.isEmpty(this.uiKitEngine.getPage().getModel()) ? this.uiKitEngine.getPage().getModel().get(0) : null);
        return startPosition >= 0 ? startPosition : 0;
    }

    /**
     * Returns the first card of type 108, cast to NCarouselCard, or null when the page is not
     * ready, has no cards or has no such card; the refresh, switch and focus hooks all use it.
     */
    private NCarouselCard findPlayCard() {
        UIKitEngine engine = getEngine();
        if (this.pageReady && engine != null) {
            List<Card> cards = engine.getPage().getCards();
            if (ListUtils.isEmpty(cards)) {
                return null;
            }
            for (int index = 0; index < cards.size(); index++) {
                if (cards.get(index).getType() == 108) {
                    return (NCarouselCard) cards.get(index);
                }
            }
        }
        return null;
    }

    /**
     * Skips the leading card only when it is of type 120 and holds more than one item: 1 when the
     * card has no title, 2 when it has one. Example: untitled with 4 items gives 1; a single item,
     * or any other type, gives -1.
     */
    private int getStartPosition(PageInfoModel pageInfoModel) {
        if (pageInfoModel != null) {
            List<CardInfoModel> cards = pageInfoModel.getCards();
            if (!ListUtils.isEmpty(cards)) {
                CardInfoModel card = cards.get(0);
                if (card.getType() == 120 && !ListUtils.isEmpty(card.getBody().getItems())) {
                    List<ItemInfoModel> list = card.getBody().getItems();
                    if (!ListUtils.isEmpty(list) && list.size() > 1) {
                        if (StringUtils.isEmpty(card.getTitle())) {
                            return 1;
                        }
                        return 2;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * A VIP tab seen by a non-VIP user loads its personal page id when that id is non-empty; every
     * other case loads the resource group id.
     */
    private String getResourceGroup(TabModel tab) {
        if (tab.isVipTab()) {
            if (GetInterfaceTools.getIGalaAccountManager().isVip()) {
                return tab.getResourceGroupId();
            }
            if (!StringUtils.isEmpty(tab.getPersonalPageId())) {
                return tab.getPersonalPageId();
            }
        }
        return tab.getResourceGroupId();
    }

    /**
     * Treats a missing engine, page, model list, first model or card list as no data, and so is a
     * first model whose only card is the loading card (999) or the no-network card (1999). Any
     * first model with two or more cards counts as data, even if one is a loading card.
     */
    private boolean isNoData() {
        boolean result;
        if (this.uiKitEngine == null) {
            LogUtils.e(this.tag, (Object) "isNoData(), mEngine is null!!");
            result = true;
        } else {
            Page page = this.uiKitEngine.getPage();
            if (page == null) {
                LogUtils.i(this.tag, (Object) "isNoData(), page is null");
                result = true;
            } else {
                LogUtils.i(this.tag, (Object) "isOnTop=", (Object) Boolean.valueOf(page.isOnTop()));
                List<PageInfoModel> pages = page.getModel();
                if (ListUtils.isEmpty(pages)) {
                    LogUtils.i(this.tag, (Object) "isNoData(), pages is null");
                    result = true;
                } else {
                    PageInfoModel pageInfoModel = pages.get(0);
                    if (pageInfoModel == null) {
                        LogUtils.i(this.tag, (Object) "isNoData(), pages.get(0) is null");
                        result = true;
                    } else {
                        List<CardInfoModel> cards = pageInfoModel.getCards();
                        if (!ListUtils.isEmpty(cards)) {
                            if (cards.size() > 1) {
                                LogUtils.i(this.tag, (Object) "isNoData(), has data");
                                result = false;
                            } else {
                                CardInfoModel nodataCard = cards.get(0);
                                if (nodataCard.getType() == 999) {
                                    LogUtils.i(this.tag, (Object) "isNoData(), only loading card, nodata");
                                    result = true;
                                } else if (nodataCard.getType() != 1999) {
                                    result = false;
                                } else {
                                    LogUtils.i(this.tag, (Object) "isNoData(), only non network card, nodata");
                                    result = true;
                                }
                            }
                        } else {
                            LogUtils.i(this.tag, (Object) "isNoData(), cards is null");
                            result = true;
                        }
                    }
                }
            }
        }
        LogUtils.i(this.tag, (Object) "isNoData(), noData=", (Object) Boolean.valueOf(result));
        return result;
    }

    /**
     * Called from onPageCreate: a GiantAdItem at position 0 is kept from being removed until
     * removeGiantAd turns removal back on.
     */
    private void disableGiantAdClick() {
        if (this.uiKitEngine != null) {
            Item item = this.uiKitEngine.getPage().getItem(0);
            if (item instanceof GiantAdItem) {
                LogUtils.i(this.tag, (Object) "keep giant ad if exist.");
                ((GiantAdItem) item).setCanRemove(false);
            }
        }
    }

    /**
     * One list-layout card of type 999 with a height converted from 748 through getPxShort;
     * isNoData reads that type as no data, so a tab showing only this page stays retryable.
     */
    private PageInfoModel buildLoadingPage() {
        CardInfoModel loadingCard = new CardInfoModel();
        loadingCard.setBody(new CardBody());
        loadingCard.getBody().getStyle().setLayout("list");
        loadingCard.setType(999);
        loadingCard.getBody().getStyle().setH(ResourceUtil.getPxShort(748));
        PageInfoModel page = new PageInfoModel();
        page.setCards(Collections.singletonList(loadingCard));
        return page;
    }

    /**
     * Removing the runnable before posting keeps at most one pending check, 2000 ms away; nothing
     * is posted unless the loading page is showing on a home-version build.
     */
    private void postCheckNetworkRunnable() {
        if (this.showingLoading && Project.getInstance().getBuild().isHomeVersion()) {
            LogUtils.i(this.tag, (Object) "postCheckNetworkRunable");
            this.mainHandler.removeCallbacks(this.checkNetworkRunnable);
            this.mainHandler.postDelayed(this.checkNetworkRunnable, 2000);
        }
    }

    /**
     * Runs on pause and on force stop: the ad card at position 0 is closed without animation only
     * if the item asks for it, and removal is enabled again either way.
     */
    private void removeGiantAd() {
        Item firstItem = this.uiKitEngine.getPage().getItem(0);
        if (firstItem instanceof GiantAdItem) {
            LogUtils.i(this.tag, (Object) "should remove card = ", (Object) Boolean.valueOf(((GiantAdItem) firstItem).shouldRemoveCard()));
            if (((GiantAdItem) firstItem).shouldRemoveCard()) {
                ((GiantAdItem) firstItem).closeAdCard(false);
            }
            ((GiantAdItem) firstItem).setCanRemove(true);
        }
    }

    /**
     * Posted with a one-second delay by onPageShow and cancelled in onHide.
     */
    private Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.d(BaseHomeTabPresenter.this.tag, (Object) "mRetryRunnable.run()");
            BaseHomeTabPresenter.this.retryPage();
        }
    };

    /**
     * Does nothing while the network is down. With a loader and a retryable state it stops the
     * current loading and sets dataLoading, so isRetryable is false until the next set-cards
     * event.
     */
    private void retryPage() {
        LogUtils.i(this.tag, (Object) "retryPage, mPageManage=", (Object) getPageDescription());
        if (!NetworkUtils.isNetworkAvaliable()) {
            LogUtils.i(this.tag, (Object) "retry failed since network is unavailable");
            return;
        }
        LogUtils.d(this.tag, (Object) "mRetryRunnable.run(), mLoader=", (Object) this.loader, (Object) " ,page =", (Object) getPageDescription());
        if (this.loader != null && isRetryable()) {
            LogUtils.i(this.tag, (Object) "retry");
            this.loader.stopLoading();
            this.dataLoading = true;
        }
    }

    /**
     * A self-rescheduling check. Look tabs stop at once. While a load is in flight it checks again
     * in 2000 ms. With no data it looks at uptime and network: offline within a minute of boot it
     * waits 5000 ms; offline after that it binds the no-network page; online it re-checks up to
     * three times.
     */
    private Runnable checkNetworkRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtils.e(BaseHomeTabPresenter.this.tag, (Object) "mCheckNetworkRunable, page=", (Object) BaseHomeTabPresenter.this.getPageDescription());
            boolean shouldReset = false;
            if (BaseHomeTabPresenter.this.tabModel.isLookTab()) {
                LogUtils.i(BaseHomeTabPresenter.this.tag, (Object) "mCheckNetworkRunable, ai watch page -> return");
            } else if (BaseHomeTabPresenter.this.dataLoading) {
                BaseHomeTabPresenter.this.mainHandler.removeCallbacks(BaseHomeTabPresenter.this.checkNetworkRunnable);
                BaseHomeTabPresenter.this.mainHandler.postDelayed(BaseHomeTabPresenter.this.checkNetworkRunnable, 2000);
            } else if (BaseHomeTabPresenter.this.noData) {
                shouldReset = true;
            }
            if (shouldReset) {
                long elapsedRealtime = SystemClock.elapsedRealtime();
                LogUtils.i(BaseHomeTabPresenter.this.tag, (Object) "mCheckNetworkRunable, boot elapsed(min) = ", (Object) Long.valueOf(elapsedRealtime / 60000));
                boolean boot = false;
                // 60000 ms of elapsedRealtime is one minute since boot, when the network may still
                // be coming up.
                if (elapsedRealtime < 60000) {
                    LogUtils.i(BaseHomeTabPresenter.this.tag, (Object) "mCheckNetworkRunable, boot < 1min!");
                    boot = true;
                }
                boolean networkAvaliable = NetworkUtils.isNetworkAvaliable();
                LogUtils.e(BaseHomeTabPresenter.this.tag, (Object) "mCheckNetworkRunable, NetworkUtils.isNetworkAvaliable()=", (Object) Boolean.valueOf(networkAvaliable), (Object) " ,boot = ", (Object) Boolean.valueOf(boot));
                if (boot && !networkAvaliable) {
                    BaseHomeTabPresenter.this.mainHandler.removeCallbacks(BaseHomeTabPresenter.this.checkNetworkRunnable);
                    BaseHomeTabPresenter.this.mainHandler.postDelayed(BaseHomeTabPresenter.this.checkNetworkRunnable, 5000);
                } else if (!networkAvaliable) {
                    BaseHomeTabPresenter.this.bindDataSource(CardInfoBuildTool.buildPageInfo());
                    ExtendDataBus.getInstance().postStickyName("tabdata_request_exception");
                    BaseHomeTabPresenter.this.checkNetworkRetryCount = 0;
                } else {
                    LogUtils.e(BaseHomeTabPresenter.this.tag, (Object) "mCheckNetworkRunable, mCheckNetworkRetryTime = ", (Object) Integer.valueOf(BaseHomeTabPresenter.this.checkNetworkRetryCount));
                    // The counter takes the values 0, 1 and 2 on the three reposts; at 3 the chain
                    // stops until resetCheckNetwork or the offline branch sets it back to zero.
                    if (BaseHomeTabPresenter.this.checkNetworkRetryCount < 3) {
                        BaseHomeTabPresenter.this.checkNetworkRetryCount++;
                        BaseHomeTabPresenter.this.mainHandler.removeCallbacks(BaseHomeTabPresenter.this.checkNetworkRunnable);
                        BaseHomeTabPresenter.this.mainHandler.postDelayed(BaseHomeTabPresenter.this.checkNetworkRunnable, 5000);
                    }
                }
            }
        }
    };

    /**
     * Does nothing without an engine page; otherwise the previous home policy is unregistered
     * first, so only one is registered at a time.
     */
    private void setActionPolicy(HomePageActionPolicy policy) {
        if (this.uiKitEngine != null && this.uiKitEngine.getPage() != null) {
            if (this.homePolicy != null) {
                this.uiKitEngine.getPage().unregisterActionPolicy(this.homePolicy);
            }
            this.homePolicy = policy;
            this.uiKitEngine.getPage().registerActionPolicy(this.homePolicy);
        }
    }

    /**
     * Casts whatever getActionPolicy returns to PageActionPolicy; without scrolling, focus sticks
     * to the edge and is kept on top, and with scrolling it is centred.
     */
    private void applyFocusPolicy(UIKitEngine engine, BlocksView blocksView, boolean canScroll, boolean fixEdgeScroll) {
        PageActionPolicy actionPolicy = (PageActionPolicy) engine.getPage().getActionPolicy();
        if (!canScroll) {
            blocksView.setFocusPlace(LayoutManager.FocusPlace.FOCUS_EDGE);
            actionPolicy.keepFocusOnTop(true);
            return;
        }
        blocksView.setFocusPlace(LayoutManager.FocusPlace.FOCUS_CENTER);
        actionPolicy.keepFocusOnTop(false);
    }

    /**
     * Sets the pingback tab fields and page ids first, recomputes noData on home-version builds,
     * lets onPageShow schedule a retry, and starts the engine only when the page is ready and not
     * yet started. selected is set afterwards, and the pingback report and delayed card-show
     * follow.
     */
    @Override
    public void onShow() {
        LogUtils.i(this.tag, (Object) "tabId: ", (Object) Integer.valueOf(this.tabModel.getId()), (Object) ", tabTitle: ", (Object) this.tabModel.getTitle());
        PingBackUtils.setTabSrc("tab_" + HomePingbackHelper.getInstance().getCurrentTabName());
        PingBackUtils.setRpage(HomePingbackHelper.getInstance().getCurrentTabPrefix() + HomePingbackHelper.getInstance().getCurrentTabBaseName());
        PingBackUtils.setTabName(this.tabModel.getTitle());
        if (this.pingbackPolicy != null) {
            this.pingbackPolicy.prepareVisibleItems(this.blocksView);
        }
        PingbackUtils2.saveTabId(String.valueOf(this.tabModel.getId()));
        PageStateDispatcher.getInstance().setUnusedIndex(this.uiKitEngine.getId());
        PageStateDispatcher.getInstance().setCurrentPageId(this.tabModel.getResourceGroupId());
        if (Project.getInstance().getBuild().isHomeVersion()) {
            this.noData = isNoData();
        }
        onPageShow();
        // Skips a second start when onStart already ran, and skips pages whose engine has nothing
        // to show yet.
        if (!this.pageReady || this.started) {
            LogUtils.d(this.tag, (Object) "ignore UIKitEngine: uikit engine id=", (Object) Integer.valueOf(this.uiKitEngine.getId()));
        } else {
            // Scroll-top listeners are told before the engine starts, so the tab opens at its top
            // state.
            if (this.homePolicy != null) {
                this.homePolicy.notifyScrollTop(this.blocksView);
                TabEventDispatcher.getInstance().notifyScrollEnd(this.tabModel, false);
            }
            this.uiKitEngine.start();
            this.started = true;
            // The guide card can only be updated once onBindModel has set up a loader.
            if (this.dataLoaded) {
                refreshSlGuideCard();
            }
        }
        this.selected = true;
        if (this.pingbackPolicy != null) {
            this.pingbackPolicy.resetAndReport();
        }
        onPageScroll();
    }

    /**
     * On a ready page the engine stops, the page returns to its start index and the loader is
     * asked to refresh for the next show. The pending retry and the network check are cancelled
     * and noData is cleared, so onShow works it out again.
     */
    @Override
    public void onHide() {
        if (this.pageReady) {
            this.uiKitEngine.stop();
            this.started = false;
            this.uiKitEngine.getPage().backToTop(getBackToTopIndex());
            if (this.loader != null) {
                this.loader.requestRefresh();
            }
        }
        this.mainHandler.removeCallbacks(this.retryRunnable);
        this.selected = false;
        this.noData = false;
        if (this.pingbackPolicy != null) {
            this.pingbackPolicy.unregisterEvents();
        }
        resetCheckNetwork();
    }

    /**
     * The loader is destroyed and the engine recycled only when onBindModel has run; the load
     * flags are reset either way, so the next onBindModel starts from a clean state.
     */
    @Override
    public void onRecycle() {
        if (this.dataLoaded) {
            if (this.loader != null) {
                this.loader.destroy();
            }
            LogUtils.i(this.tag, (Object) "recyclePage");
            this.uiKitEngine.recycle();
        }
        this.dataLoaded = false;
        this.dataLoading = false;
        this.showingLoading = false;
        this.onlineData = false;
        resetCheckNetwork();
    }

    /**
     * A null message or a missing loader is ignored; otherwise a type-48 event takes the page
     * number and data source from the message and the version and page id from the loader setting.
     */
    @Override
    public void onRefresh(RefreshMessage message) {
        if (!(message == null || this.loader == null)) {
            CardUpdateMessage cardUpdateMessage = new CardUpdateMessage();
            cardUpdateMessage.type = 48;
            cardUpdateMessage.pageIndex = message.getPageNo();
            cardUpdateMessage.dataFrom = message.dataFrom;
            cardUpdateMessage.pageVersion = this.loader.getSetting().getPageVersion();
            cardUpdateMessage.pageId = this.loader.getSetting().getPageId();
            this.loader.sendEvent(cardUpdateMessage, true);
            LogUtils.d(this.tag, (Object) "refresh-page, send refresh page event, tabId = ", (Object) Integer.valueOf(getTabModel().getId()), (Object) ", tabName = ", (Object) getTabModel().getTitle(), (Object) ", dataFrom = ", (Object) Integer.valueOf(message.dataFrom), (Object) ", delay time = ", (Object) Long.valueOf(message.getDelayTime()));
        }
    }

    /**
     * The 350 ms delay means a load that finishes quickly never shows the loading page; the state
     * is checked again when the runnable runs.
     */
    @Override
    public void showLoading() {
        LogUtils.d(this.tag, (Object) "showLoading, post delayed runnable");
        this.mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtils.d(BaseHomeTabPresenter.this.tag, (Object) "showLoading delay, mDataLoading:", (Object) Boolean.valueOf(BaseHomeTabPresenter.this.dataLoading), (Object) " mNoData:", (Object) Boolean.valueOf(BaseHomeTabPresenter.this.noData));
                if (BaseHomeTabPresenter.this.shouldShowLoading()) {
                    BaseHomeTabPresenter.this.doShowLoading();
                }
            }
        }, 350);
    }

    /**
     * The show flag is one-shot and is cleared before anything else, even when no update is sent.
     * When the loader's first card is of type 147 it is restyled and sent back as a type-34 event,
     * which handleUikitEvent applies as a card update.
     */
    public void refreshSlGuideCard() {
        LogUtils.i(this.tag, (Object) "isShowSLGuideCard=", (Object) Boolean.valueOf(SLGuideCardState.getInstance().isShowSLGuideCard));
        if (SLGuideCardState.getInstance().isShowSLGuideCard) {
            SLGuideCardState.getInstance().isShowSLGuideCard = false;
            if (this.loader != null) {
                PageLoadConfig config = this.loader.getPageState();
                UikitLoaderSetting setting = this.loader.getSetting();
                if (!(config == null || setting == null || config.getPageInfo() == null || ListUtils.isEmpty(config.getPageInfo().getCards()))) {
                    CardInfoModel mCardInfoModel2 = config.getPageInfo().getCards().get(0);
                    LogUtils.i(this.tag, (Object) "updateSLGuideCard, cardInfoModel: ", (Object) mCardInfoModel2);
                    // Only the first card of the loader's page state is checked; a type-147 card
                    // anywhere else is left as it is.
                    if (mCardInfoModel2 != null && 147 == mCardInfoModel2.getType()) {
                        CardInfoBuildTool.applyTitleCenterSmallLayout(mCardInfoModel2);
                        CardUpdateMessage uiEvent = new CardUpdateMessage();
                        uiEvent.type = 34;
                        uiEvent.pageVersion = setting.getPageVersion();
                        uiEvent.card = mCardInfoModel2;
                        uiEvent.forceUpdate = config.isForceUpdate();
                        uiEvent.animate = true;
                        uiEvent.pageIndex = 1;
                        this.loader.sendEvent(uiEvent, true);
                    }
                }
            }
        }
    }

    /**
     * Used for add-cards events and is protected, so a subclass can change how further pages are
     * merged; it is called even when the event has no page model.
     */
    protected void appendPageData(PageInfoModel pageInfoModel) {
        this.uiKitEngine.appendData(pageInfoModel);
    }

    /**
     * Retries only in the retryable state. On home-version builds in the first minute after boot
     * it retries at once; otherwise any pending retry is replaced by one 1000 ms later.
     */
    @Override
    public void onPageShow() {
        LogUtils.i(this.tag, (Object) "handleTabResourceRetry, page =", (Object) getPageDescription());
        if (isRetryable()) {
            LogUtils.i(this.tag, (Object) "should retry");
            if (Project.getInstance().getBuild().isHomeVersion() && SystemClock.elapsedRealtime() < 60000) {
                LogUtils.i(this.tag, (Object) "handleTabResourceRetry, boot < 1min!");
                retryPage();
                return;
            }
            this.mainHandler.removeCallbacks(this.retryRunnable);
            this.mainHandler.postDelayed(this.retryRunnable, 1000);
        }
    }

    /**
     * isOnTop is read before backToTop moves the page, then the first model is bound again to
     * rebuild the page, and focus is re-triggered only if the page had been on top.
     */
    @Override
    public void onPageHide() {
        LogUtils.i(this.tag, (Object) "recBuildPage");
        if (this.uiKitEngine != null && this.blocksView != null) {
            Page page = this.uiKitEngine.getPage();
            boolean isOnTop = page.isOnTop();
            LogUtils.i(this.tag, (Object) "isOnTop=", (Object) Boolean.valueOf(isOnTop));
            backToTop();
            List<PageInfoModel> models = page.getModel();
            if (!(models == null || models.size() <= 0 || models.get(0) == null)) {
                page.setData(models.get(0));
                LogUtils.i(this.tag, (Object) "recBuildPage success");
            }
            if (isOnTop) {
                View focusView = this.blocksView.getFocusView();
                LogUtils.i(this.tag, (Object) "recBuildPage focusView=", (Object) focusView);
                LogUtils.i(this.tag, (Object) "recBuildPage findFocus=", (Object) (focusView != null ? focusView.findFocus() : null));
                // Re-triggers only when the focus view itself holds focus, not one of its
                // descendants.
                if (focusView != null && focusView == focusView.findFocus()) {
                    CardFocusHelper.triggerFocus(focusView, true);
                }
            }
        }
    }

    @Override
    public void onPageCreate() {
        disableGiantAdClick();
    }

    /**
     * Skips the retryable state. The focus tab also marks its loader to force a refresh before
     * stopping, so its data is fetched again next time.
     */
    @Override
    public void onPageDestroy() {
        if (this.loader != null && !isRetryable()) {
            if (this.homePage) {
                this.loader.getSetting().setForceRefresh(true);
                this.loader.stopLoading();
                return;
            }
            this.loader.stopLoading();
        }
    }

    @Override
    public void onPageFocus() {
        NCarouselCard mLSVideoCard;
        // Only in home full-screen play mode, and only when a type-108 carousel card is present.
        if (AppRuntimeEnv.get().isHomeFullScreenPlay() && (mLSVideoCard = findPlayCard()) != null) {
            mLSVideoCard.onHomeFullScreenPlay();
        }
    }

    /**
     * State summary used in the log lines of the retry and network-check paths.
     */
    String getPageDescription() {
        return "Page{title=" + this.tabModel.getTitle() + ", mHomePage=" + this.homePage + ", mStarted=" + this.started + ", mSelected=" + this.selected + ", mShowLoading=" + this.showingLoading + ", mNoData=" + this.noData + ", mDataLoading=" + this.dataLoading + ", mDataLoaded=" + this.dataLoaded + ", this=0x" + Integer.toHexString(hashCode()) + '}';
    }

    @Override
    public void onPageRefresh() {
        NCarouselCard card = findPlayCard();
        if (card != null) {
            card.onTabPageRefresh();
        }
    }

    BlocksView getBlocksView() {
        return this.blocksView;
    }

    /**
     * Runs on the pingback executor after 1000 ms and checks selected at that point, so a tab
     * hidden in the meantime sends no initial card-show pingback.
     */
    @Override
    public void onPageScroll() {
        PingBack.pingBackExecutor().schedule(new Runnable() {
            @Override
            public void run() {
                if (BaseHomeTabPresenter.this.selected && BaseHomeTabPresenter.this.pingbackPolicy != null) {
                    BaseHomeTabPresenter.this.pingbackPolicy.sendInitialCardShow();
                }
            }
        }, 1000, TimeUnit.MILLISECONDS);
    }

    @Override
    public void onPageSwitch() {
        NCarouselCard card = findPlayCard();
        if (card != null) {
            card.onTabPageSwitch();
        }
    }

    /**
     * With no home policy the page is treated as on top.
     */
    @Override
    public boolean isOnTop() {
        return this.homePolicy == null || this.homePolicy.isOnTop();
    }

    /**
     * A visible full-screen play card at the top gets a plain scroll to top. A suike tab does not
     * move and instead posts a non-full-screen mode for its page. Every other tab returns to its
     * start index and resets the SL video player when the root is not VISIBLE.
     */
    @Override
    public void backToTop() {
        boolean fullScreenPlayCardVisible = PageVisibilityHelper.isCardAtTopVisible(this.uiKitEngine, this.blocksView);
        LogUtils.i(this.tag, (Object) "isFullScreenPlayCardVisible = ", (Object) Boolean.valueOf(fullScreenPlayCardVisible));
        if (fullScreenPlayCardVisible) {
            this.blocksView.scrollToTop();
        } else if (this.tabModel.isSuikeTab()) {
            LogUtils.i(this.tag, (Object) "suike page can not back to top");
            // The id is this page's identity hash, the value screenModeObserver compares, so this
            // presenter's homePolicy receives the change.
            ExtendDataBus.getInstance().postValue(new PlayerScreenModeInfo(System.identityHashCode(this.uiKitEngine.getPage()), false));
        } else {
            this.uiKitEngine.getPage().backToTop(getBackToTopIndex());
            // 0 is View.VISIBLE, so the player reset runs only while the root view is hidden or
            // gone.
            if (this.uiKitEngine.getPage().getRoot().getVisibility() != 0) {
                SLVideoPlayerHelper.getInstance(this.uiKitEngine.getPage()).backToTop();
            }
        }
        if (this.homePolicy != null) {
            this.homePolicy.notifyScrollTopIfOnTop(this.blocksView, true);
        }
    }

    Handler getHandler() {
        return mainHandler;
    }

    public UikitDataLoader getLoader() {
        return this.loader;
    }

    /**
     * Policies are unregistered before the engine is destroyed, and the loader is unregistered and
     * set to null, so a later onBindModel would build a new one.
     */
    @Override
    public void onDestroy() {
        if (this.uiKitEngine != null) {
            if (this.uiKitEngine.getPage() != null) {
                this.uiKitEngine.getPage().unregisterAllActionPolicy();
            }
            this.uiKitEngine.destroy();
        }
        ExtendDataBus.getInstance().unRegister(this.screenModeObserver);
        if (this.loader != null) {
            this.loader.unregister();
            this.loader = null;
        }
        if (this.pingbackPolicy != null) {
            this.pingbackPolicy.unregisterEvents();
        }
        this.pageReady = false;
    }

    @Override
    public ViewGroup getView() {
        return this.blocksView;
    }

    UIKitEngine getEngine() {
        return this.uiKitEngine;
    }

    /**
     * Handles loader events by type: 32 sets cards, 33 adds cards, 34 and 37 update one card, 38
     * adds items, 97 follows a logout; any other type is ignored, and nothing is done without an
     * engine.
     */
    public void handleUikitEvent(CardUpdateMessage message) {
        LogUtils.i(this.tag, (Object) "handleUikitEvent ", (Object) this.uiKitEngine);
        if (this.uiKitEngine == null) {
            LogUtils.e(this.tag, (Object) "handleUiKitEvent Error since mEngine of this page is null");
            return;
        }
        LogUtils.i(this.tag, (Object) "receive loader event: ", (Object) message, (Object) ", tab: ", (Object) this.tabModel.getTitle());
        switch (message.type) {
            case 32:
                LogUtils.i(this.tag, (Object) "handleUikitEvent LOADER_SET_CARDS-", (Object) message.pageId);
                LogUtils.i(this.tag, (Object) "handleUikitEvent event.background: ", (Object) message.background, (Object) ",disappear: ", (Object) Boolean.valueOf(message.disappear));
                LogUtils.i(this.tag, (Object) "handleUikitEvent event.onlineData: ", (Object) Boolean.valueOf(message.onlineData));
                LogUtils.i(this.tag, (Object) "handleUikitEvent event.pageInfoModel = null ? ", (Object) Boolean.valueOf(message.pageInfoModel == null));
                LogUtils.i(this.tag, (Object) "handleUikitEvent page: ", (Object) getPageDescription());
                // Operation and local cards are merged into the model before binding. noData
                // follows whether a model arrived, and dataLoading ends on every set-cards event,
                // even when binding is skipped.
                buildOprCards(message);
                this.onlineData = message.onlineData;
                addLocalCards(message);
                this.noData = message.pageInfoModel == null;
                this.dataLoading = false;
                // Binding is also skipped while a type-142 card is full screen or focused, so the
                // cards on screen stay as they are.
                if (message.pageInfoModel != null && !shouldIgnoreSetCards(this.uiKitEngine)) {
                    bindDataSource(message.pageInfoModel);
                    // The refresh pingback is sent only for online data, with the loader's retry
                    // count.
                    if (message.onlineData && this.loader != null) {
                        PageLoadConfig config = this.loader.getPageState();
                        if (config != null) {
                            RefreshPingback.sendForTab(getTabModel(), this.loader.getPageState().getRetryCount());
                        }
                    }
                } else {
                    LogUtils.d(this.tag, (Object) "#handleUikitEvent, event.pageInfoModel == null");
                }
                // VIP tabs under feature one always keep the default background, whatever the
                // function mode allows.
                boolean supportTabPageBackground = FunctionModeTool.get().isSupportTabPageBackground();
                if (FeatureFlags.isFeatureOne() && this.tabModel.isVipTab()) {
                    LogUtils.d(this.tag, (Object) "BackgroundData, vip page use default background");
                    supportTabPageBackground = false;
                }
                if (supportTabPageBackground) {
                    // A background in the event wins; otherwise the tab's theme start and end
                    // colours are looked up.
                    if (!TextUtils.isEmpty(message.background)) {
                        this.pageData = new BackgroundData(message.background, message.disappear, message.backgroundExtra);
                        LogUtils.d(this.tag, (Object) "BackgroundData, event.background = ", (Object) message.background);
                    } else {
                        // -2 means no colour; a radial drawable is built only when both lookups
                        // return a real colour, and a null drawable is stored otherwise.
                        int startColor = -2;
                        int endColor = -2;
                        if (this.tabModel != null) {
                            startColor = ThemeManager.getInstance().getIntColor("home_window_bg_start_color", Integer.toString(this.tabModel.getId()));
                            endColor = ThemeManager.getInstance().getIntColor("home_window_bg_end_color", Integer.toString(this.tabModel.getId()));
                        }
                        Drawable coloDrawable = null;
                        if (!(startColor == -2 || endColor == -2)) {
                            coloDrawable = GetInterfaceTools.getIBackgroundManager().getRadialDrawable(startColor, endColor);
                        }
                        LogUtils.i(this.tag, (Object) "BackgroundData, event.coloDrawable = ", (Object) coloDrawable);
                        this.pageData = new BackgroundData(coloDrawable, false);
                    }
                    // Hands the new pageData to downloadBackground; when tab backgrounds are off,
                    // pageData is left unchanged.
                    downloadBackground(this.pageData);
                    return;
                }
                return;
            case 33:
                LogUtils.i(this.tag, (Object) "onUikitEvent LOADER_ADD_CARDS-", (Object) message.pageId, (Object) "-pageNo-", (Object) Integer.valueOf(message.pageIndex));
                addLocalCards(message);
                // Local cards are merged into each further page before it is appended; the fixed
                // value 10 goes to the refresh pingback only when a page model arrived.
                appendPageData(message.pageInfoModel);
                if (message.pageInfoModel != null) {
                    RefreshPingback.sendForTab(getTabModel(), 10);
                    return;
                }
                return;
            case 34:
                // The log line dereferences message.card, so update events must always carry a
                // card.
                LogUtils.i(this.tag, (Object) "onUikitEvent LOADER_UPDATE_CARD card id-", (Object) Integer.valueOf(message.card.getId()), (Object) "-pageNo-", (Object) Integer.valueOf(message.pageIndex), (Object) "-source-", (Object) message.card.getSource());
                updateCardModel(message.card, message.forceUpdate, message.animate);
                return;
            case 38:
                LogUtils.i(this.tag, (Object) "onUikitEvent LOADER_ADD_ITEMS-", (Object) message.pageId, (Object) "-pageNo-", (Object) Integer.valueOf(message.pageIndex));
                appendItems(message.card);
                return;
            case 37:
                LogUtils.i(this.tag, (Object) "onUikitEvent LOADER_CHANGE_CARD-", (Object) message.pageId, (Object) "-pageNo-", (Object) Integer.valueOf(message.pageIndex));
                updateCardModel(message.card, message.forceUpdate, message.animate);
                return;
            case 97:
                // Only asks the page to redraw its current model; no data is reloaded here.
                getEngine().getPage().notifyPageChanged();
                LogUtils.i(this.tag, (Object) "logout event received");
                return;
            default:
                return;
        }
    }

    /**
     * With a loader this returns the retry count from its page state instead of the superclass
     * value, and it expects getPageState to be non-null.
     */
    @Override
    public int getPageIndex() {
        int pageState;
        if (this.loader == null) {
            pageState = super.getPageIndex();
        } else {
            pageState = this.loader.getPageState().getRetryCount();
        }
        LogUtils.d(this.tag, (Object) "refresh-page, get page data from value, tabId = ", (Object) Integer.valueOf(getTabModel().getId()), (Object) ", tabName = ", (Object) getTabModel().getTitle(), (Object) ", dataFrom = ", (Object) Integer.valueOf(pageState));
        return pageState;
    }

    boolean isHomePage() {
        return this.homePage;
    }

    /**
     * The engine is cleared with null data only while loading or no data, so real content is never
     * wiped; the flag and the network check are reset every time.
     */
    @Override
    public void hideLoading() {
        LogUtils.i(this.tag, (Object) "#hideLoading, homePage:", (Object) Boolean.valueOf(this.homePage), (Object) "dataLoading:", (Object) Boolean.valueOf(this.dataLoading));
        if (isLoadingOrNoData()) {
            LogUtils.i(this.tag, (Object) "hide loading");
            this.uiKitEngine.setData((PageInfoModel) null);
        }
        this.showingLoading = false;
        this.mainHandler.removeCallbacks(this.checkNetworkRunnable);
    }

    boolean isOnlineData() {
        return this.onlineData;
    }

    boolean isSelected() {
        return this.selected;
    }

    /**
     * A ready page, or one known to have no data, may be cached.
     */
    @Override
    public boolean isCacheable() {
        return this.pageReady || this.noData;
    }

    /**
     * Look tabs can always switch; other tabs can switch only when the home policy reports the
     * page on top, and cannot without a policy. Example: a non-look tab with no policy returns
     * false.
     */
    @Override
    public boolean isTabSwitchable() {
        boolean isSwitchable = this.tabModel.isLookTab();
        if (isSwitchable || this.homePolicy == null) {
            return isSwitchable;
        }
        return this.homePolicy.isOnTop();
    }

    /**
     * Walks the attached positions from first to last and stops early at a negative position or a
     * missing item. Play-capable items are started, stopped or released according to whether the
     * tab kept its index (newIndex == preIndex) or moved.
     */
    @Override
    public void onPageForceStop(int newIndex, int preIndex) {
        super.onPageForceStop(newIndex, preIndex);
        if (this.pageReady) {
            removeGiantAd();
            BlocksView blocksView2 = this.uiKitEngine.getPage().getRoot();
            int FirstAtached = blocksView2.getFirstAttachedPosition();
            int lastAtached = blocksView2.getLastAttachedPosition();
            int i = FirstAtached;
            while (true) {
                if (i > lastAtached) {
                    break;
                } else if (i < 0) {
                    LogUtils.w(this.tag, (Object) "initTimestamp. i <0 ;i = ", (Object) Integer.valueOf(i));
                    break;
                } else {
                    Item item = this.uiKitEngine.getPage().getItem(i);
                    if (item == null) {
                        LogUtils.w(this.tag, (Object) "initTimestamp. item==null. i = ", (Object) Integer.valueOf(i));
                        break;
                    }
                    // Type-214 items stop their parent card only when they are actually visible in
                    // the view.
                    if (item.getType() == 214 && PingbackActionPolicy.isItemVisible(blocksView2, i, false)) {
                        item.getParent().stop();
                    }
                    if (item.getType() == 285) {
                        // For type-285 items the same index restarts play and a different index
                        // releases it; when both are -999 the start flag is set, and any other
                        // negative pair does nothing. Example: 2 and 2 restarts, 3 and 2 releases.
                        if (newIndex < 0 || preIndex < 0) {
                            if (newIndex == -999 && preIndex == -999) {
                                ((SuikeVideoWindowItem) item).setStartPlayerFlag();
                            }
                        } else if (newIndex == preIndex) {
                            ((SuikeVideoWindowItem) item).restartPlayOnSwitchTab();
                        } else {
                            ((SuikeVideoWindowItem) item).releaseOnSwitchTab();
                        }
                    }
                    // Needs two non-negative indices and a parent SLVideoCard; a different index
                    // sends it out of the tab, the same index back in.
                    if (item.getType() == 2048 && newIndex >= 0 && preIndex >= 0) {
                        Card parent = item.getParent();
                        if (parent != null && (parent instanceof SLVideoCard)) {
                            if (newIndex != preIndex) {
                                ((SLVideoCard) parent).onTabOut();
                            } else {
                                ((SLVideoCard) parent).onTabIn();
                            }
                        }
                    }
                    // Type-2022 items are handled by the operation helper only on builds that
                    // support live cards.
                    if (Project.getInstance().getBuild().isSupportLiveCard() && item.getType() == 2022) {
                        new OprDiffHelper().getDiff().onPageForceStop(item);
                    }
                    // Needs two non-negative indices: the same index starts background play and a
                    // different one stops it.
                    if (item.getType() == 3011 && newIndex >= 0 && preIndex >= 0) {
                        if (newIndex == preIndex) {
                            ((BgPlayItem) item).startPlayOnSwitchTab();
                        } else {
                            ((BgPlayItem) item).stopPlayOnSwitchTab();
                        }
                    }
                    i++;
                }
            }
        }
    }

    /**
     * Marks data as loaded and loading, schedules the delayed loading page when selected, and
     * builds a loader setting. The focus tab and other tabs get different settings, and the first
     * call creates and registers the loader, which later calls reuse.
     */
    @Override
    public void onBindModel(TabModel model, int pageId) {
        TabModel tabModel2 = model;
        this.loadStartTime = SystemClock.elapsedRealtime();
        LogUtils.i(this.tag, (Object) "loadData tab info :", (Object) tabModel2, (Object) "Engine id:", (Object) Integer.valueOf(this.uiKitEngine.getId()));
        this.dataLoaded = true;
        this.dataLoading = true;
        boolean loadPrev = false;
        if (this.selected) {
            LogUtils.i(this.tag, (Object) "showLoading - select - tab: ", (Object) tabModel2.getTitle());
            // The 350 ms delay gives the load time to finish first; the loading page appears only
            // if dataLoading is still true when the runnable runs.
            this.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LogUtils.i(BaseHomeTabPresenter.this.tag, (Object) "showLoading - mDataLoading -", (Object) Boolean.valueOf(BaseHomeTabPresenter.this.dataLoading));
                    if (BaseHomeTabPresenter.this.dataLoading) {
                        BaseHomeTabPresenter.this.doShowLoading();
                    }
                }
            }, 350);
        }
        boolean back = false;
        // Prefetch is on for every tab except look, suike and super-movie tabs.
        if (!tabModel2.isLookTab() && !tabModel2.isSuikeTab() && !tabModel2.isSuperMovieTab()) {
            back = true;
        }
        boolean isPrefetch = back;
        int id2 = this.uiKitEngine.getId();
        boolean isVipTab = this.tabModel.isVipTab();
        // The focus-tab setting forces a refresh, never retries (max 0) and always starts paused;
        // the same fields are otherwise filled as in the branch below.
        if (this.homePage) {
            UikitLoaderSetting setting = UikitLoaderSetting.create();
            setting.setFromLaunch(true);
            setting.setForceRefresh(true);
            setting.setAutoRefresh(true);
            setting.setRetryCount(TabDataProvider.getInstance().getRetryCount(tabModel2));
            setting.setLoadMore(true);
            setting.setDataReady(true);
            // The engine id serves as the page version, so events can be matched to this engine.
            setting.setPageVersion(id2);
            setting.setMaxRetry(0);
            setting.setPageId(getResourceGroup(tabModel2));
            setting.setPageType("" + model.getId());
            setting.setTabName(model.getTitle());
            setting.setLayoutType(model.getTabFunType());
            setting.setVipTab(isVipTab);
            setting.setPrefetch(isPrefetch);
            setting.setTabChanged(true);
            setting.setEmptyPage(false);
            setting.setNewUserTab(model.isNewUserTab());
            setting.setParamsJson(UiKitPageHelper.buildCidParams());
            setting.setLocalOnly(false);
            setting.setPageExtra(UiKitPageHelper.buildAuthParams());
            setting.setSkipCache(model.isShortLongTab());
            setting.setPageName(UiKitPageHelper.buildSuikeParams(model.getId(), model.getTabFunType()));
            setting.setPullToRefresh(HomeTabConstants.isBiTab(model.getTabFunType()));
            setting.setShowFeedback(model.isShowFeedback());
            setting.setPaused(true);
            setting.setNeedsRefresh(model.isMyTab());
            setting.setSourceTag(buildExtraJson(model.getChannelId()));
            setting.setCategory(model.getTabBusinessType());
            setting.setSessionId(String.valueOf(model.getChannelId()));
            if (Project.getInstance().getBuild().isOprHomeFusion()) {
                setting.setRetryIndex(model.getKind());
                setting.setSubtitle(model.getFusionPageId());
            }
            setting.setPageSource(UiKitPageHelper.buildFilmmakerParams(model, getContext()));
            setting.setRefreshTag(UiKitPageHelper.buildVipStatusParams());
            // A loader is created and registered only once; updateSetting then applies the new
            // setting whether the loader is new or reused.
            if (this.loader == null) {
                this.loader = new PageDataLoader(setting);
                this.loader.addEventListener(this.uikitEventListener);
                this.loader.register();
            }
            this.loader.updateSetting(setting);
            // The load is handed the caller's pageId before this method returns.
            this.loader.onPageHidden(pageId);
            return;
        }
        // Other tabs do not force a refresh, allow up to three retries and start paused only for
        // child or game tabs.
        UikitLoaderSetting setting2 = UikitLoaderSetting.create();
        setting2.setFromLaunch(true);
        setting2.setForceRefresh(false);
        setting2.setAutoRefresh(true);
        setting2.setRetryCount(TabDataProvider.getInstance().getRetryCount(tabModel2));
        setting2.setLoadMore(true);
        setting2.setDataReady(true);
        setting2.setPageVersion(id2);
        setting2.setMaxRetry(3);
        setting2.setPageId(getResourceGroup(tabModel2));
        setting2.setPageType("" + model.getId());
        setting2.setTabName(model.getTitle());
        setting2.setLayoutType(model.getTabFunType());
        setting2.setVipTab(isVipTab);
        setting2.setPrefetch(isPrefetch);
        setting2.setTabChanged(true);
        setting2.setEmptyPage(false);
        setting2.setNewUserTab(model.isNewUserTab());
        setting2.setParamsJson(UiKitPageHelper.buildCidParams());
        setting2.setLocalOnly(false);
        setting2.setPageExtra(UiKitPageHelper.buildAuthParams());
        setting2.setSkipCache(model.isShortLongTab());
        setting2.setPageName(UiKitPageHelper.buildSuikeParams(model.getId(), model.getTabFunType()));
        setting2.setPullToRefresh(HomeTabConstants.isBiTab(model.getTabFunType()));
        setting2.setShowFeedback(model.isShowFeedback());
        // loadPrev stays false for every other tab, so those loaders start unpaused.
        if (HomeTabConstants.isChildTab(model.getId()) || HomeTabConstants.isGameTab(model.getId())) {
            loadPrev = true;
        }
        setting2.setPaused(loadPrev);
        setting2.setNeedsRefresh(model.isMyTab());
        setting2.setSourceTag(buildExtraJson(model.getChannelId()));
        setting2.setCategory(model.getTabBusinessType());
        setting2.setSessionId(String.valueOf(model.getChannelId()));
        if (Project.getInstance().getBuild().isOprHomeFusion()) {
            setting2.setRetryIndex(model.getKind());
            setting2.setSubtitle(model.getFusionPageId());
        }
        setting2.setPageSource(UiKitPageHelper.buildFilmmakerParams(model, getContext()));
        setting2.setRefreshTag(UiKitPageHelper.buildVipStatusParams());
        if (this.loader == null) {
            this.loader = new PageDataLoader(setting2);
            this.loader.addEventListener(this.uikitEventListener);
            this.loader.register();
        }
        this.loader.updateSetting(setting2);
        this.loader.onPageHidden(pageId);
    }

    /**
     * Does nothing without a loader; otherwise the given event is withdrawn from the loader.
     */
    void cancelLoaderEvent(CardUpdateMessage uiEvent) {
        if (this.loader != null) {
            this.loader.cancelEvent(uiEvent);
        }
    }

    /**
     * Starts the engine whenever one exists. The pingback policy is told of the current focus and
     * resets its shown ids before visible items are prepared, and the loader view, if any, is
     * refreshed.
     */
    @Override
    public void onStart() {
        if (this.uiKitEngine != null) {
            this.uiKitEngine.start();
            this.started = true;
        }
        if (this.pingbackPolicy != null) {
            View focusedChild = getBlocksView().getFocusView();
            if (focusedChild != null) {
                this.pingbackPolicy.onFocusPositionChanged(getBlocksView(), getBlocksView().getViewPosition(focusedChild), true);
            }
            this.pingbackPolicy.clearShownIds();
            this.pingbackPolicy.prepareVisibleItems(this.blocksView);
        }
        PingbackUtils2.saveTabId(String.valueOf(this.tabModel.getId()));
        onPageScroll();
        if (!(this.loader == null || this.loader.getLoaderView() == null)) {
            this.loader.getLoaderView().refresh();
        }
    }

    /**
     * Unlike onStart this does not check for a null engine, and it reports focus loss for the view
     * holder of the current focus view.
     */
    @Override
    public void onStop() {
        this.started = false;
        this.uiKitEngine.stop();
        if (this.pingbackPolicy != null) {
            this.pingbackPolicy.onFocusLost(getBlocksView(), getBlocksView().getViewHolder(getBlocksView().getFocusView()));
        }
    }

    @Override
    public void onAttach() {
    }

    /**
     * Pausing the engine also closes the top giant ad when it asks to be removed, and removal is
     * enabled again.
     */
    @Override
    public void onPause() {
        this.uiKitEngine.pause();
        removeGiantAd();
    }

    @Override
    public void onDetach() {
    }
}
