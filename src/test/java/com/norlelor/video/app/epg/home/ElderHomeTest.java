package com.norlelor.video.app.epg.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import java.util.ArrayList;

import androidx.test.platform.app.InstrumentationRegistry;

import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.epg.home.elder.ElderModeActivityProxy;
import com.norlelor.video.app.epg.home.elder.exit.ElderModeExitAppDialog;
import com.norlelor.video.lib.share.privacy.PrivacyPolicyPreference;
import com.sccngitv.rzd.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * The home's modes by keys, from the start: UP on the top bar opens the mode dialog, on Standard;
 * LEFT/RIGHT move between the modes and OK on Senior switches to the elder home, which shows the
 * cards of its page (394); its own "Back to standard mode" button starts the standard home, which
 * shows its tabs again; OK on a card whose route is the elder-mode jump starts the elder home (with
 * disable_start_loading: its loading screen), delivered as a new intent to the home; Back, Back
 * opens its exit dialog, whose other button switches back to the standard home.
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
        server = HomeServers.start("elder_home_data.json");
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
    }

    /** A key as the window gets it; an arrow nothing took moves the focus, as the view root does. */
    private static void press(Window window, int keyCode, int direction) throws InterruptedException {
        boolean handled = window.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        View focused = window.getDecorView().findFocus();
        if (!handled && direction != 0 && focused != null) {
            View next = focused.focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
        window.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        HomeServers.settle(1000);
    }

    /** PickModeDialogNew's dialog: its mode boxes. */
    private static boolean modeDialogShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.rl_normal) != null;
    }

    private static boolean shows(HomeActivity activity, String text) {
        return HomeServers.texts(activity.getWindow().getDecorView(), new ArrayList<String>()).contains(text);
    }

    private static Object activeProxy(HomeActivity activity) {
        Object binder = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "activityProxy"), "mBinder");
        HomeActivityProxy home = ReflectionHelpers.getField(binder, "target");
        return ((HomeProxyManager) ReflectionHelpers.getField(home, "proxyManager")).getActiveProxy();
    }

    /** The standard home after a switch: its tabs and the first tab's cards, the focus on the tab bar. */
    private static void standardHomeShown(HomeActivity activity) throws Exception {
        HomeServers.until(() -> shows(activity, "Films") && shows(activity, "Senior home")
                && activity.findViewById(R.id.epg_home_tab_layout).hasFocus());
        assertTrue(activeProxy(activity) instanceof NormalModeActivityProxy);
        assertEquals("normal_type", StartModeManager.getInstance().getCurrentMode());
        assertTrue(HomeServers.texts(activity.findViewById(R.id.epg_home_tab_layout), new ArrayList<String>()).contains("Films"));
        assertTrue(activity.findViewById(R.id.epg_home_tab_layout).hasFocus());
    }

    /** The elder home with its page's cards, the focus on one of them. */
    private static void elderHomeShown(HomeActivity activity) throws Exception {
        HomeServers.until(() -> shows(activity, "Oak Bridge")
                && activity.findViewById(R.id.elder_epg_page).hasFocus()
                && activity.findViewById(R.id.elder_mode_loading).getVisibility() != View.VISIBLE);
        assertTrue(activeProxy(activity) instanceof ElderModeActivityProxy);
        assertEquals("elder_type", StartModeManager.getInstance().getCurrentMode());
        assertTrue(activity.findViewById(R.id.elder_epg_page).hasFocus());
        assertTrue(shows(activity, "Maple Walk") && shows(activity, "Oak Bridge"));
    }

    @Test
    public void modeDialogElderRouteAndExitDialogSwitchBetweenTheHomes() throws Exception {
        // a device whose user has accepted the privacy policy before: the home opens on no pop-up
        PrivacyPolicyPreference.setPolicyAccepted(RuntimeEnvironment.getApplication());
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity activity = controller.get();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        HomeServers.until(() -> shows(activity, "Senior home") && activity.findViewById(R.id.epg_home_tab_layout).hasFocus());

        // UP from the tab bar to the top bar, UP there (once the home has hooked up its dialogs): the
        // mode dialog, on the current mode
        for (long end = System.currentTimeMillis() + 60000; !modeDialogShown() && System.currentTimeMillis() < end; ) {
            press(activity.getWindow(), KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP);
        }
        HomeServers.until(ElderHomeTest::modeDialogShown);
        assertTrue(modeDialogShown());
        Dialog modes = ShadowDialog.getLatestDialog();
        assertEquals(R.id.rl_normal, modes.getCurrentFocus().getId());
        press(modes.getWindow(), KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        assertEquals(R.id.rl_child, modes.getCurrentFocus().getId());
        press(modes.getWindow(), KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT);
        press(modes.getWindow(), KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT);
        assertEquals(R.id.rl_older, modes.getCurrentFocus().getId());
        press(modes.getWindow(), KeyEvent.KEYCODE_DPAD_CENTER, 0);
        assertFalse(modes.isShowing());
        elderHomeShown(activity);

        // the elder page's own button below the cards: the standard home, delivered as Android does
        for (int i = 0; i < 3 && !activity.findViewById(R.id.elder_mode_bottom_button).isFocused(); i++) {
            press(activity.getWindow(), KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        }
        press(activity.getWindow(), KeyEvent.KEYCODE_DPAD_CENTER, 0);
        Intent standard = shadowOf(activity).getNextStartedActivity();
        assertEquals("normal_type", standard.getStringExtra("home_target_type"));
        controller.newIntent(standard);
        standardHomeShown(activity);

        // OK on the card whose route is the elder-mode jump: the elder home, with its loading screen
        press(activity.getWindow(), KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        assertTrue(shows(activity, "Senior home"));
        press(activity.getWindow(), KeyEvent.KEYCODE_DPAD_CENTER, 0);
        Intent elder = shadowOf(activity).getNextStartedActivity();
        assertEquals("elder_type", elder.getStringExtra("home_target_type"));
        assertTrue(elder.getBooleanExtra("disable_start_loading", false));
        assertTrue((elder.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        controller.newIntent(elder);
        elderHomeShown(activity);
        View first = activity.getWindow().getDecorView().findFocus();
        press(activity.getWindow(), KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        assertTrue(activity.getWindow().getDecorView().findFocus() != first);

        // Back takes the focus to the first card, Back again opens the exit dialog, on Exit; RIGHT
        // moves to its other button, which switches to the standard home
        for (int i = 0; i < 2; i++) {
            press(activity.getWindow(), KeyEvent.KEYCODE_BACK, 0);
        }
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ElderModeExitAppDialog && exit.isShowing());
        assertEquals(R.id.epg_exit_app_exit, exit.getCurrentFocus().getId());
        assertEquals(activity.getString(R.string.exit_app_dialog_left_btn_txt),
                String.valueOf(((android.widget.TextView) exit.getCurrentFocus()).getText()));
        press(exit.getWindow(), KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        assertEquals(R.id.epg_exit_app_cancel, exit.getCurrentFocus().getId());
        press(exit.getWindow(), KeyEvent.KEYCODE_DPAD_CENTER, 0);
        assertFalse(exit.isShowing());
        standardHomeShown(activity);
        assertNotNull(activity.findViewById(R.id.epg_pager));
    }
}
