/*
 * Builds a vertical dialog body from a layout holding a title, a focusable message line and an
 * underline beneath it. Callers set the title, the message text and a click listener for the
 * message. When the message gains focus, the text and the underline switch to a shared focus
 * color, and they switch back to an unselected color when it loses focus.
 */
package com.norlelor.video.app.epg.ui.ucenter.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class LoginDialogView extends LinearLayout implements View.OnFocusChangeListener {
    private View mUnderline;
    private TextView mMessageView;
    /**
     * Kept so a listener given before the message view exists is not lost; initView applies this
     * field, but it is still null at that point because no constructor sets it first.
     */
    private View.OnClickListener mMessageClickListener;
    private TextView mTitleView;

    public LoginDialogView(Context context) {
        this(context, null);
    }

    private void initView() {
        inflate(getContext(), R.layout.epg_login_dialog_content, this);
        setBackgroundResource(R.drawable.iqui_dialog_content_bg);
        setOrientation(LinearLayout.VERTICAL);
        mTitleView = (TextView) findViewById(R.id.epg_login_dialog_title);
        mMessageView = (TextView) findViewById(R.id.epg_login_dialog_message);
        mUnderline = findViewById(R.id.epg_login_dialog_underline);
        mMessageView.setOnFocusChangeListener(this);
        mMessageView.setOnClickListener(this.mMessageClickListener);
    }

    /**
     * Reacts only to the message view. The focus branch returns early, so the unselected colors
     * below apply only on focus loss, and the text and the underline always change together.
     */
    public void onFocusChange(View v, boolean hasFocus) {
        if (v.getId() == R.id.epg_login_dialog_message) {
            if (hasFocus) {
                this.mMessageView.setTextColor(ResourceUtil.getColor(R.color.local_common_focus_background_start_color));
                this.mUnderline.setBackgroundResource(R.color.local_common_focus_background_start_color);
                return;
            }
            this.mMessageView.setTextColor(ResourceUtil.getColor(R.color.dialog_text_color_unsel));
            this.mUnderline.setBackgroundResource(R.color.dialog_text_color_unsel);
        }
    }

    public void setMessage(String msg) {
        if (this.mMessageView != null) {
            this.mMessageView.setText(msg);
        }
    }

    /**
     * Stores the listener and also applies it to the message view at once, so calling this after
     * construction replaces the null listener that initView set.
     */
    public void setOnMessageClickListener(OnClickListener messageClickListener) {
        this.mMessageClickListener = messageClickListener;
        if (this.mMessageView != null) {
            this.mMessageView.setOnClickListener(messageClickListener);
        }
    }

    public void setTitle(String title) {
        if (this.mTitleView != null) {
            this.mTitleView.setText(title);
        }
    }

    public LoginDialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor chains here, so initView runs once per instance, after the superclass is
     * set up.
     */
    public LoginDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }
}
