package com.norlelor.video.lib.share.common.widget.checkable;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A View with a checked state (CheckedState).
 */
public class CheckedView extends View implements CheckedState {
    private final Flag checkedFlag = new Flag();

    public CheckedView(Context context) {
        super(context);
    }

    public CheckedView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CheckedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CheckedView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public Flag checkedFlag() {
        return checkedFlag;
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }
}
