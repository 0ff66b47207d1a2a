/*
 * A GradientDrawable with rounded corners: either a capsule whose radius is half its shorter side
 * or a fixed 9dp radius, recomputed whenever the bounds change. One factory builds a two-color
 * left-to-right gradient selector with a pressed and focused variant. The other builds a solid
 * drawable colored from a ColorStateList. Before Lollipop, the state color is looked up manually
 * on each state change.
 */
package com.norlelor.video.core.uicomponent.gradient;

import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.support.annotation.Nullable;

import com.norlelor.video.core.uicomponent.util.ScaleUtils;
import com.sccngitv.rzd.R;

public class RoundCornerDrawable extends GradientDrawable {
    private boolean capsule;
    /**
     * Set only on the pre-Lollipop path; on newer platforms it stays null and state handling falls
     * to the superclass.
     */
    private ColorStateList colorStateList;

    /**
     * Leaves capsule false until setCapsule is called, as the factories do.
     */
    public RoundCornerDrawable(GradientDrawable.Orientation orientation, int[] colors) {
        super(orientation, colors);
    }

    public RoundCornerDrawable(boolean capsule) {
        this.capsule = capsule;
    }

    public static Drawable createSelector(int startColorNormalInt, int endColorNormalInt, int startColorPressedInt, int endColorPressedInt, boolean capsule) {
        int[] mColorNormal = new int[]{startColorNormalInt,endColorNormalInt};
        int[] mColorPressed = new int[]{startColorPressedInt,endColorPressedInt};
        RoundCornerDrawable defaultDrawable = new RoundCornerDrawable(Orientation.LEFT_RIGHT, mColorNormal);
        applyCapsule(defaultDrawable, capsule);
        RoundCornerDrawable pressedDrawable = new RoundCornerDrawable(Orientation.LEFT_RIGHT, mColorPressed);
        applyCapsule(pressedDrawable, capsule);
        StateListDrawable mDrawable = new StateListDrawable();
        // StateListDrawable picks the first matching entry, and the empty state set matches any
        // state, so it has to be added last.
        mDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        mDrawable.addState(new int[]{android.R.attr.state_focused}, pressedDrawable);
        mDrawable.addState(new int[]{R.attr.iqui_state_focused}, pressedDrawable);
        mDrawable.addState(new int[0], defaultDrawable);
        return mDrawable;
    }

    public static Drawable createSolidDrawable(ColorStateList colorStateList, boolean capsule) {
        RoundCornerDrawable mColor = new RoundCornerDrawable(capsule);
        // The constructor already set the capsule flag; applyCapsule repeats it.
        mColor.setColorStateList(colorStateList);
        applyCapsule(mColor, capsule);
        return mColor;
    }

    private boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    private static void applyCapsule(RoundCornerDrawable roundCornerDrawable, boolean capsule) {
        roundCornerDrawable.setCapsule(capsule);
    }

    public void setColorStateList(@Nullable ColorStateList colorStateList) {
        if (this.isLollipopOrLater()) {
            // GradientDrawable.setColor(ColorStateList) exists from API 21.
            super.setColor(colorStateList);
        } else {
            // Older platforms lack ColorStateList support, so the state color is resolved manually
            this.colorStateList = colorStateList;
            // A null list sets color 0, which is fully transparent.
            this.setColor(colorStateList != null ? colorStateList.getColorForState(this.getState(), 0) : 0);
        }

    }

    public void setCapsule(boolean capsule) {
        this.capsule = capsule;
    }

    @Override
    public boolean isStateful() {
        return this.colorStateList != null && this.colorStateList.isStateful() || super.isStateful();
    }

    @Override
    protected void onBoundsChange(Rect rect) {
        super.onBoundsChange(rect);
        if (capsule) {
            // A 200 by 60 rect gives a radius of 30; the shift turns an odd 61 into 30 as well.
            this.setCornerRadius((float) (Math.min(rect.width(), rect.height()) >> 1));
        } else {
            this.setCornerRadius(ScaleUtils.dpToPx(9));
        }
    }

    @Override
    protected boolean onStateChange(int[] state) {
        boolean superRet = super.onStateChange(state);
        if (this.colorStateList != null) {
            // Returning true makes the drawable redraw with the newly resolved color, even when
            // the superclass saw no change.
            this.setColor(this.colorStateList.getColorForState(state, 0));
            return true;
        } else {
            return superRet;
        }
    }
}
