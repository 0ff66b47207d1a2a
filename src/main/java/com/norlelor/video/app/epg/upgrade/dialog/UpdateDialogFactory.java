/*
 * Builds DownloadProgressDialog instances in two forms: createDialog hides the cancel button,
 * while createDialogWithListener keeps the button and attaches the given click listener to it.
 */
package com.norlelor.video.app.epg.upgrade.dialog;

import android.content.Context;
import android.view.View;

import com.norlelor.video.lib.share.common.widget.DownloadProgressDialog;

public class UpdateDialogFactory {
    public static DownloadProgressDialog createDialog(Context context) {
        DownloadProgressDialog dialog = new DownloadProgressDialog(context);
        dialog.hideCancelButton();
        return dialog;
    }

    public static DownloadProgressDialog createDialogWithListener(Context context, View.OnClickListener listener) {
        DownloadProgressDialog dialog = new DownloadProgressDialog(context);
        // The listener is attached to the cancel button, which stays visible in this form.
        dialog.setCancelClickListener(listener);
        return dialog;
    }
}
