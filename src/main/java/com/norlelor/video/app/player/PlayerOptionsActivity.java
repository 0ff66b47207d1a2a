/*
 * Shows the player options screen: onCreate inflates layout_player_options and then looks up the
 * players selector view.
 */
package com.norlelor.video.app.player;

import android.os.Bundle;

import com.norlelor.video.app.player.ui.widget.debugoptions.PlayerSelectorLayout;
import com.norlelor.video.lib.share.common.activity.QMultiScreenActivity;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class PlayerOptionsActivity extends QMultiScreenActivity {
    private List<Object> mPlayerItems = new ArrayList<>();

    private void initViews() {
        initSelectorLayout();
    }

    private void initSelectorLayout() {
        final PlayerSelectorLayout selectorLayout = (PlayerSelectorLayout) findViewById(R.id.players_selector);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById in initSelectorLayout
        // searches the inflated content.
        setContentView(R.layout.layout_player_options);
        initViews();
    }
}
