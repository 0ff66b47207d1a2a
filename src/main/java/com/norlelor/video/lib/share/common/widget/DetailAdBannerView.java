/*
 * Keeps horizontal D-pad navigation on the focused child and shakes that child instead.
 * focusSearch answers left and right with the same view, while held keys are consumed before
 * dispatch and shake the focused child on each repeat. Up and down still go through the normal
 * focus search.
 */
package com.norlelor.video.lib.share.common.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.norlelor.video.lib.share.utils.AnimationUtil;

/**
 * Banner that shakes the focused view instead of moving focus left or right.
 */
public class DetailAdBannerView extends FrameLayout {
    private Context context;

    public DetailAdBannerView(@NonNull Context context) {
        this(context, null);
    }

    public DetailAdBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailAdBannerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    private boolean handleRepeatKey(KeyEvent event) {
        boolean behandle = false;
        // Only repeats, with a count above zero, are intercepted; the first press goes through
        // normal dispatch and reaches focusSearch, which handles it.
        if (event.getRepeatCount() > 0) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    shakeView(getFocusedChild(), View.FOCUS_LEFT);
                    behandle = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    shakeView(getFocusedChild(), View.FOCUS_RIGHT);
                    behandle = true;
                    break;
            }
        }
        return behandle;
    }

    private void shakeView(View v, int direction) {
        AnimationUtil.shakeAnimation(context, v, direction, 500L, 3.0F, 4.0F);
    }

    @Override
    public View focusSearch(View focused, int direction) {
        if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
            shakeView(focused, direction);
            // Returning the current view keeps focus in place for left and right, whatever lies
            // beside it.
            return focused;
        }

        return super.focusSearch(focused, direction);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (handleRepeatKey(event)) {
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
