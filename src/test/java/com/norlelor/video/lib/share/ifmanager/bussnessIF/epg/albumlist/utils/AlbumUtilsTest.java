package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.norlelor.video.app.albumlist.star.StarsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The route tables at work: after the start's init (HostApp, GalaApplication's start jobs registering the routes),
 * a person found by the search opens the star page through its route, with the extras the caller gave.
 */
@RunWith(RobolectricTestRunner.class)
public class AlbumUtilsTest {

    @Test
    public void aPersonOpensTheStarPageByItsRoute() {
        Application app = RuntimeEnvironment.getApplication();

        AlbumUtils.startSearchPeoplePage(app, "Some Star", "200001", "search");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(StarsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Some Star", started.getStringExtra("keyWord"));
        assertEquals("200001", started.getStringExtra("qpId"));
        assertEquals("search", started.getStringExtra("from"));
    }
}
