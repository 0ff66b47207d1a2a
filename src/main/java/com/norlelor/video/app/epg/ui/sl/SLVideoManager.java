/*
 * Builds and runs the page. start() creates the UIKit engine bound to the BlocksView, then the
 * focus helper, player helper, loader and action policies, then requests data and listens for
 * network changes. Loader events reach uikitEventListener, are posted to the main handler and are
 * applied in handleDataEvent, which appends to or replaces the engine's data. onResume, onPause,
 * onStop and release drive the engine and send show and remind pingbacks to two endpoints; the
 * event id and show time live in the shared SLVideoPageInfo. The manager also serves as the title
 * callback for SLTitleScrollPolicy.
 */
package com.norlelor.video.app.epg.ui.sl;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.uikit.UIKitEngine;
import com.norlelor.uikit.model.CardBody;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.app.epg.home.component.card.SLVideoCard;
import com.norlelor.video.app.epg.home.component.item.SLVideoInfoItemView;
import com.norlelor.video.app.epg.home.component.item.SLVideoItemView;
import com.norlelor.video.app.epg.home.component.item.SLVideoItem;
import com.norlelor.video.app.epg.home.component.item.VideoInfoItem;
import com.norlelor.video.app.epg.home.component.play.SLVideoPlayerHelper;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.network.check.INetWorkManager;
import com.norlelor.video.lib.framework.core.network.check.NetWorkManager;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.NetworkUtils;
import com.norlelor.video.lib.share.common.key.KeyEventManager;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.pingback.PingbackPage;
import com.norlelor.video.lib.share.network.NetworkPrompt;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.uikit.UikitEngineFactory;
import com.norlelor.video.lib.share.uikit.UikitEventListener;
import com.norlelor.video.lib.share.actionpolicy.LoadMoreActionPolicy;
import com.norlelor.video.lib.share.uikit2.loader.UikitLoader;
import com.norlelor.video.lib.share.uikit2.loader.PageDataLoader;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;
import com.norlelor.video.lib.share.uikit2.loader.data.UikitLoaderSetting;
import com.norlelor.video.lib.share.utils.DevicesInfo;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class SLVideoManager implements SLTitleScrollPolicy.TitleCallback {
    private SLVideoActivity activity;
    private BlocksView blockView;
    private CardFocusHelper focusHelper;
    private Handler handler = new Handler(Looper.getMainLooper());
    private UIKitEngine engine;
    /**
     * Stays true until the first onFocusRestored, so the first resume does not report a focus
     * position to the pingback policy; later resumes do.
     */
    private boolean firstFocus = true;
    private NetworkPrompt networkPrompt;
    private UikitLoader loader;
    private SLVideoPlayerHelper playerHelper;
    private SLVideoPageInfo pageInfo;
    private SLVideoPingbackPolicy pageActionPolicy;
    /**
     * Last mode reported by the player helper; it starts as WINDOWED and release resets it to
     * WINDOWED. It decides whether pause sends a remind pingback and whether resume starts a new
     * show event.
     */
    private ScreenMode screenMode = ScreenMode.WINDOWED;
    /**
     * Set only when a set-cards event carries a non-empty card list; while it is true, loadData
     * returns early, so reconnects do not reload.
     */
    private boolean dataFetched;
    private View rootView;

    private static final String containerPage = PingbackPage.SLContainer.getValue();

    /**
     * Reuses an existing prompt; each call registers a new listener that holds this manager
     * weakly.
     */
    private void registerNetwork() {
        if (networkPrompt == null) {
            networkPrompt = new NetworkPrompt(activity);
        }
        networkPrompt.registerNetworkListener(new NetworkStateListener(this));
    }

    /**
     * Holds the manager through a WeakReference, so the network prompt does not keep it reachable;
     * once it has been collected, callbacks do nothing.
     */
    private static class NetworkStateListener implements NetworkPrompt.INetworkStateListener {

        private WeakReference<SLVideoManager> managerRef;
        public NetworkStateListener(SLVideoManager manager) {
            managerRef = new WeakReference<>(manager);
        }

        @Override
        public void onConnected(boolean isNetworkChange) {
            final SLVideoManager manager = managerRef.get();
            if (manager == null) {
                return;
            }
            LogUtils.i(manager.tag, "onConnected: isChanged=", isNetworkChange, " mSuccessFetchedData=", manager.dataFetched);
            // Only a network change triggers loadData, and loadData itself returns early if data
            // was already fetched.
            if (isNetworkChange) {
                manager.loadData();
            }
        }
    }

    private void sendPageRemindPingback() {
        // Milliseconds since the last show event; for example, a show time of 1000 and a pause at
        // 31000 give "30000".
        String time = String.valueOf(System.currentTimeMillis() - pageInfo.getPageShowTimeMillis());
        // The same duration goes to two endpoints, each with its own key names for the page, time
        // and event id.
        sendRemindPingback(time);
        sendRemindPingbackMirror(time);
    }

    private void sendRemindPingback(String time) {
        PingBackParams pingbackParams = new PingBackParams();
        pingbackParams.add("qtcurl", containerPage)
                .add("td", time)
                .add("e", pageInfo.getE())
                .add("t", "30")
                .add("bstp", "1")
                .add("pbv", "");
        LogUtils.d(tag, "send page remind ping back internal: ", pingbackParams.build());
        PingBack.getInstance().postPingBackToLongYuan(pingbackParams.build());
    }

    private void sendRemindPingbackMirror(String time) {
        Map<String, String> params = new HashMap<>();
        params.put("rpage", containerPage);
        params.put("tm", time);
        params.put("ce", pageInfo.getE());
        params.put("t", "30");
        params.put("bstp", "1");
        LogUtils.d(tag, "send page remind ping back v2 internal: ", params);
        PingBack.getInstance().postQYPingbackToMirror(params);
    }

    private void onWindowedStart() {
        // Each windowed show gets a fresh event id, stored in PageConfig and in the page info, so
        // later remind pingbacks and the pingback policy's ce value use it.
        String e = PingBackUtils.createEventId();
        PageConfig.getInstance().setName(e);
        pageInfo.setE(e);
        pageInfo.setPageShowTimeMillis(System.currentTimeMillis());
        sendPageShowPingback();
        sendPageShowPingbackMirror();
    }

    private void sendPageShowPingback() {
        PingBackParams pingbackParams = new PingBackParams();
        pingbackParams.add("qtcurl", containerPage)
                .add("e", pageInfo.getE())
                .add("t", "22")
                .add("bstp", "1")
                .add("fr_homepage_label", pageInfo.getFromRseat());
        PingBack.getInstance().postPingBackToLongYuan(pingbackParams.build());
    }

    private void sendPageShowPingbackMirror() {
        Map<String, String> params = new HashMap<>();
        params.put("rpage", containerPage);
        params.put("ce", pageInfo.getE());
        params.put("t", "22");
        params.put("bstp", "1");
        // Unlike the first endpoint, this one also carries the source page, block and seat.
        params.put("s2", pageInfo.getFromRpage());
        params.put("s3", pageInfo.getFromBlock());
        params.put("s4", pageInfo.getFromRseat());
        params.put("fr_homepage_label", pageInfo.getFromRseat());
        PingBack.getInstance().postQYPingbackToMirror(params);
    }

    /**
     * Called from onResume. When windowed it starts a new show event. Except on the first call, it
     * re-reports the focused position to the pingback policy, pairing with the onFocusLost sent in
     * onPause.
     */
    private void onFocusRestored() {
        if (ScreenMode.WINDOWED == screenMode) {
            onWindowedStart();
        }
        if (!firstFocus) {
            View view = blockView.getFocusView();
            int position = blockView.getViewPosition(view);
            pageActionPolicy.onFocusPositionChanged(blockView, position, true);
        }
        firstFocus = false;
    }

    private void scrollToTop() {
        CardUpdateMessage event = new CardUpdateMessage();
        // scroll-to-top event type
        event.type = 16;
        event.pageVersion = engine.getId();
        // Read once into a local because release sets the field to null; in that case no event is
        // sent.
        UikitLoader loader = this.loader;
        if (loader != null) {
            loader.sendEvent(event, true);
        }
        LogUtils.i(tag, "UITKI_SCROLL_TOP uikitEngineId=", engine.getId());
    }

    private void ensureData() {
        // Only an empty page gets the placeholder, so existing cards are not replaced here.
        if (engine.getPage().getItemCount() == 0) {
            engine.setData(createEmptyPageInfo());
        }
    }

    private void showLoading5() {
        LogUtils.i(tag, "showLoading");
        engine.getPage().showLoading();
    }

    /**
     * Switching to windowed starts a new show event; switching to fullscreen closes the current
     * one with a remind pingback.
     */
    private final SLVideoPlayerHelper.ScreenModeListener screenModeListener = new SLVideoPlayerHelper.ScreenModeListener() {
        @Override
        public void onScreenModeSwitched(ScreenMode mode) {
            screenMode = mode;
            if (ScreenMode.WINDOWED == mode) {
                onWindowedStart();
            } else if (ScreenMode.FULLSCREEN == mode) {
                sendPageRemindPingback();
            }
        }
    };

    private final UikitEventListener uikitEventListener = new UikitEventListener() {
        @Override
        public void onGetUikitEvent(final CardUpdateMessage event) {
            // release sets both fields to null, so events arriving afterwards are ignored;
            // otherwise handling moves to the main thread.
            if (engine != null && handler != null) {
                LogUtils.i(tag, "received event: event.engineId=", event.pageVersion, " mEngine.getId()=", engine.getId());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleDataEvent(event);
                    }
                });
            }
        }
    };

    public SLVideoManager(SLVideoActivity activity, View rootView, SLVideoPageInfo pageInfo) {
        this.activity = activity;
        this.rootView = rootView;
        this.pageInfo = pageInfo;
    }

    private void unregisterNetwork() {
        if (networkPrompt != null) {
            networkPrompt.unregisterNetworkListener();
        }
    }

    private void resetFocusPosition() {
        engine.getPage().getRoot().setFocusPosition(1);
        engine.getPage().notifyPageChanged();
    }

    /**
     * Builds JSON from the user type, first start time and channel id. When asked, it also adds
     * the three recommendation fields, but only if at least one is non-empty, with missing ones
     * written as empty strings. For example, if only the video id is set, short_video_id and
     * reason are "".
     */
    private String buildExtraJson(boolean withRecommend) {
        com.alibaba.fastjson.JSONObject param = new com.alibaba.fastjson.JSONObject();
        param.put("vip_type", GetInterfaceTools.getIGalaAccountManager().getRequestUserType());
        param.put("first_boot_ts", DevicesInfo.getFirstStartTime(AppRuntimeEnv.get().getApplicationContext()));
        param.put("channel_id", pageInfo.getChannelId());
        if (withRecommend) {
            String recommendShortVideoId = pageInfo.getRecommendShortVideoId();
            String recommendVideoId = pageInfo.getRecommendVideoId();
            String recommendReason = pageInfo.getRecommendReason();
            if (!TextUtils.isEmpty(recommendShortVideoId) || !TextUtils.isEmpty(recommendVideoId) || !TextUtils.isEmpty(recommendReason)) {
                param.put("short_video_id", recommendShortVideoId == null ? "" : recommendShortVideoId);
                param.put("video_id", recommendVideoId == null ? "" : recommendVideoId);
                param.put("reason", recommendReason == null ? "" : recommendReason);
            }
        }
        return param.toJSONString();
    }

    /**
     * Placeholder page holding a single list-layout card with a fixed height; ensureData sets it
     * when the page has no items.
     */
    private PageInfoModel createEmptyPageInfo() {
        CardInfoModel sourceCard = new CardInfoModel();
        sourceCard.setBody(new CardBody());
        sourceCard.getBody().getStyle().setLayout("list");
        sourceCard.setType(999);
        sourceCard.getBody().getStyle().setH(ResourceUtil.getPxShort(748));
        PageInfoModel sourcePage = new PageInfoModel();
        sourcePage.setCards(Collections.singletonList(sourceCard));
        return sourcePage;
    }

    /**
     * Finds the holder of the current focus view and passes it to the pingback policy;
     * onFocusRestored later sends the matching position change.
     */
    private void notifyFocusLost() {
        View view = blockView.getFocusView();
        BlocksView.ViewHolder viewHolder = blockView.getViewHolder(view);
        pageActionPolicy.onFocusLost(blockView, viewHolder);
    }

    private void checkNetwork() {
        // Runs after an empty set-cards result; shows a no-network toast for 4000 ms only if the
        // network is unavailable when the check answers.
        NetWorkManager.getInstance().checkNetWork(new INetWorkManager.StateCallback() {
            @Override
            public void getStateResult(int state) {
                boolean isAvailable = NetworkUtils.isNetworkAvaliable();
                LogUtils.e(tag, "LOADER_SET_CARDS: checkNetWork state=", state, " networkAvaliable=", isAvailable);
                if (!isAvailable) {
                    IQToast.showText(R.string.result_no_net, 4000);
                }
            }
        });
    }

    /**
     * Runs on the main thread through handler posts; event types other than the two below are
     * ignored.
     */
    private void handleDataEvent(CardUpdateMessage event) {
        LogUtils.i(tag, "handleDataEvent event=", event);
        switch (event.type) {
            // add cards
            case 33:
                LogUtils.i(tag, "LOADER_ADD_CARDS: sourceId=", event.source, " pageNo=", event.pageIndex, " pageInfoModel=", event.pageInfoModel);
                PageInfoModel pageInfoModel = event.pageInfoModel;
                engine.appendData(pageInfoModel);
                break;
            // set cards
            case 32:
                PageInfoModel model = event.pageInfoModel;
                LogUtils.i(tag, "LOADER_SET_CARDS: sourceId=", event.source, " pageNo=", event.pageIndex, " pageInfoModel=", model);
                // A null model or an empty card list counts as a failure: dataFetched is cleared
                // so the next network change reloads, and the page shows loading while the network
                // is checked.
                if (model != null && !ListUtils.isEmpty(model.getCards())) {
                    dataFetched = true;
                    LogUtils.i(tag, "setData: engine id=", engine.getId(), " pageId=", pageInfo.getPageId());
                    engine.setData(model, 1);
                } else {
                    dataFetched = false;
                    showLoading5();
                    checkNetwork();
                }
                break;
            default:
                break;
        }
    }

    private void initFocusHelper() {
        // The invisible top margin copies the BlocksView's top margin only when its layout params
        // carry margins; otherwise it is left unset.
        focusHelper = CardFocusHelper.create(rootView.findViewById(R.id.epg_sl_card_focus));
        focusHelper.setVersion(3);
        ViewGroup.LayoutParams lp = blockView.getLayoutParams();
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            int topMargin = ((ViewGroup.MarginLayoutParams) lp).topMargin;
            focusHelper.setInvisibleMarginTop(topMargin);
        }
    }

    /**
     * Needs the engine from initViews, because the engine id becomes the page version that
     * scrollToTop also uses. Must run before registerPolicies, which hands the loader to
     * LoadMoreActionPolicy.
     */
    private void initLoader() {
        UikitLoaderSetting uikitLoaderSetting = UikitLoaderSetting.create();
        uikitLoaderSetting.setMaxRetry(3);
        uikitLoaderSetting.setPageId(pageInfo.getPageId());
        uikitLoaderSetting.setPageVersion(engine.getId());
        uikitLoaderSetting.setPrefetch(false);
        uikitLoaderSetting.setCacheable(true);
        uikitLoaderSetting.setEnabled(false);
        // The channel code includes the recommendation fields; the source tag is the same JSON
        // without them.
        uikitLoaderSetting.setChannelCode(buildExtraJson(true));
        uikitLoaderSetting.setSourceTag(buildExtraJson(false));
        loader = new PageDataLoader(uikitLoaderSetting);
        loader.addEventListener(uikitEventListener);
        loader.register();
    }

    private void registerPolicies() {
        engine.getPage().registerActionPolicy(new SLVideoFocusPolicy(engine));
        engine.getPage().registerActionPolicy(new SLTitleScrollPolicy(this));
        engine.getPage().registerActionPolicy(new LoadMoreActionPolicy(engine, LoadMoreActionPolicy.createLoaderListener(loader)));
        // Kept as a field so onPause and onResume can forward focus lost and focus restored to it.
        pageActionPolicy = new SLVideoPingbackPolicy(engine.getPage(), pageInfo);
        engine.getPage().registerActionPolicy(pageActionPolicy);
        blockView.setFocusLeaveForbidden(33);
    }

    private void initPlayerHelper() {
        // Obtained from the engine's page, so initViews must run first.
        playerHelper = SLVideoPlayerHelper.getInstance(engine.getPage());
        playerHelper.setPageInfo(pageInfo);
        playerHelper.addScreenModeListener(screenModeListener);
    }

    private void initViews() {
        blockView = (BlocksView) (rootView.findViewById(R.id.epg_sl_blockview));
        // SLTitleScrollPolicy uses half of this top padding as its show threshold.
        blockView.setPadding(0, ResourceUtil.getPx(196), 0, 0);
        engine = UikitEngineFactory.createEngine(activity);
        engine.getUIKitBuilder().registerCommonCard(142, SLVideoCard.class);
        engine.getUIKitBuilder().registerCommonItem(2048, SLVideoItem.class, SLVideoItemView.class);
        engine.getUIKitBuilder().registerCommonItem(2049, VideoInfoItem.class, SLVideoInfoItemView.class);
        engine.bindView(blockView);
    }

    private void initAll() {
        // The views must come first: they create the engine and BlocksView that the focus helper
        // and player helper read.
        initViews();
        initFocusHelper();
        initPlayerHelper();
    }

    /**
     * Returns early after release, when the engine is null, or once data has been fetched;
     * otherwise it puts in a placeholder page before the loader call.
     */
    private synchronized void loadData() {
        if (engine == null) {
            LogUtils.w(tag, "loadData warn: mEngine is null");
            return;
        }
        LogUtils.i(tag, "loadData: engine id=", engine.getId(), " pageId=", pageInfo.getPageId(),
                " mSuccessFetchedData=" + dataFetched);
        if (dataFetched) {
            return;
        }
        ensureData();
        loader.stopLoading();
    }

    @Override
    public void showTitle() {
        activity.showBrandAndTitle();
    }

    @Override
    public void hideTitle() {
        activity.hideBrandAndTitle();
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        if (KeyEventManager.getInstance().dispatch(event)) {
            return true;
        }
        return false;
    }

    /**
     * Includes the identity hash so log lines from different manager instances can be told apart.
     */
    private String tag = "SLVideoManage@" + Integer.toHexString(hashCode());

    /**
     * Must run before the lifecycle methods, which use the engine and helpers it creates; loadData
     * needs the loader from initLoader.
     */
    public void start() {
        initAll();
        initLoader();
        registerPolicies();
        loadData();
        registerNetwork();
    }

    public boolean onBackPressed() {
        boolean consumed = false;
        // Consumes back only when the page has items and is not already at the top; otherwise it
        // returns false so the caller can handle the key.
        if (engine != null && !engine.getPage().isOnTop() && engine.getPage().getItemCount() > 0) {
            consumed = true;
            resetFocusPosition();
            scrollToTop();
        }
        LogUtils.i(tag, "onBackPressed: consumed=", consumed);
        return consumed;
    }

    public void release() {
        screenMode = ScreenMode.WINDOWED;
        unregisterNetwork();
        networkPrompt = null;
        // Clearing the handler here, and the engine below, makes uikitEventListener ignore loader
        // events that arrive afterwards.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (focusHelper != null) {
            focusHelper.destroy();
        }
        if (loader != null) {
            loader.unregister();
            loader = null;
        }
        // playerHelper is only set by start, so release relies on start having run.
        playerHelper.removeScreenModeListener(screenModeListener);
        if (this.engine != null) {
            this.engine.destroy();
            this.engine = null;
        }
    }

    public void onPause() {
        engine.pause();
        notifyFocusLost();
        // Closes the windowed show event; fullscreen sessions are closed by the screen mode
        // listener instead.
        if (ScreenMode.WINDOWED == screenMode) {
            sendPageRemindPingback();
        }
    }

    public void onResume() {
        engine.start();
        onFocusRestored();
    }

    public void onStop() {
        engine.stop();
    }

}
