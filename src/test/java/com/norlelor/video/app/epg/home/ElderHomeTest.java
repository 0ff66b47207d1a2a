package com.norlelor.video.app.epg.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import androidx.test.platform.app.InstrumentationRegistry;

import com.getkeepsafe.relinker.ShadowReLinker;
import com.getkeepsafe.relinker.ShadowReLinkerInstance;
import com.norlelor.data.ShadowSdkConfig;
import com.norlelor.sdk.player.ShadowAccountManagerImpl;
import com.norlelor.sdk.player.ShadowAdCacheManagerImpl;
import com.norlelor.sdk.player.ShadowDataManagerImpl;
import com.norlelor.sdk.player.ShadowHcdnManager;
import com.norlelor.sdk.player.ShadowPingbackCacheManagerImpl;
import com.norlelor.sdk.player.ShadowSdkMediaPlayer;
import com.norlelor.sdk.player.ShadowUniPlayerSdk;
import com.norlelor.sdk.player.ShadowWhiteList;
import com.norlelor.sdk.player.data.common.ShadowDataFetchTaskImpl;
import com.norlelor.sdk.player.utils.ShadowLogUtils;
import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.epg.home.elder.ElderModeActivityProxy;
import com.norlelor.video.app.epg.home.elder.exit.ElderModeExitAppDialog;
import com.norlelor.video.app.epg.home.eldermode.timesharing.TSPlayProgramListView;
import com.norlelor.video.lib.share.privacy.PrivacyPolicyPreference;
import com.norlelor.video.lib.share.rxextend.RxSchedulers;
import com.norlelor.video.player.ShadowPlayerCapabilityManager;
import com.sccngitv.rzd.R;

import org.junit.AfterClass;
import org.junit.Before;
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
 * The home's modes by keys, from the start on the standard home: UP on the top bar opens the mode
 * dialog, on Standard, and OK on Senior switches to the elder home, which shows the cards of its
 * page (394); OK on a card whose route is the elder-mode jump starts the elder home (with
 * disable_start_loading: its loading screen), delivered as a new intent to the home; there, its own
 * "Back to standard mode" button starts the standard home, and Back, Back opens its exit dialog,
 * its buttons in the window's middle, whose other button switches back to the standard home. The app
 * keeps running through each switch. The elder page's time-sharing card lists its programmes, and its
 * timed play marks the first as playing.
 */
@RunWith(RobolectricTestRunner.class)
// Each test a sandbox of its own (its extra instrumented package): the start fills the app's singletons, and a
// second start in one sandbox meets the first one's. The player SDK's stand-ins: its init at the start fails
// without them, and the start's crash handler then ends every activity.
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class,
        ShadowUniPlayerSdk.class, ShadowSdkMediaPlayer.class, ShadowReLinker.class, ShadowReLinkerInstance.class,
        ShadowLogUtils.class, ShadowAdCacheManagerImpl.class, ShadowAccountManagerImpl.class, ShadowDataManagerImpl.class,
        ShadowDataFetchTaskImpl.class, ShadowWhiteList.class, ShadowPingbackCacheManagerImpl.class,
        ShadowHcdnManager.class, ShadowPlayerCapabilityManager.class, ShadowSdkConfig.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config"})
public class ElderHomeTest {
    private static TvApiStubServer server;
    private ActivityController<HomeActivity> controller;
    private HomeActivity activity;

    @BeforeClass
    public static void startServers() throws Exception {
        server = HomeServers.start("elder_home_data.json");
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
    }

    /** The start, on the standard home with its top bar, the focus on the tab bar. */
    @Before
    public void startHome() throws Exception {
        // a device whose user has accepted the privacy policy before: the home opens on no pop-up
        PrivacyPolicyPreference.setPolicyAccepted(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        activity = controller.get();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        HomeServers.until(() -> shows(activity, "Search") && shows(activity, "Senior home")
                && activity.findViewById(R.id.epg_home_tab_layout).hasFocus());
    }

    /** A key as the window gets it; an arrow nothing took moves the focus, as the view root does. */
    private static void press(Window window, int keyCode, int direction) {
        boolean handled = window.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        View focused = window.getDecorView().findFocus();
        if (!handled && direction != 0 && focused != null) {
            View next = focused.focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
        window.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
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

    /** The page the home started, delivered to the home as Android does (a new intent). */
    private Intent started() throws Exception {
        HomeServers.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        controller.newIntent(intent);
        return intent;
    }

    /** OK on the first tab's card whose route is the elder-mode jump. */
    private Intent openElderCard() throws Exception {
        press(activity.getWindow(), KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        press(activity.getWindow(), KeyEvent.KEYCODE_DPAD_CENTER, 0);
        return started();
    }

    /** The standard home after a switch, still running: its tabs and the first tab's cards, the focus on the tab bar. */
    private void standardHomeShown() throws Exception {
        HomeServers.until(() -> shows(activity, "Films") && shows(activity, "Senior home")
                && activity.findViewById(R.id.epg_home_tab_layout).hasFocus());
        assertFalse(activity.isFinishing());
        assertTrue(activeProxy(activity) instanceof NormalModeActivityProxy);
        assertEquals("normal_type", StartModeManager.getInstance().getCurrentMode());
        assertTrue(HomeServers.texts(activity.findViewById(R.id.epg_home_tab_layout), new ArrayList<String>()).contains("Films"));
        assertTrue(activity.findViewById(R.id.epg_home_tab_layout).hasFocus());
    }

    /**
     * The elder home after the switch, with its page's cards, the focus on one of them, and still running once the
     * standard home's top bar, torn down by the switch, has ended its promotion task: the promotion thread (a single
     * one, where that task's end is handled) has run what was queued on it before.
     */
    private void elderHomeShown() throws Exception {
        HomeServers.until(() -> shows(activity, "Oak Bridge")
                && activity.findViewById(R.id.elder_epg_page).hasFocus()
                && activity.findViewById(R.id.elder_mode_loading).getVisibility() != View.VISIBLE);
        AtomicBoolean promotionThreadDone = new AtomicBoolean();
        RxSchedulers.getPromotionScheduler().scheduleDirect(() -> promotionThreadDone.set(true));
        HomeServers.until(promotionThreadDone::get);
        assertFalse(activity.isFinishing());
        assertTrue(activeProxy(activity) instanceof ElderModeActivityProxy);
        assertEquals("elder_type", StartModeManager.getInstance().getCurrentMode());
        assertTrue(activity.findViewById(R.id.elder_epg_page).hasFocus());
        assertTrue(shows(activity, "Maple Walk") && shows(activity, "Oak Bridge"));
    }

    @Test
    @Config(instrumentedPackages = "com.norlelor.video.app.epg.home.childmode")
    public void modeDialogSeniorSwitchesToTheElderHome() throws Exception {
        // UP from the tab bar to the top bar, UP there: the mode dialog, on the current mode
        press(activity.getWindow(), KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP);
        press(activity.getWindow(), KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP);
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
        elderHomeShown();
    }

    @Test
    @Config(instrumentedPackages = "com.norlelor.video.lib.share.uikit2.action")
    public void elderRouteCardSwitchesToTheElderHome() throws Exception {
        Intent elder = openElderCard();
        assertEquals("elder_type", elder.getStringExtra("home_target_type"));
        assertTrue(elder.getBooleanExtra("disable_start_loading", false));
        assertTrue((elder.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        elderHomeShown();
        View first = activity.getWindow().getDecorView().findFocus();
        press(activity.getWindow(), KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        assertTrue(activity.getWindow().getDecorView().findFocus() != first);
    }

    @Test
    @Config(instrumentedPackages = "com.norlelor.video.app.epg.home.elder")
    public void elderPageButtonSwitchesToTheStandardHome() throws Exception {
        openElderCard();
        elderHomeShown();
        // the button below the cards
        for (int i = 0; i < 8 && !activity.findViewById(R.id.elder_mode_bottom_button).isFocused(); i++) {
            press(activity.getWindow(), KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        }
        press(activity.getWindow(), KeyEvent.KEYCODE_DPAD_CENTER, 0);
        assertEquals("normal_type", started().getStringExtra("home_target_type"));
        standardHomeShown();
    }

    @Test
    @Config(instrumentedPackages = "com.norlelor.video.app.epg.ads.exit")
    public void elderExitDialogSwitchesToTheStandardHome() throws Exception {
        openElderCard();
        elderHomeShown();
        // Back takes the focus to the first card, Back again opens the exit dialog, on Exit; RIGHT
        // moves to its other button, which switches to the standard home
        press(activity.getWindow(), KeyEvent.KEYCODE_BACK, 0);
        press(activity.getWindow(), KeyEvent.KEYCODE_BACK, 0);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit instanceof ElderModeExitAppDialog && exit.isShowing());
        assertEquals(R.id.epg_exit_app_exit, exit.getCurrentFocus().getId());
        assertEquals(activity.getString(R.string.exit_app_dialog_left_btn_txt),
                String.valueOf(((TextView) exit.getCurrentFocus()).getText()));
        // the buttons' row stands in the window's middle
        View row = (View) exit.getCurrentFocus().getParent();
        int[] at = new int[2];
        row.getLocationOnScreen(at);
        assertEquals(exit.getWindow().getDecorView().getWidth() / 2, at[0] + row.getWidth() / 2, 1);
        assertEquals(exit.getWindow().getDecorView().getHeight() / 2, at[1] + row.getHeight() / 2, 1);
        press(exit.getWindow(), KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        assertEquals(R.id.epg_exit_app_cancel, exit.getCurrentFocus().getId());
        press(exit.getWindow(), KeyEvent.KEYCODE_DPAD_CENTER, 0);
        assertFalse(exit.isShowing());
        standardHomeShown();
        assertNotNull(activity.findViewById(R.id.epg_pager));
    }

    @Test
    @Config(instrumentedPackages = "com.norlelor.video.app.epg.home.eldermode")
    public void timeSharingCardListsItsProgrammesAndMarksThePlayingOne() throws Exception {
        openElderCard();
        elderHomeShown();
        HomeServers.until(() -> shows(activity, "Aspen Fields"));
        ViewGroup page = activity.findViewById(R.id.elder_epg_page);
        ViewGroup list = null;
        for (int i = 0; i < page.getChildCount(); i++) {
            list = page.getChildAt(i) instanceof TSPlayProgramListView ? (ViewGroup) page.getChildAt(i) : list;
        }
        assertEquals(Arrays.asList("Willow Creek", "Aspen Fields"), Arrays.asList(title(list, 0).getText().toString(),
                title(list, 1).getText().toString()));
        assertTrue(list.getChildAt(1).getTop() >= list.getChildAt(0).getBottom());
        // the timed play (the data plays no video here: its cover) marks the first programme as the one playing
        int playing = activity.getResources().getColor(R.color.local_common_select_text_color);
        TextView first = title(list, 0);
        HomeServers.until(() -> first.getCurrentTextColor() == playing);
        assertEquals(playing, first.getCurrentTextColor());
        assertFalse(activity.isFinishing());
    }

    private static TextView title(ViewGroup list, int row) {
        return list.getChildAt(row).findViewById(R.id.program_title_tv);
    }
}
