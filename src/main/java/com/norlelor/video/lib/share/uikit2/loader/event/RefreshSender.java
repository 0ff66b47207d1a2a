/*
 * Singleton, created on first use, that posts RefreshMessage objects to a RefreshEngine running on
 * its own "PagerRefresh" HandlerThread. Each post uses the message's tab id as the Android message
 * what, so all queued refreshes for one tab can be cancelled together. When the engine rejects a
 * refresh because home is inactive, onReject parks it in pendingMessages after dropping that tab's
 * earlier parked entry. When PageStateDispatcher reports a return to the home page, parked
 * messages with dataFrom 11 are posted again, or all are discarded if the dynamic data model says
 * home requests are only for launch.
 */
package com.norlelor.video.lib.share.uikit2.loader.event;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.uikit2.loader.refresh.RefreshMessage;

import java.util.LinkedList;
import java.util.List;

public class RefreshSender implements RefreshEngine.RejectListener, PageStateObserver {
    private static String TAG = "RefreshSender";
    private static volatile RefreshSender instance;
    protected RefreshEngine handler;
    /**
     * Access is guarded by synchronized(this) in every method of this class that touches the list.
     */
    List<RefreshMessage> pendingMessages;

    /**
     * The thread is started before getLooper is called, because a HandlerThread only has a looper
     * once it runs. Registering with PageStateDispatcher here means creating this singleton is
     * what subscribes it to onTurnToHomePage.
     */
    private RefreshSender() {
        pendingMessages = new LinkedList<>();
        HandlerThread thread = new HandlerThread("PagerRefresh");
        thread.start();
        handler = new RefreshEngine(thread.getLooper());
        handler.setRejectListener(this);
        PageStateDispatcher.getInstance().addObserver(this);
    }

    public static RefreshSender getInstance() {
        if (instance == null) {
            synchronized (RefreshSender.class) {
                if (instance == null) {
                    instance = new RefreshSender();
                }
            }
        }
        return instance;
    }

    private void sendToHandler(RefreshMessage msg) {
        Message sendMessage = Message.obtain();
        // Using the tab id as what is what lets removeMessages(tabId) cancel this tab's queued
        // refreshes.
        sendMessage.what = msg.getTabId();
        sendMessage.obj = msg;
        handler.sendMessage(sendMessage);
    }

    @Override
    public void onTurnToHomePage() {
        LogUtils.d(TAG, "refresh_page, turnToHomePage >> send cache refresh msg");
        if (!GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getIsHomeRequestOnlyForLaunch()) {
            synchronized (this) {
                if (pendingMessages.isEmpty()) {
                    return;
                }
                for (RefreshMessage refreshMessage : pendingMessages) {
                    // Entries with any other dataFrom are not sent again and are discarded by the
                    // clear below.
                    if (refreshMessage.dataFrom == 11) {
                        // Cancels anything already queued for the same tab before posting again,
                        // so a refresh queued while inactive and the parked refresh for that tab
                        // reach the engine only once.
                        handler.removeMessages(refreshMessage.getTabId());
                        RefreshSender.getInstance().sendToHandler(refreshMessage);
                        LogUtils.d(TAG, "refresh_page, turnToHomePage >> reSend refresh msg, tabid = ", refreshMessage.getTabId());
                    }
                }
                pendingMessages.clear();
            }
        } else {
            LogUtils.d(TAG, "refresh_page, turnToHomePage >> clear all refresh msg");
            synchronized (this) {
                pendingMessages.clear();
            }
        }
    }

    @Override
    public void onTurnToActive() {
    }

    @Override
    public void onTurnToInActive() {
    }

    @Override
    public void onHomeActiveChanged() {
    }

    @Override
    public synchronized void onReject(RefreshMessage msg, Handler dstHandler) {
        removeTabMessages(msg.getTabId());
        pendingMessages.add(msg);
    }

    public boolean isEnabled() {
        return handler.isEnabled();
    }

    /**
     * Drops the first parked message for the tab, then cancels every queued handler message whose
     * what equals the tab id, including delayed ones. The queue removal runs outside the lock.
     */
    public void removeTabMessages(int tabId) {
        synchronized (this) {
            RefreshMessage temp = null;
            for (RefreshMessage refreshMessage : pendingMessages) {
                if (tabId == refreshMessage.getTabId()) {
                    temp = refreshMessage;
                    break;
                }
            }
            if (temp != null) {
                pendingMessages.remove(temp);
            }
        }
        LogUtils.d(TAG, "remove refresh page mesg, tabId = ", tabId, ",hasMessage = ", handler.hasMessages(tabId));
        handler.removeMessages(tabId);
    }

    /**
     * A positive getDelayTime delays delivery by that many milliseconds; zero or a negative value
     * posts at once. A message already queued for the same tab is not replaced, so two calls queue
     * two deliveries unless removeTabMessages runs between them.
     */
    public void sendRefreshMessage(RefreshMessage refreshMessage) {
        Message sendMessage = Message.obtain();
        sendMessage.what = refreshMessage.getTabId();
        sendMessage.obj = refreshMessage;
        if (refreshMessage.getDelayTime() > 0) {
            handler.sendMessageDelayed(sendMessage, refreshMessage.getDelayTime());
        } else {
            handler.sendMessage(sendMessage);
        }
    }

    /**
     * Affects only messages whose dataFrom is not 11. Refreshes meant for one tab still depend
     * only on the active state.
     */
    public void setEnabled(boolean enabled) {
        handler.setEnabled(enabled);
    }
}
