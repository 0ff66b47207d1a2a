/*
 * Full-screen, undimmed dialog that spins a TabLoadingView while it is visible. onCreate inflates
 * the layout and looks up the loading view. show and dismiss run the base call first, then start
 * or stop that view's animation.
 */
package com.norlelor.video.app.epg.home.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.norlelor.video.widget.util.LogUtils;
import com.sccngitv.rzd.R;

public class LoadingDialog extends AlertDialog {
    private TabLoadingView loadingView;

    public LoadingDialog(Context context) {
        super(context, R.style.Theme_Dialog_Loading_Notitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.epg_tab_loading_dialog_layout);
        initViews();
    }

    private void initViews() {
        // -1 is MATCH_PARENT for width and height, so the window fills the screen, and a dim
        // amount of 0 leaves the content behind it undarkened.
        getWindow().setLayout(-1, -1);
        getWindow().getAttributes().dimAmount = 0.0f;
        getWindow().setBackgroundDrawableResource(R.color.tab_manage_loading_background);
        this.loadingView = (TabLoadingView) findViewById(R.id.epg_tab_loading_view);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        LogUtils.d("TabChangingDialog", "dismiss");
        // loadingView stays null until onCreate has run, for example if dismiss comes before the
        // first show, or if the layout lacks that id.
        if (this.loadingView != null) {
            this.loadingView.stopAnimation();
        }
    }

    @Override
    public void show() {
        super.show();
        LogUtils.d("TabChangingDialog", "show");
        if (this.loadingView != null) {
            this.loadingView.startAnimation();
        }
    }
}
