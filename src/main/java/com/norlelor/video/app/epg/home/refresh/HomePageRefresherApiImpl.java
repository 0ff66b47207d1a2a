/*
 * Concrete refresher module registered under the "HomePageRefresher" name. It answers the data
 * query with the badge text from HomeRefreshController and records the start-from-detail flag in
 * RefreshState.
 */
package com.norlelor.video.app.epg.home.refresh;

import android.support.annotation.Keep;

import com.norlelor.annotation.module.Module;
import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.video.lib.share.modulemanager.api.IHomePageRefresherApi;

@Keep
@Module(v2 = true, api = IHomePageRefresherApi.class, value = "HomePageRefresher")
public class HomePageRefresherApiImpl extends BaseHomePageRefresherModule {

    @SingletonMethod(false)
    public static HomePageRefresherApiImpl getInstance() {
        if (sInstance == null) {
            synchronized (HomePageRefresherApiImpl.class) {
                if (sInstance == null) {
                    sInstance = new HomePageRefresherApiImpl();
                }
            }
        }
        return sInstance;
    }


    @Override
    public String getActiveHomePageDataFromValue() {
        // Returns an empty string when refresh is disabled or no page information is available.
        return HomeRefreshController.getInstance().getBadgeText();
    }

    @Override
    public void setHomeStartFromDetail() {
        RefreshState.setStartFromDetail(true);
    }

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly constructed instance.
     */
    private static volatile HomePageRefresherApiImpl sInstance;
}
