/*
 * Shows or hides the view with id view_loading under the given root by switching it between
 * VISIBLE and GONE. The lookup happens once in the constructor, so the layout must already be
 * inflated.
 */
package com.norlelor.video.app.epg.child;

import android.view.View;

import com.sccngitv.rzd.R;

public class LoadingAnimationController {
    private View rootView;
    private View loadingView;

    public LoadingAnimationController(View rootView) {
        this.rootView = rootView;
        this.loadingView = rootView.findViewById(R.id.view_loading);
    }

    public void hide() {
        loadingView.setVisibility(View.GONE);
    }

    public void show() {
        loadingView.setVisibility(View.VISIBLE);
    }
}
