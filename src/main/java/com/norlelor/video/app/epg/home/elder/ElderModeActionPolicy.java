/*
 * Reacts to user actions on the elder-mode page's block list. On first layout it starts the UI
 * engine and then takes focus. Item focus, animation and click callbacks drive the
 * WaveAnimListener and OffLightManager effects. Whenever scrolling stops at the top of the page,
 * it sends a back-to-top card message through the controller, using the engine for both the top
 * check and the page version.
 */
package com.norlelor.video.app.epg.home.elder;

import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.norlelor.uikit.UIKitEngine;
import com.norlelor.uikit.actionpolicy.UserActionPolicy;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.uikit2.globallayer.offlight.OffLightManager;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimListener;
import com.norlelor.video.lib.share.uikit2.loader.CardUpdateMessage;

public class ElderModeActionPolicy extends UserActionPolicy {

    private UIKitEngine uikitEngine;
    private ElderModeController presenter;

    /**
     * Starts true; onFocusLost sets it false and nothing in this class sets it true again, so
     * after any focus loss requestFocusIfEnabled stops requesting focus.
     */
    private boolean focusEnabled = true;

    public ElderModeActionPolicy(UIKitEngine engine, @NonNull ElderModeController presenter) {
        uikitEngine = engine;
        this.presenter = presenter;
    }

    private void requestFocusIfEnabled(ViewGroup rootView) {
        if (focusEnabled)
            rootView.requestFocus();
    }

    /**
     * Called on every scroll stop, so the message goes out each time scrolling settles at the top,
     * not only when the top is first reached.
     */
    public void checkTopAndScroll(ViewGroup rootView) {
        sendScrollTop(rootView, uikitEngine.getPage().isOnTop());
    }

    public void sendScrollTop(ViewGroup rootView, boolean isTop) {
        if (isTop) {
            CardUpdateMessage cardUpdateMessage = new CardUpdateMessage();
            // 回到顶部事件
            cardUpdateMessage.type = 16;
            // The engine id becomes pageVersion, the same value ElderModePresenter gives its
            // loader as page version; in that presenter the message is forwarded to the loader
            // with autoPlay true.
            cardUpdateMessage.pageVersion = uikitEngine.getId();
            if (presenter != null)
                presenter.sendUikitEvent(cardUpdateMessage, true);

            LogUtils.d("ElderModeActionPolicy", "UITKI_SCROLL_TOP");
        }
    }


    @Override
    public void onFocusLost(ViewGroup container, BlocksView.ViewHolder holder) {
        focusEnabled = false;
    }

    @Override
    public void onFirstLayout(ViewGroup rootView) {
        super.onFirstLayout(rootView);
        // The engine is started only once the first layout has happened, and focus is requested
        // after the start.
        uikitEngine.start();
        requestFocusIfEnabled(rootView);
    }

    @Override
    public void onItemFocusChanged(ViewGroup container, BlocksView.ViewHolder holder, boolean hasFocus) {
        //焦点光效
        WaveAnimListener.getInstance().onItemFocusChanged(container, holder.itemView, hasFocus);

        OffLightManager.getInstance().toggleForView(holder.itemView, hasFocus);
    }

    @Override
    public void onItemAnimatorFinished(ViewGroup container) {
        WaveAnimListener.getInstance().onItemAnimatorFinished(container);
    }

    @Override
    public void onItemAnimatorStart(ViewGroup container) {
        WaveAnimListener.getInstance().onItemAnimatorStart(container.getContext());
    }

    @Override
    public boolean onItemClick(ViewGroup container, BlocksView.ViewHolder holder) {
        WaveAnimListener.getInstance().onItemClick(container.getContext());
        OffLightManager.getInstance().resetAndDismiss();
        return false;
    }

    @Override
    public void onScrollStop(ViewGroup rootView) {
        super.onScrollStop(rootView);
        checkTopAndScroll(rootView);
    }

}
