/*
 * A no-op communication object: sends are only logged, and every request returns nothing.
 */
package com.norlelor.video.module.icommunication;

import com.norlelor.video.module.utils.LogUtils;

public class EmptyCommunication<T extends ModuleBean> extends BaseCommunication<T> {
    public final static String TAG = "EmptyCommunication";
    public EmptyCommunication() {
    }

    @Override
    public <V> void sendDataToModule(T bean, Callback<V> callback) {
        // The callback is never invoked, so callers waiting on onSuccess or onFail get neither.
        LogUtils.i(TAG,"EmptyCommunication-->sendMessage!");
    }

    @Override
    public <V> V getDataFromModule(T bean) {
        LogUtils.i(TAG,"EmptyCommunication->getMessage!");
        // This returns null for any bean, which matches the @Nullable contract on the interface.
        return null;
    }

    @Override
    public String getModuleName() {
        return "empty";
    }
}
