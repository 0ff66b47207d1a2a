package com.norlelor.video.player.feature.pingback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.norlelor.video.app.player.adplayer.AdPlayerPingbackUtils;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.share.pingback.server.PingbackServer;
import com.norlelor.video.player.airecog.pingback.AiRecognizePingback;
import com.norlelor.video.player.hdmap.util.HdmapFeaturePingback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Player pingbacks: a builder's items reach the pingback server as a click, a show, a custom event or the ad piece event. */
@RunWith(RobolectricTestRunner.class)
public class PlayerPingbackBuilderTest {
    @Test
    public void playerPingbacksReachThePingbackServer() throws Exception {
        try (PingbackServer server = new PingbackServer()) {
            PingBack.PingBackInitParams params = PingBack.getInstance().getPingbackInitParams();
            params.mOprPingBackHost = server.hostAndPort();
            PingBack.getInstance().initialize(RuntimeEnvironment.getApplication(), params);

            HdmapFeaturePingback.sendHdmapClickEvent("hd_on", "2", "q100", "1");
            PingbackServer.Pingback click = next(server, "t", "20");
            assertNotNull(click);
            assertEquals("20", click.params.get("t"));
            assertEquals("player", click.params.get("rpage"));
            assertEquals("hdmap", click.params.get("block"));
            assertEquals("hd_on", click.params.get("rseat"));
            assertEquals("q100", click.params.get("now_qpid"));

            HdmapFeaturePingback.sendHdmapShowEvent("2", "q100", "1");
            PingbackServer.Pingback show = next(server, "t", "21");
            assertEquals("21", show.params.get("t"));
            assertEquals("player", show.params.get("qtcurl"));
            assertEquals("q100", show.params.get("qpid"));
            assertFalse(show.params.containsKey("rpage"));

            AiRecognizePingback.sendPicRequestPingback("A00000", "350", "2", "", "q1");
            PingbackServer.Pingback custom = next(server, "ct", "150619_request");
            assertEquals("11", custom.params.get("t"));
            assertEquals("150619_request", custom.params.get("ct"));
            assertEquals("350", custom.params.get("td"));

            // the ad player's state: the ad piece event, with its engine type
            AdPlayerPingbackUtils.sendAdPlayerStatePingback("hw1", "2", "ext", "1", "120");
            PingbackServer.Pingback adPiece = next(server, "ct", "181017_ad_piece");
            assertEquals("11", adPiece.params.get("t"));
            assertEquals("181017_ad_piece", adPiece.params.get("ct"));
            assertEquals("system", adPiece.params.get("ad_engine_type"));
            assertEquals("2", adPiece.params.get("ad_st"));
            assertEquals("120", adPiece.params.get("ad_use_time"));
        }
    }

    /** The next pingback with the given parameter; the start's own pingbacks (sent to the same host) are passed over. */
    private static PingbackServer.Pingback next(PingbackServer server, String key, String value) throws InterruptedException {
        PingbackServer.Pingback pingback;
        do {
            pingback = server.next(30);
        } while (pingback != null && !value.equals(pingback.params.get(key)));
        return pingback;
    }
}
