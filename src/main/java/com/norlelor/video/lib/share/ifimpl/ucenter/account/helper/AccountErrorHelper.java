package com.norlelor.video.lib.share.ifimpl.ucenter.account.helper;

import com.norlelor.video.lib.share.ifimpl.errorcode.ErrorCodeMessages;

/** The warning the logout window shows for a passport error code (none for an unknown code). */
public class AccountErrorHelper {
    public static String getWarningTip(String code) {
        return ErrorCodeMessages.getMessage(code, null);
    }
}
