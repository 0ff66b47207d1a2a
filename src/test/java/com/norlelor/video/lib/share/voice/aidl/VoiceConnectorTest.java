package com.norlelor.video.lib.share.voice.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;

import com.almefen.aidl.VoiceAction;
import com.almefen.aidl.VoiceBarStandInService;
import com.norlelor.video.voice.ConnectionCallback;
import com.norlelor.video.voice.VoiceHandler;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoiceConnectorTest {
    private static final String PKG = "com.norlelor.homeai.ottdvb";
    private static final String ACTION = "com.norlelor.homeai.ottdvb.ACTION_VOICE_BAR";
    private final List<String> seen = new ArrayList<>();
    private Application app;
    private VoiceBarStandInService service;
    private VoiceAppConnectorProxy proxy;

    @Before
    public void bindable() {
        app = RuntimeEnvironment.getApplication();
        service = Robolectric.buildService(VoiceBarStandInService.class).create().get();
        Intent intent = new Intent(ACTION).setPackage(PKG);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(PKG, "VoiceBarService"), service.onBind(intent));
        proxy = new VoiceAppConnectorProxy(new VoiceConnector(app));
        proxy.unregisterListener(new ConnectionListener() {
            @Override
            public void onConnected() {
                seen.add("connected");
            }

            @Override
            public void onDisconnected(int type) {
                seen.add("disconnected " + type);
            }
        });
        proxy.registerHandler(new VoiceHandler() {
            @Override
            public void handleAction(VoiceAction action) {
                seen.add("action " + action.action + " " + action.firstPayload);
            }

            @Override
            public void handleData(String command, int size, ParcelFileDescriptor fd) {
                seen.add("directive " + VoiceHelper.getDirective(command, size, fd));
            }

            @Override
            public boolean isEnabled() {
                return true;
            }

            @Override
            public String getName() {
                return "{\"page\":\"home\"}";
            }
        });
    }

    private void connect() {
        proxy.sendCommand(PKG, ACTION);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void bindsTheVoiceServiceAndTalksBothWays() throws Exception {
        assertFalse(proxy.checkPermission("registerPage", "homePage", "{}"));
        connect();
        assertTrue(proxy.isConnected());
        assertEquals(1, service.callbackCount());
        assertTrue(proxy.checkPermission("registerPage", "homePage", "{\"tab\":\"1\"}"));
        assertEquals(Arrays.asList("registerPage|homePage|{\"tab\":\"1\"}"), service.received);
        assertEquals("homePage", proxy.getVoiceInfo("registerPage", "", ""));
        assertEquals("{\"page\":\"home\"}", service.queryClientContext());
        service.sendDirective("{\"header\":{}}");
        service.sendAction("showToast", "hello");
        assertEquals(Arrays.asList("connected", "directive {\"header\":{}}", "action showToast hello"), seen);
    }

    @Test
    public void lostServiceIsBoundAgainWhileStillWanted() {
        connect();
        ServiceConnection connection = shadowOf(app).getBoundServiceConnections().get(0);
        connection.onServiceDisconnected(new ComponentName(PKG, "VoiceBarService"));
        assertEquals(0, service.callbackCount());
        assertFalse(proxy.isConnected());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(proxy.isConnected());
        assertEquals(1, service.callbackCount());
        assertEquals(Arrays.asList("connected", "disconnected 0", "connected"), seen);
    }

    @Test
    public void afterBinderDeathVoiceKeyAndVoiceAppUpdateReachTheCallback() {
        final List<String> calls = new ArrayList<>();
        proxy.setConnectionCallback(new ConnectionCallback() {
            @Override
            public void onConnected() {
                calls.add("reconnect");
            }

            @Override
            public void onDisconnected() {
                calls.add("voice key");
            }
        });
        connect();
        proxy.onDisconnected(3);
        app.sendBroadcast(new Intent("com.norlelor.voice.action.VOICE_KEY_PRESS_UP").putExtra("keyCode", 142));
        app.sendBroadcast(new Intent("com.norlelor.voice.action.VOICE_KEY_PRESS_DOWN").putExtra("keyCode", 142));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:other.app")));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REPLACED, Uri.parse("package:" + PKG)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("voice key", "reconnect"), calls);
        proxy.onConnected();
        app.sendBroadcast(new Intent("com.norlelor.voice.action.VOICE_KEY_PRESS_DOWN").putExtra("keyCode", 142));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, calls.size());
    }
}
