package com.norlelor.video.app.epg.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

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
import com.norlelor.video.app.epg.home.childmode.ChildModeActivityProxy;
import com.norlelor.video.lib.share.privacy.PrivacyPolicyPreference;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Kids mode by keys, from the start on the standard home: UP, UP opens the mode dialog, RIGHT and OK on Kids
 * switch to the kids' home, which shows the cards of the kids' tab (channel 15) under its top row (the
 * watch-record button with its words and the mode-guide icon); UP from the cards reaches the record button and UP
 * on it opens the mode dialog again. BACK there opens the quit dialog (Cancel, Exit and the switch back to the
 * standard mode, the focus on Cancel); the switch asks the parents' question, and its answer, picked digit by digit
 * with the D-pad, brings the standard home back.
 */
@RunWith(RobolectricTestRunner.class)
// Each test a sandbox of its own (its extra instrumented package), the player SDK's stand-ins, as ElderHomeTest.
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class,
        ShadowUniPlayerSdk.class, ShadowSdkMediaPlayer.class, ShadowReLinker.class, ShadowReLinkerInstance.class,
        ShadowLogUtils.class, ShadowAdCacheManagerImpl.class, ShadowAccountManagerImpl.class, ShadowDataManagerImpl.class,
        ShadowDataFetchTaskImpl.class, ShadowWhiteList.class, ShadowPingbackCacheManagerImpl.class,
        ShadowHcdnManager.class, ShadowPlayerCapabilityManager.class, ShadowSdkConfig.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config"})
public class KidsHomeTest {
    private static final int[] OPTIONS = {R.id.tv_options0, R.id.tv_options1, R.id.tv_options2, R.id.tv_options3};
    private static TvApiStubServer server;
    private HomeActivity activity;

    @BeforeClass
    public static void startServers() throws Exception {
        server = HomeServers.start("kids_home_data.json");
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
    }

    /** The start, on the standard home; UP, UP: the mode dialog; RIGHT, OK on Kids: the kids' home with its cards. */
    @Before
    public void switchToKids() throws Exception {
        PrivacyPolicyPreference.setPolicyAccepted(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        HomeServers.until(() -> shows(activity.getWindow(), "Search")
                && activity.findViewById(R.id.epg_home_tab_layout).hasFocus());
        press(activity.getWindow(), KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP);
        press(activity.getWindow(), KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP);
        HomeServers.until(() -> modeDialog() != null);
        press(modeDialog().getWindow(), KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        assertEquals(R.id.rl_child, modeDialog().getCurrentFocus().getId());
        press(modeDialog().getWindow(), KeyEvent.KEYCODE_DPAD_CENTER, 0);
        HomeServers.until(() -> shows(activity.getWindow(), "Puffin Bay")
                && activity.findViewById(R.id.view_loading).getVisibility() != View.VISIBLE
                && activity.findViewById(R.id.epg_page).hasFocus());
        assertFalse(activity.isFinishing());
        assertTrue(activeProxy() instanceof ChildModeActivityProxy);
        assertEquals("child_type", StartModeManager.getInstance().getCurrentMode());
    }

    /**
     * A key as the window gets it; an arrow nothing took moves the focus, as the view root does. Robolectric's
     * Activity.getCurrentFocus answers what its shadow was given: the window's focused view, as on a device.
     */
    private void press(Window window, int keyCode, int direction) {
        shadowOf(activity).setCurrentFocus(activity.getWindow().getDecorView().findFocus());
        boolean handled = window.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        View focused = window.getDecorView().findFocus();
        if (!handled && direction != 0 && focused != null) {
            View next = focused.focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
        shadowOf(activity).setCurrentFocus(activity.getWindow().getDecorView().findFocus());
        window.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The showing mode dialog (PickModeDialogNew's), if any. */
    private static Dialog modeDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.rl_child) != null ? dialog : null;
    }

    private static boolean shows(Window window, String text) {
        return HomeServers.texts(window.getDecorView(), new ArrayList<String>()).contains(text);
    }

    private Object activeProxy() {
        Object binder = ReflectionHelpers.getField(ReflectionHelpers.getField(activity, "activityProxy"), "mBinder");
        HomeActivityProxy home = ReflectionHelpers.getField(binder, "target");
        return ((HomeProxyManager) ReflectionHelpers.getField(home, "proxyManager")).getActiveProxy();
    }

    private static int[] screen(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new int[]{at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight()};
    }

    @Test
    @Config(instrumentedPackages = "com.norlelor.video.app.epg.home.childmode")
    public void kidsHomeShowsItsCardsUnderTheRecordButton() throws Exception {
        assertTrue(shows(activity.getWindow(), "Robin Hill"));
        // the top row: the record button with its words, the mode-guide icon beside it, both above the cards
        View record = activity.findViewById(R.id.fl_record);
        View guide = activity.findViewById(R.id.iv_swtch_mode_guide_icon);
        View firstCard = activity.getWindow().getDecorView().findFocus();
        assertEquals(activity.getString(R.string.kids_record),
                String.valueOf(((TextView) activity.findViewById(R.id.tv_record)).getText()));
        int[] r = screen(record);
        int[] g = screen(guide);
        int[] c = screen(firstCard);
        assertTrue(r[2] > r[0] && r[3] > r[1] && g[2] > g[0] && g[3] > g[1]);
        assertTrue(r[2] <= g[0] && r[3] <= c[1] && g[3] <= c[1]);
        // UP from the first row reaches the record button; UP on it opens the mode dialog, on Kids
        press(activity.getWindow(), KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP);
        assertTrue(record.isFocused());
        press(activity.getWindow(), KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP);
        HomeServers.until(() -> modeDialog() != null);
        assertEquals(R.id.rl_child, modeDialog().getCurrentFocus().getId());
    }

    @Test
    @Config(instrumentedPackages = "com.norlelor.video.app.epg.home.childmode.loading")
    public void parentsAnswerSwitchesBackToTheStandardHome() throws Exception {
        // BACK at the top of the cards: the quit dialog, its words, the focus on Cancel
        press(activity.getWindow(), KeyEvent.KEYCODE_BACK, 0);
        Dialog quit = ShadowDialog.getLatestDialog();
        assertTrue(quit.isShowing() && quit.findViewById(R.id.ll_epg_switch_normal_mode) != null);
        List<String> words = HomeServers.texts(quit.getWindow().getDecorView(), new ArrayList<String>());
        assertTrue(words.toString(), words.contains(activity.getString(R.string.kids_quit_cancel))
                && words.contains(activity.getString(R.string.kids_quit_exit))
                && words.contains(activity.getString(R.string.kids_quit_switch_normal)));
        assertEquals(R.id.epg_exit_app_cancel, quit.getCurrentFocus().getId());
        // DOWN to the switch back to standard, OK: the parents' question
        press(quit.getWindow(), KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        assertEquals(R.id.ll_epg_switch_normal_mode, quit.getCurrentFocus().getId());
        press(quit.getWindow(), KeyEvent.KEYCODE_DPAD_CENTER, 0);
        assertFalse(quit.isShowing());
        HomeServers.until(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_result) != null);
        Dialog question = ShadowDialog.getLatestDialog();
        int a = Integer.parseInt(((TextView) question.findViewById(R.id.tv_multiplicand)).getText().toString());
        int b = Integer.parseInt(((TextView) question.findViewById(R.id.tv_multiplier)).getText().toString());
        // the answer digit by digit: LEFT/RIGHT along the options to the digit, OK
        for (char digit : String.valueOf(a * b).toCharArray()) {
            View target = null;
            for (int id : OPTIONS) {
                if (((TextView) question.findViewById(id)).getText().toString().equals(String.valueOf(digit))) {
                    target = question.findViewById(id);
                }
            }
            for (int i = 0; i < OPTIONS.length && question.getCurrentFocus() != target; i++) {
                boolean right = screen(question.getCurrentFocus())[0] < screen(target)[0];
                press(question.getWindow(), right ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT,
                        right ? View.FOCUS_RIGHT : View.FOCUS_LEFT);
            }
            assertTrue(target.isFocused());
            press(question.getWindow(), KeyEvent.KEYCODE_DPAD_CENTER, 0);
        }
        // the standard home, with its tabs
        HomeServers.until(() -> activeProxy() instanceof NormalModeActivityProxy && shows(activity.getWindow(), "Picks"));
        assertFalse(question.isShowing());
        assertFalse(activity.isFinishing());
        assertEquals("normal_type", StartModeManager.getInstance().getCurrentMode());
        assertTrue(HomeServers.texts(activity.findViewById(R.id.epg_home_tab_layout), new ArrayList<String>()).contains("Picks"));
    }
}
