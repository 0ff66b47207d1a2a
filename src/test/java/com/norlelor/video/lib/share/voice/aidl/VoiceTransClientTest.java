package com.norlelor.video.lib.share.voice.aidl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.almefen.aidl.VoiceBarStandInService;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.voice.VoicePlayerAction;
import com.norlelor.video.lib.share.voice.VoicePlayerScreenMode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoiceTransClientTest {
    private static final String PKG = "com.norlelor.homeai.ottdvb";
    private static final String ACTION = "com.norlelor.homeai.ottdvb.ACTION_VOICE_BAR";

    @Before
    public void freshClient() throws Exception {
        // the client is process-wide: drop one that an earlier test made with another application
        Field instance = VoiceTransClientImpl.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppRuntimeEnv.get().init(RuntimeEnvironment.getApplication()); // the start's AppInitializer does this
    }

    @Test
    public void stateSentWhileDisconnectedIsReplayedOnConnectAndAfterAReconnect() {
        Application app = RuntimeEnvironment.getApplication();
        VoiceBarStandInService service = Robolectric.buildService(VoiceBarStandInService.class).create().get();
        Intent intent = new Intent(ACTION).setPackage(PKG);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(PKG, "VoiceBarService"), service.onBind(intent));
        final List<String> seen = new ArrayList<>();
        VoiceTransClient client = VoiceTransClientProvider.getClient();
        // as VoiceApkConnectManager binds: attach its listener, then connect
        client.removeListener(new ConnectionListener() {
            @Override
            public void onConnected() {
                seen.add("connected");
            }

            @Override
            public void onDisconnected(int reason) {
                seen.add("disconnected");
            }
        });
        client.sendUserInfo("token", "cookie");
        client.updateVoicebar("homePage", "tab1", "x");
        assertFalse(client.sendVoiceInfo("update", "homePage", "tab2")); // same action: only the latest stays
        client.dispatchEvent(PKG, ACTION);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("userInfo|token|cookie", "update|homePage|tab2"), service.received);
        assertEquals(Arrays.asList("connected"), seen);

        client.sendPlayerData("tv1", 30, 5, 600, VoicePlayerScreenMode.FULLSCREEN, VoicePlayerAction.START, true);
        assertTrue(service.received.get(2).startsWith("vodData|{"));
        assertTrue(service.received.get(2).contains("tv1"));

        // the service drops the connection: what is sent meanwhile is replayed once it is bound again
        shadowOf(app).getBoundServiceConnections().get(0).onServiceDisconnected(new ComponentName(PKG, "VoiceBarService"));
        client.sendAreaCode("0571", "330100");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("areaCode|0571|330100", service.received.get(3));
        assertEquals(4, service.received.size());
        assertEquals(Arrays.asList("connected", "disconnected", "connected"), seen);
    }
}
