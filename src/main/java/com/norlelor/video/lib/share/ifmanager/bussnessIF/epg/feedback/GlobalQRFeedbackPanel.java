package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.feedback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.report.sdk.core.upload.feedback.NewFeedbackEntry;
import com.norlelor.report.sdk.core.upload.feedback.NewFeedbackType;
import com.norlelor.video.lib.share.modulemanager.api.IFeedBackApi;
import com.norlelor.video.module.v2.ModuleManager;
import com.sccngitv.rzd.R;

/**
 * The error panel of a page that failed to load: a hint text (the error's message until the page
 * sets its own) and the feedback button the page focuses: it sends the user's feedback on the page's
 * load error through the FeedBack module, which shows the feedback's code (the QR feedback dialog).
 */
public class GlobalQRFeedbackPanel extends LinearLayout {
    private final TextView mText;
    private final Button mButton;

    public GlobalQRFeedbackPanel(Context context) {
        this(context, null);
    }

    public GlobalQRFeedbackPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        mText = new TextView(context);
        mButton = new Button(context);
        mButton.setFocusable(true);
        mButton.setText(R.string.share_feedback_panel_button);
        mButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ModuleManager.getModule("FeedBack", IFeedBackApi.class).sendFeedback(getContext(),
                        NewFeedbackEntry.PAGE_POP_UP, NewFeedbackType.PAGE_LOAD_ERROR, true,
                        IFeedbackResultCallback.SourceType.failfb);
            }
        });
        addView(mText);
        addView(mButton);
    }

    public void setQRExcetion(Exception e) {
        mText.setText(e == null || e.getMessage() == null ? "" : e.getMessage());
    }

    public void setQRText(String text) {
        mText.setText(text);
    }

    public Button getButton() {
        return mButton;
    }
}
