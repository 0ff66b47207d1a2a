package com.norlelor.video.lib.share.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.norlelor.tileui.tile.ImageTile;
import com.norlelor.video.lib.share.common.configs.ViewConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The album item of the lists: built from its tile style asset, bound and released as the adapters do. */
@RunWith(RobolectricTestRunner.class)
public class AlbumViewTest {

    @Test
    public void bindsTitleAndPlayingStateThroughStyleTiles() {
        AlbumView view = new AlbumView(RuntimeEnvironment.getApplication(), ViewConstant.AlbumViewType.VERTICAL);
        assertNotNull("tiles of album4/local_albumview.json", view.getTitleView());
        ImageTile playing = view.getImageTile("ID_PLAYING_GIF");
        assertFalse(playing.isVisible());

        view.setTitle("Title A");
        view.setPlaying(true);
        assertEquals("Title A", view.getTitleView().getText());
        assertTrue(playing.isVisible());

        view.releaseData();
        assertNull(view.getTitleView().getText());
        assertFalse(view.isPlaying());
        assertFalse(playing.isVisible());
    }
}
