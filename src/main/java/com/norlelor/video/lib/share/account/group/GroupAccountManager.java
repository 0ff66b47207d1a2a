/*
 * A facade for the group account that hides where each value comes from. Sign-in checks, login and
 * logout go to one lazily created GroupAccountSignIn. Stored values go through a new
 * GroupAccountStore on each call, always with the application context from AppRuntimeEnv. The live
 * device id and CA card status are read from system properties through SysPropUtils.
 */
package com.norlelor.video.lib.share.account.group;

import android.content.Context;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.SysPropUtils;
import com.norlelor.video.lib.share.debug.HncDebugUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.login.callback.LoginCallback;

public class GroupAccountManager
{

    private static GroupAccountManager instance;
    private GroupAccountSignIn signInPresenter;

    private GroupAccountSignIn getSignInPresenter()
    {
        if (signInPresenter == null) {
            signInPresenter = new GroupAccountSignIn();
        }
        return signInPresenter;
    }

    /**
     * A new store on each call still sees the same data, because every store wraps the
     * AccountPreferences singleton.
     */
    private GroupAccountStore getStore()
    {
        return new GroupAccountStore();
    }

    /**
     * Double-checked creation under the class lock, so concurrent first callers share one manager.
     */
    public static GroupAccountManager getInstance()
    {
        if (instance == null) {
            synchronized (GroupAccountManager.class) {
                if (instance == null) {
                    instance = new GroupAccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * 检测代理账号信息
     * 
     * @return 账号类型为2或3时返回true
     */
    public boolean checkGroupAccount(Context context)
    {
        return getSignInPresenter().checkGroupAccount(context);
    }

    /**
     * 获取deviceId
     */
    public String getDeviceId()
    {
        return getStore().getDeviceId(AppRuntimeEnv.get().getApplicationContext());
    }

    /**
     * 获取账号类型，存储值3按2返回
     */
    public int getAccountType()
    {
        // Because stored 3 comes back as 2, any caller that compares with 2 also acts for stored
        // 3. For example, stored 3 gives 2, and stored 0 gives 0.
        int type = getStore().getAccountType(AppRuntimeEnv.get().getApplicationContext());
        if( type == 3 ){
            return 2;
        }else{
            return type;
        }
    }

    public String getPersistDeviceId()
    {
        // The property is read first, but the debug MAC replaces it when HncDebugUtils reports a
        // debug account. With the property unset and no debug account, the result is "".
        String str = SysPropUtils.get("persist.sys.device.id", "");
        if( HncDebugUtils.isHncDebugAccount() ){
            return HncDebugUtils.getHncDebugMac();
        }
        return str;
    }

    public boolean isCardIn()
    {
        // Defaults to 3 when the property is unset. Only status 2 counts as card in, so a missing
        // property or any other value gives false.
        int result = SysPropUtils.getInt("persist.sys.ca.card_status", 3);
        LogUtils.d("login/GroupAccountManager", "isCardIn card_status:", result);
        if (result == 2)
            return true;
        
        return false;
    }

    public boolean isAccountTypeUnknown()
    {
        return getStore().isAccountTypeUnknown(AppRuntimeEnv.get().getApplicationContext());
    }

    public void logout()
    {
        getSignInPresenter().logout();
    }

    public void login(LoginCallback callback)
    {
        getSignInPresenter().requestLogin(callback);
    }

    public void saveDeviceId()
    {
        // Copies the current system-property device id into storage. GroupAccountSignIn later
        // compares the stored id with the live one to detect a changed card.
        getStore().setDeviceId(AppRuntimeEnv.get().getApplicationContext(), getPersistDeviceId());
    }

    public void saveAccountType(int accountType)
    {
        getStore().setAccountType(AppRuntimeEnv.get().getApplicationContext(), accountType);
    }

    public void saveAccountTypeUnknown(boolean unknown)
    {
        getStore().setAccountTypeUnknown(AppRuntimeEnv.get().getApplicationContext(), unknown);
    }
}
