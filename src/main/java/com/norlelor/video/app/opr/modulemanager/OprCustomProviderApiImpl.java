/*
 * Custom provider implementation whose only method hands back the data source from
 * ChooserManager's getCisDataSource; the base class returns it for action 1.
 */
package com.norlelor.video.app.opr.modulemanager;

import android.support.annotation.Keep;

import com.norlelor.annotation.module.Module;
import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.video.app.opr.chooser.ChooserManager;
import com.norlelor.video.lib.share.ifmanager.features.groupaccount.request.ApiRequester;
import com.norlelor.video.lib.share.modulemanager.api.IOprCustomProviderApi;

@Module(api = {IOprCustomProviderApi.class}, value = "OprCustomProvider", v2 = true)
@Keep
public class OprCustomProviderApiImpl extends BaseOprCustomProviderModule {
    private static final String TAG = "OprCustomProviderApiImpl";
    private static OprCustomProviderApiImpl sInstance;

    // Lazy singleton with the null check repeated under the class lock, so concurrent first calls
    // create one instance.
    @SingletonMethod(false)
    public static OprCustomProviderApiImpl getInstance() {
        if (sInstance == null) {
            synchronized (OprCustomProviderApiImpl.class) {
                if (sInstance == null) {
                    sInstance = new OprCustomProviderApiImpl();
                }
            }
        }
        return sInstance;
    }

    @Override
    public ApiRequester getCisDataSource() {
        // Delegates on each call, so the result follows whatever ChooserManager holds at call
        // time.
        return ChooserManager.getInstance().getCisDataSource();
    }
}
