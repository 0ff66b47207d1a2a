package com.norlelor.video.app.albumdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.norlelor.tv.voice.VoiceEventFactory;
import com.norlelor.tv.voice.service.VoiceManager;
import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.app.player.PlayerActivity;
import com.norlelor.video.lib.framework.core.cache.CacheProvider;
import com.sccngitv.rzd.R;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The detail page of the non-operator build (APK_IS_OPR false) offers its voice commands through the voice common
 * (VoiceCommonCreater); said "full screen", the page plays as its button does.
 */
public class AlbumDetailVoiceTest extends AlbumDetailHome {
    @BeforeClass
    public static void nonOperatorBuild() {
        CacheProvider.getInstance().putValue("APK_IS_OPR", "false");
    }

    @Test
    public void fullScreenSaidOnTheDetailPagePlaysIt() throws Exception {
        AlbumDetailActivity page = openCard("Lantern Street", 1);
        HomeServers.until(() -> shown(page).contains("Four nights on one street."));
        assertTrue(VoiceManager.instance().dispatchVoiceEvent(
                VoiceEventFactory.createKeywordsEvent(page.getString(R.string.voice_cmd_full_screen))));
        HomeServers.until(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(PlayerActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
