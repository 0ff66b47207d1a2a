package com.norlelor.video.app.multiscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.app.player.PlayerActivity;
import com.norlelor.video.lib.share.sdk.player.SourceType;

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
 * From the program's start: the start's deferred job (PushInitJob) brings the local renderer up; a URI set and
 * played over SOAP opens the player page on that URI (a DLNA push).
 */
@RunWith(RobolectricTestRunner.class)
// a sandbox of its own: the start fills the program's singletons and the host settings
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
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
        for (long end = System.currentTimeMillis() + 40000; (port <= 0 || ip == null) && System.currentTimeMillis() < end; ) {
            HomeServers.settle(100);
            port = PlayerBootstrap.getInstance().getPlayer().getHTTPPort();
            ip = ServiceProxy.getInstance().invoke("getLanderelIP");
        }
        assertTrue(port > 0);

        String base = "http://" + ip + ":" + port;
        String uri = "http://127.0.0.1:" + media.getAddress().getPort() + "/cast.m3u8";
        soap(base, "SetAVTransportURI", "<InstanceID>0</InstanceID><CurrentURI>" + uri + "</CurrentURI>"
                + "<CurrentURIMetaData></CurrentURIMetaData>");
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
    }

    private static String soap(String base, String action, String args) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(base + "/AVTransport/control").openConnection();
        conn.setRequestMethod("POST");
        conn.setReadTimeout(20000);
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
