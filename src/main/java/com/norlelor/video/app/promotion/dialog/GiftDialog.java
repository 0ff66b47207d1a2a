package com.norlelor.video.app.promotion.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.video.lib.share.modulemanager.api.PromotionDialogListener;
import com.sccngitv.rzd.R;

/**
 * The new-user gift dialogs' common part: a full-screen dialog with a background, a gift image, a
 * title, a message and one button; it tells its PromotionDialogListener when it goes away
 * (onDismissed) and what its button does (onButtonClick).
 */
abstract class GiftDialog extends Dialog implements DialogInterface.OnDismissListener, View.OnClickListener {
    protected PromotionDialogListener callback;
    protected final ImageView backgroundView;
    protected final ImageView imageView;
    protected final TextView titleView;
    protected final TextView messageView;
    protected final Button button;

    GiftDialog(Context context) {
        super(context, R.style.a_promotion_full_screen_dialog);
        setContentView(R.layout.a_promotion_gift_dialog);
        backgroundView = (ImageView) findViewById(R.id.a_promotion_gift_dialog_bg);
        imageView = (ImageView) findViewById(R.id.a_promotion_gift_dialog_image);
        titleView = (TextView) findViewById(R.id.a_promotion_gift_dialog_title);
        messageView = (TextView) findViewById(R.id.a_promotion_gift_dialog_message);
        button = (Button) findViewById(R.id.a_promotion_gift_dialog_button);
        button.setOnClickListener(this);
        setOnDismissListener(this);
    }

    public void setCallback(PromotionDialogListener callback) {
        this.callback = callback;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setButtonText(String text) {
        button.setText(text);
    }

    public void setBackgroundImage(Bitmap bitmap) {
        backgroundView.setImageBitmap(bitmap);
    }

    public void setGiftImage(Bitmap bitmap) {
        imageView.setImageBitmap(bitmap);
    }

    public void setImage(Bitmap bitmap) {
        setBackgroundImage(bitmap);
    }

    public void setCornerImage(Bitmap bitmap) {
        setBackgroundImage(bitmap);
    }

    /** Shows the dialog with its button focused. */
    public void showDialog() {
        show();
        button.requestFocus();
    }

    @Override
    public void onClick(View v) {
        onButtonClick();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (callback != null) {
            onDismissed(callback);
        }
    }

    protected abstract void onButtonClick();

    protected abstract void onDismissed(PromotionDialogListener callback);
}
