package com.norlelor.sdk.player;

import com.norlelor.video.player.ShadowPlayerCapabilityManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The SDK's initialisation: initialize waits for the native init event and then hands out its
 * managers and version.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowUniPlayerSdk.class, ShadowPlayerCapabilityManager.class, ShadowAccountManagerImpl.class})
public class UniPlayerSdkTest {

    @Test
    public void initializeReturnsSuccessAfterTheInitEvent() {
        Context context = RuntimeEnvironment.getApplication();
        UniPlayerSdk sdk = UniPlayerSdk.getInstance();

        assertNull(sdk.initialize(context, Parameter.createInstance()));

        assertEquals(Build.getVersion(), sdk.getVersion());
        assertNotNull(sdk.getAccountManager());
        assertNotNull(sdk.getPlayerSdkLooper());
        // a second call reports success at once
        assertNull(sdk.initialize(context, null));
    }
}
