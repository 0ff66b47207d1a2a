package com.norlelor.video.lib.share.common.activity;

import com.norlelor.video.lib.share.push.multiscreen.coreservice.impl.MultiScreenManager;
import com.norlelor.video.lib.share.push.player.PlayerDelegate;

/**
 * Base of the pages that a phone may control (multi-screen): detail, player, web and list pages.
 * A page that sets screenControl takes the phone's pushes through it while it is in front.
 */
public class QMultiScreenActivity extends QBaseActivity {
    protected PlayerDelegate screenControl;

    @Override
    protected void onResume() {
        super.onResume();
        if (screenControl != null) {
            MultiScreenManager.getInstance().bind(this, screenControl);
        }
    }

    /** Whether the page shows the app's default background (isShowDefaultBackground). */
    protected boolean isUseDefaultBackground() {
        return isShowDefaultBackground();
    }

    /** An application to install was asked for (by the phone or the player): the page's own handling. */
    public void startInstallApp() {
        startInstallApplication();
    }

    protected void startInstallApplication() {
    }
}
