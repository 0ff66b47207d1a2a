package com.norlelor.video.app.epg.ads.startup;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;

import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.HostApp;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.epg.home.HomeServers;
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
            super.onCreate();
        }
    }

    @BeforeClass
    public static void startServers() throws Exception {
        server = HomeServers.start();
        adServer = new AdServerStandIn();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB), "png", png);
        long now = System.currentTimeMillis() / 1000;
        adServer.book(1, "order-3", "image_start_screen", adServer.creative("boot.png", png.toByteArray()), now - 60, now + 3600);
    }

    @AfterClass
    public static void stopServers() throws Exception {
        server.stop();
        adServer.stop();
    }

    @Test
    public void theBookedImageAdShowsOnTheSecondStart() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ImageView picture = null;
        for (int i = 0; i < 200 && (picture == null || !picture.isShown()); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            picture = activity.findViewById(R.id.epg_screen_pic);
        }
        assertTrue(picture != null && picture.isShown());
        assertNotNull(picture.getDrawable());
    }
}
