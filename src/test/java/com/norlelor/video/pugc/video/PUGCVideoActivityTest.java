package com.norlelor.video.pugc.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.pugc.video.list.player.PUGCPlayerListView;
import com.norlelor.video.pugc.video.list.video.PUGCVideoListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The short-video page: after the start, the route as the home's PUGC jump opens a tag's page
 * (source type 2) shows the tag as its title and the row of the player list and the video list
 * that its presenter drives.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.config"})
public class PUGCVideoActivityTest {

    private static boolean hasText(android.view.View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (hasText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void aTagsShortVideoPageOpensWithItsLists() {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/pugc/video")
                .withInt("pugc_video_source_type", 2)
                .withString("pugc_video_tag", "Cooking")
                .withString("pugc_video_id", "42")
                .navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PUGCVideoActivity.class.getName(), intent.getComponent().getClassName());
        PUGCVideoActivity activity = Robolectric.buildActivity(PUGCVideoActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        ViewGroup root = activity.findViewById(android.R.id.content);
        assertTrue(hasText(root, "Cooking"));
        ViewGroup page = activity.providePUGCPage();
        assertTrue(page.getChildAt(0) instanceof PUGCPlayerListView);
        assertTrue(page.getChildAt(1) instanceof PUGCVideoListView);
        assertEquals(activity.providePlayerView(), page.getChildAt(0));
    }
}
