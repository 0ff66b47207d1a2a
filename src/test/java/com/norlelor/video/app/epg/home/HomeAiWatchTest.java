package com.norlelor.video.app.epg.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.epg.home.widget.tablayout.HomeTabLayout;
import com.norlelor.video.lib.share.home.aiwatch.AIWatchPageView;
import com.norlelor.video.player.feature.ui.overlay.IShowController;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;
import com.sccngitv.rzd.R;

import org.junit.Test;

/**
 * The AI-watch look tab from the start: RIGHT from the first tab to the look tab opens its page, whose small window
 * plays the first station's first video with its title; DOWN into the page's video list and RIGHT reach the window,
 * which shows its playing mark. The player SDK's stand-ins answer the AI-watch fetches from the data file's aiWatch
 * part.
 */
public class HomeAiWatchTest extends AiWatchHome {
    @Test
    public void lookTabPlaysTheFirstStationInItsWindow() throws Exception {
        HomeActivity activity = home();
        HomeTabLayout tabs = activity.findViewById(R.id.epg_home_tab_layout);

        // RIGHT to the look tab: its page's small window plays the first station's first video, with its title
        press(activity.getWindow(), KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        assertEquals(1, tabs.getCurSelectedIndex());
        HomeServers.until(() -> windowTitle(activity) != null);
        assertEquals("Laugh Track", windowTitle(activity));

        // DOWN into the page's video list, RIGHT to the window: it takes the focus and shows its playing mark
        press(activity.getWindow(), KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        press(activity.getWindow(), KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        View window = activity.getWindow().getDecorView().findFocus();
        assertTrue(window.getParent() instanceof AIWatchPageView);

        // OK: the window goes full screen, where the station view shows (the guide's first show)
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        HomeServers.until(() -> PlayerViewController.getInstance().getViewStatus(11) == IShowController.ViewStatus.STATUS_SHOW);
        assertEquals(IShowController.ViewStatus.STATUS_SHOW, PlayerViewController.getInstance().getViewStatus(11));
    }
}
