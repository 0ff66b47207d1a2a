/*
 * A horizontal, vertically centred container for top bar items that remembers which descendant
 * last held focus and gives focus back to it when the bar is entered again. If that view is hidden
 * or cannot take focus, it falls back to a neighbour or to a default view. Directional focus
 * searches that would leave the layout are redone from the layout itself, and a listener is told
 * when focus enters or leaves. On a D-pad press that has no target in its direction, the focused
 * item plays a shake animation. Skin updates are forwarded to a separate listener.
 */
package com.norlelor.video.lib.share.common.widget.topbar;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.theme.SkinUpdateListener;
import com.norlelor.video.lib.share.common.widget.compat.GalaCompatLinearLayout;
import com.norlelor.video.lib.share.utils.AnimationUtil;

class TopBarLayout extends GalaCompatLinearLayout implements SkinUpdateListener {

    private static final String TAG = "TopBarLayout";

    /**
     * Last state reported to onTopBarFocusChange, used so that only real changes are reported. It
     * starts as false.
     */
    private boolean hasFocus = false;
    private Context mContext;
    /**
     * Fallback target used when the remembered view cannot take focus.
     */
    private View mDefaultFocusView;
    /**
     * Deepest focused descendant, refreshed on each requestChildFocus call and possibly changed
     * while focus is being restored.
     */
    private View mFocusView;

    private ITopBar.OnKeyEventIntercept keyEventIntercept;
    private ITopBar.OnTopBarFocusChange onTopBarFocusChange;
    private SkinUpdateListener skinChange;

    public TopBarLayout(Context context) {
        super(context);
        init(context);
    }

    public TopBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TopBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public TopBarLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Depth-first search for the focused view. When nothing in the subtree is focused, it returns
     * the passed view itself, which is why the loop checks isFocused() on each result. For
     * example, a child group holding a focused button yields the button, and with no focus
     * anywhere it yields the child group.
     */
    private View findFocusedView(View view) {
        if (view.isFocused()) {
            return view;
        } else if (view instanceof ViewGroup) {
            int count = ((ViewGroup)view).getChildCount();
            for (int i = 0; i < count; i++) {
                View v = findFocusedView(((ViewGroup)view).getChildAt(i));
                if (v.isFocused()) return v;
            }
        }
        return view;
    }

    /**
     * Recursive membership test over all descendants. The parent itself never matches, so passing
     * the layout as the view returns false.
     */
    private boolean hasView(View view, ViewGroup parent) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View v = parent.getChildAt(i);
            if (view == v) {
                return true;
            }
            if (v instanceof ViewGroup && hasView(view, ((ViewGroup)v))) {
                return true;
            }
        }
        return false;
    }

    /**
     * With clipping turned off, children may draw outside their bounds. Descendants are offered
     * focus before the layout itself.
     */
    private void init(Context context) {
        mContext = context;
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClipChildren(false);
        setClipToPadding(false);
        setFocusable(true);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
    }

    /**
     * True when the view or any of its descendants can take focus.
     */
    private boolean isFocusable(View view) {
        boolean bRet = view.isFocusable();

        if (!bRet && (view instanceof ViewGroup)) {
            int count = ((ViewGroup)view).getChildCount();
            for (int i = 0; i < count; i++) {
                bRet = isFocusable(((ViewGroup)view).getChildAt(i));
                if (bRet) break;
            }
        }
        return bRet;
    }

    /**
     * Used for both the left and the right edge, so both sides shake in the FOCUS_LEFT direction.
     */
    private void lastXAnimation(View view) {
        AnimationUtil.shakeAnimation(mContext, view, View.FOCUS_LEFT);
    }

    private void lastYAnimation(View view) {
        AnimationUtil.shakeAnimation(mContext, view, View.FOCUS_UP);
    }

    /**
     * hasFocus is only updated while a listener is set, so a listener added later is compared
     * against the last state that was reported.
     */
    private void notifyFocusChange(boolean hasFocus) {
        if (onTopBarFocusChange != null && this.hasFocus != hasFocus) {
            onTopBarFocusChange.onTopBarFocusChange(this, hasFocus);
            this.hasFocus = hasFocus;
        }
    }

    /**
     * When the interceptor returns true, the event is consumed and nothing else runs. Otherwise,
     * on key-down of left, right or up, a missing focus target from the remembered view triggers a
     * shake. The event is still passed to super, so the shake does not consume it. DPAD_DOWN gets
     * no shake.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (keyEventIntercept != null && keyEventIntercept.interceptDispatchKeyEvent(event)) {
            return true;
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    if (mFocusView != null) {
                        View nextFocus = mFocusView.focusSearch(View.FOCUS_LEFT);
                        if (nextFocus == null) {
                            lastXAnimation(mFocusView);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    if (mFocusView != null) {
                        View nextFocus = mFocusView.focusSearch(View.FOCUS_RIGHT);
                        if (nextFocus == null) {
                            lastXAnimation(mFocusView);
                        }
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    if(mFocusView != null) {
                        View nextFocus = mFocusView.focusSearch(View.FOCUS_UP);
                        if (nextFocus == null) {
                            lastYAnimation(mFocusView);
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * An inner search that finds nothing or lands outside the layout is repeated from the layout
     * itself. A result equal to the layout becomes null. A non-null result from that second search
     * reports loss of focus, for example when pressing left on the leftmost item leads to a view
     * outside the bar.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        LogUtils.d(TAG, "focusSearch");

        View v = super.focusSearch(focused, direction);
        if (v == null) {
            v = super.focusSearch(this, direction);
            if (v == this) {
                v = null;
            }

            if (v != null) {
                notifyFocusChange(false);
            }
        } else if (!hasView(v, this)) {
            // The result lies outside this layout: search again from the layout itself
            v = super.focusSearch(this, direction);
            if (v == this) {
                v = null;
            }

            if (v != null) {
                notifyFocusChange(false);
            }
        }
        return v;
    }

    /**
     * This is null until a child gains focus or a default is set.
     */
    public View getFocusView() {
        return mFocusView;
    }


    /**
     * Restores focus to the remembered view. If that view is not visible, its left neighbour is
     * tried first and then its right one. If the result is still unusable or is the layout itself,
     * the default view is used. Gained focus is reported before requestFocus runs, so it is
     * reported even when that call fails. The method returns false when there is no usable target.
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        if (mFocusView == null) {
            return false;
        }

        if (mFocusView.getVisibility() != View.VISIBLE) {
            View next = mFocusView.focusSearch(View.FOCUS_LEFT);
            if (next == null) {
                next = mFocusView.focusSearch(View.FOCUS_RIGHT);
            }
            mFocusView = next;
        }

        boolean focusable = mFocusView != null && mFocusView.getVisibility() == View.VISIBLE && isFocusable(mFocusView);
        if (!focusable || mFocusView == this) {
            mFocusView = mDefaultFocusView;
        }

        if (mFocusView != null && mFocusView.getVisibility() == View.VISIBLE && isFocusable(mFocusView) && mFocusView != this) {
            this.notifyFocusChange(true);
            return mFocusView.requestFocus();
        }
        return false;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        // The child is the direct child containing the focused view, so the deepest focused view
        // is looked up instead of storing the child.
        mFocusView = findFocusedView(child);

        LogUtils.d(TAG, "requestChildFocus");

        super.requestChildFocus(child, focused);
    }

    /**
     * Every focus request goes to the restore logic, so the layout itself never takes focus this
     * way. The direction and rectangle are not used in choosing the target.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        return onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    /**
     * The view is also used as the current target when none has been remembered yet, so the first
     * entry into the bar lands on it. Later calls change only the fallback.
     */
    public void setDefaultFocusView(View view) {
        if (mFocusView == null) {
            mFocusView = view;
        }

        mDefaultFocusView = view;
    }

    public void setOnKeyEventIntercept(ITopBar.OnKeyEventIntercept keyEventIntercept) {
        this.keyEventIntercept = keyEventIntercept;
    }

    public void setOnTopBarFocusChange(ITopBar.OnTopBarFocusChange onTopBarFocusChange) {
        this.onTopBarFocusChange = onTopBarFocusChange;
    }

    public void setSkinChange(SkinUpdateListener skinChange) {
        this.skinChange = skinChange;
    }

    /**
     * Forwards the update only when a skin listener has been set; otherwise it does nothing.
     */
    @Override
    public void updateSkin() {
        if (skinChange != null) {
            skinChange.updateSkin();
        }
    }
}
