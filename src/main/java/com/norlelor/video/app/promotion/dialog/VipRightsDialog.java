package com.norlelor.video.app.promotion.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import com.norlelor.video.lib.share.modulemanager.api.PromotionDialogListener;

/**
 * The first VIP gift taken: the user's name, what was granted, and a button drawn from the four
 * state images; the button opens the home page at the gift's tab.
 */
public class VipRightsDialog extends GiftDialog {
    private Drawable focusImage;
    private Drawable normalImage;
    private Drawable pressedImage;
    private Drawable disabledImage;

    public VipRightsDialog(Context context) {
        super(context);
    }

    public void setLabel(String label) {
        setTitle(label);
    }

    public void setHint(String hint) {
        setMessage(hint);
    }

    public void setBackground(Bitmap bitmap) {
        setBackgroundImage(bitmap);
    }

    public void setFocusImage(Bitmap bitmap) {
        focusImage = drawable(bitmap);
    }

    public void setNormalImage(Bitmap bitmap) {
        normalImage = drawable(bitmap);
    }

    public void setPressedImage(Bitmap bitmap) {
        pressedImage = drawable(bitmap);
    }

    public void setDisabledImage(Bitmap bitmap) {
        disabledImage = drawable(bitmap);
    }

    private Drawable drawable(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDrawable(getContext().getResources(), bitmap);
    }

    /** Shows the dialog, its button drawn by state, and focuses the button. */
    public void onFocus() {
        StateListDrawable states = new StateListDrawable();
        if (disabledImage != null) {
            states.addState(new int[]{-android.R.attr.state_enabled}, disabledImage);
        }
        if (pressedImage != null) {
            states.addState(new int[]{android.R.attr.state_pressed}, pressedImage);
        }
        if (focusImage != null) {
            states.addState(new int[]{android.R.attr.state_focused}, focusImage);
        }
        if (normalImage != null) {
            states.addState(new int[]{}, normalImage);
        }
        button.setBackgroundDrawable(states);
        showDialog();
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
        callback.onVipGiftRightsDialogDismiss();
    }
}
