package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.feedback;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.norlelor.video.lib.share.common.widget.GlobalDialog;

/**
 * Shows an error to the user in the common dialog: the error's message with its code under it, and
 * the buttons the caller gives. The event id is the log-record event the feedback refers to.
 */
public class FeedbackDialogController {
    private Context context;
    private IFeedbackResultCallback callback;
    private String eventId;
    private GlobalDialog dialog;

    public void init(Context context, IFeedbackResultCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setEventId(String eventId) {
        this.eventId = eventId;
    }

    /** Shows the error with one button that closes the dialog. */
    public void show(Context context, FeedBackModel model) {
        init(context, callback);
        showDialog(model, null, null, null, null, null);
    }

    public void showDialog(FeedBackModel model, DialogInterface.OnDismissListener dismissListener,
                           String leftText, View.OnClickListener leftListener,
                           String rightText, View.OnClickListener rightListener) {
        hideDialog();
        dialog = new GlobalDialog(context);
        if (leftText == null) {
            leftText = context.getString(android.R.string.ok);
        }
        dialog.setParams(message(model), leftText, leftListener, rightText, rightListener);
        dialog.setOnDismissListener(dismissListener);
        dialog.show();
    }

    public void hideDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void cancelDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    private static String message(FeedBackModel model) {
        String msg = model.getErrorMsg() == null ? "" : model.getErrorMsg();
        return TextUtils.isEmpty(model.getErrorCode()) ? msg : msg + "\n" + model.getErrorCode();
    }
}
