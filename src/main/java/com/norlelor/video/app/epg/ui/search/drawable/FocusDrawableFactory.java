/*
 * Combines two drawable resources into one StateListDrawable and can give both the same corner
 * radii first.
 */
package com.norlelor.video.app.epg.ui.search.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import com.norlelor.video.lib.share.utils.ResourceUtil;

public class FocusDrawableFactory {
    public static Drawable createFocusDrawable(int normalId, int focusedId, int topLeft, int topRight, int bottomRight, int bottomLeft) {
        Drawable normalDrawable = ResourceUtil.getDrawable(normalId);
        Drawable focusedDrawable = ResourceUtil.getDrawable(focusedId);
        if (normalDrawable instanceof GradientDrawable && focusedDrawable instanceof GradientDrawable) {
            // Radii change only when both drawables are GradientDrawables and at least one corner
            // is positive. mutate() keeps the change off other drawables that share that
            // resource's state.
            if (topLeft > 0 || topRight > 0 || bottomRight > 0 || bottomLeft > 0) {
                // Each corner gets an equal x,y pair, in the order top-left, top-right,
                // bottom-right, bottom-left. For example, topLeft 8 with the rest 0 gives
                // {8,8,0,0,0,0,0,0}.
                float[] radii = new float[8];
                radii[0] = (float) topLeft;
                radii[1] = radii[0];
                radii[2] = (float) topRight;
                radii[3] = radii[2];
                radii[4] = (float) bottomRight;
                radii[5] = radii[4];
                radii[6] = (float) bottomLeft;
                radii[7] = radii[6];
                ((GradientDrawable) normalDrawable.mutate()).setCornerRadii(radii);
                ((GradientDrawable) focusedDrawable.mutate()).setCornerRadii(radii);
            }
        }
        StateListDrawable result = new StateListDrawable();
        // The empty state set matches every state, so it has to be added after the specific one,
        // because the first matching entry wins.
        result.addState(new int[]{16842908}, focusedDrawable);
        result.addState(new int[0], normalDrawable);
        return result;
    }
}
