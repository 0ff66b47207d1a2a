/*
 * Provides a full-screen, no-title dialog fragment that subclasses fill by supplying a layout
 * resource and an onInit hook. onCreateView inflates the layout, configures the dialog, calls
 * onInit and registers with ActivityLifeCycleDispatcher, and onDismiss unregisters it. While
 * registered, the dialog closes itself when its activity pauses. onKey watches D-pad presses and
 * shakes the focused view when a press leaves focus where it was. Cancel and dismiss events are
 * forwarded to listeners the caller sets.
 */
package com.norlelor.video.lib.share.common.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.activity.ActivityLifeCycleDispatcher;
import com.norlelor.video.lib.share.common.activity.IActivityLifeCycle;
import com.norlelor.video.lib.share.common.widget.GalaCompatDialog;
import com.norlelor.video.lib.share.common.widget.GalaCompatDialogFragment;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.sccngitv.rzd.R;

public abstract class BaseDialog extends GalaCompatDialogFragment implements DialogInterface.OnKeyListener, IActivityLifeCycle {
    private DialogInterface.OnCancelListener cancelListener;
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Focused view seen at the last D-pad key-down; reset to null on key-up.
     */
    private View lastFocusedView = null;
    protected View mRootView;

    @LayoutRes
    protected abstract int getLayoutResId();

    protected abstract void onInit(View view);

    public void onActivityStart() {
    }

    public void onActivityResume() {
    }

    public void onActivityStop() {
    }

    public void onActivityPause() {
        // Closes the dialog whenever the hosting activity pauses, as reported through
        // ActivityLifeCycleDispatcher.
        dismiss();
    }

    public void onActivityDestroy() {
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new GalaCompatDialog(getActivity(), getTheme());
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 1 is DialogFragment.STYLE_NO_TITLE, with R.style.DialogAnim as the theme.
        setStyle(1, R.style.DialogAnim);
    }

    @Nullable
    public final View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        this.mRootView = inflater.inflate(getLayoutResId(), container, false);
        // Feature 1 is Window.FEATURE_NO_TITLE. The back key can cancel the dialog, but touches
        // outside it cannot.
        getDialog().requestWindowFeature(1);
        getDialog().setCanceledOnTouchOutside(false);
        setCancelable(true);
        onInit(this.mRootView);
        ActivityLifeCycleDispatcher.get().register(this);
        return this.mRootView;
    }

    public void onStart() {
        super.onStart();
        Window window;
        if (getDialog() != null) {
            window = getDialog().getWindow();
            getDialog().setOnKeyListener(this);
        } else {
            window = getActivity().getWindow();
        }
        if (window != null) {
            WindowManager.LayoutParams wl = window.getAttributes();
            // -1 is MATCH_PARENT for both sizes and 17 is Gravity.CENTER, so the window fills the
            // screen over a 0.9 dim with a transparent background.
            wl.width = -1;
            wl.height = -1;
            wl.gravity = 17;
            window.setAttributes(wl);
            window.setDimAmount(0.9f);
            window.setBackgroundDrawableResource(android.R.color.transparent);
        }
    }

    /**
     * The dialog calls this before the key reaches its views, so the focus seen on key-down is the
     * one before any move. On key-up, if focus is still on that same view, the press did not move
     * it, and the view is shaken, vertically for up/down or horizontally for left/right, with a
     * duration argument of 500. Example: focus on the bottom button, press down: key-down records
     * the button, focus cannot move, and key-up finds the same button and shakes it. A repeated
     * key-down with focus unchanged shakes at once. Returns false so normal handling continues.
     */
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (getDialog() == null) {
            return false;
        }
        View currentFocusView = getDialog().getCurrentFocus();
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (this.lastFocusedView == null || this.lastFocusedView != currentFocusView) {
                        this.lastFocusedView = currentFocusView;
                        break;
                    } else if (currentFocusView != null) {
                        AnimationUtil.verticalTingleAnimation(currentFocusView, 500);
                        break;
                    }
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (!(currentFocusView == null || this.lastFocusedView != currentFocusView)) {
                        AnimationUtil.verticalTingleAnimation(currentFocusView, 500);
                    }
                    // Cleared after each key-up so the next press starts a fresh comparison.
                    this.lastFocusedView = null;
                    break;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (this.lastFocusedView == null || this.lastFocusedView != currentFocusView) {
                        this.lastFocusedView = currentFocusView;
                        break;
                    } else if (currentFocusView != null) {
                        AnimationUtil.horizontalTingleAnimation(currentFocusView, 500);
                        break;
                    }
                } else if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (!(currentFocusView == null || this.lastFocusedView != currentFocusView)) {
                        AnimationUtil.horizontalTingleAnimation(currentFocusView, 500);
                    }
                    this.lastFocusedView = null;
                    break;
                }
                break;
        }
        return false;
    }

    public void setOnCancelListener(DialogInterface.OnCancelListener cancelListener) {
        this.cancelListener = cancelListener;
    }

    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        LogUtils.d("BaseDialog", "onCancel");
        if (this.cancelListener != null) {
            this.cancelListener.onCancel(dialogInterface);
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Dismisses only while a fragment manager is attached; a NullPointerException from the
     * dismissal is ignored.
     */
    public void dismiss() {
        try {
            if (getFragmentManager() != null) {
                super.dismiss();
            }
        } catch (NullPointerException e) {
        }
    }

    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Matches the register call in onCreateView.
        ActivityLifeCycleDispatcher.get().unregister(this);
        LogUtils.d("BaseDialog", "onDismiss");
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss(dialog);
            // Cleared after firing, so the dismiss listener runs at most once, while the cancel
            // listener is kept.
            this.dismissListener = null;
        }
    }

    public View findViewById(int id) {
        // Only valid after onCreateView has set mRootView.
        return this.mRootView.findViewById(id);
    }

    /**
     * Returns null for an empty path or when decoding throws; BitmapFactory.decodeFile also
     * returns null for a file it cannot decode.
     */
    protected Bitmap decodeBitmapFromPath(String bitmapPath) {
        if (TextUtils.isEmpty(bitmapPath)) {
            return null;
        }
        Bitmap mBitmap = null;
        try {
            return BitmapFactory.decodeFile(bitmapPath);
        } catch (Exception e) {
            LogUtils.d("decodeBitmapFromPath error: ", e);
            return mBitmap;
        }
    }
}
