package com.norlelor.video.app.promotion.dialog;

import android.content.Context;

import com.norlelor.video.lib.share.modulemanager.api.PromotionDialogListener;

/** The first-day gift, opened from the gift icon. */
public class NewUserWelcomeDialog extends WelcomeGiftDialog<NewUserWelcomeDialog> {
    public NewUserWelcomeDialog(Context context) {
        super(context);
    }

    @Override
    protected void onDismissed(PromotionDialogListener callback) {
        callback.onWelcomeDialogDismiss();
    }
}
