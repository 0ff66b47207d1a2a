package com.dorrolia.commom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import app.push.PushServiceManager;

import com.dorrolia.gateway.PushGateway;
import com.dorrolia.hcim.connector.Connector;
import com.dorrolia.hcim.utils.AppUtils;
import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.core.im.HCLogin;
import com.dorrolia.hcim.core.im.HCSender;
import com.dorrolia.hcim.entity.BaseMessage;
import com.dorrolia.hcim.entity.ImLoginInfo;
import com.dorrolia.hcim.entity.TextBundle;
import com.dorrolia.hcim.service.CallbackBinder;
import com.dorrolia.hcim.service.IMService;
import com.dorrolia.hcim.service.conn.ConnState;
import app.messages.Event;
import app.messages.PushRequest;
import app.net.proto.ClientProfile;
import com.norlelor.push.impush.PushStartApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The push job against the replacement gateway on 127.0.0.1: the SDK starts as the app starts it
 * (HCSDK.init, the IMService that it starts, KPush.init), connects, logs the push channel in, then
 * a pushed message is acknowledged and handed to the app as a broadcast; a duplicate is acked but
 * not handed on again.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobTest {
    private PushGateway gateway;
    private Application app;

    @Before
    public void setUp() throws Exception {
        gateway = new PushGateway();
        app = RuntimeEnvironment.getApplication();
        // what PushInitializer saves before the push starts, and the SDK's host setting
        app.getSharedPreferences("push_preference", 0).edit().putString("push_deviceid", "tv-device-1")
                .putString("push_app_id", "7").putString("push_app_version", "1.0").commit();
        Map<String, String> hosts = new HashMap<>();
        hosts.put("connector", gateway.getAddress());
        AppUtils.saveHostMap(app, hosts);

        PushStartApi.getInstance().startPushService(app);
        waitFor(() -> KPush.INSTANCE.isInitialSuccess() && !KPush.INSTANCE.isInitRunning());
        // HCSDK asked Android to start IMService; Robolectric starts it here
        waitFor(() -> startedIMService() != null);
        Robolectric.buildService(IMService.class, startedIMService()).create().startCommand(0, 1);
        awaitRequest(ClientProfile.class);
        waitFor(PushServiceManager::isConnected);
    }

    @After
    public void tearDown() throws Exception {
        PushServiceManager.stopWork();
        Connector.INSTANCE.disconnect();
        gateway.close();
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
        }
    }

    private Intent startedIMService() {
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (intent.getComponent() != null
                    && IMService.class.getName().equals(intent.getComponent().getClassName())) return intent;
        }
        return null;
    }

    private List<Intent> pushBroadcasts() {
        List<Intent> found = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("com.dorrolia.pushsdk.IM_PUSH_MSG".equals(intent.getAction())) found.add(intent);
        }
        return found;
    }

    @Test
    public void pushedMessageIsAckedAndBroadcastOnce() throws Exception {
        long msgId = 0x1065L;
        gateway.push(msgId, 7, "{\"title\":\"hello\"}", true);

        assertEquals(Long.valueOf(msgId), gateway.awaitAck(10, TimeUnit.SECONDS));
        waitFor(() -> pushBroadcasts().size() == 1);
        Intent intent = pushBroadcasts().get(0);
        assertEquals("{\"title\":\"hello\"}", intent.getStringExtra("msg"));
        assertEquals(7, intent.getIntExtra("im_push_appid", -1));
        assertEquals(msgId, intent.getLongExtra("im_push_msgid", -1));

        // the same message again: acknowledged, but filtered as a duplicate
        gateway.push(msgId, 7, "{\"title\":\"hello\"}", true);
        assertEquals(Long.valueOf(msgId), gateway.awaitAck(10, TimeUnit.SECONDS));
        Thread.sleep(500);
        assertEquals(1, pushBroadcasts().size());

        // a message that asks for no ack is handed on without one
        gateway.push(msgId + 1, 7, "second", false);
        waitFor(() -> pushBroadcasts().size() == 2);
        assertNull(gateway.awaitAck(300, TimeUnit.MILLISECONDS));
    }

    private <T> T awaitRequest(Class<T> type) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            Object request = gateway.awaitRequest(200, TimeUnit.MILLISECONDS);
            if (type.isInstance(request)) return type.cast(request);
        }
        throw new AssertionError("no " + type.getSimpleName() + " reached the gateway");
    }
}
