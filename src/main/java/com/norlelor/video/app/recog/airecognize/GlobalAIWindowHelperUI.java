/*
 * Manages a full-screen overlay window that hosts AI recognition content in a PopupDecorView.
 * Adding a child to the detached decor view attaches the window, and removing all children
 * detaches it, so callers can drive the window through getDecorView; show and dismissWindow do the
 * same explicitly. While attached, the window listens for the home_press bus event and dismisses
 * itself. Key events in the decor view are split: navigation keys go to the AIWindowController and
 * the rest go to normal dispatch. Visibility changes reach an optional listener.
 */
package com.norlelor.video.app.recog.airecognize;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.flags.FeatureFlags;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimView;
import com.norlelor.video.lib.share.uikit2.globallayer.waveanim.WaveAnimViewFinder;
import com.sccngitv.rzd.R;

public class GlobalAIWindowHelperUI {

    private static final String TAG         = "LiveAiWindowHelperUI";
    private              Context                context;
    /**
     * Hosts all overlay content; its addView overrides attach the window, and removeAllViews
     * detaches it.
     */
    private              PopupDecorView         decorView;
    private              WindowManager.LayoutParams layoutParams;
    private              WindowManager              windowManager;
    /**
     * True while decorView is registered with windowManager; it prevents adding the view twice and
     * removing it when absent.
     */
    private              boolean                    windowAdded = false;
    /**
     * Must be set before the decor view receives key events, which use it without a null check;
     * the visibility callback does check for null.
     */
    private              AIWindowController         keyController;
    private              HomePressObserver          homePressObserver;
    private              WindowVisibilityListener   visibilityListener;

    //-1:隐藏，1：显示
    private int windowState;

    /**
     * Home键事件，收到后关闭窗口
     */

    @SubscribeOnType(threadMode = ThreadMode.MAIN, sticky = false)
    private class HomePressObserver implements IDataBus.Observer<String> {

        /**
         * Runs on the main thread per the annotation; any home_press payload closes the window
         * and, through dismissWindow, unregisters this observer.
         */
        @Override
        public void update(String object) {
            LogUtils.d(TAG, "update()");

            dismissWindow();
        }

    }

    /**
     * Focusable even in touch mode, so it can take key events once it is added as an overlay
     * window.
     */
    public class PopupDecorView extends FrameLayout {

        private boolean keyDownHandled;

        public PopupDecorView(Context context) {
            super(context);
            setFocusable(true);
            setFocusableInTouchMode(true);
        }

        @Override
        public void addView(View child) {
            super.addView(child);
            // Attaches the overlay when a child arrives while the decor view has no parent; later
            // additions while attached only add the child.
            if (decorView.getParent() == null) {
                addViewToWindow(true);
            }
        }

        @Override
        public void addView(View child, ViewGroup.LayoutParams params) {
            super.addView(child, params);
            // Same attach rule as the single-argument overload.
            if (decorView.getParent() == null) {
                addViewToWindow(true);
            }
        }

        @Override
        public void removeAllViews() {
            // When dismissWindow itself triggered this call, the nested dismissWindow finds the
            // children already gone, skips removeAllViews and stops after one level.
            super.removeAllViews();
            dismissWindow();
        }

        @Override
        public boolean dispatchKeyEvent(KeyEvent event) {
            LogUtils.d(TAG, "dispatchKeyEvent:", event);
            if (isNonNavigationKey(event)) {
                //方向键、确认键、回车键和菜单键以外的按键
                if (event.getAction() == KeyEvent.ACTION_UP && keyDownHandled) {
                    keyController.release();
                    keyDownHandled = false;
                } else if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    keyDownHandled = true;
                }
                return super.dispatchKeyEvent(event);
            } else {
                return keyController.dispatchKeyEvent(event) || super.dispatchKeyEvent(event);
            }
        }

        @Override
        protected void onWindowVisibilityChanged(int visibility) {
            super.onWindowVisibilityChanged(visibility);
            LogUtils.d(TAG, "onWindowVisibilityChanged :", visibility);
            if (visibilityListener != null) {
                visibilityListener.onVisibilityChanged(visibility);
            }
            if (visibility == GONE && keyController != null) {
                keyController.hide(false);
            }
        }
    }

    /**
     * initWithContext builds the window params and decor view; the observer is created afterwards
     * and is first registered when the window is attached.
     */
    public GlobalAIWindowHelperUI(Context context) {
        initWithContext(context);
        homePressObserver = new HomePressObserver();
    }

    /**
     * 创建显示动画
     */
    private void attachWaveAnimView(WaveAnimView waveView) {
        if (waveView == null) {
            Log.e(TAG, "waveAnimView is null");
            return;
        }
        if (WaveAnimViewFinder.findViewFromEnd(this.decorView) != null) {
            return;
        }
        decorView.addView(waveView, 0, 0);
    }

    /**
     * The show path overwrites layoutParams.flags. If the window is already added and windowState
     * was not 1, the window is removed and re-added so the new flags take effect. windowState
     * starts at 0, so the first show simply adds the window. Each call also registers the
     * home-press observer and, on high-performance devices with an Activity context, attaches a
     * wave animation view.
     */
    private void addViewToWindow(boolean show) {
        if (decorView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Log.e(TAG, "addViewToWindow mDecorView.isAttachedToWindow() " + decorView.isAttachedToWindow());
        }
        Log.e(TAG, "addViewToWindow mDecorView.hasWindowFocus() " + decorView.hasWindowFocus());
        Log.e(TAG, "addViewToWindow mDecorView.getParent() " + decorView.getParent());
        boolean needUpdate = false;
        if (show) {
            layoutParams.flags = 16777248;
            needUpdate = windowState <= 0;
            windowState = 1;
        } else {
            layoutParams.flags = 16777256;
            needUpdate = windowState <= 0;
            windowState = -1;
        }

        if (!windowAdded) {
            // Skipped when the decor view already has a parent, which leaves windowAdded false.
            if (decorView.getParent() == null) {
                windowManager.addView(decorView, layoutParams);
                windowAdded = true;
            }
        } else if (needUpdate) {
            try {
                windowManager.removeViewImmediate(decorView);
                windowAdded = false;
            } catch (Throwable e) {
                e.printStackTrace();
            }

            try {
                if (decorView.getParent() == null) {
                    windowManager.addView(decorView, layoutParams);
                    windowAdded = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        ExtendDataBus.getInstance().register("home_press", homePressObserver);

        if (GlobalAIRecognizeHelper.isHighCpu()) {
            if (context instanceof Activity) {
                WaveAnimView waveAnimView = createWaveAnimView(context);
                attachWaveAnimView(waveAnimView);
                // Hands the same wave view to the finder for this Activity; dismissWindow later
                // asks the finder to remove it.
                WaveAnimViewFinder.getInstance().setWaveAnimViewFromActivityLayout(waveAnimView, context);
            }
        }
    }

    /**
     * Created hidden with a fixed id so it can be found later.
     */
    private WaveAnimView createWaveAnimView(Context context) {
        WaveAnimView waveAnimView = new WaveAnimView(context);
        waveAnimView.setId(R.id.wave_anim_view);
        waveAnimView.setVisibility(View.GONE);
        return waveAnimView;
    }

    private void createDecorView() {
        decorView = new PopupDecorView(context);
    }

    /**
     * The window type depends on the SDK level: application overlay from O, system alert on 7.1
     * only when the feature flag allows it, and toast otherwise. The window covers the full
     * default display and is anchored bottom-start; the flags set here are replaced in
     * addViewToWindow.
     */
    private void initWindowParams() {
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.gravity = Gravity.START | Gravity.BOTTOM;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1 && FeatureFlags.useSystemAlertWindow()) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        }

        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.format = PixelFormat.RGBA_8888;

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        layoutParams.width = dm.widthPixels;
        layoutParams.height = dm.heightPixels;
        layoutParams.alpha = 1.0f;
        layoutParams.y = 0;
    }

    //方向键、确认键、回车键和菜单键返回false，其余按键返回true
    private boolean isNonNavigationKey(KeyEvent event) {
        int keyCode = event.getKeyCode();

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_MENU:
                return false;
            default:
                return true;
        }
    }

    /**
     * Safe to call before the window exists: removal is tried only when windowAdded is true, and
     * failures are swallowed. The wave view cleanup and home-press unregistration run every time.
     */
    public void dismissWindow() {
        Log.e(TAG, "dismissWindow");
        if (windowManager != null && decorView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (!decorView.isAttachedToWindow()) {
                    Log.e(TAG, "decor view is not attached yet");
                }
            }
            if (decorView.getChildCount() > 0) {
                decorView.removeAllViews();
            }
            if (windowAdded) {
                try {
                    decorView.clearAnimation();
                    windowManager.removeViewImmediate(decorView);
                    windowAdded = false;
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        WaveAnimViewFinder.getInstance().removeLayoutWaveView(context);
        ExtendDataBus.getInstance().unRegister("home_press", homePressObserver);
    }

    /**
     * Creates the decor view lazily if it is null; initWithContext normally has already made it.
     */
    public ViewGroup getDecorView() {
        if (decorView == null) {
            createDecorView();
        }
        return decorView;
    }

    /**
     * Resets the context, window params and decor view; call it before adding content.
     */
    public void initWithContext(@NonNull Context context) {
        this.context = context;
        initWindowParams();
        createDecorView();
    }

    public void setKeyController(AIWindowController keyController) {
        this.keyController = keyController;
    }

    public void setVisibilityListener(WindowVisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    /**
     * Takes the same path as adding a child: it attaches or re-attaches the window with the shown
     * flags.
     */
    public void show() {
        addViewToWindow(true);
        LogUtils.d(TAG, "show");
    }

    public interface WindowVisibilityListener {
        void onVisibilityChanged(int visibility);
    }
}
