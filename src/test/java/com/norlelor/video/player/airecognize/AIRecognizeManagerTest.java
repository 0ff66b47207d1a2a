package com.norlelor.video.player.airecognize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.player.feature.airecognize.bean.config.RecognizeDynamicConfig;

import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The recognition controller hands its parameters to the manager, which every recognition view asks:
 * a caller's config overrides the cloud config, and without either the player's guide flag decides.
 */
@RunWith(RobolectricTestRunner.class)
public class AIRecognizeManagerTest {

    @Before
    public void setUp() {
        AppRuntimeEnv.get().init(RuntimeEnvironment.getApplication()); // the start's AppInitializer does this
    }

    private static AIRecognizeConfig config(final boolean recognize, final boolean guideAllowed) {
        return new AIRecognizeConfig() {
            public boolean isRecognizeEnabled() { return recognize; }
            public boolean isGuideEnabled() { return true; }
            public boolean isGuideSkippable() { return false; }
            public boolean isGuideAllowed() { return guideAllowed; }
            public boolean isFilterEnabled() { return true; }
        };
    }

    private static PlayerInfo player(final boolean guideEnabled) {
        return new PlayerInfo() {
            public boolean isVip() { return false; }
            public long getDuration() { return 0; }
            public int[] getViewSize() { return new int[] {1920, 1080}; }
            public int[] getViewLocation() { return new int[] {0, 0}; }
            public String getAlbumId() { return "a1"; }
            public String getTvId() { return "t1"; }
            public String getProgramType() { return "2"; }
            public boolean isRecognizeEnabled() { return true; }
            public boolean isGuideEnabled() { return guideEnabled; }
            public long getCurrentPosition() { return 0; }
            public int getPlayMode() { return 0; }
            public List<String> getResTypes() { return Collections.emptyList(); }
        };
    }

    private static AIRecognizeController controller(PlayerInfo player, AIRecognizeConfig config) {
        AIRecognizeProvider provider = new AIRecognizeProvider(null, null, null, null, null, config);
        return new AIRecognizeController(player, provider, RuntimeEnvironment.getApplication());
    }

    @Test
    public void callersConfigDecidesTheGuides() {
        AIRecognizeController c = controller(player(false), config(true, false));
        AIRecognizeManager manager = AIRecognizeManager.getInstance();
        assertTrue(manager.isOnlineMode());
        assertTrue(manager.isSupportedDevice());
        assertTrue(manager.isGuideEnabled());
        c = controller(player(true), config(false, true));
        assertFalse(manager.isOnlineMode());
        assertFalse(manager.isGuideEnabled());
    }

    @Test
    public void withoutConfigThePlayersGuideFlagDecides() {
        AIRecognizeController c = controller(player(true), null);
        AIRecognizeManager manager = AIRecognizeManager.getInstance();
        assertTrue(manager.isOnlineMode());
        assertFalse(manager.isGuideEnabled());
        manager.setEnabledFlag(true);
        assertTrue(manager.isGuideEnabled());
        c = controller(player(false), null);
        assertFalse(manager.isOnlineMode());
        assertEquals("", manager.getSessionId());
    }

    @Test
    public void anUpdatedCloudConfigReplacesTheCampaigns() {
        RecognizeDynamicConfig config = AIRecognizeManager.getInstance().getRecognizeConfig();
        String campaign = "{\"tabTitle\":\"Summer\",\"url\":\"http://127.0.0.1/summer\"}";
        assertTrue(config.parseJson("{\"guideBackward\":{\"person\":\"star\"},\"campaigns\":{\"configs\":[" + campaign + "]}}"));
        assertTrue(config.parseJson("{\"guideBackward\":{\"person\":\"actor\"},\"campaigns\":{\"configs\":[" + campaign + "]}}"));
        assertEquals(1, config.getCampaigns().size());
        assertEquals("Summer", config.getCampaigns().get(0).getTabTitle());
    }
}
