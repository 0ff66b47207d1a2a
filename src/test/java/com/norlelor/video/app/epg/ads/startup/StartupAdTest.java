package com.norlelor.video.app.epg.ads.startup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.SurfaceTexture;
import android.os.Environment;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.getkeepsafe.relinker.ShadowReLinker;
import com.getkeepsafe.relinker.ShadowReLinkerInstance;
import com.norlelor.data.ShadowSdkConfig;
import com.norlelor.sdk.player.ShadowAccountManagerImpl;
import com.norlelor.sdk.player.ShadowAdCacheManagerImpl;
import com.norlelor.sdk.player.ShadowDataManagerImpl;
import com.norlelor.sdk.player.ShadowHcdnManager;
import com.norlelor.sdk.player.ShadowPingbackCacheManagerImpl;
import com.norlelor.sdk.player.ShadowUniPlayerSdk;
import com.norlelor.sdk.player.ShadowWhiteList;
import com.norlelor.sdk.player.utils.ShadowLogUtils;
import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.HostApp;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.app.player.ui.widget.AdPlayerView;
import com.norlelor.video.player.ShadowPlayerCapabilityManager;
import com.norvabex.ads.stub.AdServerStandIn;
import com.sccngitv.rzd.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import javax.imageio.ImageIO;

/**
 * The start-up ad on a device's second start (the first shows none by design): the device keeps
 * the time of its first start and the ad server's (mixer) host, as a device that started before
 * would; the ad server stand-in serves what is booked and the creative's file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", application = StartupAdTest.SecondStart.class,
        shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config"})
public class StartupAdTest {
    private static TvApiStubServer server;
    private static AdServerStandIn adServer;

    /** The device as it stands before its second start. */
    public static class SecondStart extends HostApp {
        @Override
        public void onCreate() {
            getSharedPreferences("devices_info", MODE_PRIVATE).edit().putLong("first_start_time", 1L).commit();
            getSharedPreferences("cupid_private", MODE_PRIVATE).edit().putString("mixer_host", adServer.getMixerUrl()).commit();
            try {
                adServer.clear();
                book(System.currentTimeMillis() / 1000);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            super.onCreate();
        }

        void book(long now) throws Exception {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB), "png", png);
            adServer.book(1, "order-3", "image_start_screen", adServer.creative("boot.png", png.toByteArray()), now - 60, now + 3600);
        }
    }

    /** The same device with nothing booked. */
    public static class NothingBooked extends SecondStart {
        @Override
        void book(long now) {
        }
    }

    /** Where the startup ad cache keeps the booked video (its directory, the file named as the cache names it). */
    private static final File CACHED = new File(Environment.getExternalStorageDirectory(), "qcache/data/ad_cache/startup/boot_mp4");

    @BeforeClass
    public static void startServers() throws Exception {
        server = HomeServers.start();
        adServer = new AdServerStandIn();
    }

    @AfterClass
    public static void stopServers() throws Exception {
        server.stop();
        adServer.stop();
    }

    @Test
    public void theBookedImageAdShowsOnTheSecondStart() throws Exception {
        ImageView picture = startScreen();
        assertTrue(picture != null && picture.isShown());
        assertNotNull(picture.getDrawable());
        // booked without an ad badge or a skip: neither the badge nor the Back tip shows
        View screen = (View) picture.getParent();
        assertFalse(screen.findViewById(R.id.epg_tv_ad_badge).isShown() || screen.findViewById(R.id.epg_startup_tips_back).isShown());
    }

    @Test
    @Config(application = NothingBooked.class, shadows = {ShadowUniPlayerSdk.class, ShadowAdCacheManagerImpl.class,
            ShadowReLinker.class, ShadowReLinkerInstance.class, ShadowLogUtils.class, ShadowAccountManagerImpl.class,
            ShadowDataManagerImpl.class, ShadowWhiteList.class, ShadowPingbackCacheManagerImpl.class, ShadowHcdnManager.class,
            ShadowPlayerCapabilityManager.class, ShadowSdkConfig.class})
    public void aVideoBookedMeanwhileIsCachedByThePreloadAndPlaysToItsEndOnTheNextStart() throws Exception {
        // a start with nothing booked; a video is booked while the home shows, and the home goes: the preload caches it
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeServers.settle(3000);
        long now = System.currentTimeMillis() / 1000;
        adServer.bookVideo(1, "order-5", "image_start_screen", adServer.creative("boot.mp4", new byte[4096]), 5, now - 60, now + 3600);
        home.pause().stop().destroy();
        for (int i = 0; i < 3000 && CACHED.length() < 4096; i++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertEquals(4096, CACHED.length());
        List<Object> played = new ArrayList<>();
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(ReflectionHelpers.getField(source, "dataSource"));
            return new ShadowMediaPlayer.MediaInfo(5000, 0);
        });
        // the ad player's view goes into the start screen's ad container; its surface is made as a drawn frame would
        ViewGroup container = (ViewGroup) startScreen().getParent();
        View player = container.getChildAt(container.getChildCount() - 1);
        assertTrue(player instanceof AdPlayerView && player.isShown());
        SurfaceView view = find(player, SurfaceView.class);
        Surface surface = new Surface(new SurfaceTexture(0));
        ShadowSurfaceView.FakeSurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Surface getSurface() {
                return surface;
            }
        };
        for (SurfaceHolder.Callback callback : new ArrayList<>(Shadows.shadowOf(view).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        HomeServers.until(() -> !played.isEmpty() && !container.isAttachedToWindow());
        // the player played the cached video to its end, and the start screen handed on to the home
        assertEquals(Arrays.<Object>asList(CACHED.getPath()), played);
        assertFalse(container.isAttachedToWindow());
    }

    @Test
    @Config(application = NothingBooked.class)
    public void withNoAdBookedTheStartGoesStraightOnToTheHome() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeServers.until(() -> activity.findViewById(R.id.epg_pager).isShown());
        assertNull(activity.findViewById(R.id.epg_screen_pic));
        assertTrue(activity.findViewById(R.id.epg_pager).isShown());
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static ImageView startScreen() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ImageView picture = null;
        for (int i = 0; i < 1200 && (picture == null || !picture.isShown()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            picture = activity.findViewById(R.id.epg_screen_pic);
        }
        return picture;
    }
}
