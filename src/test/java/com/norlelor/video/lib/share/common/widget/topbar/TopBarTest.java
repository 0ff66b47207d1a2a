package com.norlelor.video.lib.share.common.widget.topbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.common.widget.topbar.item.TopBarPlaybackTextItem;
import com.sccngitv.rzd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TopBarTest {

    @Test
    public void topBarIsBuiltWithItsItemsAndAddedToTheRoot() throws InterruptedException {
        AppRuntimeEnv.get().init(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);

        ITopBar topBar = new TopBarImpl().context(activity).rootView(root).topBarHeight(60)
                .rightItem(TopBarPlaybackTextItem.class).show();
        TopBarLayout layout = (TopBarLayout) topBar.getTopBarLayout();
        // the items are built behind a sync barrier on a worker thread, then the bar is posted to the root
        for (int i = 0; i < 6000 && layout.getParent() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertSame(root, layout.getParent());
        // the weight filler first, then the right item: the playback label
        assertEquals(2, layout.getChildCount());
        assertEquals(View.INVISIBLE, layout.getChildAt(0).getVisibility());
        TextView label = (TextView) layout.getChildAt(1);
        assertEquals(activity.getString(R.string.top_bar_playback_text), label.getText().toString());
        assertSame(label, layout.getFocusView());
    }
}
