package com.norlelor.video.app.albumdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.app.player.PlayerActivity;

import org.junit.Test;

import java.util.List;

/** OK on a home series card opens its page with its episodes; "Full screen" plays the first of the loaded series. */
public class AlbumDetailSeriesTest extends AlbumDetailHome {
    @Test
    public void aSeriesCardOpensItsEpisodesAndFullScreenPlaysTheFirst() throws Exception {
        AlbumDetailActivity page = openCard("Lantern Street", 1);
        List<String> shown = shown(page);
        assertTrue(shown.toString(), shown.contains("Lantern Street") && shown.contains("Four nights on one street."));
        assertTrue(shown.toString(), shown.contains("4"));

        PlayerActivity player = playFullScreen(page);
        // the SDK fetches the video's data before it plays: wait for the play as a viewer would
        for (int i = 0; i < 50 && !player.getPlayer().isPlaying(); i++) {
            HomeServers.settle(100);
        }
        assertTrue(player.getPlayer().isPlaying());
        assertEquals("7101100", player.getPlayer().getVideo().getTvId());
        // the loaded album: the series' four episodes (the menu's episode row) and the episode's length
        assertTrue(player.getPlayer().getVideo().isSeries());
        assertEquals(4, player.getPlayer().getVideo().getTvCount());
        assertEquals("1501", player.getPlayer().getVideo().getAlbum().len);
    }
}
