/*
 * Default ChooserProvider: its init Runnable creates a WsPayer and calls initAndLogin with the
 * application context, and each getCisDataSource call returns a fresh CisDataSource.
 */
package com.norlelor.video.app.opr.chooser;

import com.norlelor.video.app.opr.cis.CisDataSource;
import com.norlelor.video.app.opr.wspay.WsPayer;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.features.groupaccount.request.ApiRequester;

public class DefaultChooserProvider implements ChooserProvider {
    @Override
    public Runnable getInitRunable() {
        // Nothing runs until the caller invokes run(); OprProjectInitTask does so synchronously on
        // its own thread.
        return new Runnable() {
            @Override
            public void run() {
                LogUtils.d("ProjectDiff", "getInitRunable.run");
                new WsPayer().initAndLogin(AppRuntimeEnv.get().getApplicationContext());

            }
        };
    }

    @Override
    public ApiRequester getCisDataSource() {
        return new CisDataSource();
    }

}
