package com.norlelor.video.app.opr.voice.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

/**
 * A focusable text whose click is handed to its OnTextClickedListener (the star card's
 * description, which opens the full description when clicked).
 */
public class ClickableTextView extends TextView {
    private OnTextClickedListener listener;

    public ClickableTextView(Context context) {
        this(context, null);
    }

    public ClickableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTextClick();
                }
            }
        });
    }

    public void setOnTextClickedListener(OnTextClickedListener listener) {
        this.listener = listener;
    }

    public interface OnTextClickedListener {
        void onTextClick();
    }
}
