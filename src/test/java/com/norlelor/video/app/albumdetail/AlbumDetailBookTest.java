package com.norlelor.video.app.albumdetail;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.norlelor.video.app.epg.home.HomeServers;
import com.sccngitv.rzd.R;

import org.junit.Test;

/**
 * Signed in, the page of an album not yet out asks the subscription service for its booking state and shows
 * Book; Book books it there, and the button shows it booked.
 */
public class AlbumDetailBookTest extends AlbumDetailSignedIn {
    @Test
    public void bookingAnAlbumNotYetOutShowsItBooked() throws Exception {
        signIn();
        AlbumDetailActivity page = openCard("Winter Pier", 2);
        String notBooked = page.getString(R.string.player_detail_btn_order_text);
        HomeServers.until(() -> subscriptions.asked().contains("/services/subscribe/countAndState.htm?7501")
                && page.findViewById(R.id.share_detail_btn_album_fav) != null
                && notBooked.contentEquals(((TextView) page.findViewById(R.id.share_detail_btn_album_fav)).getText()));
        TextView book = page.findViewById(R.id.share_detail_btn_album_fav);
        assertEquals(notBooked, String.valueOf(book.getText()));

        book.performClick();
        String booked = page.getString(R.string.player_detail_btn_order_already_text);
        HomeServers.until(() -> booked.contentEquals(book.getText()));
        assertEquals(booked, String.valueOf(book.getText()));
    }
}
