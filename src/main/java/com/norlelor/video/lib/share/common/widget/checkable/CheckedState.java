package com.norlelor.video.lib.share.common.widget.checkable;

import android.widget.Checkable;

/**
 * What the Checked* views share: a checked state that shows as android:state_checked in the view's
 * drawable state (each view adds CHECKED_STATE_SET in its onCreateDrawableState while checked), set
 * by its owners from the focus; children with duplicateParentState follow it.
 */
interface CheckedState extends Checkable {
    int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

    /** The view's flag; null while the view's own constructor has not yet run. */
    Flag checkedFlag();

    void refreshDrawableState();

    @Override
    default void setChecked(boolean checked) {
        if (checkedFlag().checked != checked) {
            checkedFlag().checked = checked;
            refreshDrawableState();
        }
    }

    @Override
    default boolean isChecked() {
        return checkedFlag() != null && checkedFlag().checked;
    }

    @Override
    default void toggle() {
        setChecked(!isChecked());
    }

    final class Flag {
        boolean checked;
    }
}
