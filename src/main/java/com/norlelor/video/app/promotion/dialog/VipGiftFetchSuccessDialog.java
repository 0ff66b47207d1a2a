package com.norlelor.video.app.promotion.dialog;

import android.content.Context;

import com.norlelor.video.lib.share.modulemanager.api.PromotionDialogListener;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/** A VIP gift was taken (again): its button opens the home page at the gift's tab. */
public class VipGiftFetchSuccessDialog extends GiftDialog {
    public VipGiftFetchSuccessDialog(Context context) {
        super(context);
        setButtonText(ResourceUtil.getStr(R.string.epg_new_user_gift_know));
    }

    @Override
    protected void onButtonClick() {
        if (callback != null) {
            callback.onOpenHomePage();
        }
        dismiss();
    }

    @Override
    protected void onDismissed(PromotionDialogListener callback) {
        callback.onVipGiftFetchSuccessDialogDismiss();
    }
}
