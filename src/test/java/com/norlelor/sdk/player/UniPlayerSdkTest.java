package com.norlelor.sdk.player;

import com.norlelor.video.player.ShadowPlayerCapabilityManager;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.norlelor.uniplayer.AndroidOsBuildInfo;

import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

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

    @Test
    public void aNetworkNameWithAQuoteKeepsTheWifiListJson() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ScanResult network = new ScanResult();
        network.SSID = "Cafe \"Blue\"";
        network.BSSID = "00:11:22:33:44:55";
        network.level = -40;
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setScanResults(Collections.singletonList(network));

        JSONArray list = new JSONArray(AndroidOsBuildInfo.getWifiInfo(context));

        assertEquals("Cafe \"Blue\"", list.getJSONObject(0).getString("ssid"));
    }

    @Test
    public void anAppLabelWithAQuoteKeepsTheAppsJson() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.hi";
        app.versionName = "1.0";
        app.applicationInfo = new ApplicationInfo();
        app.applicationInfo.packageName = app.packageName;
        app.applicationInfo.nonLocalizedLabel = "Say \"Hi\"";
        shadowOf(context.getPackageManager()).installPackage(app);

        JSONArray list = new JSONArray(AndroidOsBuildInfo.getAppsInfo(context));

        String label = null;
        for (int i = 0; i < list.length(); i++) {
            JSONObject item = list.getJSONObject(i);
            if (app.packageName.equals(item.getString("package_name"))) {
                label = item.getString("name");
            }
        }
        assertEquals("Say \"Hi\"", label);
    }
}
