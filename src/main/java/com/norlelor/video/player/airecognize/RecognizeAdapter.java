/*
 * Bridges a player's view hierarchy to the recognition feature. Subclasses supply the remaining
 * PlayerInfo data, while this base class reports the video surface's size and screen position and
 * decides whether recognition is allowed. The constructor finds the first SurfaceView under the
 * root and registers a layout listener that compares a view's size with the screen size. When the
 * computed full-screen state flips, the controller is hidden on entering full screen and shown on
 * leaving it. setConfig and setController must run before the enablement checks or the first flip,
 * since both fields are used without null checks.
 */
package com.norlelor.video.player.airecognize;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

public abstract class RecognizeAdapter implements PlayerInfo {
    /**
     * Views are held weakly so the adapter does not keep a detached hierarchy alive; once they are
     * collected, the surface getters return null.
     */
    private WeakReference<ViewGroup> rootRef;
    private WeakReference<SurfaceView> surfaceRef;
    private Context appContext;

    protected RecognizeConfig config;
    protected RecognizeController controller;
    /**
     * Screen size in pixels, read once in the constructor; the full-screen test divides by these.
     */
    private int screenWidth;
    private int screenHeight;
    /**
     * Starts false, so the first layout pass with a large view counts as a change and hides the
     * controller.
     */
    private boolean fullScreen;
    private final String tag = "AbsRecognizeAdapter@" + Integer.toHexString(hashCode());
    private LayoutListener layoutListener;

    /**
     * Static, with weak references, so the listener registered on the view tree's observer does
     * not hold the adapter.
     */
    private static class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private WeakReference<RecognizeAdapter> adapterRef;
        private WeakReference<ViewGroup> rootRef;

        public LayoutListener(ViewGroup root, RecognizeAdapter adapter) {
            rootRef = new WeakReference<ViewGroup>(root);
            adapterRef = new WeakReference<RecognizeAdapter>(adapter);
        }

        @Override
        public void onGlobalLayout() {
            if (rootRef != null) {
                ViewGroup root = rootRef.get();
                RecognizeAdapter adapter = adapterRef.get();
                // Once the adapter has been collected, the listener unregisters itself from the
                // view it watches.
                if (root != null && adapter == null) {
                    root.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    return;
                }
                if (root != null && adapter != null) {
                    int width = root.getWidth();
                    int height = root.getHeight();
                    float wScale = (float) width / adapter.screenWidth;
                    float hScale = (float) height / adapter.screenHeight;
                    boolean last = adapter.fullScreen;
                    // The view counts as full screen unless both ratios fall below 0.8. On a
                    // 1920x1080 screen, a 1280x720 view gives 0.67 and 0.67, so it is not full
                    // screen. A 1920x720 view gives a width ratio of 1.0, so it is full screen.
                    if (wScale < 0.8f && hScale < 0.8f) {
                        adapter.fullScreen = false;
                    } else {
                        adapter.fullScreen = true;
                    }
                    
                    if (last != adapter.fullScreen) {
                        adapter.onFullScreenChanged(adapter.fullScreen);
                    }
                }
            }
        }

    }

    public RecognizeAdapter(ViewGroup root) {
        super();
        rootRef = new WeakReference<ViewGroup>(root);
        surfaceRef = new WeakReference<SurfaceView>(null);
        appContext = root.getContext().getApplicationContext();
        ViewGroup controllerRoot = (ViewGroup) root
                .findViewWithTag("airecognize_controller_root_xxxyyy");
        // If a descendant carries this tag, size changes are watched on it instead of on root;
        // rootRef and the surface search keep the original root.
        if (controllerRoot != null) {
            root = controllerRoot;
        }
        layoutListener = new LayoutListener(root, this);
        root.getViewTreeObserver()
                .addOnGlobalLayoutListener(layoutListener);
        updateScreenSize();
        findSurface();
    }

    /**
     * Depth-first search in child order; returns the first SurfaceView met, or null.
     */
    private SurfaceView findSurfaceView(ViewGroup view) {
        if (view != null) {
            for (int i = 0; i < view.getChildCount(); i++) {
                View v = view.getChildAt(i);
                if (v instanceof SurfaceView) {
                    return (SurfaceView) v;
                }
                if (v instanceof ViewGroup) {
                    SurfaceView found = findSurfaceView((ViewGroup) v);
                    if (found != null) {
                        return found;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Called only from the constructor, so a SurfaceView added later is not seen.
     */
    private void findSurface() {
        ViewGroup view = rootRef.get();
        if (view == null) {
            return;
        }
        surfaceRef = new WeakReference<SurfaceView>(findSurfaceView(view));
    }

    private void updateScreenSize() {
        WindowManager wm = (WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    private void onFullScreenChanged(boolean fullScreen) {
        if (fullScreen) {
            controller.hide();
        } else {
            controller.show();
        }
    }

    public void setConfig(RecognizeConfig config) {
        this.config = config;
    }

    @Override
    public boolean isRecognizeEnabled() {
        // Recognition requires full screen. After that, a missing gate means enabled, the opposite
        // default to isGuideEnabled.
        if (!checkFullScreen()) {
            return false;
        }
        return config.getGate() == null ? true : config.getGate().isEnabled();
    }

    @Override
    public boolean isGuideEnabled() {
        if (config.getGate() == null) {
            return false;
        }
        return config.getGate().isGuideOn();
    }

    @Override
    public int[] getViewSize() {
        View view = surfaceRef.get();
        if (view == null) {
            return null;
        }
        return new int[] { view.getWidth(), view.getHeight() };
    }

    @Override
    public int[] getViewLocation() {
        View view = surfaceRef.get();
        if (view == null) {
            return null;
        }
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        return location;
    }

    protected boolean checkFullScreen() {
        Log.e(tag, "full screen mode:" + fullScreen);
        return fullScreen;
    }

    public void setController(RecognizeController controller) {
        Log.i(tag, "setAIRecognizeController:" + controller);
        this.controller = controller;
    }

    
}
