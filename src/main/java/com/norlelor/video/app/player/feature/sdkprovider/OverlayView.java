/*
 * Wraps another IVideoOverlay and forwards its parent, frame and surface calls to it unchanged,
 * while watching the ad container's layout to decide whether the video is shown full screen. The
 * constructor reads the display size once and registers a ScreenSizeListener on the container's
 * ViewTreeObserver. On each layout pass the listener compares the container size with that screen
 * size. When the full-screen state differs from the last one applied, it finds the first
 * GalaAdView in the container tree, switches its screen mode and updates the info text visibility.
 * The listener holds only weak references, so it does nothing once either the container or this
 * overlay has been collected.
 */
package com.norlelor.video.app.player.feature.sdkprovider;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.IVideoOverlay;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.app.player.PlayerSdkManager;
import com.norlelor.video.player.ads.GalaAdView;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public class OverlayView implements IVideoOverlay {
    /**
     * Receives all three forwarded IVideoOverlay calls.
     */
    private IVideoOverlay overlayDelegate;
    private TextView infoTextView;
    private ViewGroup adContainer;
    /**
     * Stays null until the first layout pass, so that pass always applies a state; after that it
     * holds the last applied flag and is replaced with a new object on each change.
     */
    private AtomicBoolean isFullScreen;
    /**
     * Display size in pixels, read once in the constructor and not reread later.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Uses weak references, so being registered on the container's observer keeps neither the
     * container nor the overlay reachable.
     */
    private static class ScreenSizeListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private WeakReference<ViewGroup> groupRef;
        private WeakReference<OverlayView> overlayRef;

        public ScreenSizeListener(ViewGroup adContainer, OverlayView overlayView) {
            this.groupRef = new WeakReference(adContainer);
            this.overlayRef = new WeakReference(overlayView);
        }

        @Override
        public void onGlobalLayout() {
            if (this.groupRef != null) {
                ViewGroup container = this.groupRef.get();
                OverlayView overlayView = this.overlayRef.get();
                // Either referent may already have been collected; then this pass does nothing.
                if ((container != null) && (overlayView != null)) {
                    int viewWidth = container.getWidth();
                    int viewHeight = container.getHeight();
                    // This is float division, so a zero screen size gives Infinity or NaN instead
                    // of an exception, and either value makes the check below choose full screen.
                    float wPercent = (float) viewWidth / overlayView.screenWidth;
                    float hPercent = (float) viewHeight / overlayView.screenHeight;
                    // full screen once the container covers at least 80% of the screen in either dimension
                    boolean isFullScreen;
                    // For example, on a 1920x1080 screen a 1600x900 container gives 0.83 and 0.83,
                    // which is full screen, while 960x540 gives 0.5 and 0.5, which is not.
                    if ((wPercent < 0.8F) && (hPercent < 0.8F))
                        isFullScreen = false;
                    else
                        isFullScreen = true;
                    // Acts only on a change, so repeated layout passes in the same state do not
                    // notify the ad view again.
                    if ((overlayView.isFullScreen == null) || (overlayView.isFullScreen.get() != isFullScreen)) {
                        // The tree is searched afresh on each change, so an ad view added after
                        // construction is still found.
                        GalaAdView galaAdView = overlayView.findAdView(overlayView.adContainer);
                        if (galaAdView != null) {
                            galaAdView.switchScreen(isFullScreen, -1.0F);
                        }
                        // A new object is assigned instead of calling set because the field may
                        // still be null on the first pass.
                        overlayView.isFullScreen = new AtomicBoolean(isFullScreen);
                        overlayView.setTextVisible(isFullScreen);
                    }
                }
            }
        }
    }

    /**
     * The screen size is read before the listener is registered, so the first callback already has
     * nonzero divisors to use. adContainer must be non-null, because its observer is read here.
     */
    public OverlayView(IVideoOverlay overlay, ViewGroup adContainer) {
        this.overlayDelegate = overlay;
        this.adContainer = adContainer;
        initScreenSize();
        ScreenSizeListener listener = new ScreenSizeListener(adContainer, this);
        ViewTreeObserver treeObserver = adContainer.getViewTreeObserver();
        treeObserver.addOnGlobalLayoutListener(listener);
    }

    @Override
    public void changeParent(ViewGroup videoParent, ScreenMode mode) {
        this.overlayDelegate.changeParent(videoParent, mode);
    }

    @Override
    public FrameLayout getVideoFrameLayout() {
        return this.overlayDelegate.getVideoFrameLayout();
    }

    @Override
    public View getVideoSurfaceView() {
        return this.overlayDelegate.getVideoSurfaceView();
    }

    public void setMediaPlayer(IMediaPlayer mediaPlayer) {
    }

    /**
     * Hides the view with INVISIBLE, so it keeps its layout space; nothing happens while
     * infoTextView is null.
     */
    private void setTextVisible(boolean visible) {
        if (visible) {
            if (this.infoTextView != null) {
                this.infoTextView.setVisibility(View.VISIBLE);
            }
        } else if (this.infoTextView != null) {
            this.infoTextView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Searches depth-first in child order and returns the first GalaAdView found at any depth. It
     * returns null when the group is null or the tree holds no ad view.
     */
    private GalaAdView findAdView(ViewGroup group) {
        if (group == null) {
            return null;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            View view = group.getChildAt(i);
            if ((view instanceof GalaAdView)) {
                GalaAdView galaAdView = (GalaAdView) view;
                return galaAdView;
            }
            if ((view instanceof ViewGroup)) {
                ViewGroup viewGroup = (ViewGroup) view;
                GalaAdView adView = findAdView(viewGroup);
                if (adView != null) {
                    return adView;
                }
            }
        }
        return null;
    }

    /**
     * Takes the default display's pixel size through the window service of the context held by
     * PlayerSdkManager.
     */
    private void initScreenSize() {
        WindowManager wm = (WindowManager) PlayerSdkManager.getInstance().getContext().getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics metrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;
    }
}
