/*
 * Keeps the home page's voice-page registration and live-card state in step with home readiness,
 * screen mode and the activity lifecycle. start3 subscribes four bus observers. Full-screen card
 * and AI-watch events unregister the voice page while they are enabled; live screen mode changes
 * store the mode and register the page only outside full screen; a home-key press reports lost
 * window focus. markTabReady sets homeReady, which gates later re-registration. Pause unregisters
 * the page and cancels a live-card channel switch, and resetState, also run on destroy, drops the
 * observers.
 */
package com.norlelor.video.app.epg.home.controller;

import android.widget.FrameLayout;

import com.norlelor.video.app.epg.home.component.homepage.PageManager;
import com.norlelor.video.app.epg.home.voice.VoiceRegistrationHelper;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.home.aiwatch.AIWatchFlag;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveScreenModeHolder;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.OprLiveScreenMode;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.modulemanager.FeatureSupportChecker;
import com.norlelor.video.lib.share.modulemanager.api.IVoiceExtendApi;
import com.norlelor.video.lib.share.modulemanager.creator.AIWatchCreator;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.app.epg.ui.fullscreencard.FullScreenEvent;

public class OprDiffController extends BaseHomeController{

    private final IHomeController homeView;
    /**
     * False until the first markTabReady and never set back in this class; once it is true,
     * setVoicePageRegistered(true) and onActivityResume can register the page.
     */
    private boolean homeReady = false;
    private final FullScreenCardObserver fullScreenCardObserver = new FullScreenCardObserver();
    private final LiveScreenModeObserver liveScreenModeObserver = new LiveScreenModeObserver();
    private final AiWatchEventObserver aiWatchEventObserver = new AiWatchEventObserver();
    private final HomePressObserver homePressObserver = new HomePressObserver();
    /**
     * Set only in the constructor. It is the container passed when a live-card channel switch is
     * cancelled on pause.
     */
    private FrameLayout liveCardContainer;


    OprDiffController(IHomeController homeView, FrameLayout liveCardContainer) {
        this.homeView = homeView;
        this.liveCardContainer = liveCardContainer;
    }

    /**
     * Does nothing unless home AI is supported. Unregistering always goes through, with a forced
     * hide; registering is skipped until homeReady is true. Example: an AIWatchFlag with
     * enabled=true gives register=false and an immediate unregister.
     */
    private void setVoicePageRegistered(boolean register) {
        if (FeatureSupportChecker.isHomeAiSupported()) {
            if (!register) {
                LogUtils.d("HomeController-OprDiffController", "changeScreenMode> VoiceTransClient.instance().unregisterWithForceHide(homePage,\"\")");
                ModuleApiProvider.getVoiceExtendApi().unregisterWithForceHide("homePage");
            } else {
                LogUtils.d("HomeController-OprDiffController", "changeScreenMode> mIsHomeReady = ", homeReady);
                if(homeReady){
                    LogUtils.d("HomeController-OprDiffController", "changeScreenMode> VoiceTransClient.instance().registerPage(homePage,\"\")");
                    VoiceRegistrationHelper.registerHomePage();
                }
            }
        }
    }

    @Override
    public void resetState() {
        ExtendDataBus.getInstance().unRegister(fullScreenCardObserver);
        ExtendDataBus.getInstance().unRegister(liveScreenModeObserver);
        ExtendDataBus.getInstance().unRegister(aiWatchEventObserver);
        ExtendDataBus.getInstance().unRegister(homePressObserver);
    }

    /**
     * Only logs; preview readiness does not change homeReady.
     */
    @Override
    public void markPreviewReady() {
        LogUtils.d("HomeController-OprDiffController", "home page onFirstPageFinished." +
                "mIsHomeReady = ", homeReady);

    }

    @Override
    public void markTabReady() {
        LogUtils.d("HomeController-OprDiffController", "onHomeReady >" +
                "homeView.getCurrentScreenMode() = ", homeView.getScreenMode(),
                " ;AIWatchProviderCreator.getAIWatchProvider().isAIWatchPage() = ",
                    AIWatchCreator.getAIWatchProvider().isAIWatchPage());

        // This check runs before homeReady is set, so the first tab-ready event can register the
        // voice page by itself. It requires the home tag "resume", a mode other than full screen
        // and no AI-watch page. getHomeTag() must not return null, because equals is called on it.
        if (FeatureSupportChecker.isHomeAiSupported() &&
                homeView.getHomeTag().equals("resume") &&
                (homeView.getScreenMode()!= OprLiveScreenMode.FULLSCREEN) && (! AIWatchCreator.getAIWatchProvider().isAIWatchPage())) {
            LogUtils.d("HomeController-OprDiffController", "onHomeReady > handle> register voice page.");
            VoiceRegistrationHelper.registerHomePage();
        }
        homeReady = true;
    }


    @Override
    public void onPageChanged(int preIndex, int newIndex, PageManager prePage, PageManager newPage) {
        LogUtils.i("HomeController-OprDiffController", "onPageChanged, curIndex: ", newIndex, " curPage: ", newPage);

        // For each page change that has a tab model, the voice bar under the homePage key is
        // updated with the new tab's title and channel id. A null page or tab model leaves the bar
        // unchanged.
        if (FeatureSupportChecker.isHomeAiSupported()) {
            if (newPage != null && newPage.getTabModel() != null) {
                IVoiceExtendApi api = ModuleApiProvider.getVoiceExtendApi();
                api.updateVoicebar("homePage",
                        api.generateVoiceBarUploadContent(newPage.getTabModel().getTitle(),
                                String.valueOf(newPage.getTabModel().getChannelId()), "homePage"), "");
            }
        }
    }

    @Override
    public void start3() {
        ExtendDataBus.getInstance().register(fullScreenCardObserver);
        ExtendDataBus.getInstance().register(liveScreenModeObserver);
        ExtendDataBus.getInstance().register(aiWatchEventObserver);
        // The home-press observer is tied to the home_press event name, while the other three are
        // registered by observer alone. resetState unregisters all four by instance.
        ExtendDataBus.getInstance().register("home_press", homePressObserver);
    }

    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();
        resetState();
    }

    @Override
    public void onActivityPause() {
        // With a null home view, the method logs and skips both the voice and live-card steps.
        if (homeView == null) {
            LogUtils.e("HomeController-OprDiffController", "onPause error, homeView == null");
            return;
        }

        if (FeatureSupportChecker.isHomeAiSupported()) {
            LogUtils.d("HomeController-OprDiffController", "onPause> VoiceTransClient.instance().unRegisterPage(VoiceTransClient.PAGE_HOME,\"\")");
            ModuleApiProvider.getVoiceExtendApi().unregisterPage("homePage");
        }

        // 取消直播卡切台
        if (Project.getInstance().getBuild().isSupportLiveCard()) {
            ModuleApiProvider.getOprLiveCommonProviderApi().cancelSwitchChannel(homeView.getContext(), liveCardContainer);
        }
    }

    @Override
    public void onActivityResume() {
        if (homeView == null) {
            LogUtils.e("HomeController-OprDiffController", "onResume error, homeView == null");
            return;
        }
        LogUtils.d("HomeController-OprDiffController", "onResume,mIsHomeReady = ", homeReady);
        if (FeatureSupportChecker.isHomeAiSupported()) {
            // Re-registers only after markTabReady has run. It uses the same screen-mode and
            // AI-watch checks as markTabReady but has no home-tag check.
            if (homeReady && (homeView.getScreenMode()!= OprLiveScreenMode.FULLSCREEN) && (! AIWatchCreator.getAIWatchProvider().isAIWatchPage())){
                LogUtils.d("HomeController-OprDiffController", "onResume> VoiceTransClient.instance().registerPage(VoiceTransClient.PAGE_HOME,\"\")");
                VoiceRegistrationHelper.registerHomePage();
            }
        }
    }

    /**
     * An enabled full-screen card unregisters the voice page; a disabled one re-registers it if
     * homeReady is true.
     */
    @SubscribeOnType(threadMode = ThreadMode.MAIN)
    private class FullScreenCardObserver implements IDataBus.Observer<FullScreenEvent> {
        @Override
        public void update(FullScreenEvent event) {
            LogUtils.d("HomeController-OprDiffController", "FullScreenCardPlayingObserver onUpdate");
            setVoicePageRegistered(!event.getEnabled());
        }
    }

    @SubscribeOnType(threadMode = ThreadMode.MAIN)
    private class AiWatchEventObserver implements IDataBus.Observer<AIWatchFlag> {
        @Override
        public void update(AIWatchFlag event) {
            LogUtils.d("HomeController-OprDiffController", "AiWatchEventObserver onUpdate, event: ", event.getEnabled());
            setVoicePageRegistered(!event.getEnabled());
        }
    }

    @SubscribeOnType(threadMode = ThreadMode.MAIN)
    private class LiveScreenModeObserver implements IDataBus.Observer<LiveScreenModeHolder> {
        @Override
        public void update(LiveScreenModeHolder data) {
            LogUtils.d("HomeController-OprDiffController", "LiveScreenModeChangeObserver onUpdate");
            // Returns early when there is no home view, no activity, or an activity that is
            // finishing, so a closing screen is not updated.
            if (homeView == null) {
                return;
            }
            if (homeView.getContext() == null) {
                return;
            }
            if (homeView.getContext().isFinishing()) {
                return;
            }
            // The mode is stored first because the registration check reads it back from the home
            // view. Example: FULLSCREEN gives register=false, then onPageStop, then
            // onWindowFocusChanged(true); any other mode registers (if homeReady is true) and
            // passes false.
            homeView.setScreenMode(data.getScreenMode());

            setVoicePageRegistered(homeView.getScreenMode() != OprLiveScreenMode.FULLSCREEN);
            if(OprLiveScreenMode.FULLSCREEN == data.getScreenMode()){
                homeView.onPageStop();
            }
            homeView.onWindowFocusChanged(OprLiveScreenMode.FULLSCREEN == data.getScreenMode());
        }
    }

    @SubscribeOnType(threadMode = ThreadMode.MAIN)
    private class HomePressObserver implements IDataBus.Observer<String> {
        @Override
        public void update(String data) {
            LogUtils.d("HomeController-OprDiffController", "onHomeKeyPressed");
            if (homeView != null) {
                // A home-key press is reported as lost window focus.
                homeView.onWindowFocusChanged(false);
            }
        }
    }
}
