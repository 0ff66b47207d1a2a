package com.norlelor.video.app.epg.openapi;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.lib.share.ifimpl.openplay.OpenApiRequests;
import com.velreren.tv.client.data.Channel;
import com.velreren.tv.client.data.Media;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The open-API data command "channel recommendation" (10200) answers a channel's playable media from the page
 * behind the channel's home tab, asked through the open API's service after the program's start has loaded the
 * home's tabs from the TV API stand-in (src/test/resources/epg/openapi_server_data.json: the Movies tab, channel 1, page 2002).
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the host settings stay for the whole sandbox.
@Config(shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config"})
public class GetChannelRecommendCommandTest {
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
    public void answersTheChannelTabsPlayableMedia() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        HomeServers.until(() -> !com.norlelor.video.app.epg.home.data.provider.TabDataProvider.getInstance().getTabList().isEmpty());

        // each album once, only those with a picture, none from the guess-you-like card
        Bundle result = OpenApiRequests.send(10200, 20003, 30003, params(1, 10));
        assertEquals(0, result.getInt("result.code"));
        assertEquals(Arrays.asList("Desert Star", "Night Train"), titles(result));

        // a channel without a home tab: no page to read
        result = OpenApiRequests.send(10200, 20003, 30003, params(99, 10));
        assertEquals(7, result.getInt("result.code"));
        assertEquals(0, titles(result).size());
    }

    /** The parameters as the client sends them: the channel and how many items. */
    private static Bundle params(int channelId, int count) {
        Bundle params = new Bundle();
        params.putParcelable("params.channel", new Channel(channelId));
        params.putInt("params.count", count);
        return params;
    }

    private static List<String> titles(Bundle result) {
        List<String> titles = new ArrayList<>();
        ArrayList<Media> list = result.getParcelableArrayList("result.parcelablelist");
        for (Media media : list) {
            titles.add(media.getTitle());
        }
        return titles;
    }
}
