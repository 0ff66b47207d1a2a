package com.norlelor.video.lib.share.uikit2.item.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norlelor.tvapi.config.TvApiConfig;
import com.norlelor.tvapi.core.HttpDnsManager;
import com.norlelor.tvapi.core.HttpRequestConfigManager;
import com.norlelor.video.lib.share.card.contract.SignCallback;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The card jobs that ask a service, from a local data server: the play-task card's loading (the promotion position,
 * api/targetActivity, names the channel group and the card's task; TaskRequest's score/task/list answers the group's
 * tasks) and the VIP check-in card's state (VipSignInRequest: the sign-in state and the benefit of the card).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        // a sandbox of its own (the extra instrumented package): PageDataLoaderTest gives the data host its server
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config",
                "com.norlelor.video.lib.share.uikit2.loader.data"})
public class CardRequestsTest {
    private static final String PROMOTION = "{\"code\":\"0\",\"data\":{\"play_task\":{\"activityId\":12,"
            + "\"activityUrl\":\"http://h5.example/task\",\"pic1\":\"bg.png\",\"taskConf\":{\"channelGroup\":\"%s\","
            + "\"day\":3,\"data\":[{\"dayRange\":\"1-7\",\"isTodayTask\":1,\"kv\":{\"card_task_id\":\"t1\"}}]}}}}";
    private static final String TASKS = "{\"code\":\"A00000\",\"data\":[[{\"channelCode\":\"t0\"},{\"channelCode\":\"t1\","
            + "\"processTotalCount\":1,\"getRewardTotalCount\":0,\"exts\":[{\"name\":\"playcard_title\",\"value\":\"Watch\"},"
            + "{\"name\":\"playTime\",\"value\":\"5\"}]}]]}";
    // one server for the class: the HTTP config a host is given stays for the whole sandbox
    private static HttpServer server;
    private static volatile String channelGroup;
    private final LinkedBlockingQueue<Object> results = new LinkedBlockingQueue<>();

    // the data host is given its server before the application starts, as the start's init registers it too
    @BeforeClass
    public static void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = String.valueOf(exchange.getRequestURI().getQuery());
            String body = path.endsWith("api/targetActivity") ? String.format(PROMOTION, channelGroup)
                    : path.endsWith("score/task/list") && query.contains("channelGroup=g1") ? TASKS
                    : path.endsWith("api/sign/info") ? "{\"code\":\"A00000\",\"data\":{\"signed\":false,\"continueSignDaysSum\":\"34\"}}"
                    : path.endsWith("api/sign/benefit") && query.contains("legoResourceId=lego1")
                    ? "{\"code\":\"A00000\",\"data\":{\"benefitCode\":\"b1\",\"benefitName\":\"Gift\"}}"
                    : "{\"code\":\"E00001\",\"message\":\"no such group\"}";
            answer(exchange, body);
        });
        server.start();
        TvApiConfig.get().addLocalPrefixUrl("epg.example", "127.0.0.1:" + server.getAddress().getPort());
    }

    @Before
    public void setUp() throws Exception {
        channelGroup = "g1";
        TvApiConfig.get().setContext(RuntimeEnvironment.getApplication());
        HttpDnsManager.getInstance().buildHttpDns();
        HttpRequestConfigManager.forceRewriteUrlConfig("epg.example", "epg.example", "http", true, false, 10000L, 15000L);
    }

    private static void answer(HttpExchange exchange, String body) throws java.io.IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private Object load() throws InterruptedException {
        new TaskItemDataLoader().queryActivity("play_task", new TaskItemDataLoader.ActivityCallback() {
            @Override
            public void onActivityLoaded(TaskItemDataLoader.TaskModel taskModel) {
                results.add(taskModel);
            }

            @Override
            public void onFailure() {
                results.add("failure");
            }
        });
        return poll();
    }

    private Object poll() throws InterruptedException {
        Object result = null;
        for (int i = 0; i < 1200 && result == null; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            result = results.poll(50, TimeUnit.MILLISECONDS);
        }
        return result;
    }

    @Test
    public void theCardsTaskIsLoadedFromItsChannelGroup() throws Exception {
        Object result = load();

        assertTrue(String.valueOf(result), result instanceof TaskItemDataLoader.TaskModel);
        TaskItemDataLoader.TaskModel model = (TaskItemDataLoader.TaskModel) result;
        assertEquals("Watch", model.getActivityTitle());
        assertTrue(model.isTaskComplete());
        assertEquals(false, model.isRewardReceived());
        assertEquals(300, model.getTotalPlayTime());
        assertEquals("t1", model.getActivityInfo().getChannelCode());
        assertEquals("http://h5.example/task", model.getPositionValues().activityUrl);
    }

    @Test
    public void aRefusalOfTheTaskServiceFailsTheLoad() throws Exception {
        channelGroup = "g2";

        assertEquals("failure", load());
    }

    @Test
    public void theCheckInStateIsQueriedWithTheCardsBenefit() throws Exception {
        VipSignInPresenter presenter = new VipSignInPresenter();
        presenter.setCallback(new SignCallback() {
            @Override
            public void onQuerySignInSuccess(VipSignInPresenter.SignInViewData data) {
                results.add(data);
            }

            @Override
            public void onSignInSuccess(VipSignInPresenter.SignInViewData data) {
            }

            @Override
            public void onQuerySignFailure() {
                results.add("failure");
            }

            @Override
            public void onSignInFailure() {
            }

            @Override
            public boolean isSigned() {
                return false;
            }
        });
        presenter.containsKey("lego1");
        Object result = poll();

        assertTrue(String.valueOf(result), result instanceof VipSignInPresenter.SignInViewData);
        VipSignInPresenter.SignInViewData data = (VipSignInPresenter.SignInViewData) result;
        // day 34 is day 6 of the 28-day cycle: signing today reaches the 7-day reward
        assertEquals(6, data.getSignDays());
        assertEquals(1, data.getRewardType());
        assertEquals("Gift", data.getBenefitName());
    }
}
