package com.norlelor.video.app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norlelor.video.app.player.ui.widget.debugoptions.ButtonTabView;
import com.norlelor.video.app.player.ui.widget.debugoptions.PlayerSelectorLayout;
import com.sccngitv.rzd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * The player options page (a debug page): one tab per player's options (the system and the puma
 * player's), and the focused tab shows its options while the others' stay hidden.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerOptionsPageTest {

    @Test
    public void eachPlayerHasATabAndTheFocusedTabShowsItsOptions() {
        PlayerOptionsActivity activity = Robolectric.buildActivity(PlayerOptionsActivity.class).setup().get();
        PlayerSelectorLayout tabs = activity.findViewById(R.id.players_selector);
        assertEquals(2, tabs.getChildCount());
        ButtonTabView system = (ButtonTabView) tabs.getChildAt(0);
        ButtonTabView puma = (ButtonTabView) tabs.getChildAt(1);
        assertEquals(activity.getString(R.string.system_player), system.getText().toString());
        assertEquals(activity.getString(R.string.puma_player), puma.getText().toString());

        puma.requestFocus();
        ShadowLooper.idleMainLooper();
        assertTrue(puma.getFragment().isVisible());
        assertFalse(system.getFragment().isVisible());

        system.requestFocus();
        ShadowLooper.idleMainLooper();
        assertTrue(system.getFragment().isVisible());
        assertFalse(puma.getFragment().isVisible());
    }
}
