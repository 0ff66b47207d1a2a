/*
 * Shows an error tip with an icon, inflated into this relative layout from its own layout file;
 * callers read and replace the tip text through getText and setText.
 */
package com.norlelor.video.app.epg.ui.ucenter.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sccngitv.rzd.R;

public class LoginKeyboardError extends RelativeLayout {
    private TextView mTipsInfo;
    private Context mContext;

    public LoginKeyboardError(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext = context;
        inflate(context, R.layout.epg_login_keyboard_error, this);
        this.mTipsInfo = (TextView) findViewById(R.id.epg_passlogin_error_tips);
        ImageView icon = (ImageView) findViewById(R.id.epg_passlogin_error_icon);
        // Turning off clipping lets children draw beyond this layout's padding and bounds.
        setClipToPadding(false);
        setClipChildren(false);
    }

    /**
     * Returns the tip's current text as a String, or null when the tip view was not found in the
     * inflated layout.
     */
    public String getText() {
        if (this.mTipsInfo != null) {
            return this.mTipsInfo.getText().toString();
        }
        return null;
    }

    public void setText(String message) {
        if (this.mTipsInfo != null) {
            this.mTipsInfo.setText(message);
        }
    }

    public LoginKeyboardError(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoginKeyboardError(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
