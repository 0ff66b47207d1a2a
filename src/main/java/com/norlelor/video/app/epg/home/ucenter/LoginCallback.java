/*
 * Receives QR-login results and moves their handling onto the manager's main handler. A success
 * posts a LoginSuccessTask. A failed poll posts a LoginFailedTask only when the account manager
 * already reports a login, so the window still closes. If mainHandler is null, nothing is posted
 * and the window stays as it is.
 */
package com.norlelor.video.app.epg.home.ucenter;

import android.app.Activity;

import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.account.bean.UserInfoBean;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.ucenter.account.listener.LoginScanListener;
import com.norlelor.video.lib.share.utils.ResourceUtil;

class LoginCallback implements LoginScanListener {
    /**
     * The posted tasks reach mainHandler, popupHelper and windowShowing through this reference, so
     * they share the manager's state.
     */
    final LogoutManager manager;
    final Activity activity;

    LoginCallback(LogoutManager manager, Activity activity) {
        this.manager = manager;
        this.activity = activity;
    }

    @Override
    public void onLoginSuccess(UserInfoBean info) {
        LogUtils.i("LogoutManager", "showLogoutLoginWindow, onLoginSuccess");
        if (manager.mainHandler != null) {
            manager.mainHandler.post(new LoginSuccessTask(this));
        }
    }

    /** The QR controller's failed poll (not confirmed on the phone yet). */
    @Override
    public void onLoginFail(ApiException e) {
        onLoginCheckFailed(e);
    }

    /**
     * A failure while the user is still logged out posts nothing, which leaves the login window
     * open.
     */
    public void onLoginCheckFailed(ApiException e) {
        LogUtils.i("LogoutManager", "showLogoutLoginWindow, check login failed");
        if (GetInterfaceTools.getIGalaAccountManager().isLogin(ResourceUtil.getContext())) {
            LogUtils.w("LogoutManager", "showLogoutLoginWindow, check login failed, but user already login, dismiss window");
            if (manager.mainHandler != null) {
                manager.mainHandler.post(new LoginFailedTask(this));
            }
        }
    }
}
