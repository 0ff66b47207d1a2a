/*
 * Handler that receives RefreshMessage objects on its looper and forwards them to the
 * RefreshDispatcher singleton. A message with dataFrom 11 is forwarded only while
 * PageStateDispatcher reports active; otherwise it goes to the RejectListener together with this
 * handler. Every other message is forwarded only while the enabled flag is true and is dropped
 * when the flag is false.
 */
package com.norlelor.video.lib.share.uikit2.loader.event;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.uikit2.loader.refresh.RefreshMessage;

import java.util.concurrent.atomic.AtomicBoolean;

public class RefreshEngine extends Handler {
    private RefreshDispatcher dispatcher;
    private RejectListener rejectListener;
    /**
     * Atomic so that a value set through setEnabled on any thread is seen by handleMessage on the
     * looper thread.
     */
    private AtomicBoolean enabled = new AtomicBoolean(true);

    public RefreshEngine(Looper looper) {
        super(looper);
        dispatcher = RefreshDispatcher.getInstance();
    }

    /**
     * Throws NullPointerException for null, so this method can only set a listener and never clear
     * it.
     */
    public void setRejectListener(RejectListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        } else {
            rejectListener = listener;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Object obj = msg.obj;
        // A message whose obj is anything else, including null, is ignored.
        if (!(obj instanceof RefreshMessage)) {
            return;
        }
        RefreshMessage refreshMessage = ((RefreshMessage) obj);
        LogUtils.d("RefreshEngin", "refresh-page, handle refresh page msg, tabId = ", refreshMessage.getTabId(), ", dataFrom = ", refreshMessage.dataFrom);
        if (refreshMessage.dataFrom == 11) {
            // For these messages only the active state decides, and the enabled flag is not
            // checked. If home is inactive and no reject listener is set, the message is dropped.
            if (PageStateDispatcher.getInstance().isActive()) {
                dispatcher.dispatch(refreshMessage);
            } else if (rejectListener != null) {
                LogUtils.d("RefreshEngin", "refresh-page, handle interval msg, rejectedExecution", refreshMessage.getTabId(), ", dataFrom = ", refreshMessage.dataFrom);
                rejectListener.onReject(refreshMessage, this);
            }
        } else if (enabled.get()) {
            dispatcher.dispatch(refreshMessage);
        }
    }

    public boolean isEnabled() {
        return enabled.get();
    }

    public void setEnabled(boolean enabled) {
        this.enabled.set(enabled);
    }

    public interface RejectListener {
        void onReject(RefreshMessage msg, Handler handler);
    }
}
