package com.norlelor.video.lib.share.albumlist;

import android.content.Context;
import android.graphics.Bitmap;

import com.norlelor.video.api.ApiException;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.ErrorKind;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.feedback.GlobalQRFeedbackPanel;
import com.sccngitv.rzd.R;

/**
 * Fills a list page's no-result panel for the kind of error: the network hint, the empty-result
 * hint, or (SHOW_QR) the error itself. The panel shows text only, so no image is made (null).
 */
public class NoResultViewFactory {
    public static Bitmap makeNoResultView(Context context, GlobalQRFeedbackPanel feedbackPanel, ErrorKind errorKind, ApiException e) {
        if (feedbackPanel == null) {
            return null;
        }
        if (errorKind == ErrorKind.SHOW_QR) {
            feedbackPanel.setQRExcetion(e);
        } else if (errorKind == ErrorKind.NET_ERROR) {
            feedbackPanel.setQRText(context.getString(R.string.share_network_unavailable));
        } else {
            feedbackPanel.setQRText(context.getString(R.string.share_no_result));
        }
        return null;
    }
}
