package com.norlelor.video.app.epg.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.epg.HomeActivity;
import com.sccngitv.rzd.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * "elder_type" in the launch intent starts the elder home: the launcher activity's selector hands on
 * to HomeActivityProxy, which picks the elder proxy, keeps the mode for the next start and shows the
 * elder layout; once the start's device check has passed, it shows the cards of its page (394); Back
 * shows its exit dialog, which switches back to the standard home.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the start fills the app's singletons.
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config",
                "com.norlelor.video.app.epg.home"})
public class ElderHomeTest {
    private static TvApiStubServer server;

    @BeforeClass
    public static void startServers() throws Exception {
        server = HomeServers.start("home_rows_data.json");
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
    }

    @Test
    public void elderTypeInTheIntentStartsTheElderHome() throws Exception {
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
        ArrayList<View> cards = new ArrayList<>();
        HomeServers.until(() -> {
            cards.clear();
            activity.findViewById(R.id.elder_epg_page).findViewsWithText(cards, "Oak Bridge", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
            return !cards.isEmpty() && cards.get(0).isShown();
        });
        assertTrue(!cards.isEmpty() && cards.get(0).isShown());

        // Back takes the focus to the first card, Back again shows the exit dialog; its other button
        // switches to the standard home, which shows its tabs and their cards
        for (int i = 0; i < 2; i++) {
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            HomeServers.settle(300);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView exit = dialog.findViewById(R.id.epg_exit_app_exit);
        assertTrue(dialog.isShowing() && exit.isFocused());
        assertEquals(activity.getString(R.string.exit_app_dialog_left_btn_txt), exit.getText().toString());
        dialog.findViewById(R.id.epg_exit_app_cancel).performClick();
        HomeServers.until(() -> HomeServers.texts(activity.getWindow().getDecorView(), new ArrayList<String>()).contains("Amber Coast"));
        assertTrue(HomeServers.texts(activity.findViewById(R.id.epg_home_tab_layout), new ArrayList<String>()).contains("Picks"));
        assertTrue(HomeServers.texts(activity.findViewById(R.id.epg_pager), new ArrayList<String>()).contains("Amber Coast"));
    }
}
