package com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.account.storage;

import android.content.Context;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.login.preference.LoginPreference;

/**
 * The phone numbers the phone login remembers, kept by LoginPreference: the account's phone saved
 * after a login, and the last phone a code was sent to.
 */
public class LoginAccountStore {
    public static void savePhone(Context context, String phone) {
        LoginPreference.savePhonePre(context, phone);
    }

    public static String getSavedPhone(Context context) {
        return LoginPreference.getPhonePre(context);
    }

    public static void saveSmsPhone(Context context, String phone) {
        LoginPreference.savePhoneTemp(context, phone);
    }

    public static String getLastPhone(Context context) {
        return LoginPreference.getPhoneTemp(context);
    }
}
