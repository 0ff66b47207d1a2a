/*
 * Persists three account values, a device id, an account type and an unknown-type flag, under
 * fixed keys in one AppPreferenceProvider named "account_type_db". Every getter and setter first
 * fetches that provider through getPreferences, which builds it once from the first Context passed
 * and then keeps it in a static field for all later calls.
 */
package com.norlelor.video.lib.share.account.group;

import android.content.Context;

import com.norlelor.video.lib.share.system.preference.AppPreferenceProvider;

public class AccountPreferences {

    private static AccountPreferences instance;
    /**
     * Shared by every call. It is built from whichever Context arrives first, so later contexts
     * only matter while this is still null.
     */
    private static AppPreferenceProvider preferences;

    /**
     * Package-private and created lazily without locking; each GroupAccountStore takes this
     * instance when it is constructed.
     */
    static AccountPreferences getInstance() {
        if (instance == null) {
            instance = new AccountPreferences();
        }
        return instance;
    }

    private static AppPreferenceProvider getPreferences(Context context) {
        if (preferences == null) {
            preferences = AppPreferenceProvider.get(context, "account_type_db");
        }
        return preferences;
    }

    public String getDeviceId(Context context) {
        preferences = getPreferences(context);
        // An empty string means no id was saved yet.
        return preferences.get("account_device_id", "");
    }

    public int getAccountType(Context context) {
        preferences = getPreferences(context);
        // 0 is returned until a type is saved; GroupAccountSignIn treats 0 as "not yet known" and
        // asks its provider to refresh.
        return preferences.getInt("account_type", 0);
    }

    public boolean isAccountTypeUnknown(Context context) {
        preferences = getPreferences(context);
        return preferences.getBoolean("account_type_unknown", false);
    }

    public void saveDeviceId(Context context, String deviceId) {
        preferences = getPreferences(context);
        preferences.save("account_device_id", deviceId);
    }

    public void saveAccountType(Context context, int accountType) {
        preferences = getPreferences(context);
        preferences.save("account_type", accountType);
    }

    public void saveAccountTypeUnknown(Context context, boolean unknown) {
        preferences = getPreferences(context);
        preferences.save("account_type_unknown", unknown);
    }
}
