/*
 * Hosts the player's ad layers: a FrameLayout that builds five full-size ad child views and
 * registers each child's presenter with one GalaAdPresenter. That presenter is returned both as
 * the IAdController and as the AdPresenterBase. Only the three-argument constructor builds the
 * children; the other constructors leave every child field null, which is why the query and
 * forwarding methods check for null. Query methods read state from the paster and pause children
 * and turn it into lists of integer codes. switchScreen settles one zoom ratio and pushes it first
 * to the presenter, then to an optional screen-switch listener.
 */
package com.norlelor.video.player.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.norlelor.sdk.player.AdItem;
import com.norlelor.sdk.player.IAdController;
import com.norlelor.sdk.player.ViewZOrderManager;
import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.player.Tip.ToastManager;
import com.norlelor.video.player.player.BaseMediaPlayer;
import com.norlelor.video.player.ui.AdConfigSource;
import com.norlelor.video.player.ui.ad.AdUiUtils;
import com.norlelor.video.player.ui.ad.AdZOrder;
import com.norlelor.video.player.ui.ad.VideoGifAdView;
import com.norlelor.video.player.ui.ad.wholeconner.WholeConnerAdView;

import java.util.ArrayList;
import java.util.List;

public class GalaAdView extends FrameLayout {
    private Context context;
    private AdConfigSource viewContext;
    private GalaAdPresenter adController;

    private PauseAdView pauseAdView;

    public PauseAdView getPauseAdView() {
        return pauseAdView;
    }

    private PasterAdView pasterAdView;
    private VideoGifAdView gifAdViewSeven;
    private VideoGifAdView gifAdViewFive;
    private VideoGifAdView gifAdViewWholeConner;

    /**
     * Static, so all instances share one tag and each constructor overwrites it with its own hash;
     * logs from an older instance carry the newest instance's tag.
     */
    private static String logTag;

    private ScreenSwitchListener screenChangeListener;

    /**
     * Delegates to the one-argument constructor for context and tag, then creates the presenter
     * before addAdViews, which registers the children on it; the z-order table is installed before
     * any child view is built.
     */
    public GalaAdView(AdConfigSource viewContext, Context context, BaseMediaPlayer player) {
        this(context);
        this.context = context;
        this.viewContext = viewContext;
        this.adController = new GalaAdPresenter(this);
        ViewZOrderManager.getInstance().setOrders(new AdZOrder());
        addAdViews(player);
    }

    public GalaAdView(Context context) {
        super(context);
        this.context = context;
        logTag = "GalaAdView@" + hashCode();
    }

    public GalaAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        logTag = "GalaAdView@" + hashCode();
    }

    public GalaAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        logTag = "GalaAdView@" + hashCode();
    }

    private void addAdViews(BaseMediaPlayer player) {
        adController.clearAdHandlers();

        // Children are added bottom to top: a FrameLayout draws later children over earlier ones,
        // so the whole-corner layer sits lowest and the pause view highest. Each getPresenter()
        // result is cast to the type its setter needs, so a child returning another presenter type
        // fails here with ClassCastException.
        gifAdViewWholeConner = new VideoGifAdView(context, player, viewContext, 9);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(gifAdViewWholeConner, layoutParams);
        adController.setCornerContainer(
                (WholeConnerAdView) gifAdViewWholeConner.getPresenter());

        gifAdViewSeven = new VideoGifAdView(context, player, viewContext, 7);
        LayoutParams gifAdViewLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(gifAdViewSeven, gifAdViewLp);
        adController.setCommonContainer((CommonAdPresenter) gifAdViewSeven.getPresenter());

        pasterAdView = new PasterAdView(context, viewContext, player);
        LayoutParams pasterAdViewLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(pasterAdView, pasterAdViewLp);
        // The paster presenter goes in as a generic handler, unlike the other four presenters,
        // which fill named slots.
        adController.addAdHandler(pasterAdView.getPresenter());

        gifAdViewFive = new VideoGifAdView(context, player, viewContext, 5);
        LayoutParams gifAdViewFiveLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(gifAdViewFive, gifAdViewFiveLp);
        adController.setInnerCommonContainer((CommonAdPresenter) gifAdViewFive.getPresenter());

        pauseAdView = new PauseAdView(context, player, viewContext);
        LayoutParams pauseViewLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(pauseAdView, pauseViewLp);
        adController.setPauseContainer((PauseAdPresenter) pauseAdView.getPresenter());
    }

    public IAdController getAdControl() {
        return adController;
    }

    public PasterAdView getPasterAdView() {
        return pasterAdView;
    }

    public AdPresenterBase getPresenter() {
        return adController;
    }

    /**
     * Null when the paster child was never built, otherwise a one-element list holding its hint
     * state; getShowThroughType follows the same pattern with the hint panel's z-order.
     */
    public List<Integer> getShowThroughState() {
        if (pasterAdView == null) {
            return null;
        }
        List<Integer> states = new ArrayList<>();
        states.add(pasterAdView.getJumpImgState());
        return states;
    }

    public List<Integer> getShowThroughType() {
        if (pasterAdView == null) {
            return null;
        }
        List<Integer> types = new ArrayList<>();
        types.add(pasterAdView.getJumpImgShow());
        return types;
    }

    /**
     * Builds a fresh list that is never null but may be empty. It gets 6 when the pause view is on
     * screen and 100 when the paster hint z-order is 100, 101 or 102. It then gets at most one of
     * 10 (ad type 10) or 1001 (deliver type 4 or 11). Example: a visible pause view plus a type 10
     * paster ad whose hint reports 200 yields [6, 10].
     */
    public List<Integer> getShownAdType() {
        List<Integer> results = new ArrayList<>();
        RelativeLayout pauseView = pauseAdView;
        if (pauseView != null && pauseView.isShown()) {
            results.add(6);
        }
        if (pasterAdView != null) {
            int jumpImgShow = pasterAdView.getJumpImgShow();
            if (jumpImgShow == 101
                    || jumpImgShow == 102
                    || jumpImgShow == 100) {
                results.add(100);
            }
            AdItem pastAd = pasterAdView.getAdItem();
            if (pastAd == null) {
                LogUtils.d(logTag, "pastAd is NULL");
            } else if (pastAd.getType() == 10) {
                results.add(10);
            } else if (pastAd.getAdDeliverType() == 4
                    || pastAd.getAdDeliverType() == 11) {
                LogUtils.d(logTag, "isOriginalAdPlaying() pastAd:" + pastAd);
                results.add(1001);
            }
        }

        return results;
    }

    /**
     * Only logs; no child view is hidden.
     */
    public void hideAll() {
        LogUtils.d(logTag, "hideAll()");
    }

    /**
     * False unless the pause view exists and exposes an observer that reports an overlap.
     */
    public boolean isPauseAudioPlaying() {
        boolean playing = false;
        if (pauseAdView != null) {
            OverlapChecker observer = pauseAdView.getPauseAudioObserver();
            if (observer != null) {
                playing = observer.isOverlapped();
            }
        }
        LogUtils.d(logTag, "isAudioPlaying(" + playing + ")");
        return playing;
    }

    public void setRightClickHintMarginProportion(float marginLeftProportion, float marginTopProportion) {
        LogUtils.d(logTag, "setRightClickHintMarginProportion, marginLeft=" + marginLeftProportion +
                ", marginTop=" + marginTopProportion);
        if (pasterAdView != null) {
            pasterAdView.setRightClickHintMarginProportion(marginLeftProportion, marginTopProportion);
        }
    }

    public void setRightClickHintVisible(boolean visible) {
        LogUtils.d(logTag, "setRightClickHintVisible, visible=" + visible);
        if (pasterAdView != null) {
            pasterAdView.setRightClickHintVisible(visible);
        }
    }

    public void setScreenChangeListener(ScreenSwitchListener listener) {
        screenChangeListener = listener;
    }

    public void setVideoRatio(int videoRatio) {
        if (pasterAdView != null) {
            pasterAdView.setVideoRatio(videoRatio);
        }
    }

    /**
     * Toasts are allowed only in full screen. The ratio is 1 in full screen; otherwise -1 asks
     * AdUiUtils to compute it from the parent, which must be a ViewGroup, and any other value
     * passes through, so windowed with 0.5 forwards 0.5.
     */
    public void switchScreen(boolean isFullScreen, float zoomRatio) {
        LogUtils.d(logTag, "switchScreen(" + isFullScreen + ")");
        ToastManager.getInstance().setCanShow(isFullScreen);
        float newZoomRatio;
        if (isFullScreen) {
            newZoomRatio = 1f;
        } else if (zoomRatio == -1) {
            newZoomRatio = AdUiUtils
                    .getZoomRatio(context, (ViewGroup) getParent());
        } else {
            newZoomRatio = zoomRatio;
        }
        adController.switchScreen(isFullScreen, newZoomRatio);

        if (screenChangeListener != null) {
            screenChangeListener.onScreenSwitch2(isFullScreen, newZoomRatio);
        }
    }

}
