/*
 * Implements the logout interface stub by forwarding each call to the LogoutManager singleton,
 * which holds all the state. The overload without a resource id passes -1 in its place. The
 * passive-logout flag is not stored separately: it reads and writes the manager's window-showing
 * flag.
 */
package com.norlelor.video.app.epg.home.ucenter;

import android.content.Context;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.ucenter.ILogoutProvider;

public class LogoutProvider extends ILogoutProvider.LogoutProviderStub {
    @Override
    public void showLogoutLoginWindow(Context context, String welcomeMessage, String loginHintMessage, int closeSeconds) {
        LogoutManager.getInstance().showLogoutLoginWindow(context, welcomeMessage, loginHintMessage, closeSeconds, -1);
    }

    @Override
    public void showLogoutLoginWindow(Context context, String welcomeMessage, String loginHintMessage, int closeSeconds, int resId) {
        LogoutManager.getInstance().showLogoutLoginWindow(context, welcomeMessage, loginHintMessage, closeSeconds, resId);
    }

    @Override
    public void showLogoutLoginWindow(Context context) {
        LogoutManager.getInstance().showLogoutLoginWindow(context);
    }

    @Override
    public void showLogoutDialog(Context context) {
        LogoutManager.getInstance().showLogoutConfirmDialog(context);
    }

    @Override
    public void checkUserInfo(Context context) {
        LogoutManager.getInstance().checkUserInfo(context);
    }

    @Override
    public void loadAlbumList(Context context) {
        LogoutManager.getInstance().loadAlbumPicture(context);
    }

    /**
     * This returns true while the login window is marked as shown. The success and failure tasks
     * reset the flag to false when they dismiss the window, so after that it reports false.
     */
    @Override
    public boolean isLastTimePassiveLogout() {
        return LogoutManager.getInstance().isWindowShowing();
    }

    @Override
    public void setLastTimePassiveLogout(boolean isPassiveLogout) {
        LogoutManager.getInstance().setWindowShowing(isPassiveLogout);
    }
}
