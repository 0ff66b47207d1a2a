package com.tortevik.hls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lormeno.qtp.ShadowQTP;
import com.tortevik.common.base.HlsGlobalParams;
import com.tortevik.decoder.localserver.DecoderRuntime;
import com.tortevik.hls.extModel.config.CooperRuntime;
import com.tortevik.hls.server.DispatchServer;
import com.tortevik.hls.util.Clock;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowQTP.class})
public class DispatchAndConfigTest {
    private static final long SERVER_AHEAD_MS = 3600_000L;
    private DispatchServer server;

    @After
    public void tearDown() {
        HLSPlayBack.destroy();
        if (server != null) {
            server.stop();
        }
    }

    private final ILoaderStateCallBack loader = new ILoaderStateCallBack() {
        public void onDone(String id, int bitrate) { }
        public void onStart(String id) { }
        public void onProcess(String id, int progress) { }
        public void onError(String id, String str, int errCode) { }
        public void onWarn(String id, int warnCode) { }
    };

    @Test
    public void startingPlaybackTakesServerTimeTokenAndCloudConfig() throws Exception {
        JSONObject adapter = new JSONObject().put("decoder_buff_len", 12345).put("hls_ts_load_read_timeout", 7);
        server = new DispatchServer(SERVER_AHEAD_MS, Collections.singletonMap("HLS", adapter));
        for (String rule : server.bind()) {
            ShadowQTP.connectTo(rule);
        }

        new HLSPlayBack(RuntimeEnvironment.getApplication(), new HlsGlobalParams(), loader);

        long end = System.currentTimeMillis() + 60000;
        while ((DecoderRuntime.getInstance().decoder_buff_len != 12345 || CooperRuntime.getInstance().hls_ts_load_read_timeout != 7
                || !"127.0.0.1".equals(CooperRuntime.getInstance().user_ip)
                || Math.abs(Clock.getInstance().getServerTime() - System.currentTimeMillis() - SERVER_AHEAD_MS) >= 2000)
                && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        assertEquals(12345, DecoderRuntime.getInstance().decoder_buff_len);
        assertEquals(7, CooperRuntime.getInstance().hls_ts_load_read_timeout);
        assertEquals("127.0.0.1", CooperRuntime.getInstance().user_ip);
        long ahead = Clock.getInstance().getServerTime() - System.currentTimeMillis();
        assertTrue(String.valueOf(ahead), Math.abs(ahead - SERVER_AHEAD_MS) < 2000);
    }

    /** A smooth switch that an earlier run disabled stays disabled when the next run starts playback. */
    @Test
    public void smoothSwitchDisabledInAnEarlierRunStaysDisabledAtTheNextStart() {
        DecoderRuntime.getInstance().setContext(RuntimeEnvironment.getApplication());
        DecoderRuntime.getInstance().enableSmoothSwitch(false);
        // the next run starts with a new runtime, which reads the stored settings
        DecoderRuntime.getInstance().destroyInstance();

        new HLSPlayBack(RuntimeEnvironment.getApplication(), new HlsGlobalParams(), loader);

        assertFalse(DecoderRuntime.getInstance().decoder_smooth_switch_enable);
    }
}
