package com.norlelor.video.lib.share.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.norlelor.video.lib.share.livedata.LifecycleObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QBaseActivityTest {

    public static class BackOnlyPage extends QBaseActivity {
        int keys;

        @Override
        public boolean handleKeyEvent(KeyEvent event) {
            keys++;
            return event.getKeyCode() == KeyEvent.KEYCODE_BACK || super.handleKeyEvent(event);
        }

        @Override
        public boolean shouldShowBrandLogo() {
            return true;
        }
    }

    @Test
    public void keysGoThroughHandleKeyEventAndTheBrandLogoIsAddedOnce() {
        BackOnlyPage page = Robolectric.buildActivity(BackOnlyPage.class).setup().get();
        assertTrue(page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_0)));
        assertEquals(2, page.keys);

        ViewGroup parent = page.getBrandViewParent();
        int before = parent.getChildCount();
        page.initBrandLogo();
        page.initBrandLogo();
        assertEquals(before + 1, parent.getChildCount());
    }

    @Test
    public void thePageIsTheLifecycleOwnerOfWhatFollowsIt() {
        ActivityController<BackOnlyPage> controller = Robolectric.buildActivity(BackOnlyPage.class).create();
        final List<String> events = new ArrayList<>();
        controller.get().getLifecycle().addObserver(new LifecycleObserver() {
            public void onCreate() { events.add("create"); }
            public void onDetach() { events.add("detach"); }
            public void onPause() { events.add("pause"); }
            public void onStart() { events.add("start"); }
            public void onStop() { events.add("stop"); }
        });
        // the page is counted by ActivityStateHelper (the album detail page limit) while it lives
        assertTrue(isTracked(controller.get()));
        controller.start().resume().pause().stop().destroy();
        assertEquals("[start, pause, stop, detach]", events.toString());
        assertFalse(isTracked(controller.get()));
    }

    private static boolean isTracked(Activity page) {
        for (WeakReference<Activity> ref : ActivityStateHelper.activityRefs) {
            if (ref.get() == page) {
                return true;
            }
        }
        return false;
    }
}
