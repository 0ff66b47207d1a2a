package com.norlelor.video.app.albumdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;

import com.norlelor.uikit.adapter.GroupBaseAdapter;
import com.norlelor.uikit.item.Item;
import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.component.widget.BlocksView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/**
 * OK on an item of the rows' second card opens its page; Back gives the focus back to that item, also when the page
 * loads its rows again on coming back (from the second return on: AlbumDetailProxy and DetailManager each pass over
 * their first resume).
 */
public class AlbumDetailRowsBackTest extends AlbumDetailHome {
    @Test
    public void anItemOfTheSecondRowHasTheFocusAfterBack() throws Exception {
        ActivityController<AlbumDetailActivity> controller = openCardPage("Lantern Street", 1);
        AlbumDetailActivity page = controller.get();
        HomeServers.until(() -> HomeServers.texts(page.getWindow().getDecorView(), new ArrayList<String>()).contains("Paper Boats"));
        for (int i = 0; i < 6 && !"Paper Boats".equals(focused(page)); i++) {
            View from = page.getWindow().getDecorView().findFocus();
            press(page, KeyEvent.KEYCODE_DPAD_DOWN, () -> page.getWindow().getDecorView().findFocus() != from);
        }
        press(page, KeyEvent.KEYCODE_DPAD_DOWN, () -> "Lantern Street".equals(focused(page)));
        assertEquals("Lantern Street", focused(page));
        BlocksView rows = (BlocksView) page.getWindow().getDecorView().findFocus().getParent();
        GroupBaseAdapter items = (GroupBaseAdapter) rows.getAdapter();
        int position = rows.getFocusPosition();
        for (int back = 0; back < 2; back++) {
            Item before = items.getComponent(position);
            openAndBack(controller);
            if (back == 1) {
                HomeServers.until(() -> items.getComponent(position) != before && !rows.isLayoutRequested());
                assertTrue(items.getComponent(position) != before);
            }
            assertEquals(position, rows.getFocusPosition());
            assertEquals("Lantern Street", focused(page));
        }
    }

    /** OK on the focused item opens its page, which covers this one until Back. */
    private static void openAndBack(ActivityController<AlbumDetailActivity> controller) throws Exception {
        AlbumDetailActivity page = controller.get();
        press(page, KeyEvent.KEYCODE_DPAD_CENTER, () -> shadowOf(page).peekNextStartedActivity() != null);
        controller.pause().stop();
        ActivityController<AlbumDetailActivity> item = Robolectric.buildActivity(AlbumDetailActivity.class,
                shadowOf(page).getNextStartedActivity()).setup();
        item.windowFocusChanged(true);
        press(item.get(), KeyEvent.KEYCODE_BACK, item.get()::isFinishing);
        assertTrue(item.get().isFinishing());
        item.pause();
        controller.restart().resume();
        item.stop().destroy();
    }
}
