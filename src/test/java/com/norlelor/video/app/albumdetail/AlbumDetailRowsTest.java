package com.norlelor.video.app.albumdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.epg.home.HomeServers;

import org.junit.Test;

import java.util.ArrayList;

/**
 * Below the info card the page shows the rows of its album's resource group (the channel list names the group, the
 * page API serves its page): DOWN from the info card moves into them, OK on a card's "more" opens the card's all
 * view (Back closes it), and OK on an item opens that album's page.
 */
public class AlbumDetailRowsTest extends AlbumDetailHome {
    @Test
    public void theRowsOfTheResourceGroupFollowTheInfoCard() throws Exception {
        AlbumDetailActivity page = openCard("Lantern Street", 1);
        HomeServers.until(() -> HomeServers.texts(page.getWindow().getDecorView(), new ArrayList<String>()).contains("Paper Boats"));
        assertTrue(HomeServers.texts(page.getWindow().getDecorView(), new ArrayList<String>()).contains("Paper Boats"));
        // from "Full screen" down through the episodes into the rows
        for (int i = 0; i < 6 && !"Paper Boats".equals(focused(page)); i++) {
            View from = page.getWindow().getDecorView().findFocus();
            press(page, KeyEvent.KEYCODE_DPAD_DOWN, () -> page.getWindow().getDecorView().findFocus() != from);
        }
        assertEquals("Paper Boats", focused(page));
        // the card's "more" item opens its all view, which shows the card's items and holds the focus; Back closes it
        View rowItem = page.getWindow().getDecorView().findFocus();
        press(page, KeyEvent.KEYCODE_DPAD_RIGHT, () -> "All".equals(focused(page)));
        assertEquals("All", focused(page));
        press(page, KeyEvent.KEYCODE_DPAD_CENTER,
                () -> "Paper Boats".equals(focused(page)) && page.getWindow().getDecorView().findFocus() != rowItem);
        assertEquals("Paper Boats", focused(page));
        assertTrue(page.getWindow().getDecorView().findFocus() != rowItem);
        press(page, KeyEvent.KEYCODE_BACK, () -> "All".equals(focused(page)));
        assertEquals("All", focused(page));
        assertTrue(!page.isFinishing());
        press(page, KeyEvent.KEYCODE_DPAD_LEFT, () -> "Paper Boats".equals(focused(page)));
        assertEquals("Paper Boats", focused(page));
        press(page, KeyEvent.KEYCODE_DPAD_CENTER, () -> shadowOf(page).peekNextStartedActivity() != null);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(AlbumDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("7201", ((Album) next.getSerializableExtra("albumInfo")).qpId);
    }
}
