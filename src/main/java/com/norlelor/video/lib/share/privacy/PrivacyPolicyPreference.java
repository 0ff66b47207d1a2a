/*
 * Persists policy acceptance as one boolean in the privacy_policy_pref store, creating a new
 * AppPreference on each call.
 */
package com.norlelor.video.lib.share.privacy;

import android.content.Context;

import com.norlelor.video.lib.share.system.preference.AppPreference;

public class PrivacyPolicyPreference {
    public static boolean isPolicyAccepted(Context context) {
        AppPreference preference = new AppPreference(context, "privacy_policy_pref");
        // Defaults to false, so a store with nothing saved reads as not accepted.
        return preference.getBoolean("privacy_policy_pass", false);
    }

    public static void setPolicyAccepted(Context context) {
        AppPreference preference = new AppPreference(context, "privacy_policy_pref");
        preference.save("privacy_policy_pass", true);
    }
}
