/*
 * Lazily created process-wide singleton that forwards requests for the CIS data source and the
 * startup Runnable to a ChooserProvider, which the constructor sets to DefaultChooserProvider.
 */
package com.norlelor.video.app.opr.chooser;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.features.groupaccount.request.ApiRequester;

public class ChooserManager {

    private static volatile ChooserManager instance;
    private ChooserProvider provider;

    private ChooserManager() {
        initProvider();
    }

    public static ChooserManager getInstance() {
        // Double-checked locking; instance is volatile so it is published fully built, and the lock
        // is what makes creation happen once.
        if (null == instance) {
            synchronized (ChooserManager.class) {
                if (null == instance) {
                    instance = new ChooserManager();
                }
            }
        }

        return instance;
    }

    private void initProvider() {
        provider = new DefaultChooserProvider();
    }

    /**
     * provider is assigned in the constructor, so the null branch only logs if initProvider stops
     * setting it; each call returns whatever the provider builds, a new CisDataSource for the
     * default one.
     */
    public ApiRequester getCisDataSource() {
        if (null != provider) {
            return provider.getCisDataSource();
        } else {
            LogUtils.e("Chooser", "getCisDataSource is null!");
            return null;
        }
    }

    public Runnable getInitRunable() {
        if (null != provider) {
            return provider.getInitRunable();
        } else {
            LogUtils.e("Chooser", "getInitRunable is null!");
            return null;
        }
    }
}
