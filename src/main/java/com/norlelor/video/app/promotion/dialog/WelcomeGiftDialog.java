package com.norlelor.video.app.promotion.dialog;

import android.content.Context;

import com.norlelor.video.lib.share.modulemanager.api.ValueListener;

/**
 * The first-day gift dialogs (welcome and boot-up): button state 1 takes the gift through the
 * confirm listener, which turns the same dialog to its received state; state 2 ("got it") closes it.
 */
abstract class WelcomeGiftDialog<T extends WelcomeGiftDialog<T>> extends GiftDialog {
    private ValueListener<T> confirmListener;
    private int buttonState = 1;

    WelcomeGiftDialog(Context context) {
        super(context);
    }

    public void setConfirmListener(ValueListener<T> listener) {
        this.confirmListener = listener;
    }

    public void setButtonState(int state) {
        this.buttonState = state;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onButtonClick() {
        if (buttonState == 1 && confirmListener != null) {
            confirmListener.onValue((T) this);
        } else {
            dismiss();
        }
    }
}
