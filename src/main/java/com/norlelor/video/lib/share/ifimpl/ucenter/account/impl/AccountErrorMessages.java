package com.norlelor.video.lib.share.ifimpl.ucenter.account.impl;

import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.video.lib.share.ifimpl.errorcode.ErrorCodeMessages;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

/**
 * What the sign-in pages show of an account: a failed request's message (by its error code) and
 * a phone number with its middle digits hidden; and the cookie a login hands over.
 */
public class AccountErrorMessages {
    /**
     * An 11-digit number shows its first three and last four digits ("138****5678"); anything
     * else is shown as it is.
     */
    public static String formatPhone(String phone) {
        if (phone != null && phone.length() == 11) {
            return phone.substring(0, 3) + "****" + phone.substring(7, 11);
        }
        return phone;
    }

    public static String formatPhoneNumber(String phone) {
        return formatPhone(phone);
    }

    /**
     * A user name that is a phone number is hidden like one.
     */
    public static String formatUserName(String userName) {
        return userName != null && userName.matches("\\d{11}") ? formatPhone(userName) : userName;
    }

    public static String getErrorMessage(ApiException e) {
        return ErrorCodeMessages.getMessage(e == null ? null : e.getCode(), null);
    }

    public static String getMessage(ApiException e) {
        return getErrorMessage(e);
    }

    /** After a login: the account's cookie becomes the signed-in one (an empty cookie changes nothing). */
    public static void onLoginSuccess(String authCookie) {
        handleAuthCookie(authCookie);
    }

    public static void handleAuthCookie(String authCookie) {
        if (authCookie != null && !authCookie.isEmpty()) {
            GetInterfaceTools.getIGalaAccountManager().setCookie(authCookie);
        }
    }
}
