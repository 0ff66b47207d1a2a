/*
 * Concrete message_dispatch module that forwards each IMessageDispatchApi call to the
 * MessageEventBusManager singleton. Instances come only from getInstance, which creates the single
 * object lazily. The two-argument overloads that take a String tag ignore it and act on the data
 * object alone. Only the three-argument register uses its tag, passing it with the subscriber
 * index to addIndex. Sticky variants differ from the plain ones only in calling postSticky instead
 * of post.
 */
package com.norlelor.video.messagedispatch;

import android.annotation.SuppressLint;

import com.norlelor.annotation.module.Module;
import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.basecore.eventbus.MessageEventBusManager;
import com.norlelor.video.module.api.message.IMessageDispatchApi;
import com.norlelor.video.module.message.exbean.BaseEventBusMessageEvent;

import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

@Module(value = "message_dispatch", api = IMessageDispatchApi.class, v2 = true, process = "ALL")
public class MessageDispatchModule extends Basemessage_dispatchModule {

    @SingletonMethod(false)
    public static MessageDispatchModule getInstance() {
        // Double-checked locking: the volatile field lets the unlocked first check see a fully
        // constructed instance, and the locked second check stops two threads from each creating
        // one.
        if (null == sInstance) {
            synchronized (MessageDispatchModule.class) {
                if (null == sInstance) {
                    sInstance = new MessageDispatchModule();
                }
            }
        }
        return sInstance;
    }

    /**
     * The lint warning about holding an instance in a static field is suppressed here.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile MessageDispatchModule sInstance = null;


    private MessageDispatchModule() {
    }


    @Override
    public void sendMessage(BaseEventBusMessageEvent event) {
        MessageEventBusManager.getInstance().post(event);
    }

    @Override
    public void register(Object subscriber, SubscriberInfoIndex index, String tag) {
        // The index is added before the subscriber is registered so that registration can use it.
        MessageEventBusManager.getInstance().addIndex(index, tag);
        MessageEventBusManager.getInstance().register(subscriber);
    }

    @Override
    public void sendMessageSticky(BaseEventBusMessageEvent messageEvent) {
        MessageEventBusManager.getInstance().postSticky(messageEvent);
    }

    @Override
    public void unregister(Object subscriber) {
        MessageEventBusManager.getInstance().unregister(subscriber);
    }

    @Override
    public void unregister(String tag, Object data) {
        // The tag is ignored, so this behaves the same as unregister(Object).
        MessageEventBusManager.getInstance().unregister(data);
    }

    @Override
    public void register(String tag, Object data) {
        // The tag is ignored here as well, and no index is added, unlike the three-argument
        // register.
        MessageEventBusManager.getInstance().register(data);
    }

    @Override
    public void postEvent(String tag, Object data) {
        MessageEventBusManager.getInstance().post(data);
    }

    @Override
    public void postEventSticky(String tag, Object data) {
        // Unlike postEvent, this posts the data as a sticky event.
        MessageEventBusManager.getInstance().postSticky(data);
    }
}
