/*
 * Tracks one guide at a time for a page: each show call first dismisses the current guide at once,
 * then records the new one in currentGuide, the only shared state. The factories built here wrap
 * new GuideWindow objects under fixed names, and those names are what isGuideShowing compares.
 * Dismissal is either immediate or delayed through a Handler message.
 */
package com.norlelor.video.app.albumdetail.guide;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.PopupWindowHelper;

public class GuideManager {
    private Context context;
    private Guide currentGuide;

    public GuideManager(Context context) {
        this.context = context;
    }

    /**
     * Any pending delayed dismissal is cancelled first, so only the latest delay counts; for
     * example dismiss(3000) then dismiss(1000) closes the guide after 1000 ms. A positive delay
     * keeps the guide current until the message fires, while zero or less closes it now and clears
     * currentGuide.
     */
    public void dismissGuideWindow(long delayedMills) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("DetailGuideManager", "dismissGuideWindow ");
        }

        if (this.currentGuide == null) {
            return;
        }

        if (LogUtils.mIsDebug) {
            LogUtils.d("DetailGuideManager", new Object[]{"dismissGuideWindow name :", this.currentGuide.getName(), " delay ", Long.valueOf(delayedMills)});

        }

        handler.removeMessages(0);
        if (delayedMills > 0) {
            handler.sendEmptyMessageDelayed(0, delayedMills);
        } else {
            this.currentGuide.dismiss();
            this.currentGuide = null;
        }
    }

    /**
     * The no-argument Handler constructor binds it to the Looper of the thread that constructs
     * this manager, which must have one. Message 0 dismisses whichever guide is current when it
     * runs, not necessarily the one current when it was sent.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0 && GuideManager.this.currentGuide != null) {
                GuideManager.this.currentGuide.dismiss();
            }
        }
    };

    public GuideFactory createInteractFullscreenGuide(View anchor) {
        Guide guide = new GuideWindow(this.context, "interact_fullscreen_guide", anchor);
        return new GuideFactory(this.context, this, guide);
    }

    public GuideFactory createHomeTopGuide(View anchor) {
        Guide guide = new GuideWindow(this.context, "detail_home_top_guide", anchor);
        return new GuideFactory(this.context, this, guide);
    }

    public GuideFactory createOrderGuide(View anchor) {
        Guide guide = new GuideWindow(this.context, "detail_order_guide", anchor);
        return new GuideFactory(this.context, this, guide);
    }

    public GuideFactory createSubscribeGuide(View anchor) {
        Guide guide = new GuideWindow(this.context, "detail_subscribe_guide", anchor);
        return new GuideFactory(this.context, this, guide);
    }

    /**
     * Matches by name rather than by object because each create call builds a new GuideWindow; a
     * current guide with an empty name never matches.
     */
    public boolean isGuideShowing(Guide guide) {
        if (this.currentGuide == null) {
            return false;
        }

        if (!StringUtils.isEmpty(this.currentGuide.getName()) && this.currentGuide.getName().equals(guide.getName())) {
            return this.currentGuide.isShowing();
        }
        return false;
    }

    public void showGuideDropDown(Guide guide, PopupWindowHelper.PopupClickListener clickListener, View content, int xoff, int yoff) {
        LogUtils.d("DetailGuideManager", new Object[]{"showGuideDropDown name :", guide.getName()});
        // Closing the previous guide before replacing currentGuide keeps the old popup from
        // staying open with nothing tracking it.
        dismissGuideWindow(0L);
        this.currentGuide = guide;
        guide.showDropDown(clickListener, content, xoff, yoff);
    }

    public void showGuideDropDownCenter(Guide guide, PopupWindowHelper.PopupClickListener clickListener, View content, int xoff, int yoff) {
        LogUtils.d("DetailGuideManager", new Object[]{"showGuideDropDownCenter name :", guide.getName()});
        dismissGuideWindow(0L);
        this.currentGuide = guide;
        guide.showDropDownCenter(clickListener, content, xoff, yoff);
    }
}
