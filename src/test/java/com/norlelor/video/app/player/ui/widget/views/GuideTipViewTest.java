package com.norlelor.video.app.player.ui.widget.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.sdk.player.TipContent;
import com.sccngitv.rzd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuideTipViewTest {
    /** The player's guide tip shows the tip's left icon with its text (font markup as HTML), and hides again. */
    @Test
    public void showsIconAndTextThenHides() {
        Context context = RuntimeEnvironment.getApplication();
        // the epg application's start (AppInitializer) sets the runtime context the UI sizes read
        AppRuntimeEnv.get().init(context);
        FrameLayout parent = new FrameLayout(context);
        GuideTipView tip = new GuideTipView(context, parent);

        tip.show13("Press <font color='#F5D08A'>OK</font> to play", new TipContent().setResId(R.drawable.player_loading_vip));
        assertTrue(tip.isShowing());
        TextView text = parent.findViewById(R.id.guide_text);
        assertEquals(View.VISIBLE, text.getVisibility());
        assertEquals("Press OK to play", text.getText().toString());

        tip.hide();
        assertFalse(tip.isShowing());
        assertEquals(View.GONE, parent.findViewById(R.id.guidecontainer).getVisibility());
    }

    /** A tip without an icon is not shown. */
    @Test
    public void tipWithoutIconIsNotShown() {
        Context context = RuntimeEnvironment.getApplication();
        FrameLayout parent = new FrameLayout(context);
        GuideTipView tip = new GuideTipView(context, parent);

        tip.show13("text", new TipContent());
        assertFalse(tip.isShowing());
    }
}
