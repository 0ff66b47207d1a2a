package com.velreren.tv.client.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * An open-API H5 item crosses to the client app as a Parcel: the media fields and the H5 page
 * fields come back as they were sent.
 */
@RunWith(RobolectricTestRunner.class)
public class H5DataTest {
    @Test
    public void parcelKeepsMediaAndPageFields() {
        H5Data sent = new H5Data();
        sent.setId("1001");
        sent.setName("Carnival");
        sent.setPicUrl("http://pic.example/1001.jpg");
        sent.setCornerHint(CornerHint.HINT_VIP);
        sent.setFromSdk(true);
        sent.getUserTags().put("tag", "new");
        sent.setPageType("tvfunction");
        sent.setResPageUrl("http://page.example/carnival");

        Parcel parcel = Parcel.obtain();
        sent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        H5Data got = H5Data.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals(4, got.getType());
        assertEquals("1001", got.getId());
        assertEquals("Carnival", got.getName());
        assertEquals("http://pic.example/1001.jpg", got.getPicUrl());
        assertEquals(CornerHint.HINT_VIP, got.getCornerHint());
        assertTrue(got.fromSdk());
        assertEquals("new", got.getUserTags().get("tag"));
        assertEquals("tvfunction", got.getPageType());
        assertEquals("http://page.example/carnival", got.getResPageUrl());
    }
}
