package com.norlelor.video.app.epg.opr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.app.epg.opr.item.LiveRecChannelItemView;
import com.norlelor.video.app.epg.opr.item.NChannelView;
import com.norlelor.video.app.epg.opr.item.NLiveView;
import com.norlelor.video.app.opr.live.server.LiveStubServer;
import com.norlelor.video.lib.framework.core.cache.CacheProvider;
import com.norlelor.video.lib.framework.core.secret.SecretManager;
import com.norlelor.video.lib.share.modulemanager.LiveModuleAccessor;
import com.sccngitv.rzd.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The operator build's home (the build parameter APK_SUPPORT_LIVE_CARD; OprDiffImpl is in the build, so the start
 * takes it): the tab's live card (type 144) shows its recommended channels and its live window. The live data comes
 * from the live server's stand-in, set as the device's live server (the stored property LIVE_SERVER_URL).
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the start fills the app's singletons and the host settings.
@Config(shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config"})
public class OprLiveCardTest {
    private static TvApiStubServer server;
    private static LiveStubServer liveServer;

    @BeforeClass
    public static void startServers() throws Exception {
        server = HomeServers.start("epg/opr_home_server_data.json");
        CacheProvider.getInstance().putValue("APK_SUPPORT_LIVE_CARD", "true");
        liveServer = new LiveStubServer(new String(Files.readAllBytes(
                Paths.get("src/test/resources/live/live_server_data.json")), "UTF-8"));
    }

    @Before
    public void pointTheLiveServerAtTheStandIn() {
        SecretManager.getInstance().setProp("LIVE_SERVER_URL", liveServer.url());
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
        liveServer.stop();
    }

    private static List<LiveRecChannelItemView> rows(View view, List<LiveRecChannelItemView> out) {
        if (view instanceof LiveRecChannelItemView) {
            out.add((LiveRecChannelItemView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                rows(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }

    private static List<String> channelNames(NChannelView column) {
        List<String> names = new ArrayList<>();
        for (LiveRecChannelItemView row : rows(column, new ArrayList<LiveRecChannelItemView>())) {
            names.add(String.valueOf(find(row, TextView.class).getText()));
        }
        return names;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void theLiveCardListsTheLiveServersChannelsAndOkPicksOne() throws Exception {
        // The live data a previous start of the card left on this device (the card's start loads it; the rows of a
        // first start on a device stay empty, as they are asked for at the same time).
        LiveModuleAccessor.getLiveCustomProviderApi().getLiveDataProvider().init(true);
        HomeServers.until(() -> !(Boolean) org.robolectric.util.ReflectionHelpers.getField(
                com.norlelor.video.app.opr.live.player.LiveComponentProvider.createLiveRepository(), "initializing"));

        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        View pager = home.get().findViewById(R.id.epg_pager);
        HomeServers.until(() -> find(pager, NLiveView.class) != null && find(pager, NChannelView.class) != null
                && channelNames(find(pager, NChannelView.class)).size() == 4);
        NChannelView column = find(pager, NChannelView.class);
        assertNotNull(find(pager, NLiveView.class));
        assertEquals(Arrays.asList("City News", "World Report", "Arena Sports", "Mountain Rally"), channelNames(column));

        // DOWN on a channel row moves to the next row of the column, inside the card's one item
        rows(column, new ArrayList<LiveRecChannelItemView>()).get(0).requestFocus();
        home.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        home.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        LiveRecChannelItemView row = rows(column, new ArrayList<LiveRecChannelItemView>()).get(1);
        assertTrue(row.hasFocus());

        // OK on a channel row hands that channel to the card's live window and marks the row
        home.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        home.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        HomeServers.until(row::isSelected);
        assertTrue(row.isSelected());
    }
}
