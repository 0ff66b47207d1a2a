package com.norlelor.video.app.albumdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.widget.TextView;

import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.app.record.RecordFavouriteActivity;
import com.norlelor.video.app.record.RecordFavouriteContentFragment;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.utils.AlbumUtils;
import com.sccngitv.rzd.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Signed in, the detail page asks the subscription service whether its album is a favourite (and changes
 * nothing), and the Favourite button shows the answer; Favourite adds it there, the button then shows it a
 * favourite, and the record page's Favourites tab lists it.
 */
public class AlbumDetailFavouriteTest extends AlbumDetailSignedIn {
    @Test
    public void aFavouriteIsAskedAddedAndListed() throws Exception {
        signIn();
        AlbumDetailActivity page = openCard("Lantern Street", 1);
        HomeServers.until(() -> subscriptions.asked().contains("/dingyue/api/isSubscribed.action?7101"));
        assertTrue(subscriptions.asked().toString(), subscriptions.asked().contains("/dingyue/api/isSubscribed.action?7101"));
        assertFalse(subscriptions.asked().toString(), subscriptions.asked().toString().contains("subscribe.action?7101"));
        // the page loads its favourite state more than once: the answers come in before the press
        HomeServers.settle(2000);
        TextView fav = page.findViewById(R.id.share_detail_btn_album_fav);
        assertEquals(R.drawable.player_detail_btn_no_fav_img, icon(fav));

        fav.performClick();
        HomeServers.until(() -> subscriptions.asked().contains("/dingyue/api/subscribe.action?7101")
                && icon(fav) == R.drawable.player_detail_btn_fav_img);
        assertEquals(R.drawable.player_detail_btn_fav_img, icon(fav));

        AlbumUtils.startFootFavouritePage(page);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(RecordFavouriteActivity.class.getName(), intent.getComponent().getClassName());
        RecordFavouriteActivity record = Robolectric.buildActivity(RecordFavouriteActivity.class, intent).setup().get();
        RecordFavouriteContentFragment content = (RecordFavouriteContentFragment) record.getSupportFragmentManager()
                .findFragmentById(R.id.a_record_content);
        HomeServers.until(() -> !names(content).isEmpty());
        assertEquals("[Lantern Street]", names(content).toString());
    }

    /** The resource of the button's icon (the left one, in the wrapper the button keeps), 0 when none. */
    private static int icon(TextView button) {
        Drawable icon = button.getCompoundDrawables()[0];
        return icon instanceof DrawableWrapper ? shadowOf(((DrawableWrapper) icon).getDrawable()).getCreatedFromResId() : 0;
    }

    private static List<String> names(RecordFavouriteContentFragment content) {
        List<String> names = new ArrayList<>();
        for (int i = 0; content.getAdapter() != null && i < content.getAdapter().getDataList().size(); i++) {
            IData item = (IData) content.getAdapter().getDataList().get(i);
            names.add(item.getAlbum().name);
        }
        return names;
    }
}
