/*
 * Passes CardUpdateMessage events to the subscribers of one engine. register puts an inner
 * observer on the ExtendDataBus; each message from the bus or from postNotify goes to all
 * subscribers, last added first, but only while registered and only when its pageVersion equals
 * the current engineId. reset changes the engineId and pageId filter without registering again.
 * The subscriber list is guarded by the instance lock, and delivery runs outside the lock on a
 * snapshot.
 */
package com.norlelor.video.lib.share.uikit;

import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 每个engine创建一个，管理订阅者的添加以及UikitEvent的注册和解注册
 */
public class UikitEventHandler {
    /**
     * Built from the pageId given at construction; reset does not change it.
     */
    private String logTag = null;
    private final List<UikitEventListener> subscribers;
    private UikitEventObserver observer;
    /**
     * Volatile because notifyObservers reads this and engineId without taking the lock.
     */
    private volatile boolean registered = false;
    private volatile int engineId;
    private String pageId;

    @SubscribeOnType(sticky = true)
    private class UikitEventObserver implements IDataBus.Observer<CardUpdateMessage> {

        @Override
        public void update(CardUpdateMessage message) {
            LogUtils.i(logTag, "update >> receive UikitEvent, engineId = ", engineId, ", pageId = ", pageId);
            notifyObservers(message);
        }
    }

    public UikitEventHandler(int engineId, String pageId) {
        this.engineId = engineId;
        this.pageId = pageId;
        subscribers = new ArrayList<>();
        logTag = "UikitEventHandler" +"-" + pageId;
    }

    public synchronized void addSubscriber(UikitEventListener subscriber) {
        // A null subscriber throws; one already in the list (by equals) is not added twice.
        if(subscriber == null){
            throw new NullPointerException();
        }
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
            LogUtils.i(logTag, "addSubscriber >> add Subscriber, subscriber = ", subscriber, ", engineId = ", engineId, ", pageId = ", pageId);
        }
    }

    public void notifyObservers(CardUpdateMessage message) {
        LogUtils.i(logTag, "notifyObservers >> receive UikitEvent, UikitEvent = ", message, ", engineId = ", engineId, ", pageId = ", pageId);
        // For example, with engineId 3 a message whose pageVersion is 2 is dropped.
        if (message != null && registered && message.pageVersion == engineId) {
            final Object[] arrLocal;
            synchronized (this) {
                // 由于subscribers可能被修改（add、remove），为了避免回调过程中出现arrayIndexOutOfBounds，所以先通过synchronized将其复制到一个数组中来处理
                arrLocal = subscribers.toArray();
            }

            // Walks backwards, so the subscriber added last is called first.
            for (int i = arrLocal.length - 1; i >= 0; --i) {
                ((UikitEventListener) arrLocal[i]).onGetUikitEvent(message);
            }
        }
    }

    public void register() {
        // The observer is created once and reused, so unregister removes the same instance that
        // was registered.
        if (observer == null) {
            observer = new UikitEventObserver();
        }
        ExtendDataBus.getInstance().register(observer);
        registered = true;
        LogUtils.i(logTag, "register >> register UikitEvent, engineId = ", engineId, ", pageId = ", pageId);
    }

    public void reset(int engineId, String pageId){
        LogUtils.i(logTag, "reset >> reset UikitEventHandle, original engineId = ", this.engineId, ",new engineId = ", engineId, ",original pageId = ", this.pageId, ", new pageId = ", pageId);
        this.engineId = engineId;
        this.pageId = pageId;
    }

    public void postNotify(final CardUpdateMessage message, boolean update){
        // Posts only when registered at call time; notifyObservers checks again when the job runs,
        // so unregistering in between drops the message.
        if(registered){
            JM.postAsync(new Runnable() {
                @Override
                public void run() {
                    notifyObservers(message);
                }
            });
        }
    }

    public void unregister() {
        ExtendDataBus.getInstance().unRegister(observer);
        registered = false;
        LogUtils.i(logTag, "unRegister >> unRegister UikitEvent, engineId = ", engineId, ", pageId = ", pageId);
    }
}
