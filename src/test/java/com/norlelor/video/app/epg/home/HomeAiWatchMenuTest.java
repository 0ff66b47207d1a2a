package com.norlelor.video.app.epg.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.player.feature.ui.overlay.IShowController;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;
import com.sccngitv.rzd.R;

import org.junit.Test;

/** The AI-watch page's menu in full screen (MENU): its title band and its buttons in a row. */
public class HomeAiWatchMenuTest extends AiWatchHome {
    /** A key as the window gets it at once (the menu hides itself 5 s after a key); an arrow nothing took moves the focus. */
    private static void menuKey(Window window, int keyCode, int direction) {
        boolean handled = window.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        View focused = window.getDecorView().findFocus();
        if (!handled && direction != 0 && focused != null && focused.focusSearch(direction) != null) {
            focused.focusSearch(direction).requestFocus(direction);
        }
        window.getCallback().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        org.robolectric.shadows.ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Where a view lies on the screen. */
    private static android.graphics.Rect menuPlace(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new android.graphics.Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    @Test
    public void fullScreenMenuShowsItsButtons() throws Exception {
        HomeActivity activity = home();
        fullScreen(activity);
        // full screen, once the station guide shown there has hidden itself
        HomeServers.until(() -> PlayerViewController.getInstance().getViewStatus(11) != IShowController.ViewStatus.STATUS_SHOW);

        // MENU: the title and the menu; the video has no feature, so no details button and the focus on scenes
        menuKey(activity.getWindow(), KeyEvent.KEYCODE_MENU, 0);
        View play = activity.findViewById(R.id.a_aiwatch_iv_aiwatch_play);
        View scenes = activity.findViewById(R.id.a_aiwatch_iv_aiwatch_scene_choose);
        View dislike = activity.findViewById(R.id.a_aiwatch_iv_aiwatch_dislike);
        assertTrue(play.isShown() && scenes.isShown() && dislike.isShown());
        assertTrue(!activity.findViewById(R.id.a_aiwatch_iv_aiwatch_jumpdetail).isShown());
        assertTrue(scenes.isFocused());
        android.graphics.Rect screen = new android.graphics.Rect(0, 0, 1920, 1080);
        assertTrue(screen.contains(menuPlace(play)) && screen.contains(menuPlace(dislike)));
        assertTrue(menuPlace(play).right <= menuPlace(scenes).left && menuPlace(scenes).right <= menuPlace(dislike).left);
        TextView name = activity.findViewById(R.id.a_aiwatch_video_name);
        View time = activity.findViewById(R.id.a_aiwatch_video_play_time);
        View tips = activity.findViewById(R.id.a_aiwatch_video_switch_tips);
        assertEquals("Laugh Track", String.valueOf(name.getText()));
        assertTrue(menuPlace(name).right <= menuPlace(time).left && menuPlace(time).right <= menuPlace(tips).left);
        assertTrue(menuPlace(tips).bottom <= menuPlace(play).top && screen.contains(menuPlace(tips)));

        // LEFT to play, where it stops; RIGHT to dislike, where it stops
        menuKey(activity.getWindow(), KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT);
        menuKey(activity.getWindow(), KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT);
        assertTrue(play.isFocused());
        menuKey(activity.getWindow(), KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        menuKey(activity.getWindow(), KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        menuKey(activity.getWindow(), KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        assertTrue(dislike.isFocused());
    }
}
