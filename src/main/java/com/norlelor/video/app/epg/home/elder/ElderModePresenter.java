/*
 * Loads and shows the elder-mode page and reports how long it is shown. loadData builds a fresh
 * page loader for pageId; each loader event clears the loading flag and is posted to the main
 * thread, where handleDataEvent keeps only messages for the current pageId and sets, appends or
 * updates cards. On the last page, two fixed cards are added if missing. An empty first result
 * triggers a network check, and a reconnect reloads only while the page is empty or holds just the
 * loading card. resumeTime is shared by the lifecycle methods and the screen saver listener for
 * show and duration pingbacks.
 */
package com.norlelor.video.app.epg.home.elder;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.norlelor.uikit.UIKitEngine;
import com.norlelor.uikit.card.Card;
import com.norlelor.uikit.model.CardBody;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.app.epg.home.childmode.ChildModePingback;
import com.norlelor.video.app.epg.home.data.TabInfo;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.app.epg.home.eldermode.timesharing.TimeSharingPlayUtils;
import com.norlelor.video.lib.framework.core.network.check.INetWorkManager;
import com.norlelor.video.lib.framework.core.network.check.NetWorkManager;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.NetworkUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.IScreenSaverStatusDispatcher;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.norlelor.video.lib.share.screensaver.ScreenSaverManager;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;
import com.norlelor.video.lib.share.uikit2.loader.UikitLoader;
import com.norlelor.video.lib.share.uikit2.loader.PageDataLoader;
import com.norlelor.video.lib.share.uikit2.loader.data.UikitLoaderSetting;
import com.norlelor.video.lib.share.uikit.UikitEventListener;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.List;

public class ElderModePresenter implements ElderModeController {
    private UikitLoader loader;
    /**
     * Replaced by each loadData call; handleDataEvent drops any message whose pageId differs from
     * it, and onNetworkChanged reloads with it.
     */
    private String pageId = "394";
    private ElderModeView view;
    private UIKitEngine uikitEngine;
    /**
     * Bound to the main looper, so handleDataEvent, and the engine and view calls it makes, run on
     * the main thread whatever thread the loader calls back on.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private IScreenSaverStatusDispatcher.IStatusListener screenSaverListener;
    /**
     * Set by loadData and cleared by the first loader event of any type, before that event is
     * filtered; onNetworkChanged will not start another load while it is set.
     */
    private boolean loading = false;
    /**
     * Start of the current shown period in elapsedRealtime milliseconds; set by onResume and when
     * the screen saver stops, and read when duration pingbacks are sent.
     */
    private long resumeTime;

    public ElderModePresenter(ElderModeView view, UIKitEngine uikitEngine) {
        this.view = view;
        this.uikitEngine = uikitEngine;
        screenSaverListener = new ScreenSaverListener();
    }

    /**
     * Builds a card of type 4000 holding one item of type 2036; the card and the item get the same
     * dimen_178dp height.
     */
    private CardInfoModel createBottomCard() {
        LogUtils.i("ElderModePresenter", "getElderModeBottomCard");
        CardInfoModel card = new CardInfoModel();
        card.setBody(new CardBody());
        card.setType(4000);
        card.getBody().getStyle().setH(ResourceUtil.getDimen(R.dimen.dimen_178dp));
        ItemInfoModel itemInfoModel = new ItemInfoModel();
        itemInfoModel.setType(2036);
        itemInfoModel.getStyle().setH(ResourceUtil.getDimen(R.dimen.dimen_178dp));
        card.getBody().getItems().add(itemInfoModel);
        return card;
    }

    /**
     * Builds a card of type 1011 holding one item of type 2027, both with the height from
     * getPxShort(160).
     */
    private CardInfoModel createLogoCard() {
        LogUtils.i("ElderModePresenter", "getQiyiLogoCard");
        CardInfoModel card = new CardInfoModel();
        card.setBody(new CardBody());
        card.setType(1011);
        card.getBody().getStyle().setH(ResourceUtil.getPxShort(160));
        ItemInfoModel itemInfo = new ItemInfoModel();
        itemInfo.setType(2027);
        itemInfo.getStyle().setH(ResourceUtil.getPxShort(160));
        card.getBody().getItems().add(itemInfo);
        return card;
    }

    private boolean hasCardOfType(List<CardInfoModel> allCards, int cardType) {
        if (allCards == null || allCards.size() <= 0) {
            return false;
        }

        for (CardInfoModel card : allCards) {
            if (card.getType() == cardType) {
                return true;
            }
        }
        return false;
    }

    /**
     * Mutates the message's own card list in place. The 4000 card is appended before the 1011
     * card, so when both are missing the 1011 card ends up last; a type already present is not
     * added again.
     */
    private void addPlaceholderCards(CardUpdateMessage msg) {
        if (!hasCardOfType(msg.pageInfoModel.getCards(), 4000)) {
            msg.pageInfoModel.getCards().add(createBottomCard());
        }

        if (!hasCardOfType(msg.pageInfoModel.getCards(), 1011)) {
            msg.pageInfoModel.getCards().add(createLogoCard());
        }
    }

    private void handleDataEvent(CardUpdateMessage msg) {
        LogUtils.d("ElderModePresenter", new Object[]{"handleDataEvent-->event.eventType = ", Integer.valueOf(msg.type)});
        // An empty pageId drops every message, and messages for any other page, such as an earlier
        // pageId, are dropped too.
        if (!StringUtils.isEmpty(pageId) && pageId.equals(msg.pageId)) {
            switch (msg.type) {
                // 追加数据
                case 33:
                    // An empty append only hides the loading indicator; unlike case 32, it is not
                    // treated as a failure.
                    if (msg.pageInfoModel == null || ListUtils.isEmpty(msg.pageInfoModel.getCards())) {
                        uikitEngine.getPage().hideLoading();
                    } else {
                        // Placeholders are added only when base exists and reports no next page,
                        // so they land after the last real card; a null base adds none.
                        if (msg.pageInfoModel.getBase() != null && !msg.pageInfoModel.getBase().getHasnext()) {
                            addPlaceholderCards(msg);
                        }
                        uikitEngine.appendData(msg.pageInfoModel);
                    }
                    break;
                // 设置数据
                case 32:
                    // An empty set result goes to the network check, and the engine is given no
                    // data.
                    if (msg.pageInfoModel == null || ListUtils.isEmpty(msg.pageInfoModel.getCards())) {
                        onLoadFailed();
                    } else {
                        if (msg.pageInfoModel.getBase() != null && !msg.pageInfoModel.getBase().getHasnext()) {
                            addPlaceholderCards(msg);
                        }
                        TimeSharingPlayUtils.setOnlineData(msg.onlineData);
                        dealData(msg.pageInfoModel);
                    }
                    break;
                // 更新卡片
                case 34:
                case 37:
                    uikitEngine.updateCardModel(msg.card);
                    break;
            }
        }
    }

    private void onLoadFailed() {
        showFailed();
    }

    private void initDataLoader(String pageId) {
        LogUtils.d("ElderModePresenter", new Object[]{"initDataLoader: PageId=", pageId});
        // Unregistering the old loader first leaves only one loader delivering events to
        // uikitListener.
        if (loader != null) {
            loader.unregister();
            loader = null;
        }

        boolean isVip = GetInterfaceTools.getIGalaAccountManager().isVip() || GetInterfaceTools.getIGalaAccountManager().isTennisVip();

        UikitLoaderSetting loaderSetting = UikitLoaderSetting.create();
        loaderSetting.setMaxRetry(3);
        loaderSetting.setPageId(pageId);
        loaderSetting.setPageVersion(uikitEngine.getId());
        loaderSetting.setIgnoredFlagW(isVip);
        loaderSetting.setCacheable(true);
        loaderSetting.setLoadMore(true);
        loaderSetting.setPrefetch(true);
        loaderSetting.setFilterItems(true);
        loaderSetting.setAsyncLoad(true);
        loaderSetting.setTabChanged(true);

        loader = new PageDataLoader(loaderSetting);
        loader.addEventListener(uikitListener);
        loader.register();
    }

    private void dealData(PageInfoModel data) {
        LogUtils.d("ElderModePresenter", "dealData");
        String background = data.getBackground();
        // The background is changed only when the page names one, passed along with the elder
        // default drawable; an empty value leaves the background call out.
        if (!TextUtils.isEmpty(background)) {
            Drawable defaultBgDrawable = GetInterfaceTools.getIBackgroundManager().getElderDefaultDrawable();
            GetInterfaceTools.getIBackgroundManager().setBackground(view.getActivity(), background, defaultBgDrawable);
        }

        uikitEngine.setData(data);
        view.onDataLoaded();
    }

    private void loadFeedInfo() {
        LogUtils.d("ElderModePresenter", "loadFeedInfo");
        if (loader != null) {
            loader.stopLoading();
        }
    }

    private UikitEventListener uikitListener = new UikitEventListener() {
        @Override
        public void onGetUikitEvent(final CardUpdateMessage event) {
            // Cleared before the null checks, so loading ends even when the event is then dropped.
            loading = false;
            if (uikitEngine == null || handler == null) {
                return;
            }

            handler.post(new Runnable() {
                @Override
                public void run() {
                    handleDataEvent(event);
                }
            });
        }
    };

    private void showFailed() {
        LogUtils.d("ElderModePresenter", "showFailed");
        NetWorkManager.getInstance().checkNetWork(new INetWorkManager.StateCallback() {
            @Override
            public void getStateResult(int i) {
                // The callback's int is ignored and availability is read again: with no network
                // the view shows the network error, otherwise it shows the content.
                boolean available = NetworkUtils.isNetworkAvaliable();
                LogUtils.d("ElderModePresenter", new Object[]{"checkNetWork = ", Boolean.valueOf(available)});
                if (!available) {
                    view.showNetworkError();
                } else {
                    view.showContent();
                }
            }
        });
    }

    @Override
    public void sendUikitEvent(CardUpdateMessage msg, boolean autoPlay) {
        // Messages sent before loadData or after onDestroy find no loader and are silently
        // dropped.
        if (loader != null) {
            loader.sendEvent(msg, autoPlay);
        }
    }

    @Override
    public void onNetworkChanged(boolean connect) {
        LogUtils.d("ElderModePresenter", new Object[]{"Network connected, isChanged=", Boolean.valueOf(connect), " ,isLoading=", Boolean.valueOf(loading)});
        // Reloads the current pageId only on connect with no load in flight; for example, connect
        // true, one card of type 999 and loading false starts loadData.
        if (connect && isEmptyOrOnlyLoadCard2() && !loading) {
            loadData(pageId);
        }
    }

    /**
     * True for no cards or for exactly one card of type 999; a 999 card next to any other card
     * gives false. The boxed Short only appears in log text.
     */
    private boolean isEmptyOrOnlyLoadCard2() {
        boolean flag = false;
        // 加载卡片类型
        Short s = Short.valueOf((short) 999);

        List<Card> cards = uikitEngine.getPage().getCards();
        if (cards == null || cards.size() == 0) {
            flag = true;
            LogUtils.d("ElderModePresenter", new Object[]{"isEmptyOrOnlyLoadCard(), No Card, CardType->", s});
        } else if (cards.size() == 1 && 999 == cards.get(0).getType()) {
            flag = true;
            LogUtils.d("ElderModePresenter", new Object[]{"isEmptyOrOnlyLoadCard(), One Card, CardType->", s});
        }

        return flag;
    }

    @Override
    public void loadData(String pageId) {
        LogUtils.d("ElderModePresenter", "loadData");
        this.loading = true;
        this.pageId = pageId;
        view.showLoading();
        // Order: the loading view is shown, then the loader is rebuilt and registered, then the
        // elder tab's pingback fields are set, then loadFeedInfo acts on the new loader.
        initDataLoader(pageId);
        initPingback();
        loadFeedInfo();
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onResume() {

        resumeTime = SystemClock.elapsedRealtime();
        ChildModePingback.sendElderTabShowPingBack();

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onStop() {

        // Closes the shown period that began at the last onResume or screen saver stop, then stops
        // listening to the screen saver; onStart registers it again.
        ChildModePingback.sendElderTabDurationPingBack(SystemClock.elapsedRealtime() - resumeTime);

        ScreenSaverManager.unregisterListener(this.screenSaverListener);

    }

    @Override
    public void onStart() {

        ScreenSaverManager.registerListener(this.screenSaverListener);

    }

    @Override
    public void onDestroy() {

        if (loader != null) {
            loader.unregister();
            loader = null;
        }

        screenSaverListener = null;

    }

    private void initPingback() {
        // Marks the elder tab as the current focused tab, starts a new event id, and clears the
        // source tab and income source.
        TabInfo tabInfo = new TabInfo();
        tabInfo.setTitle("elder");
        tabInfo.setFocusTab(true);
        tabInfo.setNew(false);
        HomePingbackHelper.getInstance().setCurrentTab(tabInfo);
        HomePingbackHelper.getInstance().refreshEventId();
        HomePingbackHelper.getInstance().setSourceTab("");
        PingBackCollectionFieldUtils.setTabName("elder");
        PingBackCollectionFieldUtils.setIncomeSrc("");
    }

    /**
     * Mirrors the lifecycle pingbacks: a screen saver start closes the shown period like onStop,
     * and a screen saver stop begins a new one like onResume.
     */
    private class ScreenSaverListener implements IScreenSaverStatusDispatcher.IStatusListener {

        @Override
        public void onStart() {

            ChildModePingback.sendElderTabDurationPingBack(SystemClock.elapsedRealtime() - resumeTime);


        }

        @Override
        public void onStop() {

            resumeTime = SystemClock.elapsedRealtime();

            ChildModePingback.sendElderTabShowPingBack();

        }
    }
}
