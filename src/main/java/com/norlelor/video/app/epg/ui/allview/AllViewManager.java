/*
 * Shows one card's full item list in a BlocksView through a UIKit engine, with the card's title
 * and item count in a separate title view. init2 builds the views and engine, then either renders
 * a card model already held by the info model or registers a page data loader. Loader events are
 * posted to the main-looper handler and become setData or appendData calls. onResume starts the
 * engine, re-renders a passed-in card after the first show, registers a network listener that
 * reloads when connectivity changes before any data arrived, and sends a page-show pingback.
 * release tears everything down; init2 must run before onResume, which reads the engine it
 * creates.
 */
package com.norlelor.video.app.epg.ui.allview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.uikit.UIKitEngine;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.lib.framework.core.network.check.INetWorkManager;
import com.norlelor.video.lib.framework.core.network.check.NetWorkManager;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.NetworkUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.common.widget.ProgressBarGlobal;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.network.NetworkPrompt;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.uikit.UikitEngineFactory;
import com.norlelor.video.lib.share.uikit.UikitEventListener;
import com.norlelor.video.lib.share.uikit2.item.BaseBtnItem;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;
import com.norlelor.video.lib.share.uikit2.loader.PageDataLoader;
import com.norlelor.video.lib.share.uikit2.loader.UikitLoader;
import com.norlelor.video.lib.share.uikit2.loader.data.UikitLoaderSetting;
import com.norlelor.video.lib.share.uikit2.view.standard.StandardItemView;
import com.norlelor.video.lib.share.utils.FontManager;
import com.norlelor.video.lib.share.utils.NetworkTipUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AllViewManager {
    /**
     * Static but reassigned by every constructor, so all instances and the static listener class
     * log with the tag of the most recently built manager.
     */
    private static String TAG = "AllViewManage";
    private Context context;
    private View rootView;
    private UIKitEngine engine;
    private AllViewInfoModel infoModel;
    private BlocksView blocksView;
    private CardFocusHelper cardFocusHelper;
    /**
     * Set true only when a set-cards event carried at least one card; it makes loadCards return
     * early and stops the network listener from reloading.
     */
    private boolean dataFetched;
    /**
     * Bound to the main looper so loader events reach views on the UI thread; nulled in release,
     * after which the loader listener drops events.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private UikitLoader loader;
    private ProgressBarGlobal loadingView;
    private TextView titleView;
    /**
     * True until the first onResume, so that resume neither re-renders the passed card nor reports
     * a second page show right after init2 did.
     */
    private boolean firstShow = true;

    private CardInfoModel cardInfoModel;
    /**
     * True when the info model supplied a card directly; loader events are then ignored and
     * reconnects never trigger a reload.
     */
    private boolean useCardInfoModel = false;
    /**
     * Captured on the first showCardInfo, because clearHeaderItems blanks the model's title and a
     * later call would otherwise fall back to the name.
     */
    private String cardTitle;
    private NetworkPrompt networkPrompt;

    public AllViewManager(Context context, View rootView, AllViewInfoModel infoModel) {
        // Appends the identity hash in hex so log lines from different managers can be told apart.
        TAG = "AllViewManage@" + Integer.toHexString(AllViewManager.this.hashCode());
        this.context = context;
        this.rootView = rootView;
        this.infoModel = infoModel;
        LogUtils.d(TAG, "createEngine AllViewManage(), mContext=", context, ",mInfoModel=", infoModel);
    }

    private void showLoading() {
        LogUtils.d(TAG, "showLoading");
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The header is emptied so the engine draws no title row; the title is shown in titleView
     * instead.
     */
    private void clearHeaderItems(CardInfoModel cardInfoModel) {
        cardInfoModel.setTitle("");
        cardInfoModel.getHeader().getItems().clear();
    }

    /**
     * isVip is 1 for a logged-in VIP, -1 for a logged-in non-VIP and 0 when not logged in. Entries
     * of the starRecommend object inside moreParams are copied last, so they overwrite fixed keys
     * of the same name, e.g. a retNum of 10 there replaces 7. Unparseable or non-object moreParams
     * throws inside the try and only the fixed keys are sent.
     */
    private String buildRequestParams(boolean isVip) {
        JSONObject json = new JSONObject();
        String area = isVip ? "vip_filmmaker" : "film_filmmaker";
        int vip = GetInterfaceTools.getIGalaAccountManager().isLogin(context) ?
                (GetInterfaceTools.getIGalaAccountManager().isVip() ? 1 : -1) : 0;

        json.put("area", area);
        json.put("isVip", vip);
        json.put("retNum", 7);
        json.put("videoNumOfCard", 60);
        if (infoModel != null) {
            try {
                JSONObject o = (JSONObject) JSON.parse(infoModel.getMoreParams());
                if (o.containsKey("starRecommend")) {
                    JSONObject srJson = o.getJSONObject("starRecommend");
                    Iterator<Map.Entry<String, Object>> it = srJson.entrySet().iterator();
                    for (; it.hasNext();) {
                        Map.Entry<String, Object> entry = it.next();
                        json.put(entry.getKey(), entry.getValue());
                    }
                }
            } catch (Exception e) {
                // no op
            }
        }
        return json.toJSONString();
    }

    private String buildSubcardParams(String subcardId) {
        JSONObject json = new JSONObject();
        json.put("subcardId", subcardId);
        return json.toJSONString();
    }

    /**
     * Returns at once after a successful fetch. The loader is built and registered only on the
     * first call, keyed by source id, engine id and the card id parsed as a number with 0 as
     * default; subcard tag and request params are added only when a subcard id is present.
     */
    private void loadCards() {
        if (dataFetched) {
            return;
        }

        showLoading();
        if (loader == null) {
            UikitLoaderSetting setting = UikitLoaderSetting.create();
            setting.setMaxRetry(3);
            setting.setPageId(infoModel.getSourceId());
            setting.setPageVersion(engine.getId());
            setting.setIgnoredFlagW(infoModel.isVip());
            setting.setTimestamp(StringUtils.parse(infoModel.getCardId(), 0));
            setting.setChannelId(TextUtils.isEmpty(infoModel.getPersonQipuId()) ? "" : infoModel.getPersonQipuId());
            setting.setCacheable(true);
            setting.setPrefetch(false);
            if (!TextUtils.isEmpty(infoModel.getSubcardId())) {
                setting.setTag(buildSubcardParams(infoModel.getSubcardId()));
                setting.setPageSource(buildRequestParams(infoModel.isVip()));
            }
            setting.setEnabled(false);
            loader = new PageDataLoader(setting);
            loader.addEventListener(uikitEventListener);
            loader.register();
        }

        loader.stopLoading();
    }

    /**
     * Runs on the main thread via the handler. Type 32 replaces the page, type 33 appends to it.
     */
    private void onUikitEvent(CardUpdateMessage message) {
        // 32: cards set, 33: cards appended
        switch (message.type) {
            case 32: {
                LogUtils.d(TAG, "onUikitEvent loader_set_cards,sourceId = ", message.source,
                        " pageNo = ", message.pageIndex, " pageInfoModel = ", message.pageInfoModel);
                // An empty or missing page keeps the loading view up and resets dataFetched so a
                // later reconnect retries; a no-network tip is toasted for 4000 ms if the check
                // finds no network.
                if (message.pageInfoModel == null || ListUtils.isEmpty(message.pageInfoModel.getCards())) {
                    showLoading();
                    dataFetched = false;
                    NetWorkManager.getInstance().checkNetWork(new INetWorkManager.StateCallback() {
                        @Override
                        public void getStateResult(int state) {
                            boolean networkAvaliable = NetworkUtils.isNetworkAvaliable();
                            LogUtils.e(TAG, "onUikitEvent loader_set_cards,checkNetWork,state = ",
                                    state, " networkAvaliable = ", networkAvaliable);
                            if (!networkAvaliable) {
                                IQToast.showText(NetworkTipUtils.getNoNetworkTip(), 4000);
                            }
                        }
                    });
                } else {
                    dataFetched = true;
                    LogUtils.d(TAG, "setData, Engine id:", engine.getId(), " mSourceId = ", infoModel.getSourceId());
                    // Only the first card's title is shown; its header is cleared before setData
                    // so the engine does not draw it again.
                    cardInfoModel = message.pageInfoModel.getCards().get(0);
                    if (cardInfoModel != null) {
                        String title = cardInfoModel.getTitle();
                        titleView.setText(title);
                        clearHeaderItems(cardInfoModel);
                    }
                    engine.setData(message.pageInfoModel);
                    hideLoading();
                    reportPageShow();
                }
                break;
            }
            case 33: {
                LogUtils.d(TAG, "onUikitEvent loader_add_cards,sourceId = ", message.source,
                        ",pageNo = ", message.pageIndex, "pageInfoModel = ", message.pageInfoModel);
                engine.appendData(message.pageInfoModel);
                break;
            }
        }
    }

    private void hideLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Views must exist before the engine is bound. The focus helper is given blocksView's top
     * margin so its frame lines up with the list, and item type 283 is rendered as a BaseBtnItem
     * in a StandardItemView.
     */
    private void initViews() {
        loadingView = rootView.findViewById(R.id.epg_all_view_loading_view);
        loadingView.init(1);
        blocksView = rootView.findViewById(R.id.epg_all_view);
        titleView = rootView.findViewById(R.id.epg_allview_title);
        titleView.setTypeface(FontManager.getInstance().getSerifTypeface());
        blocksView.setPadding(0, ResourceUtil.getPx(60), 0, ResourceUtil.getPx(60));
        cardFocusHelper = CardFocusHelper.create(rootView.findViewById(R.id.epg_card_focus));
        cardFocusHelper.setVersion(2);
        ViewGroup.LayoutParams layoutParams = blocksView.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            int marginTop = ((ViewGroup.MarginLayoutParams) layoutParams).topMargin;
            cardFocusHelper.setInvisibleMarginTop(marginTop);
        }

        engine = UikitEngineFactory.createEngine(context);
        engine.getUIKitBuilder().registerSpecialItem(283, BaseBtnItem.class, StandardItemView.class);
        engine.bindView(blocksView);
        engine.getPage().keepFocusCenter(true);
        engine.getPage().registerActionPolicy(new AllViewActionPolicy(engine));
    }

    /**
     * Called from init2 and from the network listener. A card carried by the info model wins;
     * otherwise both source id and card id are needed, and with neither the screen stays empty
     * after the error log.
     */
    private synchronized void loadData() {
        LogUtils.d(TAG, "loadData, Engine id:", engine.getId(), " mSourceId = ", infoModel.getSourceId(), " mSuccessFetchedData = ", dataFetched);
        if (infoModel.getCardInfoModel() != null) {
            useCardInfoModel = true;
            showCardInfo();
        } else if (!TextUtils.isEmpty(infoModel.getSourceId()) && !TextUtils.isEmpty(infoModel.getCardId())) {
            useCardInfoModel = false;
            loadCards();
        } else {
            LogUtils.e(TAG, "loadData illegal infomodel = ", infoModel);
        }
    }

    /**
     * Wraps the single card in a new PageInfoModel for the engine. The title text is set after a
     * 50 ms post on the page root and counts items of the first card the engine's page holds:
     * title Films with 12 items gives "Films 12个", while 0 items sets null.
     */
    private void showCardInfo() {
        final CardInfoModel model = infoModel.getCardInfoModel();
        cardInfoModel = model;
        if (TextUtils.isEmpty(cardTitle)) {
            cardTitle = TextUtils.isEmpty(model.getTitle()) ? model.getName() : model.getTitle();
        }

        clearHeaderItems(model);
        resetSpecialItemTypes(model);
        final String title = cardTitle;

        PageInfoModel pageInfoModel = new PageInfoModel();
        List<CardInfoModel> cards = new ArrayList<>(1);
        cards.add(model);

        pageInfoModel.setCards(cards);
        engine.setData(pageInfoModel);
        engine.getPage().getRoot().postDelayed(new Runnable() {
            @Override
            public void run() {
                int count = ListUtils.isEmpty(engine.getPage().getCards()) ? 0 :
                        ListUtils.getCount(engine.getPage().getCards().get(0).getItems());
                String temp = null;
                if (count > 0) {
                    temp = new StringBuilder(title).append(" ").append(count).append("个").toString();
                }
                titleView.setText(temp);
            }
        }, 50);
        reportPageShow();
    }

    /**
     * Items of type 247 are rendered as type 0 in this view; other types and null items are left
     * as they are.
     */
    private void resetSpecialItemTypes(CardInfoModel card) {
        if (card != null && !ListUtils.isEmpty(card.getBody().getItems())) {
            if (ListUtils.isEmpty(card.getBody().getItems())) {
                return;
            }
            for (ItemInfoModel itemInfoModel : card.getBody().getItems()) {
                if (itemInfoModel != null && itemInfoModel.getType() == 247) {
                    itemInfoModel.setType(0);
                }
            }
        }
    }

    /**
     * block is "card_" plus the current card's name, or null if no card has been shown yet.
     */
    private void sendPingBack() {
        String block = null;
        if (cardInfoModel != null) {
            block = "card_" + cardInfoModel.getName();
        }

        PingBackParams params = new PingBackParams();
        params.add("t", "21")
                .add("bstp", "1")
                .add("qtcurl", "all_universal")
                .add("block", block)
                .add("c1", "")
                .add("qpid", "");
        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }

    private void reportPageShow() {
        sendPingBack();
    }

    /**
     * initViews must come first because loadData reads the engine it creates.
     */
    public void init2() {
        initViews();
        loadData();
    }

    /**
     * Nulling the handler makes the loader listener ignore any event still arriving; the loader is
     * unregistered so it no longer calls back into this manager.
     */
    public void release() {
        networkPrompt = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        if (engine != null) {
            engine.destroy();
        }

        if (cardFocusHelper != null) {
            cardFocusHelper.destroy();
        }

        if (loader != null) {
            loader.unregister();
            loader = null;
        }
        engine = null;
    }

    public void onPause() {
        if (networkPrompt != null) {
            networkPrompt.unregisterNetworkListener();
        }
    }

    /**
     * Each resume registers a fresh NetworkChangeListener, paired with the unregister in onPause.
     */
    public void onResume() {
        if (!firstShow && useCardInfoModel) {
            showCardInfo();
        }

        if (engine != null) {
            engine.start();
        }

        if (networkPrompt == null) {
            networkPrompt = new NetworkPrompt(context);
        }
        networkPrompt.registerNetworkListener(new NetworkChangeListener(this));
        if (!firstShow) {
            reportPageShow();
        }
        firstShow = false;
    }

    /**
     * Holds the manager weakly so the registered listener does not keep a released screen alive.
     */
    private static class NetworkChangeListener implements NetworkPrompt.INetworkStateListener {
        private WeakReference<AllViewManager> ownerRef;

        public NetworkChangeListener(AllViewManager owner) {
            ownerRef = new WeakReference<>(owner);
        }

        @Override
        public void onConnected(boolean isChanged) {
            AllViewManager manager = ownerRef.get();
            if (manager == null) {
                return;
            }
            LogUtils.d(TAG, "onConnected() isChanged = ", isChanged,
                    " mSuccessFetchedData = ", manager.dataFetched);
            // Reloads only on a real connectivity change, in loader mode, and while no non-empty
            // page has arrived.
            if (isChanged && !manager.useCardInfoModel && !manager.dataFetched) {
                manager.loadData();
            }
        }
    }

    /**
     * Events are dropped after release or in card-model mode; otherwise they are handed to the
     * main-looper handler before touching views.
     */
    private UikitEventListener uikitEventListener = new UikitEventListener() {
        @Override
        public void onGetUikitEvent(final CardUpdateMessage message) {
            if (engine == null || handler == null) {
                return;
            }
            LogUtils.d(TAG, "eventbus, engineId=", message.pageVersion,
                    ",mEngine.getId() = ", engine.getId());
            if (!useCardInfoModel) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.d(TAG, "eventbus, receive loader event: ", message);
                        onUikitEvent(message);
                    }
                });
            }
        }
    };

    /**
     * Pairs with engine.start in onResume; the engine must not have been released yet.
     */
    public void stopEngine() {
        engine.stop();

    }

    public void onViewDetached() {
    }
}
