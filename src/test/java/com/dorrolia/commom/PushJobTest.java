package com.dorrolia.commom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.app.setting.message.MsgCenterDetailActivity;

import app.push.PushServiceManager;

import com.dorrolia.gateway.PushGateway;
import com.dorrolia.hcim.connector.Connector;
import com.dorrolia.hcim.connector.EncryptedPacket;
import com.dorrolia.hcim.connector.SpellPacket;
import com.dorrolia.hcim.utils.AppUtils;
import com.dorrolia.hcim.core.im.HCSDK;
import com.dorrolia.hcim.core.im.HCLogin;
import com.dorrolia.hcim.core.im.HCSender;
import com.dorrolia.hcim.entity.BaseMessage;
import com.dorrolia.hcim.entity.BaseNotice;
import com.dorrolia.hcim.entity.ImLoginInfo;
import com.dorrolia.hcim.entity.TextBundle;
import com.dorrolia.hcim.manager.HeartbeatState;
import com.dorrolia.hcim.service.CallbackBinder;
import com.dorrolia.hcim.service.IMService;
import com.dorrolia.hcim.service.conn.ConnState;
import app.messages.Envelope;
import app.messages.Event;
import app.messages.Flag;
import app.messages.PushRequest;
import app.messages.Record;
import app.net.proto.ClientProfile;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.push.pushservice.api.IMsgContent;
import com.google.protobuf.nano.MessageNano;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The push job from the program's start, against the replacement gateway on 127.0.0.1: the start's
 * deferred job starts the SDK (HCSDK.init, the IMService that it starts, KPush.init), connects, logs the push channel in, then
 * a pushed message is acknowledged and handed to the app as a broadcast; a duplicate is acked but
 * not handed on again. The IM job: a login, then a message that gets its receipt. Then the service's
 * start command once the socket went down connects it again.
 * <p>The test waits on the SDK's own states (its preferences, connect flag, the login callback, the
 * gateway's queues), idling the main looper while it polls, never on a fixed time: the SDK runs on
 * its own threads, and its singletons outlive a test in this JVM.
 */
@RunWith(RobolectricTestRunner.class)
// a sandbox of its own: the pushes fill the app's message store
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.video.lib.share.push.pushservice.db", "com.norlelor.universalapi.wrapper",
                "com.norlelor.tvapi.config", "com.norlelor.video.app.setting.message"})
public class PushJobTest {
    private static TvApiStubServer server;
    private PushGateway gateway;
    private Activity home;
    private Application app;
    private final List<Intent> pushBroadcasts = new ArrayList<>();

    @BeforeClass
    public static void startServers() throws Exception {
        server = HomeServers.start();
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
    }

    @Before
    public void setUp() throws Exception {
        gateway = new PushGateway();
        app = RuntimeEnvironment.getApplication();
        // the SDK's host setting, before the program starts
        Map<String, String> hosts = new HashMap<>();
        hosts.put("connector", gateway.getAddress());
        AppUtils.saveHostMap(app, hosts);
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                pushBroadcasts.add(intent);
            }
        }, new IntentFilter("com.dorrolia.pushsdk.IM_PUSH_MSG"));

        // the program's start: its deferred job (PushInitJob) starts the push 10 s after the home
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // HCSDK asked Android to start IMService; Robolectric starts it here
        waitFor(() -> startedIMService() != null);
        // KPush's init of this run is over once it saved its token here and stopped running (its
        // success flag may still be set from an earlier test): the push side listens to the socket
        // before IMService connects it. The token is read in mode 0: PushPrefs opens its file in
        // MODE_MULTI_PROCESS, whose reads may reload the file from disk while the init still writes it
        waitFor(() -> !TextUtils.isEmpty(app.getSharedPreferences("ImPushSharePreference", 0)
                .getString("IM_Push_DeviceId", "")) && !KPush.INSTANCE.isInitRunning());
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

    /** Polls the condition, running what the program posted to the main thread, for up to 60 s. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            HomeServers.settle(50);
        }
    }

    private Intent startedIMService() {
        // the start's other threads may start a service while the list is read: then it is read again
        try {
            for (Intent intent : shadowOf(app).getAllStartedServices()) {
                if (intent.getComponent() != null
                        && IMService.class.getName().equals(intent.getComponent().getClassName())) return intent;
            }
        } catch (ConcurrentModificationException e) {
            return null;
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

        assertEquals(Long.valueOf(msgId), gateway.awaitAck(60, TimeUnit.SECONDS));
        waitFor(() -> pushBroadcasts.size() == 1);
        Intent intent = pushBroadcasts.get(0);
        assertEquals(message, intent.getStringExtra("msg"));
        assertEquals(7, intent.getIntExtra("im_push_appid", -1));
        assertEquals(msgId, intent.getLongExtra("im_push_msgid", -1));
        waitFor(() -> GetInterfaceTools.getMsgCenter().isMsgExist(stored));
        assertEquals(unread + 1, GetInterfaceTools.getMsgCenter().getUnreadMsgCount());
        // the message center page lists it
        ARouter.getInstance().build("/msg/msgCenterDetail").navigation(home);
        Activity page = Robolectric.buildActivity(MsgCenterDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        waitFor(() -> hasText(page.getWindow().getDecorView(), "hello"));

        // the same message again: acknowledged, but filtered as a duplicate
        gateway.push(msgId, 7, message, true);
        assertEquals(Long.valueOf(msgId), gateway.awaitAck(60, TimeUnit.SECONDS));

        // a message that asks for no ack is handed on without one: the next ack the gateway gets is
        // the one of the message after it (acks leave in order, each before its broadcast)
        gateway.push(msgId + 1, 7, "second", false);
        waitFor(() -> pushBroadcasts.size() == 2);
        gateway.push(msgId + 2, 7, "third", true);
        assertEquals(Long.valueOf(msgId + 2), gateway.awaitAck(60, TimeUnit.SECONDS));
        waitFor(() -> pushBroadcasts.size() == 3);
        assertEquals(msgId + 1, pushBroadcasts.get(1).getLongExtra("im_push_msgid", -1));
        assertEquals(msgId + 2, pushBroadcasts.get(2).getLongExtra("im_push_msgid", -1));
        imLoginThenMessageGetsItsReceipt();
        noticeLeavesACustomMessageItsType();
        receivedMessageKeepsPushOff();
        startCommandAfterOneWhileConnectedReconnects();
    }

    /**
     * On the same start: the service is started again while its socket is up (it only reports
     * ready), then the socket goes down: the next start command connects it again and the push
     * channel logs in anew.
     */
    private void startCommandAfterOneWhileConnectedReconnects() throws Exception {
        ServiceController<IMService> service = Robolectric.buildService(IMService.class, startedIMService()).create();
        final CountDownLatch ready = new CountDownLatch(1);
        // the binder has no setter for it: the test's own listener, to know when that start's run is over
        ReflectionHelpers.setField(IMService.getBinder(), "readyCallback",
                (CallbackBinder.ReadyCallback) ready::countDown);
        try {
            service.startCommand(0, 2);
            assertTrue("no ready", ready.await(60, TimeUnit.SECONDS));
            while (gateway.awaitRequest(500, TimeUnit.MILLISECONDS) != null) {
                // the start's requests, already answered
            }

            // the heartbeat's first ping (5 s after the connect) is over, which would connect a lost
            // socket again: the next one is minutes away
            waitFor(() -> HeartbeatState.getPingCount() > 0);
            Connector.INSTANCE.disconnect();
            service.startCommand(0, 3);
            awaitRequest(ClientProfile.class);
            assertTrue(Connector.INSTANCE.isNexusConnected());
        } finally {
            ReflectionHelpers.setField(IMService.getBinder(), "readyCallback", null);
        }
    }

    private static boolean hasText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (hasText(((ViewGroup) view).getChildAt(i), text)) return true;
        }
        return false;
    }

    private <T> T awaitRequest(Class<T> type) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            Object request = gateway.awaitRequest(200, TimeUnit.MILLISECONDS);
            if (type.isInstance(request)) return type.cast(request);
        }
        throw new AssertionError("no " + type.getSimpleName() + " reached the gateway");
    }

    /** The IM job on the same start (the push SDK starts once per process). */
    private void imLoginThenMessageGetsItsReceipt() throws Exception {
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

    /** A notice sent after a custom message was made leaves that message its own custom type on the wire. */
    private void noticeLeavesACustomMessageItsType() throws Exception {
        BaseMessage gift = new BaseMessage("hi").setTo("user-2").setType(BaseMessage.Type.CUSTOM.setCustomType("gift"));
        HCSender.INSTANCE.sendNotice((BaseNotice) new BaseNotice("{}").setTo("user-2"));
        HCSender.INSTANCE.sendMessage(gift);
        assertEquals("gift", awaitRequest(Event.class).client.message);
    }

    /** An IM message that arrives with a hint and push turned off reaches the app with push off. */
    private void receivedMessageKeepsPushOff() {
        final List<BaseMessage> received = new CopyOnWriteArrayList<>();
        IMService.getBinder().setMessageCallback(new CallbackBinder.MessageCallback() {
            @Override
            public boolean onMessageReceived(BaseMessage message) {
                received.add(message);
                return true;
            }

            @Override
            public void onMessageSent(BaseMessage message) {
            }

            @Override
            public List<BaseMessage> getSortedSendingMessages() {
                return new ArrayList<>();
            }
        });
        Event event = new Event();
        event.category = "in-1";
        event.label = "quiet";
        event.client = new Record();
        event.client.code = 2;
        event.detail = new Flag();
        event.detail.value = "hint";
        event.detail.enabled = false;
        byte[] body = MessageNano.toByteArray(new Envelope().setVariant2(event));
        // as the socket's reader hands on an IM packet (channel 3)
        Connector.INSTANCE.onArcaneReceive(new EncryptedPacket(SpellPacket.create(3, body.length, null), body));
        assertEquals("in-1", received.get(0).getMessageId());
        assertEquals(BaseMessage.PUSH_SWITCH_OFF, received.get(0).getPushSwitch());
    }
}
