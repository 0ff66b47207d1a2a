package com.norlelor.video.app.epg.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.epg.HomeActivity;
import com.sccngitv.rzd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * "elder_type" in the launch intent starts the elder home: the launcher activity's selector hands on
 * to HomeActivityProxy, which picks the elder proxy, keeps the mode for the next start and shows the
 * elder layout.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the start fills the app's singletons.
@Config(shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.video.app.epg.home"})
public class ElderHomeTest {

    @Test
    public void elderTypeInTheIntentStartsTheElderHome() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)
                .putExtra("home_target_type", "elder_type");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();

        Object binder = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "activityProxy"), "mBinder");
        HomeActivityProxy home = ReflectionHelpers.getField(binder, "target");
        HomeProxyManager manager = ReflectionHelpers.getField(home, "proxyManager");
        assertTrue(manager.getActiveProxy() instanceof com.norlelor.video.app.epg.home.elder.ElderModeActivityProxy);
        assertEquals("elder_type", StartModeManager.getInstance().getCurrentMode());
        // its layout inflated: the page's list and its top bar with the entrances
        assertNotNull(activity.findViewById(R.id.elder_epg_page));
        assertTrue(activity.findViewById(R.id.elder_top_layout).isShown());
    }
}
