package com.norlelor.video.lib.share.data.albumprovider.logic.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.api.ApiException;
import com.norlelor.video.lib.share.data.albumprovider.base.IAlbumCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class IntentAlbumSetTest {

    /**
     * Pages count from 1: page 0 fails at once, without a request. A page that comes back short
     * ends the set there, whatever total the server gave; a full page keeps it.
     */
    @Test
    public void pagingRules() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        final StringBuilder heard = new StringBuilder();
        new IntentAlbumSet("movie", "comedy").loadDataAsync(0, 20, new IAlbumCallback() {
            @Override
            public void onSuccess(int page, List<Album> albumList) {
                heard.append("success ").append(page);
                done.countDown();
            }

            @Override
            public void onFailure(int page, ApiException error) {
                heard.append("failure ").append(page);
                done.countDown();
            }
        });
        assertTrue(done.await(60, TimeUnit.SECONDS));
        assertEquals("failure 0", heard.toString());

        List<EPGData> three = Arrays.asList(new EPGData(), new EPGData(), new EPGData());
        assertEquals(43, SetTool.trimAlbumSetCount(3, 20, three, 100));
        assertEquals(100, SetTool.trimAlbumSetCount(1, 3, three, 100));
    }
}
