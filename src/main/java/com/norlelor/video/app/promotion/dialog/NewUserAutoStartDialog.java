package com.norlelor.video.app.promotion.dialog;

import android.content.Context;

import com.norlelor.video.lib.share.modulemanager.api.PromotionDialogListener;

/** The first-day gift, shown by itself when the program starts. */
public class NewUserAutoStartDialog extends WelcomeGiftDialog<NewUserAutoStartDialog> {
    public NewUserAutoStartDialog(Context context) {
        super(context);
    }

    public void setTitleText(String title) {
        setTitle(title);
    }

    @Override
    protected void onDismissed(PromotionDialogListener callback) {
        callback.onBootUpDialogDismiss();
    }
}
