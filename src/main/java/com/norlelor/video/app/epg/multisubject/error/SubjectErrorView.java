/*
 * Shows and hides a loading indicator and a QR feedback error panel, both inflated lazily from
 * ViewStubs under the root view passed to the constructor. Each getter inflates its stub on first
 * use and caches the result, so the stub is inflated at most once and later calls reuse the cached
 * view. The loading methods start or stop the progress animation along with changing visibility,
 * and showNoResultPanel makes the panel visible and then moves focus to its button.
 */
package com.norlelor.video.app.epg.multisubject.error;

import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.ProgressBarGlobal;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.feedback.GlobalQRFeedbackPanel;
import com.sccngitv.rzd.R;

public class SubjectErrorView {
    private String tag = "EPG/multisubject/SubjectErrorView";
    private LinearLayout loadingView;
    private View rootView;
    private GlobalQRFeedbackPanel errorPanel;

    public SubjectErrorView(View root) {
        rootView = root;
    }

    /**
     * The stub is looked up only while the cached field is null, because an inflated ViewStub
     * leaves the hierarchy and the cached view is the only handle to the layout afterwards. The
     * progress bar is initialised with 0 here, once, before showLoading starts it.
     */
    private LinearLayout getLoadingView() {
        if (loadingView == null) {
            ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.epg_multi_subject_status_loadding_id);
            loadingView = (LinearLayout) viewStub.inflate();
            ProgressBarGlobal pbg = (ProgressBarGlobal) loadingView.findViewById(R.id.share_progress_image);
            pbg.init(0);
        }
        return loadingView;
    }

    private void requestButtonFocus() {
        GlobalQRFeedbackPanel panel = getErrorPanel();
        final Button button = panel.getButton();
        if (button != null) {
            // The focus request is posted so it runs after the current pass, once the panel that
            // was just made visible can take focus.
            button.post(new Runnable() {
                @Override
                public void run() {
                    button.requestFocus();
                }
            });
        }
    }

    public GlobalQRFeedbackPanel getErrorPanel() {
        if (errorPanel == null) {
            ViewStub viewStub = (ViewStub) rootView.findViewById(R.id.epg_multi_subject_status_layout_id);
            errorPanel = (GlobalQRFeedbackPanel) viewStub.inflate();
        }
        return errorPanel;
    }

    /**
     * If nothing has shown the panel yet, this inflates it only to hide it.
     */
    public void hideErrorPanel() {
        GlobalQRFeedbackPanel eViewPanel = getErrorPanel();
        eViewPanel.setVisibility(View.GONE);
    }

    public void hideLoading() {
        getLoadingView().setVisibility(View.GONE);
        ProgressBarGlobal pbg = (ProgressBarGlobal) getLoadingView().findViewById(R.id.share_progress_image);
        if (pbg != null) {
            pbg.stop();
        }
    }

    public void showNoResultPanel() {
        LogUtils.e(tag, "showNoResultPanel");
        GlobalQRFeedbackPanel errPanel = getErrorPanel();
        errPanel.setVisibility(View.VISIBLE);
        requestButtonFocus();
    }

    public void showLoading() {
        getLoadingView().setVisibility(View.VISIBLE);
        ProgressBarGlobal pbg = (ProgressBarGlobal) getLoadingView().findViewById(R.id.share_progress_image);
        if (pbg != null) {
            pbg.start();
        }
    }
}
