package com.norlelor.video.lib.share.ifimpl.ucenter.account.helper;

import android.content.Context;

import com.norlelor.video.job.JM;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

/** The home's account check once it is ready: a signed-in account's user and VIP info is fetched again. */
public class AccountLoginHelper {
    public static void checkAccount(Context context) {
        if (!GetInterfaceTools.getIGalaAccountManager().isLogin(context)) {
            return;
        }
        JM.postAsync(new Runnable() {
            @Override
            public void run() {
                GetInterfaceTools.getIGalaAccountManager().updateUserInfo();
            }
        });
    }
}
