/*
 * A home activity base that adds two things: an exit animation for the held activity, and
 * dismissal of the off-light layer when the page pauses; all other lifecycle work comes from
 * HomeBaseActivity.
 */
package com.norlelor.video.app.epg.home;

import android.app.Activity;
import android.view.View;

import com.norlelor.video.lib.share.uikit2.globallayer.offlight.OffLightManager;
import com.norlelor.video.lib.share.utils.PageIOUtils;

public class HomeActivityImpl extends HomeBaseActivity {
    public HomeActivityImpl(Activity mActivity, View mView) {
        this.activity = mActivity;
    }

    public void showExitAnimation() {
        PageIOUtils.activityOutAnim(this.activity);
    }

    @Override // com.norlelor.video.app.epg.home.HomeBaseActivity
    protected void onResumeBase() {
        super.onResumeBase();
    }

    @Override // com.norlelor.video.app.epg.home.HomeBaseActivity
    protected void onPauseBase() {
        super.onPauseBase();
        OffLightManager.getInstance().dismissLayer();
    }
}
