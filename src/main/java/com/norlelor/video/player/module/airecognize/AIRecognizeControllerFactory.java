/*
 * Wires a recognition controller to its adapter, provider and modules on a given parent view. Both
 * public entry points build a provider and hand off to buildController. buildController makes sure
 * an overlay controller exists, links the controller, provider and adapter to each other, and
 * registers a lottery draw module as both listener and module. The controller is returned typed as
 * a KeyEventHandler.
 */
package com.norlelor.video.player.module.airecognize;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.feature.airecognize.data.AIRecognizeEmptyDataSource;
import com.norlelor.video.player.feature.airecognize.ui.viewcontroller.AIRecognizeShowController;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;
import com.norlelor.video.player.airecognize.AIRecognizeConfig;
import com.norlelor.video.player.airecognize.AIRecognizeController;
import com.norlelor.video.player.airecognize.AIRecognizeProvider;
import com.norlelor.video.player.airecognize.AppInfoProvider;
import com.norlelor.video.player.airecognize.KeyEventHandler;
import com.norlelor.video.player.airecognize.LotteryDrawController;
import com.norlelor.video.player.airecognize.RecognizeAdapter;
import com.norlelor.video.player.airecognize.RecognizeCallback;
import com.norlelor.video.player.airecognize.RecognizeGate;
import com.norlelor.video.player.airecognize.RecognizeManager;

import java.util.ArrayList;
import java.util.List;

public class AIRecognizeControllerFactory {

    /**
     * 由rootLayout创建AIRecognizeController
     * @param parent 停靠点
     * @param adapter 适配器
     * @param config 识屏配置
     * @param callback AIRecognizeController行为回调
     */
    public static KeyEventHandler createWithRootLayout(ViewGroup parent, RecognizeAdapter adapter, AIRecognizeConfig config, AppInfoProvider info, RecognizeCallback callback, AIRecognizeEmptyDataSource dataSource) {
        // A full-size FrameLayout tagged with a fixed string is added to the parent, and it
        // becomes the parent for everything buildController creates on this path.
        FrameLayout recognizeRoot = new FrameLayout(parent.getContext());
        recognizeRoot.setTag("airecognize_controller_root_xxxyyy");
        parent.addView(recognizeRoot, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // This path passes no overlay controller and no gate, so buildController creates a default
        // overlay on the new root. The data source and config are supplied only here; the overlay
        // path passes null for both.
        AIRecognizeProvider provider = new AIRecognizeProvider(null, info, callback, null, dataSource, config);
        return buildController(recognizeRoot, adapter, provider);
    }


    /**
     * 由overlayController控制遮罩创建AIRecognizeController
     * @param parent 停靠点
     * @param adapter 适配器
     * @param overlayController overlayController
     * @param gate AIRecognizeController行为控制类
     * @param callback AIRecognizeController行为回调
     */
    public static KeyEventHandler createOverlayController(ViewGroup parent, RecognizeAdapter adapter,
                                                         PlayerViewController overlayController,
                                                         AppInfoProvider info, RecognizeGate gate, RecognizeCallback callback) {

        // The overlay path supplies its own show controller built on the caller's
        // overlayController, so buildController keeps it; it passes a gate but no data source or
        // config.
        AIRecognizeShowController showManager = new AIRecognizeShowController(parent.getContext(), parent, overlayController);
        AIRecognizeProvider provider = new AIRecognizeProvider(showManager, info, callback, gate, null, null);
        return buildController(parent, adapter, provider);
    }


    private static KeyEventHandler buildController(ViewGroup parent, RecognizeAdapter adapter, AIRecognizeProvider provider) {
        LogUtils.i("AIRecognizeControllerGenerator","in AIRecognizeControllerInner!");

        // The controller receives the application context, while any overlay views are built with
        // the parent's own context.
        Context context = parent.getContext().getApplicationContext();

        // Only the root-layout path reaches here without an overlay, and a fresh
        // PlayerViewController backs the default one.
        if (provider.getOverlayController() == null) {
            provider.setOverlayController(new AIRecognizeShowController(parent.getContext(), parent, new PlayerViewController()));
        }


        // The links go both ways: the provider and the adapter both keep the controller, and the
        // adapter takes the provider as its config.
        AIRecognizeController controller = new AIRecognizeController(adapter, provider, context);
        provider.setRecognizeController(controller);
        adapter.setController(controller);
        adapter.setConfig(provider);

        List<RecognizeManager> modules = new ArrayList<>();
        // The lottery draw controller is both a listener for controller events and the only entry
        // in the module list.
        LotteryDrawController lotteryDrawController = new LotteryDrawController();
        controller.addListener(lotteryDrawController);
        modules.add(lotteryDrawController);
        controller.setModules(modules);

        initOptionalModules();

        return controller;
    }

    private static void initOptionalModules() {}

}
