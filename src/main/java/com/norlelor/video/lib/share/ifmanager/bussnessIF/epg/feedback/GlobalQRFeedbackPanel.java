package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.feedback;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The error panel of a page that failed to load: a hint text (the error's message until the page
 * sets its own) and a button that the page focuses and answers (retry, feedback).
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
