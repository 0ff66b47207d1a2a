/*
 * Dialog built on GlobalDialog whose content layout adds a focusable text row, with an underline,
 * above the buttons. showWithCallback can fill that row and store a ConfirmCallback before passing
 * the message, button texts, listeners and full-screen flag to setParams. configureFocus shows the
 * row and wires D-pad focus: up from either button reaches the text, down from the text reaches
 * OK, and left, right and up from the text stay on it. dispatchKeyEvent shakes the row for those
 * three keys, focus changes recolour the text and underline, and a click on the text calls the
 * callback.
 */
package com.norlelor.video.lib.share.common.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * Dialog with an additional focusable text line above its buttons.
 */
public class FocusableTextDialog extends GlobalDialog {
    /**
     * Looked up in initLayout from mContentLayout; setMessageText treats a null focusableText as
     * not yet shown and calls show() first.
     */
    private TextView focusableText;
    private RelativeLayout focusContainer;
    private View focusLine;

    /**
     * Invoked when the focusable text is clicked.
     * It can be set with the {@link ConfirmCallback} which is a inner class defined in the class.
     */
    private ConfirmCallback callback;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            callback.onConfirm();
        }
    };

    public FocusableTextDialog(Context context) {
        super(context);
    }

    /**
     * Requires the three row views and both buttons to exist. Pointing left, right and up at the
     * text itself keeps D-pad focus there, and dispatchKeyEvent turns those presses into a shake.
     */
    private void configureFocus() {
        //set the view to focusable
        focusableText.setFocusable(true);
        focusableText.setOnFocusChangeListener(this);
        focusableText.setOnClickListener(clickListener);
        //show the message
        focusContainer.setVisibility(View.VISIBLE);
        focusableText.setVisibility(View.VISIBLE);
        focusLine.setVisibility(View.VISIBLE);

        //bind the focus related to the text
        mButtonOK.setNextFocusUpId(focusableText.getId());
        mButtonCancel.setNextFocusUpId(focusableText.getId());
        focusableText.setNextFocusUpId(focusableText.getId());
        focusableText.setNextFocusLeftId(focusableText.getId());
        focusableText.setNextFocusRightId(focusableText.getId());
        focusableText.setNextFocusDownId(mButtonOK.getId());
    }

    /**
     * If the text view is still null after show(), the message and focus setup are skipped without
     * error; returns this for chaining.
     */
    private GlobalDialog setMessageText(CharSequence msg) {
        if (null == focusableText) {
            show();
        }
        if (null != focusableText) {
            focusableText.setText(msg);
            configureFocus();
        }
        return this;
    }

    public void setCallback(ConfirmCallback callback) {
        this.callback = callback;
    }

    public GlobalDialog showWithCallback(final CharSequence msg, String leftText,
                                         final android.view.View.OnClickListener leftListener,
                                         String rightText,
                                         final android.view.View.OnClickListener rightListener,
                                         ConfirmCallback callback,
                                         boolean showFullScreen,
                                         boolean showMessage,
                                         CharSequence showMessageText) {
        // The row is filled and its focus wired before setParams applies msg, the buttons and
        // full-screen mode; with showMessage false, callback and showMessageText are not used.
        if (showMessage) {
            setMessageText(showMessageText);
            setCallback(callback);
        }

        return setParams(msg, leftText, leftListener, rightText, rightListener, showFullScreen);
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        // Key-up and other actions skip the shake; every event, shaken or not, still reaches the
        // superclass, so nothing is consumed here.
        if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return super.dispatchKeyEvent(event);
        }
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (focusContainer.isShown() && focusableText.hasFocus()) {
                    // Shakes only when the row is shown and the text holds focus; the direction
                    // constant and the values 500, 3 and 4 are passed straight to AnimationUtil.
                    AnimationUtil.shakeAnimation(mContext, focusContainer, View.FOCUS_LEFT, 500, 3, 4);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (focusContainer.isShown() && focusableText.hasFocus()) {
                    AnimationUtil.shakeAnimation(mContext, focusContainer, View.FOCUS_RIGHT, 500, 3, 4);
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (focusContainer.isShown() && focusableText.hasFocus()) {
                    AnimationUtil.shakeAnimation(mContext, focusContainer, View.FOCUS_UP, 500, 3, 4);
                }
                break;
            default:
                break;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void initLayout() {
        mContentTextView = (TextView) mContentLayout.findViewById(R.id.share_login_dialog_text);
        focusContainer = (RelativeLayout) mContentLayout.findViewById(R.id.share_login_dialog_focusable);
        focusableText = (TextView) mContentLayout.findViewById(R.id.share_login_dialog_focusable_text);
        focusLine = mContentLayout.findViewById(R.id.share_login_dialog_focusable_line);
        // The content text and the button divider are made visible here; the focusable row stays
        // as the layout defines it until configureFocus shows it.
        mBtnLine.setVisibility(View.VISIBLE);
        mContentTextView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Assigned after super.initParams, so this layout id replaces any value the superclass
        // puts in mContentResId.
        mContentResId = R.layout.share_login_dialog_text_view;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Superclass handling runs for every view; the text row alone also switches its text and
        // underline between the focus colour and the unselected colour.
        super.onFocusChange(v, hasFocus);
        if (v.getId() == R.id.share_login_dialog_focusable_text) {
            if (hasFocus) {
                focusableText.setTextColor(ResourceUtil.getColor(R.color.local_common_focus_background_start_color));
                focusLine.setBackgroundResource(R.color.local_common_focus_background_start_color);
            } else {
                focusableText.setTextColor(ResourceUtil.getColor(R.color.dialog_text_color_unsel));
                focusLine.setBackgroundResource(R.color.dialog_text_color_unsel);
            }
        }
    }

    public interface ConfirmCallback {
        /**
         * callback will be invoked when user clicks the focusable text.
         */
        void onConfirm();
    }
}
