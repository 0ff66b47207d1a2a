package com.norlelor.video.app.promotion.dialog;

import android.content.Context;

/** Tomorrow's gift for the signed-out user (with its picture): its button signs in and takes it. */
public class MorrowGiftFetchPromptDialog extends GiftFetchPromptDialog {
    public MorrowGiftFetchPromptDialog(Context context) {
        super(context);
    }
}
