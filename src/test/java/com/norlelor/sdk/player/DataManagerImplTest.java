package com.norlelor.sdk.player;

import com.norlelor.video.player.ShadowPlayerCapabilityManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.robolectric.RuntimeEnvironment;

import com.norlelor.sdk.player.data.common.INetworkDataCallback;
import com.norlelor.sdk.player.data.common.NetworkData;
import com.norlelor.sdk.player.data.common.ShadowDataFetchTaskImpl;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The SDK's network fetch: a relative API path goes to the API host the SDK was given, and the
 * answer comes back as NetworkData.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowUniPlayerSdk.class, ShadowPlayerCapabilityManager.class, ShadowDataManagerImpl.class, ShadowDataFetchTaskImpl.class})
public class DataManagerImplTest {
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // a small API server: answers with what it was asked, as "<method> <path?query> <auth> <body>"
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[1024];
                int n;
                while ((n = in.read(buf)) > 0) {
                    body.write(buf, 0, n);
                }
                String answer = exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                        + exchange.getRequestHeaders().getFirst("Authorization") + " "
                        + new String(body.toByteArray(), StandardCharsets.UTF_8);
                byte[] out = answer.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, out.length);
                OutputStream os = exchange.getResponseBody();
                os.write(out);
                os.close();
            }
        });
        server.start();

        UniPlayerSdk sdk = UniPlayerSdk.getInstance();
        sdk.initialize(RuntimeEnvironment.getApplication(), Parameter.createInstance());
        sdk.invokeParams(Parameter.createInstance().setString("s_domain_name", "127.0.0.1:" + server.getAddress().getPort()));
        final CountDownLatch applied = new CountDownLatch(1);
        sdk.postOnWorkThread(new Runnable() {
            public void run() {
                applied.countDown();
            }
        });
        applied.await(60, TimeUnit.SECONDS);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    @Test
    public void networkFetchIsAnsweredByTheApiHost() throws Exception {
        final BlockingQueue<NetworkData> done = new LinkedBlockingQueue<NetworkData>();
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("Authorization", "token-1");

        DataManagerImpl.getInstance().fetchNetworkData("itv_live_liveDetail", "/api/live/detail?qipuId=42", "a=1",
                headers, new INetworkDataCallback() {
                    public void onDone(NetworkData data) {
                        done.add(data);
                    }
                }).call();

        NetworkData data = done.poll(60, TimeUnit.SECONDS);
        assertNotNull(data);
        assertEquals(0, data.getApiCode());
        assertEquals(200, data.getHttpCode());
        assertEquals("POST /api/live/detail?qipuId=42 token-1 a=1", data.getResponse());
    }
}
