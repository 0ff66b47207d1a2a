/*
 * Shows a temporary guide card on the home page and removes it again. onShow schedules the card's
 * removal on the main thread after 6000 ms, sets ShortLongManager's isBackHandled flag and posts
 * two display pingbacks. onHide cancels that pending removal and removes the card at once, while
 * onUnbind only cancels it. The card is reached as this item's parent, and its page as the
 * parent's parent.
 */
package com.norlelor.video.app.epg.home.component.item;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.page.Page;
import com.norlelor.video.app.epg.home.data.pingback.HomePingbackHelper;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.shortlong.ShortLongManager;

public class SLVideoGuidePresenter extends Item implements VideoGuidePresenter {
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * canShow is passed through to Page.removeCard: the timed path passes true and onHide passes
     * false. Nothing is removed when the card has no page.
     */
    private void removeSelfCard(boolean canShow) {
        Page page = getParent().getParent();
        LogUtils.i("SLVideoGuideItem", "removeSelfCard, page=", page);
        if (page != null) {
            page.removeCard(getParent(), canShow);
        }
    }

    private void sendLongYuanPingBack() {
        String rseat = HomePingbackHelper.getInstance().getCurrentTabName();
        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams().add("t", "21").add("qtcurl", "tab_" + rseat).add("block", "retentiontips").add("qpid", "").build());
    }

    private void sendMirrorPingBack() {
        PingBack.getInstance().postQYPingbackToMirror(new PingBackParams().add("t", "21").add("rpage", "pt_tab_" + HomePingbackHelper.getInstance().getCurrentTabName()).add("block", "retentiontips").build());
    }

    @Override
    public void bind(Context context, GuideCallback itemData) {
    }

    @Override
    public void onShow() {
        LogUtils.i("SLVideoGuideItem", "onShow");
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SLVideoGuidePresenter.this.removeSelfCard(true);
            }
        }, 6000);
        ShortLongManager.getInstance().isBackHandled = true;
        sendLongYuanPingBack();
        sendMirrorPingBack();
    }

    @Override
    public void onHide() {
        LogUtils.i("SLVideoGuideItem", "onHide");
        // Clearing first stops the delayed removal from running after the card is already gone.
        this.handler.removeCallbacksAndMessages(null);
        removeSelfCard(false);
    }

    @Override
    public void onUnbind() {
        LogUtils.i("SLVideoGuideItem", "onUnBind");
        this.handler.removeCallbacksAndMessages(null);
    }
}
