package com.norlelor.video.lib.share.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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
}
