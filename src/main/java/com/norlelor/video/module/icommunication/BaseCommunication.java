/*
 * A base for inter-module communication objects. The one-argument sendDataToModule passes a null
 * callback to the two-argument form, which subclasses implement. Event registration is delegated
 * to the shared MessageEventBusManager instance.
 */
package com.norlelor.video.module.icommunication;

import android.support.annotation.Keep;

import com.norlelor.basecore.eventbus.MessageEventBusManager;

@Keep
public abstract class BaseCommunication<T extends ModuleBean> implements ICommunication<T> {

    public static final String TAG = "BaseCommunication";

    @Override
    public void sendDataToModule(T bean) {
        sendDataToModule(bean, null);
    }

    @Override
    public void registerEvent(Object receive) {
        // Every subclass registers with the same singleton bus, so a receiver is registered once
        // no matter which module's object it came through.
        MessageEventBusManager.getInstance().register(receive);
    }

    @Override
    public void unregisterEvent(Object receive) {
        MessageEventBusManager.getInstance().unregister(receive);
    }

    /**
     * @return 返回Module名称
     */
    public abstract String getModuleName();

}
