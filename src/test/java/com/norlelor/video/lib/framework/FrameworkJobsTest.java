package com.norlelor.video.lib.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import org.robolectric.RuntimeEnvironment;

import com.norlelor.video.apm.base.Apm;
import com.norlelor.video.apm.memory.MemoryPlugin;
import com.norlelor.video.apm.report.Issue;
import com.norlelor.video.apm.report.IssueDetectListener;
import com.norlelor.video.apm.report.IssueHelper;
import com.norlelor.video.job.JM;
import com.norlelor.video.job.thread.DefaultThreadProvider;
import com.norlelor.video.job.thread.ThreadProviders;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.lib.framework.core.cache.DynamicCache;
import com.norlelor.video.lib.framework.core.cache2.ext.CacheHelper;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.network.core.NetworkError;
import com.norlelor.video.lib.framework.core.network.core.NetworkListener;
import com.norlelor.video.lib.framework.core.network.core.NetworkResult;
import com.norlelor.video.lib.framework.core.network.okhttp.OkHttpClientWrapper;
import com.norlelor.video.lib.framework.core.network.okhttp.OkHttpRequest;
import com.norlelor.video.lib.framework.core.network.okhttp.OkHttpRequestBuilder;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/** One test per job of the framework part, through the part's own classes. */
@RunWith(RobolectricTestRunner.class)
public class FrameworkJobsTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // as AppInitializer.init6 does
        AppRuntimeEnv.get().init(context);
        if (ThreadProviders.getProvider() == null) {
            ThreadProviders.setProvider(new DefaultThreadProvider());
        }
    }

    @Test
    public void logUtilsWritesThroughAndroidLog() {
        LogUtils.d("FrameworkTag", "value", 3);
        ShadowLog.LogItem last = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FrameworkTag")) {
            last = item;
        }
        assertNotNull(last);
        assertEquals(Log.DEBUG, last.type);
        assertTrue(last.msg, last.msg.endsWith("value 3 "));
    }

    @Test
    public void jobPostedToJmRunsOffTheMainThread() throws Exception {
        final CountDownLatch ran = new CountDownLatch(1);
        final AtomicReference<Thread> thread = new AtomicReference<Thread>();
        JM.postAsync(new Runnable() {
            @Override
            public void run() {
                thread.set(Thread.currentThread());
                ran.countDown();
            }
        });
        assertTrue(ran.await(60, TimeUnit.SECONDS));
        assertTrue(thread.get() != Looper.getMainLooper().getThread());
    }

    static final class Event {
        final String text;

        Event(String text) {
            this.text = text;
        }
    }

    @SubscribeOnType(threadMode = ThreadMode.MAIN)
    static final class MainObserver implements IDataBus.Observer<Event> {
        final AtomicReference<Thread> thread = new AtomicReference<Thread>();
        final AtomicReference<String> text = new AtomicReference<String>();

        @Override
        public void update(Event event) {
            thread.set(Thread.currentThread());
            text.set(event.text);
        }
    }

    @Test
    public void dataBusPostFromBackgroundReachesMainThreadObserver() throws Exception {
        IDataBus bus = ExtendDataBus.getInstance();
        MainObserver observer = new MainObserver();
        bus.register(observer);
        try {
            Thread poster = new Thread(new Runnable() {
                @Override
                public void run() {
                    ExtendDataBus.getInstance().postValue(new Event("hello"));
                }
            });
            poster.start();
            poster.join();
            assertNull(observer.text.get());
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("hello", observer.text.get());
            assertSame(Looper.getMainLooper().getThread(), observer.thread.get());
        } finally {
            bus.unRegister(observer);
        }
    }

    @Test
    public void dataBusRegisterOfALambdaObserverDoesNotThrow() {
        // a lambda's class names Observer without its event type: the bus leaves it unsubscribed instead of failing
        ExtendDataBus.getInstance().register((IDataBus.Observer<Event>) event -> { });
    }

    @Test
    public void pingbackReachesTheConfiguredHost() throws Exception {
        try (LocalHttpServer server = new LocalHttpServer()) {
            PingBack.PingBackInitParams params = PingBack.getInstance().getPingbackInitParams();
            params.mOprPingBackHost = server.hostAndPort();
            params.sP2 = "9000";
            PingBack.getInstance().initialize(context, params);
            Map<String, String> pingback = new HashMap<String, String>();
            pingback.put("t", "20");
            pingback.put("rseat", "switch on");
            PingBack.getInstance().postPingBackToLongYuan(pingback);
            // the start's own pingbacks go to the same host: this one is the click (t=20)
            String request;
            do {
                request = server.requests.poll(60, TimeUnit.SECONDS);
            } while (request != null && !request.matches(".*[?&]t=20([& ].*)?"));
            assertNotNull(request);
            assertTrue(request, request.startsWith("GET /pingback/longyuan?"));
            assertTrue(request, request.contains("t=20"));
            assertTrue(request, request.contains("rseat=switch%20on"));
            assertTrue(request, request.contains("p2=9000"));
        }
    }

    @Test
    public void okHttpRequestReachesLocalServer() throws Exception {
        try (LocalHttpServer server = new LocalHttpServer()) {
            final AtomicReference<String> body = new AtomicReference<String>();
            Map<String, String> query = new HashMap<String, String>();
            query.put("id", "42");
            OkHttpRequest<String> request = OkHttpRequestBuilder.of(String.class)
                    .setRequestUrl("http://" + server.hostAndPort() + "/api/info")
                    .setParams(query)
                    .setRequestCallback(new NetworkListener<String>() {
                        @Override
                        public void onComplete(NetworkResult<String> result) {
                            body.set(result.getData());
                        }

                        @Override
                        public void onError(NetworkError error) {
                            body.set("error " + error);
                        }
                    }).build();
            OkHttpClientWrapper.getInstance().executeRequest(request);
            assertEquals("{\"code\":\"A00000\",\"msg\":\"/api/info?id=42\"}", body.get());
        }
    }

    @Test
    public void okHttpRequestWithAnUnparsableUrlReportsAnError() throws Exception {
        final AtomicReference<String> body = new AtomicReference<String>();
        OkHttpRequest<String> request = OkHttpRequestBuilder.of(String.class)
                .setRequestUrl("not a url")
                .setRequestCallback(new NetworkListener<String>() {
                    @Override
                    public void onComplete(NetworkResult<String> result) {
                        body.set(result.getData());
                    }

                    @Override
                    public void onError(NetworkError error) {
                        body.set("error");
                    }
                }).build();
        OkHttpClientWrapper.getInstance().executeRequest(request);
        assertEquals("error", body.get());
    }

    @Test
    public void okHttpResponseWithAQuotedCharsetIsParsed() throws Exception {
        try (LocalHttpServer server = new LocalHttpServer()) {
            server.contentType = "application/json; charset=\"utf-8\"";
            final AtomicReference<String> body = new AtomicReference<String>();
            OkHttpRequest<String> request = OkHttpRequestBuilder.of(String.class)
                    .setRequestUrl("http://" + server.hostAndPort() + "/api/info")
                    .setRequestCallback(new NetworkListener<String>() {
                        @Override
                        public void onComplete(NetworkResult<String> result) {
                            body.set(result.getData());
                        }

                        @Override
                        public void onError(NetworkError error) {
                            body.set("error " + error);
                        }
                    }).build();
            OkHttpClientWrapper.getInstance().executeRequest(request);
            assertEquals("{\"code\":\"A00000\",\"msg\":\"/api/info\"}", body.get());
        }
    }

    @Test
    public void apmMemoryPluginReportsAnIssueOverItsRatio() throws Exception {
        final BlockingQueue<Issue> issues = new LinkedBlockingQueue<Issue>();
        IssueDetectListener listener = new IssueDetectListener() {
            @Override
            public void onDetectIssue(Issue issue) {
                issues.add(issue);
            }
        };
        Apm.Builder builder = new Apm.Builder(context);
        builder.plugin(new MemoryPlugin(new MemoryPlugin.InitParam().setIssueDetectListener(listener).setReportRation(0f)));
        Apm.init(builder.build());
        try {
            Apm.start();
            Issue issue = issues.poll(60, TimeUnit.SECONDS);
            assertNotNull(issue);
            assertEquals(Issue.TYPE_MEMORY, issue.getType());
            assertNotNull(IssueHelper.getMemoryUsage(issue));
        } finally {
            Apm.destroy();
        }
    }

    @Test
    public void dynamicCacheRoundTripsThroughTheDiskCache() throws Exception {
        CacheHelper.initCache(context);
        DynamicCache.get().putString("framework_test_key", "on");
        DynamicCache.get().putInt("framework_test_count", 7);
        CacheHelper.getDiskCache().put("test/dynamic.dem", DynamicCache.get());
        DynamicCache loaded = null;
        for (int i = 0; i < 600 && loaded == null; i++) {
            loaded = CacheHelper.getDiskCache().get("test/dynamic.dem", DynamicCache.class);
            if (loaded == null) {
                Thread.sleep(100);
            }
        }
        assertNotNull(loaded);
        assertEquals("on", loaded.getString("framework_test_key", null));
        assertEquals(7, loaded.getInt("framework_test_count", 0));
    }

    /**
     * Test server on 127.0.0.1: records each request line and answers 200 with a JSON body whose
     * code is "A00000" and whose msg is the request's path and query.
     */
    public static final class LocalHttpServer implements AutoCloseable {
        public final BlockingQueue<String> requests = new LinkedBlockingQueue<String>();
        public volatile String contentType = "application/json";
        private final ServerSocket server;

        public LocalHttpServer() throws Exception {
            server = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    while (!server.isClosed()) {
                        try (Socket socket = server.accept()) {
                            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
                            String line = in.readLine();
                            String header;
                            while ((header = in.readLine()) != null && !header.isEmpty()) {
                                // headers are not needed
                            }
                            requests.add(line);
                            String target = line.split(" ")[1];
                            byte[] body = ("{\"code\":\"A00000\",\"msg\":\"" + target + "\"}").getBytes("UTF-8");
                            OutputStream out = socket.getOutputStream();
                            out.write(("HTTP/1.1 200 OK\r\nContent-Type: " + contentType + "\r\nContent-Length: " + body.length
                                    + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                            out.write(body);
                            out.flush();
                        } catch (Exception e) {
                            // closed
                        }
                    }
                }
            }, "LocalHttpServer");
            thread.setDaemon(true);
            thread.start();
        }

        public String hostAndPort() {
            return "127.0.0.1:" + server.getLocalPort();
        }

        @Override
        public void close() throws Exception {
            server.close();
        }
    }
}
