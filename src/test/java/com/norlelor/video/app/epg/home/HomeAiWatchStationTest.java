package com.norlelor.video.app.epg.home;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.app.aiwatch.player.views.AIWatchStationView;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.player.feature.ui.overlay.IShowController;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;
import com.sccngitv.rzd.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The AI-watch station view from the start: in full screen (RIGHT to the look tab, DOWN, RIGHT to the window, OK) the
 * station view's first show (the guide's) hides itself, and LEFT shows it again with the stations, the playing
 * station's sub-stations and their videos, answered by the player SDK's stand-in from the data file's aiWatch part.
 */
public class HomeAiWatchStationTest extends AiWatchHome {
    /** The texts of the full-screen station view (the one whose station list shows), none while it is hidden. */
    private static List<String> stationViewTexts(View view) {
        if (view instanceof AIWatchStationView && view.isShown() && view.findViewById(R.id.a_aiwatch_station_content).isShown()) {
            return HomeServers.texts(view, new ArrayList<String>());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            List<String> texts = stationViewTexts(((ViewGroup) view).getChildAt(i));
            if (!texts.isEmpty()) {
                return texts;
            }
        }
        return new ArrayList<String>();
    }

    @Test
    public void fullScreenLeftListsTheStations() throws Exception {
        HomeActivity activity = home();
        fullScreen(activity);
        // full screen: the station view's first show (the guide's) hides itself after 5 s
        HomeServers.until(() -> PlayerViewController.getInstance().getViewStatus(11) == IShowController.ViewStatus.STATUS_SHOW);
        HomeServers.until(() -> PlayerViewController.getInstance().getViewStatus(11) == IShowController.ViewStatus.STATUS_HIDE);

        // LEFT shows it again: the stations (the adapter cuts a name past 5 letters to 4 and "...", the playing
        // station's past 4 to 3), the playing station's sub-station, its videos
        keyAtOnce(activity.getWindow(), KeyEvent.KEYCODE_DPAD_LEFT, 0);
        HomeServers.until(() -> stationViewTexts(activity.getWindow().getDecorView()).contains("Natu..."));
        List<String> texts = stationViewTexts(activity.getWindow().getDecorView());
        assertEquals(Arrays.asList("Com...", "Natu...", "Sit...", "Laugh Track", "Second Laugh"),
                texts.subList(0, Math.min(5, texts.size())));
    }
}
