package com.norlelor.video.app.epg.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.lib.share.utils.ExitUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

/**
 * Back on the home, as the remote sends it to the launcher activity, shows the exit dialog (on a TV screen its
 * 600dp box, the two buttons sharing it); once the start's device check and the home's build are done, its Exit
 * is the hot exit: the home finishes, the process stays, and the next start in it shows the home's tabs again.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the start fills the app's singletons and the host settings.
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config",
                "com.norlelor.video.app.epg.ads.exit"})
public class ExitDialogTest {
    private static TvApiStubServer server;

    @BeforeClass
    public static void startServers() throws Exception {
        server = HomeServers.start();
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
    }

    private static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(String.valueOf(((TextView) view).getText()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void backOnTheHomeShowsTheExitDialogAndExitIsHot() throws Exception {
        // the home with its tabs, the focus on the first (default) tab, as the start leaves it
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeServers.until(() -> HomeServers.texts(activity.findViewById(R.id.epg_pager), new ArrayList<String>()).contains("Mountain Road")
                && activity.findViewById(R.id.epg_home_tab_layout).hasFocus());
        // the device check runs on a worker: both marks
        HomeServers.until(() -> ExitUtil.getFirstCodeStart() == 0x30000000);
        assertEquals(0x30000000, ExitUtil.getFirstCodeStart());

        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        List<String> shown = new ArrayList<>();
        texts(dialog.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.contains(ResourceUtil.getStr(R.string.exit_app_dialog_exit_txt_general)));
        // on the TV screen the box keeps its 600dp (mdpi: px), its two buttons side by side, half of it each
        View box = dialog.findViewById(R.id.share_global_dialog_container);
        View ok = dialog.findViewById(R.id.share_global_dialog_ok);
        View cancel = dialog.findViewById(R.id.share_global_dialog_cancel);
        assertEquals(600, box.getWidth());
        assertEquals(300, ok.getWidth(), 1);
        assertEquals(300, cancel.getWidth(), 1);
        assertTrue(ok.getRight() <= cancel.getLeft());

        ok.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));

        // the next start in this process (hot) builds the home's tabs again, within 60 s
        HomeActivity again = Robolectric.buildActivity(HomeActivity.class).setup().get();
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < 120 && !tabs.contains("Movies"); i++) {
            HomeServers.settle(500);
            tabs = HomeServers.texts(again.getWindow().getDecorView(), new ArrayList<String>());
        }
        assertTrue(tabs.toString(), tabs.contains("Movies"));
    }
}
