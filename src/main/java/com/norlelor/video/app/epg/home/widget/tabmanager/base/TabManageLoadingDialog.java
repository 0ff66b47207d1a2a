/*
 * Full-screen, undimmed loading dialog whose progress bar runs while the dialog is shown and stops
 * on dismiss; the back key is reported to a listener. The bar is looked up only in onCreate, which
 * the base show() triggers on first display, so start and stop check that it is not null.
 */
package com.norlelor.video.app.epg.home.widget.tabmanager.base;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.ProgressBarGlobal;
import com.sccngitv.rzd.R;

public class TabManageLoadingDialog extends AlertDialog {
    private OnLoadingBackListener listener;
    private ProgressBarGlobal progressBar;

    public interface OnLoadingBackListener {
        void onBackPressed();
    }

    public TabManageLoadingDialog(Context context, OnLoadingBackListener listener) {
        super(context, R.style.Theme_Dialog_Loading_Notitle);
        this.listener = listener;
    }

    private void setupWindow() {
        // -1 is MATCH_PARENT for both width and height, so the window covers the screen.
        getWindow().setLayout(-1, -1);
        getWindow().getAttributes().dimAmount = 0.0f;
        getWindow().setBackgroundDrawableResource(R.color.tab_manage_loading_background);
        // Must follow setContentView in onCreate, or the bar would not be found.
        this.progressBar = (ProgressBarGlobal) findViewById(R.id.epg_progressbar_tab_manager);
        this.progressBar.init(0);
    }

    public void dismiss() {
        super.dismiss();
        LogUtils.i("TabManageLoading", "#dismiss");
        if(this.progressBar != null) {
            this.progressBar.stop();
        }
    }

    public void onBackPressed() {
        // The base call cancels the dialog first, and the listener runs afterwards.
        super.onBackPressed();
        if(listener != null) {
            listener.onBackPressed();
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.epg_layout_tab_manage_loading_progress);
        setupWindow();
    }

    public void show() {
        // The base show() creates the content on first use, so the bar exists by the null check
        // below.
        super.show();
        LogUtils.i("TabManageLoading", "#show");
        if(this.progressBar != null) {
            this.progressBar.start();
        }
    }
}
