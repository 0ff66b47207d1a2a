/*
 * Drives a voice-search results page. start() binds a UIKit engine to a BlocksView and registers
 * two data-bus observers. onResult() hands each CompositeResult to VoiceDataLoader on a background
 * job, and a VoiceSearchDataEvent matching this engine's id then shows either the cards or a
 * no-result view on the main thread. The page is registered with the voice client only while both
 * shouldRegisterVoice (resumed) and isDataReady (cards shown) are true: onResume, screen-saver
 * stop, window mode and new data each retry it, while onPause, screen-saver start and fullscreen
 * mode unregister it. start() must run before onResume(), which dereferences the engine that
 * start() creates.
 */
package com.norlelor.video.app.opr.channel;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.uikit.UIKitEngine;
import com.norlelor.video.app.opr.voice.card.VoiceDataLoader;
import com.norlelor.video.app.opr.voice.helper.VoiceFunctionTools;
import com.norlelor.video.app.opr.voicepingback.VoicePingbackUtils;
import com.norlelor.video.app.opr.voice.item.live.VoiceLiveScreenConfig;
import com.norlelor.video.app.opr.voice.model.VoiceSearchDataEvent;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprLiveScreenMode;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.screensaver.IScreenSaverStatusDispatcher;
import com.norlelor.video.lib.share.modulemanager.creator.ScreenSaverCreator;
import com.norlelor.video.lib.share.uikit.UikitEngineFactory;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.voice.aidl.VoiceTransClientProvider;
import com.norlelor.video.lib.share.voice.data.model.CompositeResult;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class VoiceSearchManager {

    private static String TAG = "VoiceSearchMagage";

    private Context context;

    private View rootView;

    private VoiceDataLoader dataModel;

    private BlocksView blocksView;

    private CardFocusHelper focusHelper;

    private View noResultView;

    /**
     * Written on the main thread when cards are shown, and on the job thread or in destroy when
     * cleared, so volatile keeps every thread on the latest value. Together with
     * shouldRegisterVoice, it gates voice registration.
     */
    private volatile boolean isDataReady = false;

    /**
     * True between onResume and onPause. While it is false, registerVoice and
     * enableCustomUserInteractions do nothing.
     */
    private boolean shouldRegisterVoice = false;

    VoicePingbackUtils actionProvider = new VoicePingbackUtils();

    VoiceFunctionTools commandHandler = new VoiceFunctionTools();

    /**
     * VOD item count of the latest result, set by onResult's background job and reported with the
     * page-show pingback.
     */
    private int resultCount = 0;

    private final LiveScreenModeObserver liveModeObserver = new LiveScreenModeObserver(); //直播窗口模式监听

    private UIKitEngine uiKitEngine;

    private SearchDataObserver searchDataObserver = new SearchDataObserver();

    /**
     * Id of the latest voice dialog, sent with every pause, resume and destroy report. It stays
     * empty until the first onResult.
     */
    private String dialogRequestId = "";
    /**
     * Hides and unregisters the voice page while the screen saver runs and tries to re-register
     * afterwards. registerVoice still checks both flags, so stopping the saver while paused or
     * before data arrives registers nothing.
     */
    private IScreenSaverStatusDispatcher.IStatusListener screenSaverListener = new IScreenSaverStatusDispatcher.IStatusListener() {
        @Override
        public void onStart() {
            LogUtils.d(TAG, "ScreenSaver> onStart> VoiceTransClient.instance().unregisterWithForceHide(voiceSearchPage)");
            VoiceTransClientProvider.getClient().unregisterWithForceHide("voiceSearchPage", "");
        }

        @Override
        public void onStop() {
            LogUtils.d(TAG, "ScreenSaver> onStop>");
            registerVoice();
        }

    };

    public VoiceSearchManager(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
    }

    /**
     * A ViewStub can inflate only once, so the inflated view is kept in noResultView and reused
     * for every later empty result.
     */
    private void showNoResult() {
        blocksView.setVisibility(View.GONE);
        if (noResultView == null) {
            noResultView = ((ViewStub) rootView.findViewById(R.id.a_opr_no_search_result_view_stub)).inflate();
        }
        noResultView.setVisibility(View.VISIBLE);
    }

    private void showResult(VoiceSearchDataEvent event) {
        if (noResultView != null) {
            noResultView.setVisibility(View.GONE);
        }
        blocksView.setVisibility(View.VISIBLE);
        uiKitEngine.setData(event.pageInfoModel);
    }

    /**
     * Both onResume and the data path call this, so whichever of the two conditions becomes true
     * last performs the push of the page's voice command map.
     */
    private void enableCustomUserInteractions() {
        LogUtils.d(TAG, "enableCustomUserInteractions= mShouldRegistVoice= ", shouldRegisterVoice, " ;mIsDataReady= ", isDataReady);
        if (shouldRegisterVoice && isDataReady) {
            if (commandHandler != null) {
                commandHandler.pushVoiceMap(dataModel.getPageType(), dataModel.getCompositeResult());
            }
        }
    }

    /**
     * Runs on the main thread from SearchDataObserver and is synchronized on this, like onResult's
     * reset step. It speaks the guide first, then either shows cards or shows the no-result view,
     * and reports the page show in both cases.
     */
    private synchronized void handleSearchData(VoiceSearchDataEvent event) {
        commandHandler.speakTts2(dataModel.getPageType(), dataModel.getCompositeResult().getGuide());

        if (event.pageInfoModel != null && event.pageInfoModel.getCards() != null && !event.pageInfoModel.getCards().isEmpty()) {
            blocksView.setFocusPosition(0);
            showResult(event);
            // Set before the two calls below, both of which return early unless isDataReady is
            // true.
            isDataReady = true;
            enableCustomUserInteractions();
            registerVoice();
        } else {
            showNoResult();
        }

        // resultCount is the VOD list size taken in onResult, not the number of cards shown.
        actionProvider.dispatchPageShow(dataModel.getPageType(), resultCount, dataModel.isDataReady());
    }

    private void initViews() {
        blocksView = (BlocksView) rootView.findViewById(R.id.a_opr_voice_search_blockview);
        // Pads the list top and bottom by the title and bottom heights (90 and 60 units converted
        // to px by ResourceUtil).
        int titleHeight = ResourceUtil.getPx(90);
        int bottomHeight = ResourceUtil.getPx(60);
        blocksView.setPadding(0, titleHeight, 0, bottomHeight);
        focusHelper = CardFocusHelper.create(rootView.findViewById(R.id.a_opr_voice_search_card_focus));
        focusHelper.setVersion(2);

        ViewGroup.LayoutParams params = blocksView.getLayoutParams();
        // Only margin-aware layout params carry a top margin. When present, it is handed to the
        // focus helper as its invisible top margin.
        if (params instanceof ViewGroup.MarginLayoutParams) {
            int top = ((ViewGroup.MarginLayoutParams) params).topMargin;
            focusHelper.setInvisibleMarginTop(top);
        }

        // Registered before the engine exists; SearchDataObserver ignores events until uiKitEngine
        // is set.
        ExtendDataBus.getInstance().register(searchDataObserver);
        ExtendDataBus.getInstance().register(liveModeObserver);

        uiKitEngine = UikitEngineFactory.createEngine(context);
        uiKitEngine.bindView(blocksView);
        uiKitEngine.setFromPage("voice_search");
    }

    /**
     * Does nothing once destroyProc has cleared dataModel, so a background job that finishes after
     * destroy is dropped.
     */
    private void dispatchResult(CompositeResult result) {
        if (dataModel != null) {
            dataModel.loadData(result);
        }
    }

    /**
     * initViews must run first, because the loader is given the engine that initViews creates.
     */
    public void start() {
        initViews();
        dataModel = VoiceDataLoader.getInstance();
        dataModel.setUIKitEngine(uiKitEngine);
    }

    /**
     * Stores the dialog id at once on the caller's thread. A JM background job then clears
     * isDataReady and records the VOD count under the instance lock before passing the result to
     * the loader. Display follows only when a matching VoiceSearchDataEvent arrives through
     * SearchDataObserver.
     */
    public void onResult(CompositeResult result) {
        dialogRequestId = result.getDialogRequestId();
        JM.postAsync(new Runnable() {
            @Override
            public void run() {
                // Uses the same lock as handleSearchData, so this reset cannot interleave with an
                // event being handled.
                synchronized (VoiceSearchManager.this) {
                    isDataReady = false;
                    resultCount = result.getVodList().size();
                }
                dispatchResult(result);
            }
        });
    }

    public void destroy() {
        destroyProc();
    }

    /**
     * Clears the resumed flag first so later registration attempts stop. It then clears custom
     * interactions, stops listening to the screen saver, unregisters the page and reports "pause".
     */
    public void onPause() {
        LogUtils.d(TAG, "onPause");
        shouldRegisterVoice = false;
        ModuleApiProvider.getVoiceExtendApi().getCustomUserInteactions().clear();
        ScreenSaverCreator.getIScreenSaver().unregisterStatusListener(screenSaverListener);
        LogUtils.d(TAG, "onPause> VoiceTransClient.instance().unRegisterPage(VoiceTransClient.PAGE_VOICE_SEARCH,\"\")");
        VoiceTransClientProvider.getClient().sendVoiceInfo("unRegisterPage", "voiceSearchPage", "");

        reportUserAction("pause");
    }

    /**
     * The flag is set before enableCustomUserInteractions and registerVoice, so both can act at
     * once if data is already ready.
     */
    public void onResume() {
        LogUtils.d(TAG, "onResume");
        uiKitEngine.start();
        shouldRegisterVoice = true;
        enableCustomUserInteractions();
        ScreenSaverCreator.getIScreenSaver().registerStatusListener(screenSaverListener);
        registerVoice();

        reportUserAction("resume");
    }

    public void stop() {
        stopProcess();
    }

    /**
     * Registers voiceSearchPage, then sends the loader's guide text wrapped in an HTML font tag as
     * a custom_update for the voice bar. Nothing is sent unless the page is resumed and data is
     * ready.
     */
    private void registerVoice() {
        LogUtils.d(TAG, "registerVoice= mShouldRegistVoice= ", shouldRegisterVoice, " ;mIsDataReady= ", isDataReady);
        if (shouldRegisterVoice && isDataReady) {
            LogUtils.d(TAG, "registerVoice> VoiceTransClient.instance().registerPage(voiceSearchPage,\"\")");
            VoiceTransClientProvider.getClient().sendVoiceInfo("registerPage", "voiceSearchPage", "");

            String voicebarSuggest = "<html><head></head><body><font color=\"#98FFFFFF\">" + dataModel.getGuideText() + "</font></body></html>";
            LogUtils.d(TAG, "registerVoice>voicebarSuggest = ", voicebarSuggest);

            VoiceTransClientProvider.getClient().sendVoiceInfo("custom_update", voicebarSuggest, "");
        }
    }

    /**
     * Sends JSON with activity and dialogRequestId as searchResultPage, for example
     * {"activity":"pause","dialogRequestId":""} before any result has arrived.
     */
    private void reportUserAction(String activity) {
        JSONObject result = new JSONObject();
        result.put("activity", activity);
        result.put("dialogRequestId", dialogRequestId);
        LogUtils.d(TAG, "reportUserAction>result.toJSONString() = ", result.toJSONString());
        VoiceTransClientProvider.getClient().sendVoiceInfo("searchResultPage", result.toJSONString(), "");
    }

    /**
     * Stops only the engine. Observers, the loader and voice registration stay in place until
     * destroyProc.
     */
    public void stopProcess() {
        LogUtils.i(TAG, "stopProc");

        if (uiKitEngine != null) {
            uiKitEngine.stop();
        }
    }

    /**
     * Delivered on the main thread. An event is dropped when its engine id differs from this
     * manager's engine, and every event is dropped after destroy sets the engine to null.
     */
    @SubscribeOnType(threadMode = ThreadMode.MAIN)
    private class SearchDataObserver implements IDataBus.Observer<VoiceSearchDataEvent> {

        @Override
        public void update(VoiceSearchDataEvent event) {
            if (uiKitEngine == null) {
                return;
            }

            if (event.uikitEngineId == uiKitEngine.getId()) {
                LogUtils.d(TAG, "handleVoiceSearchDataEvent.");
                handleSearchData(event);
            }
        }
    }

    @SubscribeOnType(threadMode = ThreadMode.MAIN)
    private class LiveScreenModeObserver implements IDataBus.Observer<VoiceLiveScreenConfig> {
        @Override
        public void update(VoiceLiveScreenConfig config) {
            LogUtils.d(TAG, "VoiceLiveScreenModeChangeObserver onUpdate");
            if (rootView == null) {
                return;
            }
            if (context == null) {
                return;
            }
            // Any mode other than FULLSCREEN counts as window mode.
            boolean isWindowMode = config.getScreenMode() != OprLiveScreenMode.FULLSCREEN;
            onScreenModeChanged(isWindowMode);
        }
    }

    /**
     * Fullscreen force-hides and unregisters the voice page. Window mode tries registerVoice,
     * which still needs both flags.
     */
    private void onScreenModeChanged(boolean nowIsWindowMode) {
        if (!nowIsWindowMode) {
            LogUtils.d(TAG, "changeScreenMode> screenMode is FULLSCREEN. VoiceTransClient.instance().unregisterWithForceHide(voiceSearchPage,\"\")");
            VoiceTransClientProvider.getClient().unregisterWithForceHide("voiceSearchPage", "");
        } else {
            LogUtils.d(TAG, "changeScreenMode>screenMode is window.");
            registerVoice();
        }
    }

    //取得当前界面语音命令
    public List<AbsVoiceAction> getVoiceActions() {

        if (commandHandler != null) {
            // Builds the command list from the loader's current page type and result.
            return commandHandler.getSupportedVoices(context, dataModel.getPageType(), dataModel.getCompositeResult());
        } else {
            return new ArrayList<AbsVoiceAction>();
        }
    }

    /**
     * Unregisters both observers and drops the loader, so late events and late background jobs are
     * ignored. The "destroy" report is sent only when an engine existed, so a second call does not
     * report again.
     */
    public void destroyProc() {
        LogUtils.i(TAG, "destroyProc");
        ExtendDataBus.getInstance().unRegister(searchDataObserver);
        ExtendDataBus.getInstance().unRegister(liveModeObserver);
        focusHelper.destroy();
        dataModel = null;

        if (uiKitEngine != null) {
            uiKitEngine.destroy();
            uiKitEngine = null;

            reportUserAction("destroy");
        }

        isDataReady = false;
    }

    public boolean handleKeyEvent2(KeyEvent keyEvent) {
        // Returns false when the engine or its page is absent, for example after destroy;
        // otherwise it returns the page's own result.
        return uiKitEngine != null && uiKitEngine.getPage() != null && uiKitEngine.getPage().handleKeyEvent(keyEvent);
    }
}
