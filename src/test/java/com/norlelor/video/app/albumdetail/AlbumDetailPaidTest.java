package com.norlelor.video.app.albumdetail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.app.player.PlayerActivity;
import com.sccngitv.rzd.R;

import org.junit.Test;

/** OK on the home's paid card opens its page; its "Full screen" meets billing's unpaid answer: the members' panel. */
public class AlbumDetailPaidTest extends AlbumDetailHome {
    @Test
    public void thePaidAlbumShowsTheMembersPanel() throws Exception {
        PlayerActivity player = playFullScreen(openCard("Silver Hall", 3));
        String members = player.getString(R.string.player_error_vip);
        HomeServers.until(() -> shown(player).contains(members));
        assertTrue(shown(player).toString(), shown(player).contains(members));
        assertFalse(player.getPlayer().isPlaying());
    }
}
