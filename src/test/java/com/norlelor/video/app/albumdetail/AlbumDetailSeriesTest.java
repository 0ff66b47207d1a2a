package com.norlelor.video.app.albumdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;

import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.app.player.PlayerActivity;
import com.sccngitv.rzd.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * OK on a home series card opens its page with its episodes; "Full screen" plays the first of the loaded series,
 * whose episodes the player's menu lists; at its end the second plays; Back on the page leaves it for the home.
 */
public class AlbumDetailSeriesTest extends AlbumDetailHome {
    @Test
    public void aSeriesCardOpensItsEpisodesAndFullScreenPlaysTheFirst() throws Exception {
        AlbumDetailActivity page = openCard("Lantern Street", 1);
        HomeServers.until(() -> shown(page).containsAll(java.util.Arrays.asList("Lantern Street", "Four nights on one street.", "4")));
        List<String> shown = shown(page);
        assertTrue(shown.toString(), shown.contains("Lantern Street") && shown.contains("Four nights on one street."));
        assertTrue(shown.toString(), shown.contains("4"));
        // a free album has no members' banner
        HomeServers.until(() -> page.findViewById(R.id.share_detail_equity) != null);
        assertFalse(page.findViewById(R.id.share_detail_equity).isShown());
        // RIGHT moves from "Full screen" to "Favourite" in the info card, LEFT back
        press(page, KeyEvent.KEYCODE_DPAD_RIGHT, () -> page.findViewById(R.id.share_detail_btn_album_fav).isFocused());
        assertTrue(page.findViewById(R.id.share_detail_btn_album_fav).isFocused());
        press(page, KeyEvent.KEYCODE_DPAD_LEFT, () -> page.findViewById(R.id.share_detail_btn_album_full).isFocused());

        PlayerActivity player = playFullScreen(page);
        // the SDK fetches the video's data before it plays: wait for the play as a viewer would
        HomeServers.until(() -> player.getPlayer().isPlaying());
        assertTrue(player.getPlayer().isPlaying());
        assertEquals("7101100", player.getPlayer().getVideo().getTvId());
        // the menu's episode row: the loaded series' episodes with their lengths
        for (int key : new int[]{KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_DPAD_UP}) {
            player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
            player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
            HomeServers.settle(250);
        }
        HomeServers.until(() -> shown(player).containsAll(java.util.Arrays.asList("Lantern Street 4", "00:25:04")));
        shown = shown(player);
        assertTrue(shown.toString(), shown.contains("Lantern Street 4") && shown.contains("00:25:04"));

        // at the end of episode 1 (1501 s) the next one plays
        ShadowLooper.idleMainLooper(1501, TimeUnit.SECONDS);
        HomeServers.until(() -> "7101200".equals(player.getPlayer().getVideo().getTvId()) && player.getPlayer().isPlaying());
        assertEquals("7101200", player.getPlayer().getVideo().getTvId());
        assertTrue(player.getPlayer().isPlaying());
        // back on the page, Back leaves it for the home
        press(page, KeyEvent.KEYCODE_BACK, page::isFinishing);
        assertTrue(page.isFinishing());
    }
}
