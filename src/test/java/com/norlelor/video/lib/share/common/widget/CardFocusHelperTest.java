package com.norlelor.video.lib.share.common.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CardFocusHelperTest {
    private Activity activity;
    private View focusView;
    private View item;
    private CardFocusHelper helper;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        focusView = new View(activity);
        item = new View(activity);
        item.setFocusable(true);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(200, 100);
        lp.leftMargin = 50;
        lp.topMargin = 300;
        root.addView(item, lp);
        root.addView(focusView, new FrameLayout.LayoutParams(10, 10));
        activity.setContentView(root);
        root.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1920, 1080);
        helper = CardFocusHelper.create(focusView);
    }

    @Test
    public void focusedItemGetsTheHighlightOverItAndLosesIt() {
        item.setTag(CardFocusHelper.TAG_RESOURCE_PADDING, 5);
        CardFocusHelper.triggerFocus(item, true);

        assertSame(helper, CardFocusHelper.getMgr(activity));
        assertTrue(CardFocusHelper.isVisible(activity));
        assertSame(item, CardFocusHelper.getLastFocus(activity));
        assertEquals(210, focusView.getLayoutParams().width);
        assertEquals(110, focusView.getLayoutParams().height);
        assertEquals(45f, focusView.getTranslationX(), 0.01f);
        assertEquals(295f, focusView.getTranslationY(), 0.01f);

        CardFocusHelper.triggerFocus(item, false);
        assertFalse(CardFocusHelper.isVisible(activity));
    }

    @Test
    public void forcedInvisibleOrAboveTheMarginStaysHidden() {
        CardFocusHelper.forceInvisible(activity);
        CardFocusHelper.triggerFocus(item, true);
        assertFalse(CardFocusHelper.isVisible(activity));

        CardFocusHelper.forceVisible(activity, true);
        helper.setVersion(2);
        helper.setInvisibleMarginTop(400);
        CardFocusHelper.triggerFocus(item, true);
        assertFalse(CardFocusHelper.isVisible(activity));

        helper.setInvisibleMarginTop(0);
        CardFocusHelper.triggerFocus(item, true);
        assertTrue(CardFocusHelper.isVisible(activity));
    }

    @Test
    public void aClosedScreenIsNoLongerHeldByItsHelper() {
        // the screen never calls destroy() on its helper
        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        Activity screen = controller.get();
        CardFocusHelper.create(new View(screen));
        assertNotNull(CardFocusHelper.getMgr(screen));

        controller.pause().stop().destroy();
        assertNull(CardFocusHelper.getMgr(screen));
    }
}
