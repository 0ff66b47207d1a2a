package com.norlelor.video.app.promotion.dialog;

import android.content.Context;

import com.norlelor.video.lib.share.modulemanager.api.PromotionDialogListener;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/** A gift the signed-out user can take today: its button signs in and takes it. */
public class GiftFetchPromptDialog extends GiftDialog {
    private int giftType;

    public GiftFetchPromptDialog(Context context) {
        super(context);
        setButtonText(ResourceUtil.getStr(R.string.epg_new_user_gift_immediately_receive));
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public void showPrompt() {
        showDialog();
    }

    @Override
    protected void onButtonClick() {
        if (callback != null) {
            callback.loginAndFetch("", "", String.valueOf(giftType));
        }
        dismiss();
    }

    @Override
    protected void onDismissed(PromotionDialogListener callback) {
        callback.onGiftDialogDismiss();
    }
}
