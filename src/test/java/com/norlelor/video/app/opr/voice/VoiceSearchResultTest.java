package com.norlelor.video.app.opr.voice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.tv.voice.service.VoiceManager;
import com.norlelor.video.app.albumdetail.AlbumDetailActivity;
import com.norlelor.video.app.epg.bootstrap.ApplicationInitLock;
import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.app.opr.voice.activity.VoiceSearchResultActivity;
import com.norlelor.video.app.player.PlayerActivity;
import com.norlelor.video.lib.framework.core.cache.CacheProvider;
import com.sccngitv.rzd.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The voice assistant's search result (a composite_results/RenderCompositeExtendedCards directive) reaches the global
 * voice handler that the start registers (the home-AI build), which opens the voice search page by its route with the
 * result as a JSON extra (Postcard.withObject over the program's SerializationService); the page shows the results, and
 * OK on one opens it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class VoiceSearchResultTest {

    @BeforeClass
    public static void homeAiBuild() {
        // the build parameter with which the start registers its voice handlers (DeferredInitTask)
        CacheProvider.getInstance().putValue("APK_SUPPORT_HOMEAI", "true");
    }

    private static void press(VoiceSearchResultActivity page, int keyCode) throws InterruptedException {
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        HomeServers.settle(200);
    }

    @Test
    public void aVoiceResultDirectiveOpensTheResultPageAndOkOpensAResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV: the D-pad moves the focus
        ApplicationInitLock.getInstance().takeOrWait(18000);

        VoiceManager.instance().onTransmit(new String(Files.readAllBytes(
                Paths.get("src/test/resources/voice/composite_results_directive.json")), "UTF-8"), -1, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(VoiceSearchResultActivity.class.getName(), started.getComponent().getClassName());

        VoiceSearchResultActivity page = Robolectric.buildActivity(VoiceSearchResultActivity.class, started).setup().get();
        View results = page.findViewById(R.id.a_opr_voice_search_blockview);
        HomeServers.until(() -> HomeServers.texts(results, new ArrayList<String>()).size() == 4);
        // the guide, then the videos' titles
        assertEquals(Arrays.asList("Films and series for you", "Lantern Bay", "Copper Hills", "Night Ferry"),
                HomeServers.texts(results, new ArrayList<String>()));
        // the guide row is as high as its title, so the first result lies on the first screen, above the bottom padding
        ArrayList<View> found = new ArrayList<View>();
        results.findViewsWithText(found, "Lantern Bay", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        View first = found.get(0);
        int[] at = new int[2];
        int[] list = new int[2];
        first.getLocationInWindow(at);
        results.getLocationInWindow(list);
        assertTrue(at[1] >= list[1] + results.getPaddingTop()
                && at[1] + first.getHeight() <= list[1] + results.getHeight() - results.getPaddingBottom());

        // into the results and along the row to the operator's own video, whose action is a route
        results.requestFocus();
        // DOWN from the guide, as wide as the list, takes the result beneath its centre
        press(page, KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("Copper Hills", String.valueOf(page.getWindow().getDecorView().findFocus().getContentDescription()));
        // a catalogue result opens its video through the action router (the album's JSON read back)
        press(page, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent played = shadowOf(app).getNextStartedActivity();
        assertNotNull(played);
        assertEquals(PlayerActivity.class.getName(), played.getComponent().getClassName());
        press(page, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals("Night Ferry", String.valueOf(page.getWindow().getDecorView().findFocus().getContentDescription()));

        press(page, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(AlbumDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("gala://router/detail/main?albumId=730303", opened.getStringExtra(ARouter.RAW_URI));

        press(page, KeyEvent.KEYCODE_BACK);
        assertTrue(page.isFinishing());
    }
}
