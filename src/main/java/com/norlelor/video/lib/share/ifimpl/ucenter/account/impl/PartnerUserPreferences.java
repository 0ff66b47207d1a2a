/*
 * Stores and reads the partner user id under "partner_user_id" in the store from the inherited
 * getPreferences, always opened with AppRuntimeEnv's application context.
 */
package com.norlelor.video.lib.share.ifimpl.ucenter.account.impl;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;

public class PartnerUserPreferences extends AccountPreferences {
    public static String getPartnerUserId() {
        return getPreferences(AppRuntimeEnv.get().getApplicationContext()).get("partner_user_id");
    }

    public static void setPartnerUserId(String id) {
        getPreferences(AppRuntimeEnv.get().getApplicationContext()).save("partner_user_id", id);
    }
}
