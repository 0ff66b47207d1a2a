package com.norlelor.video.app.epg.feedback;

import android.content.Context;

import com.norlelor.video.lib.share.common.widget.GlobalDialog;

/**
 * The feedback dialog that EpgUtils.createQRFeedBackDialog hands out; callers set its content as
 * on any GlobalDialog.
 */
public class GlobalQRFeedBackDialog extends GlobalDialog {
    public GlobalQRFeedBackDialog(Context context) {
        super(context);
    }
}
