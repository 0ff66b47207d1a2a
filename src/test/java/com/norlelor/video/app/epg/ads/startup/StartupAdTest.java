package com.norlelor.video.app.epg.ads.startup;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.HostApp;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.app.player.ui.widget.AdPlayerView;
import com.norvabex.ads.stub.AdServerStandIn;
import com.sccngitv.rzd.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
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

    /** The same device with a video booked for the start screen. */
    public static class VideoSecondStart extends SecondStart {
        @Override
        void book(long now) throws Exception {
            adServer.bookVideo(1, "order-5", "image_start_screen", adServer.creative("boot.mp4", new byte[4096]), 5, now - 60, now + 3600);
        }
    }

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
    }

    @Test
    @Config(application = VideoSecondStart.class)
    public void theBookedVideoAdPlaysOnTheSecondStart() throws Exception {
        // the ad player's view goes into the start screen's ad container and plays the booked video
        ViewGroup container = (ViewGroup) startScreen().getParent();
        View player = container.getChildAt(container.getChildCount() - 1);
        assertTrue(player instanceof AdPlayerView && player.isShown());
    }

    private static ImageView startScreen() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ImageView picture = null;
        for (int i = 0; i < 200 && (picture == null || !picture.isShown()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            picture = activity.findViewById(R.id.epg_screen_pic);
        }
        return picture;
    }
}
