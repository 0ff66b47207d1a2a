package com.norlelor.video.app.epg.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.epg.home.widget.tablayout.HomeTabLayout;
import com.sccngitv.rzd.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/**
 * Full screen, BACK: the small window again, playing, with the focus; BACK: the tab row; LEFT to another tab stops
 * the AI-watch player, which stays stopped when the home comes back (paused and resumed, as from another page).
 */
public class HomeAiWatchBackTest extends AiWatchHome {
    @Test
    public void backReturnsToTheWindowAndLeavingTheTabStopsThePlayer() throws Exception {
        ActivityController<HomeActivity> home = startHome();
        HomeActivity activity = home.get();
        HomeTabLayout tabs = activity.findViewById(R.id.epg_home_tab_layout);
        press(activity.getWindow(), KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        HomeServers.until(() -> windowTitle(activity) != null);
        press(activity.getWindow(), KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        press(activity.getWindow(), KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        View window = activity.getWindow().getDecorView().findFocus();
        press(activity.getWindow(), KeyEvent.KEYCODE_DPAD_CENTER, 0);
        HomeServers.until(() -> backPlayer(activity) != null && backPlayer(activity).getWidth() > window.getWidth());
        assertTrue(backPlayer(activity).getWidth() > window.getWidth());

        press(activity.getWindow(), KeyEvent.KEYCODE_BACK, 0);
        HomeServers.until(() -> backPlayer(activity).getWidth() == window.getWidth());
        assertEquals(window.getWidth(), backPlayer(activity).getWidth());
        assertTrue(window.isFocused());

        press(activity.getWindow(), KeyEvent.KEYCODE_BACK, 0);
        assertTrue(tabs.hasFocus());
        press(activity.getWindow(), KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT);
        assertEquals(0, tabs.getCurSelectedIndex());
        assertEquals(null, backPlayer(activity));

        home.pause();
        HomeServers.settle(500);
        home.resume();
        HomeServers.settle(3000);
        assertEquals(null, backPlayer(activity));
    }

    /** The AI-watch player's view when shown (AIWatchProvider puts its container over the home, tagged). */
    private static View backPlayer(HomeActivity activity) {
        View player = activity.getWindow().getDecorView().findViewWithTag("ai_watch_view_tag")
                .findViewById(R.id.gala_player_view);
        return player != null && player.isShown() ? player : null;
    }
}
