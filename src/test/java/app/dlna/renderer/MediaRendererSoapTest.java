package app.dlna.renderer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landerel.gala.ConfigInfo;
import com.landerel.gala.QimoModule;
import com.landerel.gala.RecordingPlayer;

import control.bridge.PlayerBootstrap;
import control.bridge.ServiceProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;

/** SOAP requests sent to the renderer on 127.0.0.1 reach the player through the program's wiring. */
@RunWith(RobolectricTestRunner.class)
public class MediaRendererSoapTest {
    private static final String AVT = "urn:schemas-upnp-org:service:AVTransport:1";
    private final RecordingPlayer player = new RecordingPlayer();
    private int port;

    @Before
    public void startRenderer() {
        ConfigInfo config = new ConfigInfo();
        config.user = ConfigInfo.USER_HISENSE;
        config.deviceId = "tv1";
        new QimoModule().initQimo(player, config);
        ServiceProxy.httpPort = 0;
        assertEquals(Boolean.TRUE, ServiceProxy.getInstance().invoke("startQimoService", "127.0.0.1", "1", "", "u1",
                0L, "Living room", "tv1", "", "", 0));
        port = PlayerBootstrap.getInstance().getPlayer().getHTTPPort();
    }

    @After
    public void stopRenderer() {
        ServiceProxy.getInstance().invoke("stopQimoService");
    }

    @Test
    public void setUriAndPlayReachThePlayer() throws Exception {
        post(AVT, "AVTransport", "SetAVTransportURI", "<InstanceID>0</InstanceID><CurrentURI>http://127.0.0.1/a.mp4?x=1&amp;y=2</CurrentURI>"
                + "<CurrentURIMetaData></CurrentURIMetaData>");
        post(AVT, "AVTransport", "Play", "<InstanceID>0</InstanceID><Speed>1</Speed>");
        assertEquals(Arrays.asList("start http://127.0.0.1/a.mp4?x=1&y=2"), player.calls);

        assertTrue(post(AVT, "AVTransport", "GetTransportInfo", "<InstanceID>0</InstanceID>")
                .contains("<CurrentTransportState>PLAYING</CurrentTransportState>"));
        post(AVT, "AVTransport", "Seek", "<InstanceID>0</InstanceID><Unit>REL_TIME</Unit><Target>00:01:30</Target>");
        assertTrue(post(AVT, "AVTransport", "GetPositionInfo", "<InstanceID>0</InstanceID>")
                .contains("<RelTime>00:01:01</RelTime>"));
        post(AVT, "AVTransport", "Stop", "<InstanceID>0</InstanceID>");
        assertEquals(Arrays.asList("start http://127.0.0.1/a.mp4?x=1&y=2", "seekTo 90000", "stop"),
                player.calls);
    }

    @Test
    public void unknownActionAndBadBodyAreFaults() throws Exception {
        assertTrue(post(AVT, "AVTransport", "Record", "<InstanceID>0</InstanceID>").contains("<errorCode>401</errorCode>"));
        assertTrue(send("/AVTransport/control", "not xml").contains("<errorCode>402</errorCode>"));
        assertTrue(player.calls.isEmpty());
    }

    @Test
    public void renderingControlKeepsVolumeAndMute() throws Exception {
        String rc = "urn:schemas-upnp-org:service:RenderingControl:1";
        post(rc, "RenderingControl", "SetVolume", "<InstanceID>0</InstanceID><Channel>Master</Channel><DesiredVolume>17</DesiredVolume>");
        post(rc, "RenderingControl", "SetMute", "<InstanceID>0</InstanceID><Channel>Master</Channel><DesiredMute>1</DesiredMute>");
        assertTrue(post(rc, "RenderingControl", "GetVolume", "<InstanceID>0</InstanceID><Channel>Master</Channel>")
                .contains("<CurrentVolume>17</CurrentVolume>"));
        assertTrue(post(rc, "RenderingControl", "GetMute", "<InstanceID>0</InstanceID><Channel>Master</Channel>")
                .contains("<CurrentMute>1</CurrentMute>"));
    }

    private String post(String type, String service, String action, String args) throws Exception {
        return send("/" + service + "/control", "<?xml version=\"1.0\"?><s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<s:Body><u:" + action + " xmlns:u=\"" + type + "\">" + args + "</u:" + action + "></s:Body></s:Envelope>");
    }

    private String send(String path, String body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "text/xml; charset=\"utf-8\"");
        OutputStream out = conn.getOutputStream();
        out.write(body.getBytes("UTF-8"));
        out.close();
        InputStream in = conn.getResponseCode() == 200 ? conn.getInputStream() : conn.getErrorStream();
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }
}
