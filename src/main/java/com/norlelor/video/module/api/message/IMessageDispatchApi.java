/*
 * Declares the message-dispatch module API under the id and name constants from IModuleConstants.
 * Every method is a SEND call with a numeric id from 101 to 108. The methods cover sending plain
 * and sticky events, and registering or unregistering subscribers either with an EventBus
 * subscriber index and tag or by module name.
 */
package com.norlelor.video.module.api.message;

import com.norlelor.annotation.module.v2.Method;
import com.norlelor.annotation.module.v2.MethodType;
import com.norlelor.annotation.module.v2.ModuleApi;
import com.norlelor.video.module.message.exbean.BaseEventBusMessageEvent;

import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

import static com.norlelor.video.module.constants.IModuleConstants.MODULE_ID_MESSAGE_DISPATCH;
import static com.norlelor.video.module.constants.IModuleConstants.MODULE_NAME_MESSAGE_DISPATCH;

@ModuleApi(id = MODULE_ID_MESSAGE_DISPATCH, name = MODULE_NAME_MESSAGE_DISPATCH)
public interface IMessageDispatchApi {

    @Method(id = 101, type = MethodType.SEND)
    void sendMessage(BaseEventBusMessageEvent event);


    /**
     * Registration takes an EventBus SubscriberInfoIndex along with a string tag.
     */
    @Method(id = 102, type = MethodType.SEND)
    void register(Object subscriber, SubscriberInfoIndex index, String tag);


    @Method(id = 103, type = MethodType.SEND)
    void unregister(Object subscriber);


    @Method(id = 104, type = MethodType.SEND)
    void sendMessageSticky(BaseEventBusMessageEvent event);


    /**
     * Overload keyed by module name instead of by subscriber index and tag.
     */
    @Method(id = 105, type = MethodType.SEND)
    void register(String moduleName, Object subscriber);


    @Method(id = 106, type = MethodType.SEND)
    void unregister(String tag, Object subscriber);


    /**
     * Posts any object to the named module, whereas sendMessage takes a BaseEventBusMessageEvent.
     */
    @Method(id = 107, type = MethodType.SEND)
    void postEvent(String moduleName, Object event);


    @Method(id = 108, type = MethodType.SEND)
    void postEventSticky(String moduleName, Object event);


}
