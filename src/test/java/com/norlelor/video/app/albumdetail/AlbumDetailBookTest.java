package com.norlelor.video.app.albumdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.core.uicomponent.toast.IQToastListener;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.subscribe.SubscribeStateObserver;
import com.sccngitv.rzd.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Signed in, the page of an album not yet out asks the subscription service for its booking state and shows
 * Book; Book books it there, the button shows it booked, and only the booking's toast shows (the WeChat-bind
 * check beside it is answered).
 */
public class AlbumDetailBookTest extends AlbumDetailSignedIn {
    @Test
    public void bookingAnAlbumNotYetOutShowsItBooked() throws Exception {
        signIn();
        // the page asks its booking state twice (on load and when the presale answer comes): both answers come
        // in before the press, or a late one would draw the button unbooked again
        List<Integer> states = new CopyOnWriteArrayList<>();
        SubscribeStateObserver heard = (qpId, state) -> states.add(state);
        GetInterfaceTools.getISubscribeProvider().addObserver(heard, "7501");
        AlbumDetailActivity page = openCard("Winter Pier", 2);
        String notBooked = page.getString(R.string.player_detail_btn_order_text);
        HomeServers.until(() -> states.size() >= 2 && page.findViewById(R.id.share_detail_btn_album_fav) != null
                && notBooked.contentEquals(((TextView) page.findViewById(R.id.share_detail_btn_album_fav)).getText()));
        GetInterfaceTools.getISubscribeProvider().removeObserver(heard);
        HomeServers.settle(500);
        assertTrue(subscriptions.asked().contains("/services/subscribe/countAndState.htm?7501"));
        TextView book = page.findViewById(R.id.share_detail_btn_album_fav);
        assertEquals(notBooked, String.valueOf(book.getText()));

        List<String> toasts = new ArrayList<>();
        // the toast holds its listeners weakly: this one stays reachable until it is unregistered at the end
        IQToastListener listener = new IQToastListener() {
            @Override
            public void onToastShow(CharSequence text) {
                toasts.add(text.toString());
            }

            @Override
            public void onToastHide(CharSequence text) {
            }
        };
        IQToast.get().registerToastListener(listener);
        book.performClick();
        String booked = page.getString(R.string.player_detail_btn_order_already_text);
        HomeServers.until(() -> booked.contentEquals(book.getText()) && !toasts.isEmpty());
        assertEquals(booked, String.valueOf(book.getText()));
        // the WeChat-bind check asked beside the booking adds no failure toast
        HomeServers.settle(1000);
        assertEquals(Arrays.asList(page.getString(R.string.player_detail_order_success)), toasts);
        IQToast.get().unRegisterToastListener(listener);
    }
}
