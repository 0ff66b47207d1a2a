/*
 * Lazily created single instance of the tab setting module, which opens the tab manager through
 * the launcher and passes the current tab id.
 */
package com.norlelor.video.app.epg.home.widget.tabmanager.external;

import android.content.Context;
import android.support.annotation.Keep;

import com.norlelor.annotation.module.Module;
import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.video.app.epg.home.util.TabSettingLauncher;
import com.norlelor.video.lib.share.modulemanager.api.ITabSettingApi;

@Module(api = {ITabSettingApi.class}, v2 = true, value = "TabSetting")
@Keep
public class TabSettingApiImpl extends BaseTabSettingModule {
    // volatile, so the double-checked creation below hands other threads a fully built instance.
    private static volatile TabSettingApiImpl sInstance;

    @SingletonMethod(false)
    public static TabSettingApiImpl getInstance() {
        if (sInstance == null) {
            // The second null check inside the lock stops two threads that both saw null from
            // creating two instances.
            synchronized (TabSettingApiImpl.class) {
                if (sInstance == null) {
                    sInstance = new TabSettingApiImpl();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void startTabSetting(Context context, String curTabId) {
        TabSettingLauncher.openTabManager(context, curTabId);
    }
}
