/*
 * Provides the startup bitmap module as a lazily created singleton registered with process "ALL".
 * Its only method forwards release to the AdsStartupManager singleton.
 */
package com.norlelor.video.app.epg.api;

import android.support.annotation.Keep;

import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.video.app.epg.ads.startup.AdsStartupManager;
import com.norlelor.video.lib.share.modulemanager.api.IStartupBitmap;

@com.norlelor.annotation.module.Module(
        api = {IStartupBitmap.class},
        process = "ALL",
        v2 = true,
        value = "StartupBitmap"
)
@Keep
public class StartupBitmapManager extends BaseStartupBitmapModule  {

    // The field is volatile, so a thread that sees it non-null after the unlocked check also sees
    // the fully constructed object.
    private static volatile StartupBitmapManager sInstance;
    private StartupBitmapManager() {
    }

    @SingletonMethod(false)
    public static StartupBitmapManager getInstance() {
        if (sInstance == null) {
            synchronized (StartupBitmapManager.class) {
                if (sInstance == null) {
                    sInstance = new StartupBitmapManager();
                }
            }
        }
        return sInstance;
    }

    @Override
    public void release() {
        // The release is forwarded to the startup ads manager.
        AdsStartupManager.getInstance().release();
    }
}
