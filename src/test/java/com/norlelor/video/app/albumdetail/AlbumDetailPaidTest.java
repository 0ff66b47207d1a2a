package com.norlelor.video.app.albumdetail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.app.player.PlayerActivity;
import com.sccngitv.rzd.R;

import org.junit.Test;

/**
 * OK on the home's paid card opens its page, which marks it for members; its "Full screen" meets billing's unpaid
 * answer: the members' panel. Its channel (9) names no resource group: the page is its info card alone.
 */
public class AlbumDetailPaidTest extends AlbumDetailHome {
    @Test
    public void thePaidAlbumShowsTheMembersPanel() throws Exception {
        AlbumDetailActivity page = openCard("Silver Hall", 3);
        // its price answered, the page marks the album for members
        String join = page.getString(R.string.detail_equity_default);
        HomeServers.until(() -> shown(page).contains(join));
        assertTrue(shown(page).toString(), shown(page).contains(join));
        PlayerActivity player = playFullScreen(page);
        String members = player.getString(R.string.player_error_vip);
        HomeServers.until(() -> shown(player).contains(members));
        assertTrue(shown(player).toString(), shown(player).contains(members));
        assertFalse(player.getPlayer().isPlaying());
    }
}
