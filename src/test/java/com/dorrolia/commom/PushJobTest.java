package com.dorrolia.commom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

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
import com.norlelor.video.helper.ModuleManagerHelper;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.push.pushservice.api.IMsgContent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The push job against the replacement gateway on 127.0.0.1: the SDK starts as the app starts it
 * (HCSDK.init, the IMService that it starts, KPush.init), connects, logs the push channel in, then
 * a pushed message is acknowledged and handed to the app as a broadcast; a duplicate is acked but
 * not handed on again. The IM job: a login, then a message that gets its receipt.
 * <p>The test waits on the SDK's own states (its preferences, connect flag, the login callback, the
 * gateway's queues), idling the main looper while it polls, never on a fixed time: the SDK runs on
 * its own threads, and its singletons outlive a test in this JVM.
 */
@RunWith(RobolectricTestRunner.class)
// a sandbox of its own: the pushes fill the app's message store
@Config(instrumentedPackages = {"com.norlelor.video.lib.share.push.pushservice.db"})
public class PushJobTest {
    private PushGateway gateway;
    private Application app;
    private final List<Intent> pushBroadcasts = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        gateway = new PushGateway();
        app = RuntimeEnvironment.getApplication();
        // what ApplicationBinder and AppInitializer do at the app's start: the module system, the runtime env
        ModuleManagerHelper.initModuleManager(app);
        AppRuntimeEnv.get().init(app);
        // what PushInitializer saves before the push starts, and the SDK's host setting
        app.getSharedPreferences("push_preference", 0).edit().putString("push_deviceid", "tv-device-1")
                .putString("push_app_id", "7").putString("push_app_version", "1.0").commit();
        Map<String, String> hosts = new HashMap<>();
        hosts.put("connector", gateway.getAddress());
        AppUtils.saveHostMap(app, hosts);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pushBroadcasts.add(intent);
            }
        }, new IntentFilter("com.dorrolia.pushsdk.IM_PUSH_MSG"));

        PushStartApi.getInstance().startPushService(app);
        // KPush's init of this run is over once it saved its token here and stopped running (its
        // success flag may still be set from an earlier test): the push side listens to the socket
        // before IMService connects it. The token is read in mode 0: PushPrefs opens its file in
        // MODE_MULTI_PROCESS, whose reads may reload the file from disk while the init still writes it
        waitFor(() -> !TextUtils.isEmpty(app.getSharedPreferences("ImPushSharePreference", 0)
                .getString("IM_Push_DeviceId", "")) && !KPush.INSTANCE.isInitRunning());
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

    /** Polls the condition, running what the SDK posted to the main thread, for up to 30 s. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        ShadowLooper.idleMainLooper();
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
    }

    private Intent startedIMService() {
        for (Intent intent : shadowOf(app).getAllStartedServices()) {
            if (intent.getComponent() != null
                    && IMService.class.getName().equals(intent.getComponent().getClassName())) return intent;
        }
        return null;
    }

    @Test
    public void pushedMessageIsAckedAndBroadcastOnce() throws Exception {
        long msgId = 0x1065L;
        // a message-center message: the app stores it, unread
        String message = "{\"msg_id\":5551,\"msg_title\":\"hello\"}";
        IMsgContent stored = new IMsgContent();
        stored.msg_id = 5551;
        int unread = GetInterfaceTools.getMsgCenter().getUnreadMsgCount();
        gateway.push(msgId, 7, message, true);

        assertEquals(Long.valueOf(msgId), gateway.awaitAck(30, TimeUnit.SECONDS));
        waitFor(() -> pushBroadcasts.size() == 1);
        Intent intent = pushBroadcasts.get(0);
        assertEquals(message, intent.getStringExtra("msg"));
        assertEquals(7, intent.getIntExtra("im_push_appid", -1));
        assertEquals(msgId, intent.getLongExtra("im_push_msgid", -1));
        waitFor(() -> GetInterfaceTools.getMsgCenter().isMsgExist(stored));
        assertEquals(unread + 1, GetInterfaceTools.getMsgCenter().getUnreadMsgCount());

        // the same message again: acknowledged, but filtered as a duplicate
        gateway.push(msgId, 7, message, true);
        assertEquals(Long.valueOf(msgId), gateway.awaitAck(30, TimeUnit.SECONDS));

        // a message that asks for no ack is handed on without one: the next ack the gateway gets is
        // the one of the message after it (acks leave in order, each before its broadcast)
        gateway.push(msgId + 1, 7, "second", false);
        waitFor(() -> pushBroadcasts.size() == 2);
        gateway.push(msgId + 2, 7, "third", true);
        assertEquals(Long.valueOf(msgId + 2), gateway.awaitAck(30, TimeUnit.SECONDS));
        waitFor(() -> pushBroadcasts.size() == 3);
        assertEquals(msgId + 1, pushBroadcasts.get(1).getLongExtra("im_push_msgid", -1));
        assertEquals(msgId + 2, pushBroadcasts.get(2).getLongExtra("im_push_msgid", -1));
    }

    private <T> T awaitRequest(Class<T> type) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            Object request = gateway.awaitRequest(200, TimeUnit.MILLISECONDS);
            if (type.isInstance(request)) return type.cast(request);
        }
        throw new AssertionError("no " + type.getSimpleName() + " reached the gateway");
    }

    @Test
    public void imLoginThenMessageGetsItsReceipt() throws Exception {
        final List<String> loginResults = new ArrayList<>();
        HCLogin.INSTANCE.login(new ImLoginInfo("user-1", "token-1", ImLoginInfo.LoginType.manual),
                new TextBundle(), new HCLogin.LoginCallback() {
                    @Override
                    public void onSuccess() {
                        loginResults.add("ok");
                    }

                    @Override
                    public void onFailure(HCLogin.ResultCode code) {
                        loginResults.add(code.name());
                    }
                });
        PushRequest login = awaitRequest(PushRequest.class);
        assertEquals("user-1", login.sessionToken);
        assertEquals("token-1", login.userName);
        waitFor(() -> !loginResults.isEmpty()); // the callback comes on the main thread
        assertEquals("ok", loginResults.get(0));
        assertTrue(ConnState.getInstance().isValidState());
        assertEquals("user-1", AppUtils.getUserId(app));

        final List<BaseMessage> sent = new CopyOnWriteArrayList<>();
        IMService.getBinder().setMessageCallback(new CallbackBinder.MessageCallback() {
            @Override
            public boolean onMessageReceived(BaseMessage message) {
                return false;
            }

            @Override
            public void onMessageSent(BaseMessage message) {
                sent.add(message);
            }

            @Override
            public List<BaseMessage> getSortedSendingMessages() {
                return new ArrayList<>();
            }
        });
        BaseMessage message = new BaseMessage("hello").setTo("user-2").setType(BaseMessage.Type.TEXT);
        HCSender.INSTANCE.sendMessage(message);
        Event onWire = awaitRequest(Event.class);
        assertEquals(message.getMessageId(), onWire.category);
        assertEquals("hello", onWire.label);
        waitFor(() -> !sent.isEmpty());
        assertEquals(message.getMessageId(), sent.get(0).getMessageId());
    }
}
