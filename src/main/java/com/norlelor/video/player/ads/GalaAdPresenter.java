/*
 * Fans player callbacks and ad-controller calls out to a list of child ad presenters, and
 * arbitrates which ad areas are visible when they overlap on screen. The common, inner common,
 * pause and corner presenters are attached through package-level setters. Each setter appends its
 * presenter to the handler list and wires the listeners and overlap checkers declared here. When
 * the pause area appears, overlapping common areas are hidden. Any visibility change re-runs the
 * corner check, which hides the corner ad while another area covers its needed rectangle. Naming
 * ads bypass the handler list and go through a separate controller fed by ad info and by the ad
 * manager singleton.
 */
package com.norlelor.video.player.ads;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;

import com.norlelor.sdk.ext.player.AdManager;
import com.norlelor.sdk.player.AdItem;
import com.norlelor.sdk.player.IAdController;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.INamingAdDataProvider;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;
import com.norlelor.video.player.ui.AdCountListener;
import com.norlelor.video.player.ui.ad.AdPresenter;
import com.norlelor.video.player.ui.ad.OverlayVisibilityListener;
import com.norlelor.video.player.ui.ad.wholeconner.WholeConnerAdView;
import com.norlelor.video.player.ui.namingad.NamingAdController;

import java.util.ArrayList;
import java.util.List;

public class GalaAdPresenter implements AdPresenterBase {
    private static String TAG;
    private WholeConnerAdView cornerContainer;
    /**
     * Every forwarded call reaches the handlers in the order the setters added them. A presenter
     * attached twice is stored twice and receives each call twice.
     */
    private List<AdPresenterBase> adHandlers;
    private CommonAdPresenter innerCommonContainer;
    private GalaAdView adView;
    private CommonAdPresenter commonContainer;
    private NamingAdController namingAdManager;
    private PauseAdPresenter pauseContainer;
    /**
     * Installed only on the pause presenter. The listeners below dereference all four container
     * fields, so every setter must run before the pause, common and corner ads start changing
     * visibility.
     */
    OverlayVisibilityListener pauseOverlayListener = new OverlayVisibilityListener() {
        @Override
        public void onGone() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(GalaAdPresenter.TAG, "mOnPauseAdOverlayVisibilityChangedListener.onGone()");
            }
            // On gone, both common areas are shown unconditionally. With the pause area gone,
            // nothing this class checks can still be covering them.
            GalaAdPresenter.this.innerCommonContainer.notifyShow();
            GalaAdPresenter.this.commonContainer.notifyShow();
            GalaAdPresenter.this.updateCornerAdVisibility();
        }

        @Override
        public void onVisible() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(GalaAdPresenter.TAG, "mOnPauseAdOverlayVisibilityChangedListener.onVisible()");
            }
            // Only a common area whose needed rectangle the pause area covers is hidden. A
            // non-overlapping common ad keeps playing beside the pause ad.
            if (GalaAdPresenter.this.isCommonAndPausedOverlapped2(GalaAdPresenter.this.innerCommonContainer, GalaAdPresenter.this.pauseContainer)) {
                GalaAdPresenter.this.innerCommonContainer.notifyHide();
            }
            if (GalaAdPresenter.this.isCommonAndPausedOverlapped2(GalaAdPresenter.this.commonContainer, GalaAdPresenter.this.pauseContainer)) {
                GalaAdPresenter.this.commonContainer.notifyHide();
            }
            GalaAdPresenter.this.updateCornerAdVisibility();
        }
    };
    /**
     * Shared by the common and inner common presenters, so a visibility change in either one
     * reaches the corner ad.
     */
    OverlayVisibilityListener commonOverlayListener = new OverlayVisibilityListener() {
        @Override
        public void onGone() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(GalaAdPresenter.TAG, "mOnComonOverlayAdVisibilityChangedListener.onGone()");
            }
            // When a common area goes, the corner is shown directly without re-running the overlap
            // checks that onVisible and the pause listener use.
            GalaAdPresenter.this.cornerContainer.notifyShow();
        }

        @Override
        public void onVisible() {
            if (LogUtils.mIsDebug) {
                LogUtils.d(GalaAdPresenter.TAG, "mOnComonOverlayAdVisibilityChangedListener.onVisible()");
            }
            GalaAdPresenter.this.updateCornerAdVisibility();
        }
    };
    /**
     * Installed on the corner presenter. The rect argument is ignored: the answer comes from the
     * corner's current needed rectangle, tested against the common, inner common and pause areas
     * in turn, and stops at the first overlap.
     */
    com.norlelor.video.player.ui.ad.wholeconner.OverlapChecker cornerOverlapListener = new com.norlelor.video.player.ui.ad.wholeconner.OverlapChecker() {
        @Override
        public boolean isOverlapped(Rect rect) {
            return (GalaAdPresenter.this.isAdAreaOverlapped(GalaAdPresenter.this.commonContainer, GalaAdPresenter.this.cornerContainer) || GalaAdPresenter.this.isAdAreaOverlapped(GalaAdPresenter.this.innerCommonContainer, GalaAdPresenter.this.cornerContainer)) || GalaAdPresenter.this.isAdAreaOverlapped(GalaAdPresenter.this.pauseContainer, GalaAdPresenter.this.cornerContainer);
        }
    };
    /**
     * Installed on both common presenters. It tests the rectangle they pass in against the pause
     * area only.
     */
    com.norlelor.video.player.ui.ad.wholeconner.OverlapChecker cornerCheckListener = new com.norlelor.video.player.ui.ad.wholeconner.OverlapChecker() {
        @Override
        public boolean isOverlapped(Rect needRect) {
            return GalaAdPresenter.this.pauseContainer.isOverlapping(needRect);
        }
    };

    /**
     * No container is set here, so the listeners fields are unusable until the setters have run.
     */
    GalaAdPresenter(GalaAdView adView) {
        TAG = "GalaAdPresenter@" + hashCode();
        this.adView = adView;
        this.adHandlers = new ArrayList<>();
        this.namingAdManager = new NamingAdController(adView.getContext());
        // Each count change from the naming controller becomes a naming-ad request, with the count
        // passed on as the request type.
        this.namingAdManager.setAdFetcher(new AdCountListener() {
            @Override
            public void onCountChanged(int count) {
                GalaAdPresenter.this.requestNamingAdByType(count);
            }
        });
    }

    // Hides the corner ad while any other ad area overlaps it, shows it otherwise.
    private void updateCornerAdVisibility() {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "needHideWholeCornerAd>>>>>");
        }
        // All three checks run before being combined, rather than short-circuiting, so the debug
        // log can report each one. For example, common false, inner false and pause true gives
        // true and hides the corner.
        boolean isCommonOverlapped = isAdAreaOverlapped(this.commonContainer, this.cornerContainer);
        boolean isInnerCommonOverlapped = isAdAreaOverlapped(this.innerCommonContainer, this.cornerContainer);
        boolean isPauseOverlapped = isAdAreaOverlapped(this.pauseContainer, this.cornerContainer);
        boolean needHideWholeCornerAd = isCommonOverlapped || isPauseOverlapped || isInnerCommonOverlapped;
        if (needHideWholeCornerAd) {
            this.cornerContainer.notifyHide();
        } else {
            this.cornerContainer.notifyShow();
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "needHideWholeCornerAd:" + needHideWholeCornerAd + " , isCommonOverlapped:" + isCommonOverlapped + " isPauseOverlapped:" + isPauseOverlapped + " isInnerCommonOverlapped:" + isInnerCommonOverlapped);
        }
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "needHideWholeCornerAd<<<<<");
        }
    }

    private void resetNamingAd() {
        this.namingAdManager.clearAd();
    }

    private void requestNamingAdByType(int type) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "doRequestNamingAd  type = " + type);
        }
        AdManager.getInstance().requestNamingAd(type);
    }

    /**
     * The direction matters here: the upper presenter is asked whether it overlaps the corner's
     * needed rectangle, rather than the corner being asked about the upper area.
     */
    private boolean isAdAreaOverlapped(AdPresenter uplayerAdView, WholeConnerAdView overLaper) {
        boolean isOverLapped = uplayerAdView.isOverlapping(overLaper.getNeedRect());
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "isAdArearOverlapped():uplayerContainer" + uplayerAdView + " , cornerContainer:" + overLaper + " isOverLapped:" + isOverLapped);
        }
        return isOverLapped;
    }

    private boolean isCommonAndPausedOverlapped2(AdPresenter common, AdPresenter pause) {
        // The pause presenter judges the overlap against the common presenter's needed rectangle.
        boolean isOverLapped = pause.isOverlapping(common.getNeedRect());
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "isCommonAndPausedOverlapped():common" + common + " , pause:" + pause + " isOverLapped:" + isOverLapped);
        }
        return isOverLapped;
    }

    @Override
    public boolean dispatchAdEvent(int eventType) {
        if (LogUtils.mIsDebug) {
            LogUtils.d(TAG, "dispatchAdEvent(" + eventType + ")");
        }
        boolean result = false;
        for (AdPresenterBase ah : this.adHandlers) {
            result |= ah.dispatchAdEvent(eventType);
        }
        return result;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Like dispatchAdEvent, every handler gets the key event, and the results are OR-ed
        // together.
        boolean result = false;
        for (AdPresenterBase ah : this.adHandlers) {
            result |= ah.dispatchKeyEvent(event);
        }
        return result;
    }

    @Override
    public View getAdView() {
        return this.adView;
    }

    @Override
    public List<Integer> getClickThroughAdType() {
        return this.adView.getShowThroughType();
    }

    @Override
    public String getAdInfo(IMediaPlayer mediaPlayer, int what, Object extra) {
        // Always null. Ad-info queries are not forwarded to the child presenters.
        return null;
    }

    @Override
    public List<Integer> getShownAdType() {
        return this.adView.getShownAdType();
    }

    @Override
    public boolean handleTrunkAdEvent(int eventType, Object adEvent) {
        boolean result = false;
        // Type 4 clears the naming ad before forwarding and makes the result true, whatever the
        // handlers return.
        switch (eventType) {
            case 4:
                resetNamingAd();
                result = true;
                break;
        }
        for (AdPresenterBase ah : this.adHandlers) {
            result |= ah.handleTrunkAdEvent(eventType, adEvent);
        }
        return result;
    }

    /**
     * After this call, the common presenter receives all forwarded calls. Its visibility changes
     * update the corner ad, and its overlap queries are answered against the pause area.
     */
    void setCommonContainer(CommonAdPresenter commonContainer2) {
        this.commonContainer = commonContainer2;
        addAdHandler(this.commonContainer);
        this.commonContainer.setOverlayVisibilityListener(this.commonOverlayListener);
        this.commonContainer.setOverlappedListener(this.cornerCheckListener);
    }

    @Override
    public void onAdEnd(IMediaPlayer mediaPlayer, IMedia ad, int from) {
        for (AdPresenterBase ah : this.adHandlers) {
            ah.onAdEnd(mediaPlayer, ad, from);
        }
    }

    @Override
    public void onAdInfo(IMediaPlayer mediaPlayer, int what, Object extra) {
        // The instanceof test already excludes null. A type-8 item goes to the naming controller,
        // and the same info is still forwarded to every handler afterwards.
        if (what == 100 && (extra instanceof AdItem)) {
            AdItem item4Naming = (AdItem) extra;
            if (item4Naming != null && item4Naming.getType() == 8) {
                this.namingAdManager.setAd(item4Naming);
            }
        }
        for (AdPresenterBase ah : this.adHandlers) {
            ah.onAdInfo(mediaPlayer, what, extra);
        }
    }

    /**
     * Pause and resume of an ad are not forwarded, so child presenters never receive these through
     * this class.
     */
    @Override
    public void onAdPaused(IMediaPlayer mediaPlayer, IMedia iMedia) {
    }

    @Override
    public void onAdResumed(IMediaPlayer mediaPlayer, IMedia iMedia) {
    }

    @Override
    public void onAdStarted(IMediaPlayer mediaPlayer, IMedia ad, int from, boolean isAdOnly) {
        for (AdPresenterBase ah : this.adHandlers) {
            ah.onAdStarted(mediaPlayer, ad, from, isAdOnly);
        }
    }

    @Override
    public void onCompleted(IMediaPlayer mediaPlayer, IMedia video) {
        for (AdPresenterBase ah : this.adHandlers) {
            ah.onCompleted(mediaPlayer, video);
        }
    }

    /**
     * Each handler's return value is discarded, and the method always returns false.
     */
    @Override
    public boolean onError(IMediaPlayer mediaPlayer, IMedia video, ISdkError exception) {
        for (AdPresenterBase ah : this.adHandlers) {
            ah.onError(mediaPlayer, video, exception);
        }
        return false;
    }

    @Override
    public void onPaused(IMediaPlayer mediaPlayer, IMedia video) {
        for (AdPresenterBase ah : this.adHandlers) {
            ah.onPaused(mediaPlayer, video);
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mediaPlayer, IMedia video) {
        for (AdPresenterBase ah : this.adHandlers) {
            ah.onPrepared(mediaPlayer, video);
        }
    }

    @Override
    public void onPreparing(IMediaPlayer mediaPlayer, IMedia video) {
        for (AdPresenterBase ah : this.adHandlers) {
            ah.onPreparing(mediaPlayer, video);
        }
    }

    @Override
    public void onSleeped(IMediaPlayer mediaPlayer, IMedia video) {
        for (AdPresenterBase ah : this.adHandlers) {
            ah.onSleeped(mediaPlayer, video);
        }
    }

    @Override
    public void onStarted(IMediaPlayer mediaPlayer, IMedia video, boolean isAdOnly) {
        for (AdPresenterBase ah : this.adHandlers) {
            ah.onStarted(mediaPlayer, video, isAdOnly);
        }
    }

    @Override
    public void onStopped(IMediaPlayer mediaPlayer, IMedia video) {
        for (AdPresenterBase ah : this.adHandlers) {
            ah.onStopped(mediaPlayer, video);
        }
    }

    @Override
    public void onStopping(IMediaPlayer mediaPlayer, IMedia video) {
        for (AdPresenterBase ah : this.adHandlers) {
            ah.onStopping(mediaPlayer, video);
        }
    }

    @Override
    public void onWakeuped(IMediaPlayer mediaPlayer, IMedia video) {
        for (AdPresenterBase ah : this.adHandlers) {
            ah.onWakeuped(mediaPlayer, video);
        }
    }

    @Override
    public void release() {
        // Each of the four view ids is first hidden and then removed from the view controller
        // singleton, before any child presenter is released.
        PlayerViewController.getInstance().hideView(21);
        PlayerViewController.getInstance().hideView(22);
        PlayerViewController.getInstance().hideView(23);
        PlayerViewController.getInstance().hideView(13);
        PlayerViewController.getInstance().removeViewController(21);
        PlayerViewController.getInstance().removeViewController(22);
        PlayerViewController.getInstance().removeViewController(23);
        PlayerViewController.getInstance().removeViewController(13);
        // The handler list is left filled after release. Only clearAdHandlers empties it.
        for (AdPresenterBase ah : this.adHandlers) {
            ah.release();
        }
    }

    @Override
    public void requestNamingAd(int type, INamingAdDataProvider callback) {
        // Naming-ad requests go straight to the naming controller and skip the child presenters.
        this.namingAdManager.requestNamingAd(type, callback);
    }

    /**
     * Wired the same way as the common presenter: same visibility listener, same pause-only
     * overlap checker.
     */
    void setInnerCommonContainer(CommonAdPresenter innerCommonContainer2) {
        this.innerCommonContainer = innerCommonContainer2;
        addAdHandler(this.innerCommonContainer);
        this.innerCommonContainer.setOverlayVisibilityListener(this.commonOverlayListener);
        this.innerCommonContainer.setOverlappedListener(this.cornerCheckListener);
    }

    @Override
    public void setAdEventListener(IAdController.AdEventListener listener) {
        // Only handlers already in the list receive the listener. A presenter attached afterwards
        // does not get it, so the setters must run first.
        for (AdPresenterBase ah : this.adHandlers) {
            ah.setAdEventListener(listener);
        }
    }

    /**
     * The pause presenter gets a visibility listener but no overlap checker. Other areas are
     * tested against it, never the other way round.
     */
    void setPauseContainer(PauseAdPresenter pauseContainer2) {
        this.pauseContainer = pauseContainer2;
        addAdHandler(this.pauseContainer);
        this.pauseContainer.setOverlayVisibilityListener(this.pauseOverlayListener);
    }

    @Override
    public void switchScreen(boolean isFull, float scale) {
        // The full-screen flag and scale are passed unchanged to every handler.
        for (AdPresenterBase ah : this.adHandlers) {
            ah.switchScreen(isFull, scale);
        }
    }

    void setCornerContainer(WholeConnerAdView cornerContainer2) {
        this.cornerContainer = cornerContainer2;
        addAdHandler(this.cornerContainer);
        // After this, the corner presenter decides whether it is covered by asking the three other
        // areas through cornerOverlapListener.
        this.cornerContainer.setOverlappedListener(this.cornerOverlapListener);
    }

    void addAdHandler(AdPresenterBase adHandler) {
        this.adHandlers.add(adHandler);
    }

    void clearAdHandlers() {
        // Only the list is emptied. The container fields and their installed listeners remain, so
        // the overlap logic still uses them.
        this.adHandlers.clear();
    }
}
