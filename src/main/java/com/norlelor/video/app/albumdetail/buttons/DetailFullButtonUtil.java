/*
 * Shows a one-time fullscreen interaction guide popup over an ExpandTextView and tracks whether
 * the user has clicked it. The inherited enabled flag gates it: onBeforeInteractBlockShow shows
 * the guide only while base content is visible, the flag is set and the guide is not already
 * showing, then clears the flag. Clicking the popup dismisses it with a 10000 argument, sends a
 * pingback and sets interactShown. resetGuide dismisses with 0, sets the flag again and clears
 * interactShown. It runs when base content hides, on onFinished, and when hideHandler gets a
 * message whose what is 1.
 */
package com.norlelor.video.app.albumdetail.buttons;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.albumdetail.pingback.DetailPingBackUtils;
import com.norlelor.video.app.albumdetail.guide.GuideFactory;
import com.norlelor.video.app.albumdetail.guide.GuideManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.ExpandTextView;
import com.norlelor.video.lib.share.common.widget.PopupWindowHelper.PopupClickListener;
import com.norlelor.video.lib.share.data.focus.FocusCondition;
import com.norlelor.video.lib.share.controller.HostContext;
import com.norlelor.video.player.feature.pingback.IPingbackContext;

public class DetailFullButtonUtil extends ToggleState implements FocusCondition {
    /**
     * Starts true; onBaseContentVisibilityChanged updates it, and a false value blocks the guide
     * from showing.
     */
    private boolean baseVisible = true;
    private final Context context;
    private ExpandTextView guideText;
    private GuideFactory guideController;
    /**
     * Created with the no-argument Handler constructor, so it uses the looper of the thread that
     * runs this constructor.
     */
    private Handler hideHandler;
    /**
     * Set only by the popup's click callback and cleared only by resetGuide.
     */
    private boolean interactShown;
    private IPingbackContext pingbackContext;

    /**
     * Always true, so this focus condition never blocks the guide text it is registered on.
     */
    @Override
    public boolean isMet() {
        return true;
    }

    /**
     * The guide controller is built around the same guideText that gets this object as its
     * focus-chose listener.
     */
    public DetailFullButtonUtil(HostContext hostContext, ExpandTextView guideText, GuideManager detailParams) {
        this.interactShown = false;
        this.hideHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    DetailFullButtonUtil.this.resetGuide();
                }
            }
        };
        this.context = hostContext.getActivity();
        this.pingbackContext = hostContext.getPingbackContext();
        this.guideText = guideText;
        guideText.setFocusChoseListener(this);
        this.guideController = detailParams.createInteractFullscreenGuide(guideText);
        // ToggleState's flag defaults to false, so it must be set here or the first guide could
        // never show.
        setEnabled(true);
    }

    /**
     * Restores the initial state (nothing showing, enabled, not interacted), so the next interact
     * block can show the guide again.
     */
    private void resetGuide() {
        this.guideController.dismiss(0L);
        setEnabled(true);
        this.interactShown = false;
    }

    public boolean canShowGuide() {
        return this.guideController.isShowing();
    }

    public boolean isInteractShown() {
        return this.interactShown;
    }

    public void onBaseContentVisibilityChanged(boolean visible) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("DetailFullButtonUtil", "notifyBaseContentVisible visible :", Boolean.valueOf(visible));
        }
        this.baseVisible = visible;
        // Hiding base content also withdraws any guide and re-enables it; showing it again changes
        // only the flag.
        if (!visible) {
            resetGuide();
        }
    }

    public void onBeforeInteractBlockShow(final Album album) {
        if (LogUtils.mIsDebug) {
            LogUtils.d("DetailFullButtonUtil", "notifyBeforeInteractBlockShow");
        }
        // With the flag cleared after showing, a second call shows nothing until resetGuide runs.
        if (this.baseVisible && isEnabled() && !canShowGuide()) {
            this.guideController.showFullscreenGuide(new PopupClickListener() {
                @Override
                public void onClick() {
                    DetailFullButtonUtil.this.guideController.dismiss(10000L);
                    // The context came from hostContext.getActivity(), so the cast to Activity
                    // matches what was stored.
                    DetailPingBackUtils.sendInteractGuideShowPingback2((Activity) DetailFullButtonUtil.this.context, DetailFullButtonUtil.this.pingbackContext, album);
                    DetailFullButtonUtil.this.interactShown = true;
                }
            });
            setEnabled(false);
        }
    }

    public void onFinished() {
        if (LogUtils.mIsDebug) {
            LogUtils.d("DetailFullButtonUtil", "onFinished");
        }
        // resetGuide runs before the handler is cleared, and removing all messages stops a queued
        // what == 1 message from resetting the guide again after finishing.
        this.guideText.stopAllAnimation();
        resetGuide();
        this.hideHandler.removeCallbacksAndMessages(null);
    }

    public void onResume() {
        if (LogUtils.mIsDebug) {
            LogUtils.d("DetailFullButtonUtil", "onResume");
        }
    }
}
