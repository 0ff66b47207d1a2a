/*
 * Decides whether the device runs as a group account and drives the group login provider to match.
 * checkGroupAccount reads the stored type, asking the provider to refresh it when it is 0 or
 * flagged unknown. It then writes the type into PingBack's init params. For types 2 and 3 it
 * checks whether the CA device id changed, logging out if so, and then reports logged-in or starts
 * a login. Without a provider, the device is recorded as type 1 and every provider call is
 * skipped.
 */
package com.norlelor.video.lib.share.account.group;

import android.content.Context;
import android.text.TextUtils;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.login.callback.LoginCallback;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.login.provider.GroupLoginProvider;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;

public class GroupAccountSignIn
{
    private String tag = "GroupAccountCloud";
    /**
     * Null when no group login provider is available; each public method checks for that before
     * using it.
     */
    private GroupLoginProvider loginProvider;

    public GroupAccountSignIn()
    {
        loginProvider = GetInterfaceTools.getCustomerLoginProvider().getGroupLoginProvider();
    }

    /**
     * ca设备是否发生变化，本地存储的dvb卡的设备id与实际设备id不一样
     */
    private boolean checkDeviceIdChanged()
    {
        // Outside DVB live mode, the device id is never treated as changed.
        if (!GroupAccountUtils.isDvbLive()) {
            LogUtils.d(tag, "checkDeviceIdChannage no dvb mode");
            return false;
        }

        // savedId holds the live system-property id, which may be replaced by the debug MAC; the
        // stored id is read further down.
        String savedId = GroupAccountManager.getInstance().getPersistDeviceId();
        LogUtils.d(tag, "checkDeviceIdChannage persistDeviceId:", savedId);

        // A missing card or an empty live id counts as a change, even when the user is not logged
        // in.
        if (GroupAccountManager.getInstance().isCardIn() == false || TextUtils.isEmpty(savedId)) {
            LogUtils.d(tag, "checkDeviceIdChannage ca card out or error");
            return true;
        }

        // When nobody is logged in, there is no session to end, so this reports no change.
        if (GetInterfaceTools.getIGalaAccountManager().isLogin(ResourceUtil.getContext()) == false) {
            LogUtils.d(tag, "checkDeviceIdChannage no login");
            return false;
        }

        String nowDeviceId = GroupAccountManager.getInstance().getDeviceId();
        // Compares the stored id with the live id. For example, stored "A" and live "B" gives
        // true, and two equal ids give false.
        return !TextUtils.equals(nowDeviceId, savedId);
    }

    public boolean checkGroupAccount(Context context)
    {
        if (loginProvider == null) {
            // Stores type 1, which the checks below treat as non-group, so later reads agree with
            // this false result.
            GroupAccountManager.getInstance().saveAccountType(1);
            return false;
        }

        int accountType = GroupAccountManager.getInstance().getAccountType();

        if (accountType == 0 || GroupAccountManager.getInstance().isAccountTypeUnknown()) {
            loginProvider.refreshAccountType();
            // The type is read again after refreshAccountType, so any type the provider stored
            // takes effect in the checks below.
            accountType = GroupAccountManager.getInstance().getAccountType();
        }

        PingBack.PingBackInitParams pingbackParams = PingBack.getInstance().getPingbackInitParams();
        // The account type is written as a decimal string, for example 2 becomes "2". PingBack is
        // then re-initialized before any branch returns.
        pingbackParams.mJt = "" + accountType;
        PingBack.getInstance().initialize(AppRuntimeEnv.get().getApplicationContext(), pingbackParams);

        LogUtils.d(tag, "SignInForGroupPresenter checkGroupAccountInfo groupAccountType : ", accountType,
                " isUnKnown : ", GroupAccountManager.getInstance().isAccountTypeUnknown());

        // Type 1 returns false here. Types other than 1, 2 and 3 also end in false at the bottom.
        if (1 == accountType) {
            return false;
        }

        if (2 == accountType || 3 == accountType) {
            if (checkDeviceIdChanged()) {
                LogUtils.i(tag, "account deviceId has changed,logout");
                // A passive logout through the shared account manager, with an empty second
                // argument.
                GetInterfaceTools.getIGalaAccountManager().logOut(AppRuntimeEnv.get().getApplicationContext(), "", "passive");
                // If the change came from a missing card or an empty live id, this reports
                // not-logged-in and stops without a login request. Otherwise it continues to the
                // login check below.
                if (GroupAccountManager.getInstance().isCardIn() == false
                        || TextUtils.isEmpty(GroupAccountManager.getInstance().getPersistDeviceId())) {
                    LogUtils.i(tag, "checkDeviceIdChannage true and card invalid");
                    loginProvider.onNotLoggedIn();
                    return true;
                }
            }

            if (GetInterfaceTools.getIGalaAccountManager().isLogin(ResourceUtil.getContext()) == true) {
                loginProvider.onLoggedIn(context);
            } else {
                // Starts a login with no callback, then reports not-logged-in at once without
                // waiting for the result.
                requestLogin(null);

                loginProvider.onNotLoggedIn();
            }

            return true;
        }

        return false;
    }

    public void logout()
    {
        if (loginProvider != null) {
            loginProvider.logout();
        }
    }

    /**
     * 账号登录
     */
    public void requestLogin(LoginCallback callback)
    {
        if (loginProvider != null) {
            loginProvider.login(callback);
        } else if (callback != null) {
            // Without a provider, a given callback gets an error at once, and a null callback
            // means nothing happens.
            callback.onError(new Exception());
        }
    }
}
