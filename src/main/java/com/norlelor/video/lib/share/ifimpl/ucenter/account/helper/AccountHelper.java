package com.norlelor.video.lib.share.ifimpl.ucenter.account.helper;

import android.content.Context;

import com.norlelor.video.lib.share.ifimpl.ucenter.account.impl.AccountPreferences;

/**
 * Account state the player reads and keeps, held in the account preferences.
 */
public final class AccountHelper {

    private AccountHelper() {
    }

    /**
     * Whether the sign-in is kept across starts (the player sets it when the account's benefits change).
     */
    public static void setLoginPersist(Context context, boolean isLoginPersist) {
        AccountPreferences.getInstance().saveAutoLoginFlag(context, isLoginPersist);
    }

    /**
     * Whether the VIP state the VIP server last sent is active.
     */
    public static boolean isVipUser(Context context) {
        return AccountPreferences.getInstance().isVipActive(context);
    }
}
