/*
 * Stores phone numbers in the keyboard_login preferences: a pre-login number and a temporary
 * number, each under its own key. Each method fetches the preferences from PreferencesFactory and
 * also assigns them to the static field before reading or writing.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.login.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.storage.PreferencesFactory;

public class LoginPreference {

    private static SharedPreferences preferences;
    public static void savePhonePre(Context context, String phoneNumber) {
        // commit writes to storage before returning, unlike apply in savePhoneTemp, which writes
        // in the background.
        SharedPreferences preferences = LoginPreference.preferences = PreferencesFactory.getPreferences("keyboard_login");
        preferences.edit().putString("key_phone_pre_login", phoneNumber).commit();
        LogUtils.i("EPG/LoginPreference", ">>>> savePhonePre: ", phoneNumber);
    }
    public static void savePhoneTemp(Context context, String phoneNumber) {
        SharedPreferences preferences = LoginPreference.preferences = PreferencesFactory.getPreferences("keyboard_login");
        preferences.edit().putString("key_phone_temp", phoneNumber).apply();
        LogUtils.i("EPG/LoginPreference", ">>>> savePhoneTemp: ", phoneNumber);
    }
    public static void clearPhoneTemp() {
        // Clearing stores an empty string instead of removing the key, so getPhoneTemp then
        // returns an empty string, the same result as when nothing was ever saved.
        savePhoneTemp(AppRuntimeEnv.get().getApplicationContext(), "");
    }
    public static String getPhoneTemp(Context context) {
        SharedPreferences preferences = LoginPreference.preferences = PreferencesFactory.getPreferences("keyboard_login");
        String result = preferences.getString("key_phone_temp", "");
        LogUtils.i("EPG/LoginPreference", ">>>> getPhoneTemp: ", result);
        return result;
    }

    public static String getPhonePre(Context context) {
        SharedPreferences preferences = LoginPreference.preferences = PreferencesFactory.getPreferences("keyboard_login");
        // Returns an empty string when no pre-login number has been saved.
        String result = preferences.getString("key_phone_pre_login", "");
        LogUtils.i("EPG/LoginPreference", ">>>> getPhonePre: ", result);
        return result;
    }



}
