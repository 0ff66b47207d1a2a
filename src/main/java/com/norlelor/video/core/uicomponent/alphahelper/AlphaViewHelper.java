/*
 * Computes alpha for one view from its enabled and pressed state, using pressed and disabled
 * values read from the theme. Each apply method fetches the view through a weak reference and
 * returns early once the view is gone. The two flags decide whether the disabled and pressed
 * states dim the view.
 */
package com.norlelor.video.core.uicomponent.alphahelper;

import android.support.annotation.NonNull;
import android.view.View;

import com.norlelor.video.core.uicomponent.util.ThemeUtils;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;

public class AlphaViewHelper {
    private float disabledAlpha;
    private boolean changeAlphaWhenDisable;
    private boolean changeAlphaWhenPress;
    private float normalAlpha;
    private float pressedAlpha;
    private WeakReference<View> viewRef;

    public AlphaViewHelper(@NonNull View view) {
        this.changeAlphaWhenPress = true;
        this.changeAlphaWhenDisable = true;
        this.normalAlpha = 1f;
        this.pressedAlpha = 0.5f;
        this.disabledAlpha = 0.5f;
        this.viewRef = new WeakReference<>(view);
        // The theme attributes override the 0.5 defaults assigned just above.
        this.pressedAlpha = ThemeUtils.resolveContextFloat(view.getContext(), R.attr.iqui_alpha_pressed);
        this.disabledAlpha = ThemeUtils.resolveContextFloat(view.getContext(), R.attr.iqui_alpha_disabled);
    }

    public void applyEnabledState(View sourceView, boolean enabled) {
        View destView = viewRef.get();
        if (destView == null) {
            return;
        }
        float alpha = normalAlpha;
        if (changeAlphaWhenDisable) {
            // With the flag off, a disabled view stays at normalAlpha, which is 1.
            alpha = enabled ? normalAlpha : disabledAlpha;
        }
        // The identity check stops recursion: the owning view's setEnabled calls back here with
        // itself as source. Only a different source view pushes its state onto the target.
        if (sourceView != destView && destView.isEnabled() != enabled) {
            destView.setEnabled(enabled);
        }

        destView.setAlpha(alpha);
    }

    public void applyPressedState(View view, boolean pressed) {
        View targetView = viewRef.get();
        if (targetView == null) {
            return;
        }
        if (view.isEnabled()) {
            float alpha = normalAlpha;
            if (changeAlphaWhenPress && pressed && view.isClickable()) {
                alpha = pressedAlpha;
            }
            targetView.setAlpha(alpha);
        } else if (changeAlphaWhenDisable) {
            targetView.setAlpha(disabledAlpha);
        }
    }

    public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
        this.changeAlphaWhenDisable = changeAlphaWhenDisable;
        View targetView = viewRef.get();
        if (targetView != null) {
            // Reapplies at once, so toggling the flag on a disabled view dims or restores it
            // without waiting for another state change.
            applyEnabledState(targetView, targetView.isEnabled());
        }
    }

    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        // Takes effect only at the next setPressed call.
        this.changeAlphaWhenPress = changeAlphaWhenPress;
    }
}
