/*
 * Static helpers for the EPG module that forward to shared services. They create the QR feedback
 * dialog, read album-list cache support from FunctionModeTool, read MAC auth from the project
 * build, and return the net-diagnose keyboard layout id.
 */
package com.norlelor.video.app.epg.util;

import android.content.Context;

import com.norlelor.video.app.epg.feedback.GlobalQRFeedBackDialog;
import com.norlelor.video.lib.share.common.widget.GlobalDialog;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.project.Project;
import com.sccngitv.rzd.R;

public class EpgUtils {
    public static GlobalDialog createQRFeedBackDialog(Context context) {
        // Returns the QR feedback subclass typed as GlobalDialog, so callers depend only on the
        // base type.
        return new GlobalQRFeedBackDialog(context);
    }

    public static boolean isAlbumListCacheSupported() {
        return FunctionModeTool.get().isSupportAlbumListCache();
    }

    public static boolean isMacAuthRequired() {
        return Project.getInstance().getBuild().shouldAuthMac();
    }

    public static int getNetDiagnoseKeyboardLayout() {
        return R.layout.epg_net_diagnose_digit_keyboard;
    }
}
