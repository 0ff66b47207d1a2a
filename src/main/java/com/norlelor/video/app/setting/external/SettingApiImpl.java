/*
 * Concrete setting module that the Module annotation registers as the "Setting" implementation of
 * ISettingApi. BaseSettingModule routes incoming beans to its two methods, which delegate to
 * UpgradeChecker and CustomSettingProvider. One shared instance is created lazily.
 */
package com.norlelor.video.app.setting.external;

import android.content.Context;
import android.support.annotation.Keep;

import com.norlelor.annotation.module.Module;
import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.video.app.setting.CustomSettingProvider;
import com.norlelor.video.app.setting.util.UpgradeChecker;
import com.norlelor.video.lib.share.modulemanager.api.ISettingApi;

@Keep
@Module(api = ISettingApi.class, v2 = true, value = "Setting")
public class SettingApiImpl extends BaseSettingModule {
    /**
     * volatile lets the double-checked lock in getInstance publish a fully constructed instance to
     * other threads.
     */
    private static volatile SettingApiImpl sInstance = null;

    @SingletonMethod(false)
    public static SettingApiImpl getInstance() {
        // The outer check avoids locking once created; the inner one stops two threads that both
        // saw null from each creating an instance.
        if (sInstance == null) {
            synchronized (SettingApiImpl.class) {
                if (sInstance == null) {
                    sInstance = new SettingApiImpl();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void checkUpgrade(Context context) {
        UpgradeChecker.checkUpgrade(context);
    }

    @Override
    public String getNetworkAction() {
        return CustomSettingProvider.getInstance().getNetworkAction();
    }
}
