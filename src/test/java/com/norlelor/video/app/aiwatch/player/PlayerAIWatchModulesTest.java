package com.norlelor.video.app.aiwatch.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.aiwatch.player.epg.AIWatchControllerProxy;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.player.PlayerModuleProvider;
import com.norlelor.video.lib.share.ai.IAIWatchController;
import com.norlelor.video.lib.share.sdk.player.util.ValueCallback;
import com.norlelor.video.module.v2.ModuleManager;
import com.norlelor.video.module.v2.internal.ModuleCenter;
import com.norlelor.video.share.player.module.aiwatch.IPlayerAIWatchProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The AI-watch modules of the player, as the started program hands them out: the player's module
 * loader (what the AI-watch presenter asks for the overlays) gets the "PlayerAIWatch" provider, and
 * the player feature manager's lookup of "PlayerAIWatchController" gets the controller proxy; each
 * is registered on first use through its ModuleRegister class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config"})
public class PlayerAIWatchModulesTest {
    @Test
    public void thePlayerFindsTheAIWatchModulesInTheStartedProgram() {
        Robolectric.buildActivity(HomeActivity.class).setup();

        final IPlayerAIWatchProvider[] loaded = new IPlayerAIWatchProvider[1];
        PlayerModuleProvider.loadAiWatchProvider(new ValueCallback<IPlayerAIWatchProvider>() {
            @Override
            public void accept(IPlayerAIWatchProvider provider) {
                loaded[0] = provider;
            }
        });
        ShadowLooper.idleMainLooper();
        assertSame(PlayerAIWatchProvider.getInstance(), loaded[0]);

        // the module router hands out its forwarding proxy; its calls reach the registered module
        IAIWatchController controller = ModuleManager.getModule("PlayerAIWatchController", IAIWatchController.class);
        assertEquals(AIWatchControllerProxy.getInstance().toString(), controller.toString());
        assertSame(AIWatchControllerProxy.getInstance(), ModuleCenter.getInstance().getModule("PlayerAIWatchController"));
    }
}
