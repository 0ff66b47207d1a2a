/*
 * Handles user actions on the child-mode card page. On first layout it starts the engine and takes
 * focus, and each time scrolling stops while the page is on top it asks the controller to send a
 * type-16 card update message. Focus requests stop once focus has been lost, because nothing here
 * sets the flag back.
 */
package com.norlelor.video.app.epg.home.childmode;

import android.util.Log;
import android.view.ViewGroup;

import com.norlelor.uikit.UIKitEngine;
import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;

public class ChildModeActionPolicy extends UserActionPolicy {

    private UIKitEngine engine;
    /**
     * Starts true and is only ever cleared, in onFocusLost; after that, onFirstLayout no longer
     * requests focus.
     */
    private boolean focusEnabled = true;
    private ChildModeController dataCallback = null;

    public ChildModeActionPolicy(UIKitEngine engine,
                                 ChildModeController dataCallback) {
        this.engine = engine;
        this.dataCallback = dataCallback;
    }

    private void requestFocusIfEnabled(ViewGroup child) {
        if (focusEnabled) {
            child.requestFocus();
        }
    }

    public void scrollToTopIfOnTop(ViewGroup child) {
        scrollToTop(child, engine.getPage().isOnTop());
    }

    public void scrollToTop(ViewGroup child, boolean cachable) {
        // Nothing is sent when the page is not on top or no controller was given. The message
        // carries the engine id as its page version and asks the loader to send a request.
        if (cachable && dataCallback != null) {
            CardUpdateMessage message = new CardUpdateMessage();
            message.type = 16;
            message.pageVersion = engine.getId();
            dataCallback.sendUikitEvent(message, true);
            Log.d("ChildModeActionPolicy", "UITKI_SCROLL_TOP");
        }
    }

    @Override
    public void onFirstLayout(ViewGroup child) {
        super.onFirstLayout(child);
        engine.start();
        requestFocusIfEnabled(child);
    }

    @Override
    public void onFocusLost(ViewGroup parent, BlocksView.ViewHolder holder) {
        //关闭焦点
        focusEnabled = false;
    }

    @Override
    public void onScrollStop(ViewGroup parent) {
        super.onScrollStop(parent);
        scrollToTopIfOnTop(parent);
    }
}
