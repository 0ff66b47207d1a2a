/*
 * Common provider implementation: it supplies a settings launcher as the call-setting helper and
 * stops the accessibility service on crash, both reached through the base class's action dispatch.
 */
package com.norlelor.video.app.opr.modulemanager;

import android.support.annotation.Keep;

import com.norlelor.annotation.module.Module;
import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.video.app.opr.accessibility.AccessibilityHelper;
import com.norlelor.video.app.opr.settings.SettingsActivityLauncher;
import com.norlelor.video.lib.share.ifmanager.features.groupaccount.init.Initializable;
import com.norlelor.video.lib.share.modulemanager.api.IOprCommonProviderApi;

@Module(api = {IOprCommonProviderApi.class}, value = "OprCommonProvider", v2 = true)
@Keep
public class OprCommonProviderApiImpl extends BaseOprCommonProviderModule {
    private static final String TAG = "OprCommonProviderApiImpl";
    private static OprCommonProviderApiImpl sInstance;

    // Double-checked lazy singleton; the inner null check keeps threads that raced past the first
    // check from creating a second instance.
    @SingletonMethod(false)
    public static OprCommonProviderApiImpl getInstance() {
        if (sInstance == null) {
            synchronized (OprCommonProviderApiImpl.class) {
                if (sInstance == null) {
                    sInstance = new OprCommonProviderApiImpl();
                }
            }
        }
        return sInstance;
    }

    @Override
    public Initializable getCallSettingHelper() {
        // Returns a new launcher on each call, so callers never share one.
        return new SettingsActivityLauncher();
    }

    @Override
    public void onCrash() {
        AccessibilityHelper.getInstance().stopService();
    }
}
