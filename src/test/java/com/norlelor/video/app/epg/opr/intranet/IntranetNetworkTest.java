package com.norlelor.video.app.epg.opr.intranet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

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
import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.lib.framework.core.cache.CacheProvider;
import com.norlelor.video.player.ShadowPlayerCapabilityManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.TimeUnit;

/**
 * The intranet network page: a build with the intranet check (build parameter APK_OPR_INTRANET_CHECK) checks the
 * network at the home's start against its intranet address (APK_DEFAULT_NET_ADDR, here a port on 127.0.0.1). While
 * nothing answers there, OprNetworkCheckTask opens IntranetNetworkActivity; once it answers, the page's own poll
 * finds the network back and the page closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class,
        ShadowUniPlayerSdk.class, ShadowSdkMediaPlayer.class, ShadowReLinker.class, ShadowReLinkerInstance.class,
        ShadowLogUtils.class, ShadowAdCacheManagerImpl.class, ShadowAccountManagerImpl.class,
        ShadowDataManagerImpl.class, ShadowDataFetchTaskImpl.class, ShadowWhiteList.class,
        ShadowPingbackCacheManagerImpl.class, ShadowHcdnManager.class, ShadowPlayerCapabilityManager.class,
        ShadowSdkConfig.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config"})
public class IntranetNetworkTest {
    private static TvApiStubServer server;
    private static HttpServer intranet;
    private static int intranetPort;

    @BeforeClass
    public static void startServers() throws Exception {
        server = HomeServers.start();
        try (ServerSocket free = new ServerSocket(0)) {
            intranetPort = free.getLocalPort();
        }
        CacheProvider.getInstance().putValue("APK_OPR_INTRANET_CHECK", "true");
        CacheProvider.getInstance().putValue("APK_DEFAULT_NET_ADDR", "http://127.0.0.1:" + intranetPort + "/");
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
        if (intranet != null) {
            intranet.stop(0);
        }
    }

    @Test
    public void theIntranetDownOpensThePageAndItClosesWhenBackUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(HomeActivity.class).setup();
        HomeServers.until(() -> shadowOf(app).peekNextStartedActivity() != null && IntranetNetworkActivity.class
                .getName().equals(shadowOf(app).peekNextStartedActivity().getComponent().getClassName()));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(IntranetNetworkActivity.class.getName(), intent.getComponent().getClassName());
        IntranetNetworkActivity page = Robolectric.buildActivity(IntranetNetworkActivity.class, intent).setup().get();
        assertFalse(page.isFinishing());

        // the intranet answers again: the page's next poll (every 30 s) finds it and the page closes
        intranet = HttpServer.create(new InetSocketAddress("127.0.0.1", intranetPort), 0);
        intranet.createContext("/", exchange -> {
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        intranet.start();
        ShadowLooper.idleMainLooper(30, TimeUnit.SECONDS);
        HomeServers.until(page::isFinishing);
        assertTrue(page.isFinishing());
    }
}
