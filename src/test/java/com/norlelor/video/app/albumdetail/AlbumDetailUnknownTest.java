package com.norlelor.video.app.albumdetail;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.sccngitv.rzd.R;

import org.junit.Test;

/** OK on a home card whose album the server does not know: its page shows the error view. */
public class AlbumDetailUnknownTest extends AlbumDetailHome {
    @Test
    public void anUnknownAlbumShowsTheErrorView() throws Exception {
        AlbumDetailActivity page = openCard("Lost Reel", 4);
        com.norlelor.video.app.epg.home.HomeServers.until(() -> page.findViewById(R.id.player_stars_status_layout) != null
                && page.findViewById(R.id.player_stars_status_layout).isShown());
        View error = page.findViewById(R.id.player_stars_status_layout);
        assertTrue(shown(page).toString(), error != null && error.isShown());
    }
}
