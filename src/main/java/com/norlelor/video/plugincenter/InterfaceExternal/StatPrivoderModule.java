/*
 * Exposes statistics observer registration and the sampling rate through one lazily created
 * instance that keeps no state of its own. Each call is passed straight to
 * StatManager.getInstance(), so the observers and the rate are held there, not here.
 */
package com.norlelor.video.plugincenter.InterfaceExternal;

import android.support.annotation.Keep;

import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.video.module.plugincenter.api.IStatPrivoder;
import com.norlelor.video.module.plugincenter.bean.download.stat.Observer;
import com.norlelor.video.plugincenter.download.stat.StatManager;

@com.norlelor.annotation.module.Module(api = IStatPrivoder.class, process = "MAIN", v2 = true, value = "StatPrivoder")
@Keep
public class StatPrivoderModule extends com.norlelor.video.plugincenter.InterfaceExternal.BaseStatPrivoderModule {
    /**
     * Volatile so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile com.norlelor.video.plugincenter.InterfaceExternal.StatPrivoderModule sInstance = null;


    @SingletonMethod(false)
    public static com.norlelor.video.plugincenter.InterfaceExternal.StatPrivoderModule getInstance() {
        if (sInstance == null) {
            synchronized (com.norlelor.video.plugincenter.InterfaceExternal.StatPrivoderModule.class) {
                if (sInstance == null) {
                    sInstance = new com.norlelor.video.plugincenter.InterfaceExternal.StatPrivoderModule();
                }
            }
        }
        return sInstance;
    }


    @Override
    public void addObserver(Observer observer) {
        StatManager.getInstance().addObserver(observer);
    }



    @Override
    public void deleteObserver(Observer observer) {
        StatManager.getInstance().deleteObserver(observer);
    }


    /**
     * No range check is done here; the rate goes to StatManager unchanged.
     */
    @Override
    public void setSamplingRate(int rate) {
        StatManager.getInstance().setSamplingRate(rate);
    }
}
