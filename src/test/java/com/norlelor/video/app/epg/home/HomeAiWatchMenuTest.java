package com.norlelor.video.app.epg.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.norlelor.video.harness.RowPlacement.onScreen;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.player.feature.ui.overlay.IShowController;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;
import com.sccngitv.rzd.R;

import org.junit.Test;

/** The AI-watch page's menu in full screen (MENU): its title band and its buttons in a row. */
public class HomeAiWatchMenuTest extends AiWatchHome {
    @Test
    public void fullScreenMenuShowsItsButtons() throws Exception {
        HomeActivity activity = home();
        fullScreen(activity);
        // full screen, once the station guide shown there has hidden itself
        HomeServers.until(() -> PlayerViewController.getInstance().getViewStatus(11) != IShowController.ViewStatus.STATUS_SHOW);

        // MENU: the title and the menu; the video has no feature, so no details button and the focus on scenes
        keyAtOnce(activity.getWindow(), KeyEvent.KEYCODE_MENU, 0);
        View play = activity.findViewById(R.id.a_aiwatch_iv_aiwatch_play);
        View scenes = activity.findViewById(R.id.a_aiwatch_iv_aiwatch_scene_choose);
        View dislike = activity.findViewById(R.id.a_aiwatch_iv_aiwatch_dislike);
        assertTrue(play.isShown() && scenes.isShown() && dislike.isShown());
        assertTrue(!activity.findViewById(R.id.a_aiwatch_iv_aiwatch_jumpdetail).isShown());
        assertTrue(scenes.isFocused());
        Rect screen = new Rect(0, 0, 1920, 1080);
        assertTrue(screen.contains(onScreen(play)) && screen.contains(onScreen(dislike)));
        assertTrue(onScreen(play).right <= onScreen(scenes).left && onScreen(scenes).right <= onScreen(dislike).left);
        TextView name = activity.findViewById(R.id.a_aiwatch_video_name);
        View time = activity.findViewById(R.id.a_aiwatch_video_play_time);
        View tips = activity.findViewById(R.id.a_aiwatch_video_switch_tips);
        assertEquals("Laugh Track", String.valueOf(name.getText()));
        assertTrue(onScreen(name).right <= onScreen(time).left && onScreen(time).right <= onScreen(tips).left);
        assertTrue(onScreen(tips).bottom <= onScreen(play).top && screen.contains(onScreen(tips)));

        // LEFT to play, where it stops; RIGHT to dislike, where it stops
        keyAtOnce(activity.getWindow(), KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT);
        keyAtOnce(activity.getWindow(), KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT);
        assertTrue(play.isFocused());
        keyAtOnce(activity.getWindow(), KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        keyAtOnce(activity.getWindow(), KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        keyAtOnce(activity.getWindow(), KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        assertTrue(dislike.isFocused());
    }
}
