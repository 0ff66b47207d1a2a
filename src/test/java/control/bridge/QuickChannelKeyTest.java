package control.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.getkeepsafe.relinker.ShadowReLinker;
import com.landerel.gala.ConfigInfo;
import com.landerel.gala.QimoModule;
import com.landerel.gala.pingback.AINewsPresenterImpl;
import com.norlelor.sysinput.ShadowSysInput;
import com.norlelor.video.app.multiscreen.QimoPlaybackListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Phone keys sent on the UDP quick channel (127.0.0.1) are injected as Android keys through
 * SysInput; a message older than the last one from the same phone is dropped. Where the SysInput
 * library can't load, keys are not injected and the channel goes on.
 */
@RunWith(RobolectricTestRunner.class)
public class QuickChannelKeyTest {
    private HttpServer pingbackServer;

    @After
    public void stop() {
        ServiceProxy.getInstance().invoke("stopQimoService");
        pingbackServer.stop(0);
    }

    @Test
    @Config(shadows = ShadowSysInput.class)
    public void phoneKeysAreInjectedInOrderAndStaleOnesDropped() throws Exception {
        final List<String> pingbacks = new CopyOnWriteArrayList<String>();
        pingbackServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pingbackServer.createContext("/", exchange -> {
            pingbacks.add(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        pingbackServer.start();
        AINewsPresenterImpl.url = "http://127.0.0.1:" + pingbackServer.getAddress().getPort() + "/";

        ConfigInfo config = new ConfigInfo();
        config.user = ConfigInfo.USER_HISENSE;
        new QimoModule().initQimo(new QimoPlaybackListener(), config);
        ServiceProxy.httpPort = 0;
        ServiceProxy.getInstance().invoke("startQimoService", "127.0.0.1", "1", "", "u1", 0L, "TV", "tv1", "", "", 0);
        int port = PlayerBootstrap.getInstance().getPlayer().getHTTPPort();

        ShadowSysInput.keyEvents.clear();
        DatagramSocket phone = new DatagramSocket();
        for (String message : new String[]{"phone1#1000#\u0002", "phone1#999#\u0003", "phone1#1001#2"}) {
            byte[] data = message.getBytes("UTF-8");
            phone.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), port));
        }
        phone.close();
        for (int i = 0; i < 1200 && (ShadowSysInput.keyEvents.size() < 2 || pingbacks.size() < 2); i++) {
            Thread.sleep(50);
        }
        // "2" is byte 50, the click key
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_CENTER), ShadowSysInput.keyEvents);
        assertEquals(2, pingbacks.size());
        assertTrue(pingbacks.get(0), pingbacks.get(0).contains("\"action\":\"left\""));
    }

    @Test
    @Config(shadows = ShadowReLinker.class) // libSysInput.so fails to load, as on a TV without it
    public void phoneKeysGoOnWhenSysInputCannotLoad() throws Exception {
        final List<String> pingbacks = new CopyOnWriteArrayList<String>();
        pingbackServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pingbackServer.createContext("/", exchange -> {
            pingbacks.add(new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        pingbackServer.start();
        AINewsPresenterImpl.url = "http://127.0.0.1:" + pingbackServer.getAddress().getPort() + "/";

        ConfigInfo config = new ConfigInfo();
        config.user = ConfigInfo.USER_HISENSE;
        new QimoModule().initQimo(new QimoPlaybackListener(), config);
        ServiceProxy.httpPort = 0;
        ServiceProxy.getInstance().invoke("startQimoService", "127.0.0.1", "1", "", "u2", 0L, "TV", "tv2", "", "", 0);
        int port = PlayerBootstrap.getInstance().getPlayer().getHTTPPort();

        DatagramSocket phone = new DatagramSocket();
        for (String message : new String[]{"phone2#2000#\u0002", "phone2#2001#2"}) {
            byte[] data = message.getBytes("UTF-8");
            phone.send(new DatagramPacket(data, data.length, InetAddress.getByName("127.0.0.1"), port));
        }
        phone.close();
        for (int i = 0; i < 1200 && pingbacks.size() < 2; i++) {
            Thread.sleep(50);
        }
        // both keys are reported, though neither could be injected
        assertEquals(2, pingbacks.size());
        assertTrue(pingbacks.get(1), pingbacks.get(1).contains("\"action\":\"click\""));
    }
}
