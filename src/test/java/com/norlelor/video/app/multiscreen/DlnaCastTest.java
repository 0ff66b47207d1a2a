package com.norlelor.video.app.multiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.getkeepsafe.relinker.ShadowReLinker;
import com.getkeepsafe.relinker.ShadowReLinkerInstance;
import com.landerel.dlna.TimeParser;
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
import com.norlelor.video.app.player.PlayerActivity;
import com.norlelor.video.lib.share.sdk.player.IGalaVideoPlayer;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.player.ShadowPlayerCapabilityManager;

import control.bridge.PlayerBootstrap;
import control.bridge.ServiceProxy;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * From the program's start: the start's deferred job (PushInitJob) brings the local renderer up; a URI set with its
 * title and played over SOAP opens the player page on that URI under that title (a DLNA push); the page answers the
 * sender's position and the media's duration, pauses, plays on, takes its seek (the position follows it) and closes on
 * its stop.
 */
@RunWith(RobolectricTestRunner.class)
// a sandbox of its own: the start fills the program's singletons and the host settings
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class,
        ShadowUniPlayerSdk.class, ShadowSdkMediaPlayer.class, ShadowReLinker.class, ShadowReLinkerInstance.class,
        ShadowLogUtils.class, ShadowAdCacheManagerImpl.class, ShadowAccountManagerImpl.class, ShadowDataManagerImpl.class,
        ShadowDataFetchTaskImpl.class, ShadowWhiteList.class, ShadowPingbackCacheManagerImpl.class,
        ShadowHcdnManager.class, ShadowPlayerCapabilityManager.class, ShadowSdkConfig.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config",
                "com.norlelor.video.app.multiscreen"})
public class DlnaCastTest {
    private static TvApiStubServer server;
    private static HttpServer media;

    @BeforeClass
    public static void startServers() throws Exception {
        server = HomeServers.start();
        // the cast media, served as a phone's media server would
        media = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        media.createContext("/cast.m3u8", ex -> {
            byte[] body = Files.readAllBytes(Paths.get("src/test/resources/multiscreen/cast.m3u8"));
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        media.start();
        // the renderer on a free port: another test's start (same JVM or another) may hold the code's 4004
        ServiceProxy.httpPort = 0;
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
        media.stop(0);
    }

    @After
    public void stopRenderer() {
        ServiceProxy.getInstance().invoke("stopQimoService");
    }

    @Test
    public void rendererStartedFromTheStartOpensThePlayerOnThePushedUri() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        // the renderer's port, then its address, once the deferred job ran
        int port = 0;
        Object ip = null;
        for (long end = System.currentTimeMillis() + 60000; (port <= 0 || ip == null) && System.currentTimeMillis() < end; ) {
            HomeServers.settle(100);
            port = PlayerBootstrap.getInstance().getPlayer().getHTTPPort();
            ip = ServiceProxy.getInstance().invoke("getLanderelIP");
        }
        assertTrue(port > 0);

        String base = "http://" + ip + ":" + port;
        String uri = "http://127.0.0.1:" + media.getAddress().getPort() + "/cast.m3u8";
        String didl = "<DIDL-Lite xmlns=\"urn:schemas-upnp-org:metadata-1-0/DIDL-Lite/\" xmlns:dc=\"http://purl.org/dc/elements/1.1/\">"
                + "<item id=\"1\" parentID=\"0\" restricted=\"1\"><dc:title>Harbour at dusk</dc:title></item></DIDL-Lite>";
        soap(base, "SetAVTransportURI", "<InstanceID>0</InstanceID><CurrentURI>" + uri + "</CurrentURI>"
                + "<CurrentURIMetaData>" + didl.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                + "</CurrentURIMetaData>");
        soap(base, "Play", "<InstanceID>0</InstanceID><Speed>1</Speed>");
        assertTrue(soap(base, "GetTransportInfo", "<InstanceID>0</InstanceID>")
                .contains("<CurrentTransportState>PLAYING</CurrentTransportState>"));
        assertEquals(uri, MultiScreenManager.getInstance().getCurrentMediaInfo().videoInfo.uri);
        // the push dispatcher opens the player page on the pushed URI
        Intent started = null;
        for (long end = System.currentTimeMillis() + 60000; started == null && System.currentTimeMillis() < end; ) {
            HomeServers.settle(100);
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                started = PlayerActivity.class.getName().equals(next.getComponent().getClassName()) ? next : started;
            }
        }
        assertEquals(SourceType.PUSH_DLNA, started.getSerializableExtra("videoType"));
        assertEquals(uri, started.getStringExtra("playUrl"));
        assertEquals("Harbour at dusk", started.getStringExtra("album_name"));

        // the page plays; the sender asks its position and duration, pauses it, plays it on, seeks it and stops it
        PlayerActivity page = Robolectric.buildActivity(PlayerActivity.class, started).setup().get();
        IGalaVideoPlayer player = page.getPlayer();
        waitFor(player::isPlaying);
        waitFor(() -> positionInfo(base, "RelTime") >= 1);
        int seconds = positionInfo(base, "RelTime");
        assertTrue(seconds + " s", seconds >= 1 && seconds <= player.getCurrentPosition() / 1000);
        assertEquals(600, positionInfo(base, "TrackDuration")); // the playlist's six 100 s slices
        soap(base, "Pause", "<InstanceID>0</InstanceID>");
        waitFor(player::isPaused);
        soap(base, "Play", "<InstanceID>0</InstanceID><Speed>1</Speed>");
        waitFor(player::isPlaying);
        soap(base, "Seek", "<InstanceID>0</InstanceID><Unit>REL_TIME</Unit><Target>00:05:00</Target>");
        waitFor(() -> player.getCurrentPosition() >= 300000);
        waitFor(() -> positionInfo(base, "RelTime") >= 300);
        soap(base, "Stop", "<InstanceID>0</InstanceID>");
        waitFor(page::isFinishing);
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 60000; !condition.call(); HomeServers.settle(100)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    /** GetPositionInfo's time argument, in whole seconds. */
    private static int positionInfo(String base, String argument) throws Exception {
        String reply = soap(base, "GetPositionInfo", "<InstanceID>0</InstanceID>");
        return TimeParser.parseTime(reply.replaceAll("(?s).*<" + argument + ">(.*)</" + argument + ">.*", "$1")) / 1000;
    }

    /** The request goes from another thread, as a sender's would: the renderer may wait on the main thread. */
    private static String soap(String base, String action, String args) throws Exception {
        FutureTask<String> request = new FutureTask<>(() -> post(base, action, args));
        new Thread(request).start();
        waitFor(request::isDone);
        return request.get();
    }

    private static String post(String base, String action, String args) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(base + "/AVTransport/control").openConnection();
        conn.setRequestMethod("POST");
        conn.setReadTimeout(60000);
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
        OutputStream out = conn.getOutputStream();
        out.write(("<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\"><s:Body><u:"
                + action + " xmlns:u=\"urn:schemas-upnp-org:service:AVTransport:1\">" + args + "</u:" + action
                + "></s:Body></s:Envelope>").getBytes("UTF-8"));
        out.close();
        InputStream in = conn.getResponseCode() == 200 ? conn.getInputStream() : conn.getErrorStream();
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }
}
