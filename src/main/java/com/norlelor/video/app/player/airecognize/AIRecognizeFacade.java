/*
 * Implements IAIRecognizeManager by delegating to the controller factory, the radar guide config
 * utilities, the lottery draw config singleton and the player view controller. The instance is
 * created lazily under a class lock. getLotteryResult loads the promotion manager's cached
 * recognition data into the lottery config once, before its first lookup. reset sends a local
 * broadcast that every AIRecognizeAdapterImpl still registered answers by releasing and
 * re-initialising its controller.
 */
package com.norlelor.video.app.player.airecognize;

import android.content.Intent;
import android.view.ViewGroup;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.LocalBroadcastManager;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IAIRecognizeManager;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.player.module.airecognize.AIRecognizeControllerFactory;
import com.norlelor.video.player.airecognize.AIRecognizeConfig;
import com.norlelor.video.player.airecognize.AppInfoProvider;
import com.norlelor.video.player.airecognize.KeyEventHandler;
import com.norlelor.video.player.airecognize.RecognizeAdapter;
import com.norlelor.video.player.airecognize.RecognizeCallback;
import com.norlelor.video.player.feature.airecognize.bean.config.AIRecognizeLotteryDrawConfig;
import com.norlelor.video.player.feature.airecognize.data.AIRecognizeEmptyDataSource;
import com.norlelor.video.player.feature.airecognize.utils.AIRadarFixedGuideConfigUtils;
import com.norlelor.video.player.feature.ui.overlay.IShowController;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;

/**
 * A process-wide entry point for the recognition module, reached through IAIRecognizeManager.
 */
public class AIRecognizeFacade implements IAIRecognizeManager {
    /**
     * Created on first use in getInstance, which is synchronized so only one instance is made.
     */
    private static AIRecognizeFacade instance;
    /**
     * Once true, the promotion cache is not read again for the rest of the process.
     */
    private boolean regDataLoaded = false;

    public static synchronized AIRecognizeFacade getInstance() {
        if (instance == null) {
            instance = new AIRecognizeFacade();
        }
        return instance;
    }

    @Override
    public KeyEventHandler createController(ViewGroup root, RecognizeAdapter adapter, AIRecognizeConfig config, AppInfoProvider appInfoProvider, RecognizeCallback callback, AIRecognizeEmptyDataSource dataSource) {
        return AIRecognizeControllerFactory.createWithRootLayout(root, adapter, config, appInfoProvider, callback, dataSource);
    }

    @Override
    public void preloadRadarGuideConfig(String configJson) {
        AIRadarFixedGuideConfigUtils.preloadFromConfigJson(configJson);
    }

    @Override
    public void updateWhiteCards(String cards) {
        AIRecognizeLotteryDrawConfig.getInstance().updateWhiteCardsOfPlayer(cards);
    }

    @Override
    public String getLotteryResult(String activityId) {
        if (!this.regDataLoaded) {
            AIRecognizeLotteryDrawConfig.getInstance().setConfig(ModuleApiProvider.getPromotionManagerApi().getAiRegDataCache());
            this.regDataLoaded = true;
        }
        return AIRecognizeLotteryDrawConfig.getInstance().getLotteryResultOfPlayer(activityId);
    }

    @Override
    public boolean hide() {
        // Returns false and schedules nothing unless view type 7 is currently shown. Otherwise the
        // hide is posted to the UI thread and true is returned before the view has actually been
        // hidden.
        if (PlayerViewController.getInstance().getViewStatus(7) != IShowController.ViewStatus.STATUS_SHOW) {
            return false;
        }
        RunUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PlayerViewController.getInstance().hideViewWithType(7, 2);
            }
        });
        return true;
    }

    @Override
    public void reset() {
        // The action matches the filter that AIRecognizeAdapterImpl registers.
        LocalBroadcastManager.getInstance(AppRuntimeEnv.get().getApplicationContext()).sendBroadcast(new Intent("com.norlelor.video.player.qiguan.reset"));
    }
}
