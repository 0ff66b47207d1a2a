package com.norlelor.video.app.epg.openapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.lib.share.ifimpl.openplay.OpenApiRequests;
import com.velreren.tv.client.data.Video;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * The open-API data command "album info" (10201) answers the album a series video belongs to, from the TV API's
 * EPG info (the API group's host api.vendor.example set to the stand-in; its album 601 of
 * src/test/resources/epg/openapi_server_data.json). Asked through the open API's service after the program's start
 * has registered the device with the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the host settings stay for the whole sandbox.
@Config(shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config"})
public class GetAlbumInfoCommandTest {
    private static TvApiStubServer server;

    @BeforeClass
    public static void startServers() throws Exception {
        server = HomeServers.start("epg/openapi_server_data.json");
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
    }

    @Test
    public void answersTheAlbumOfASeriesVideo() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        HomeServers.settle(3000);

        Bundle result = OpenApiRequests.send(10201, 20003, 30008, params(video("611", "601", true)));
        assertEquals(0, result.getInt("result.code"));
        ArrayList<Video> list = result.getParcelableArrayList("result.parcelablelist");
        assertEquals(1, list.size());
        assertEquals("Long Voyage", list.get(0).getName());
        assertEquals("601", list.get(0).getAlbumId());
        assertTrue(list.get(0).isSeries());

        // a video of no series names no album: an invalid parameter
        result = OpenApiRequests.send(10201, 20003, 30008, params(video("107", "", false)));
        assertEquals(6, result.getInt("result.code"));
        // an album the server does not know
        result = OpenApiRequests.send(10201, 20003, 30008, params(video("991", "901", true)));
        assertEquals(7, result.getInt("result.code"));
    }

    private static Video video(String id, String albumId, boolean series) {
        Video video = new Video();
        video.setId(id);
        video.setAlbumId(albumId);
        video.setSeries(series);
        return video;
    }

    /** The parameters as the client sends them: the media asked about. */
    private static Bundle params(Video video) {
        Bundle params = new Bundle();
        params.putParcelable("media.data", video);
        return params;
    }
}
