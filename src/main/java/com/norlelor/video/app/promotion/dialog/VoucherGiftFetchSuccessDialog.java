package com.norlelor.video.app.promotion.dialog;

import android.content.Context;

import com.norlelor.video.lib.share.modulemanager.api.PromotionDialogListener;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/** A voucher gift was taken: its button opens the user's gifts page. */
public class VoucherGiftFetchSuccessDialog extends GiftDialog {
    public VoucherGiftFetchSuccessDialog(Context context) {
        super(context);
        setButtonText(ResourceUtil.getStr(R.string.epg_new_user_my_gift));
    }

    @Override
    protected void onButtonClick() {
        if (callback != null) {
            callback.openWebPage();
        }
        dismiss();
    }

    @Override
    protected void onDismissed(PromotionDialogListener callback) {
        callback.onVoucherGiftFetchSuccessDialogDismiss();
    }
}
