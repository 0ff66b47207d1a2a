/*
 * A deprecated singleton whose registration methods all have empty bodies, so calls to them have
 * no effect. It is kept only so that existing callers still compile and run.
 */
package com.norlelor.video.module.icommunication;

import android.support.annotation.Keep;

import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

@Deprecated
@Keep
public class ModuleManager {

    private static final String TAG = "MMV2/ModuleManagerV1";
    private static final boolean DEBUG = false;

    /**
     * The holder class is initialised only on the first getInstance call, and the JVM's
     * class-initialisation locking makes that creation thread-safe without explicit
     * synchronisation.
     */
    private static class ModuleManagerHolder {
        private final static ModuleManager INSTANCED = new ModuleManager();
    }

    public static ModuleManager getInstance() {
        return ModuleManagerHolder.INSTANCED;
    }

    private ModuleManager() {
    }

    /**
     * registerModule 注册Module
     *
     * @param moduleName       module名称
     * @param iCommunication   模块间交互接口
     */
    @Deprecated
    public void registerModule(String moduleName, ICommunication iCommunication) {
    }

    /**
     * registerSubscriber 注册订阅者
     *
     * @param iCommunication   模块间交互接口
     */
    @Deprecated
    public void registerSubscriber(ICommunication iCommunication) {
    }

    /**
     * addEventIndex 注册订阅者索引
     *
     * @param subscriberInfoIndex   订阅者索引
     */
    @Deprecated
    public void addEventIndex(SubscriberInfoIndex subscriberInfoIndex) {
    }

    /**
     * Like the other methods, this one ignores its arguments.
     */
    @Deprecated
    public void initEventMetro(String metroName, String subName) {
    }
}
