package com.norlelor.video.app.epg.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import com.getkeepsafe.relinker.ShadowReLinker;
import com.getkeepsafe.relinker.ShadowReLinkerInstance;
import com.norlelor.data.ShadowSdkConfig;
import com.norlelor.sdk.player.ShadowAccountManagerImpl;
import com.norlelor.sdk.player.ShadowAdCacheManagerImpl;
import com.norlelor.sdk.player.ShadowDataManagerImpl;
import com.norlelor.sdk.player.ShadowHcdnManager;
import com.norlelor.sdk.player.ShadowPingbackCacheManagerImpl;
import com.norlelor.sdk.player.ShadowSdkMediaPlayer;
import com.norlelor.sdk.player.ShadowUniPlayerSdk;
import com.norlelor.sdk.player.ShadowWhiteList;
import com.norlelor.sdk.player.data.common.ShadowDataFetchTaskImpl;
import com.norlelor.sdk.player.utils.ShadowLogUtils;
import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.player.PlayerActivity;
import com.norlelor.video.app.player.ui.carousel.CarouselMediaControllerView;
import com.norlelor.video.player.ShadowPlayerCapabilityManager;
import com.sccngitv.rzd.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The carousel from the home: OK on an item with the action player/live_channel opens the player page
 * in carousel mode on that channel; the channel list and the programmes come from the TV API
 * stand-in's "carouselChannels" (itv/liveChnList, itv/currLiveList). OK shows the channels with
 * their programmes, DOWN switches the player to the next channel and shows its programme, UP back
 * to the previous one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class,
        ShadowUniPlayerSdk.class, ShadowSdkMediaPlayer.class, ShadowReLinker.class, ShadowReLinkerInstance.class,
        ShadowLogUtils.class, ShadowAdCacheManagerImpl.class, ShadowAccountManagerImpl.class, ShadowDataManagerImpl.class,
        ShadowDataFetchTaskImpl.class, ShadowWhiteList.class, ShadowPingbackCacheManagerImpl.class,
        ShadowHcdnManager.class, ShadowPlayerCapabilityManager.class, ShadowSdkConfig.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config",
                "com.norlelor.video.app.epg.home.component"})
public class HomeCarouselTest {
    private static TvApiStubServer server;

    @BeforeClass
    public static void startServers() throws Exception {
        server = HomeServers.start("home_carousel_data.json");
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
    }

    private static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void press(PlayerActivity activity, int keyCode) throws InterruptedException {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        HomeServers.settle(500);
    }

    @Test
    public void theCarouselListsTheChannelsAndDownAndUpSwitchTheChannel() throws Exception {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeServers.until(() -> HomeServers.texts(home.findViewById(R.id.epg_pager), new ArrayList<String>()).contains("Harbour Loop"));
        HomeTabsTest.press(home, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        assertEquals("Harbour Loop", String.valueOf(home.getWindow().getDecorView().findFocus().getContentDescription()));
        HomeTabsTest.press(home, KeyEvent.KEYCODE_DPAD_CENTER, View.FOCUS_DOWN);
        HomeServers.until(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
        HomeServers.until(() -> player.getPlayer().isPlaying());
        assertEquals("601", player.getPlayer().getVideo().getLiveChannelId());

        View carousel = find(player.getWindow().getDecorView(), CarouselMediaControllerView.class);
        press(player, KeyEvent.KEYCODE_DPAD_CENTER);
        // the channel's name and programme, then each channel with its programme
        List<String> listed = Arrays.asList("Harbour Loop", "Tides at Dawn", "Harbour Loop", "Tides at Dawn",
                "Garden Hours", "The Walled Garden", "Rail Stories", "Night Train North");
        HomeServers.until(() -> listed.equals(HomeServers.texts(carousel, new ArrayList<String>())));
        assertEquals(listed, HomeServers.texts(carousel, new ArrayList<String>()));

        press(player, KeyEvent.KEYCODE_DPAD_DOWN);
        List<String> switched = Arrays.asList("Garden Hours", "The Walled Garden");
        HomeServers.until(() -> "602".equals(player.getPlayer().getVideo().getLiveChannelId())
                && switched.equals(HomeServers.texts(carousel, new ArrayList<String>()).subList(0, 2)));
        assertEquals("602", player.getPlayer().getVideo().getLiveChannelId());
        assertEquals(switched, HomeServers.texts(carousel, new ArrayList<String>()).subList(0, 2));

        press(player, KeyEvent.KEYCODE_DPAD_UP);
        List<String> back = Arrays.asList("Harbour Loop", "Tides at Dawn");
        HomeServers.until(() -> "601".equals(player.getPlayer().getVideo().getLiveChannelId())
                && back.equals(HomeServers.texts(carousel, new ArrayList<String>()).subList(0, 2)));
        assertEquals("601", player.getPlayer().getVideo().getLiveChannelId());
        assertEquals(back, HomeServers.texts(carousel, new ArrayList<String>()).subList(0, 2));
    }
}
