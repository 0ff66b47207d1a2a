package com.norlelor.video.lib.share.uikit2.view.widget.tab;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * One shape drawn in a colour per view state: states[i] shows the shape tinted colors[i]; the
 * first matching state wins, as in any StateListDrawable.
 */
public class StateColorDrawable extends StateListDrawable {

    public StateColorDrawable(Drawable shape, int[][] states, int[] colors) {
        for (int i = 0; i < states.length && i < colors.length; i++) {
            Drawable tinted = shape.getConstantState() != null
                    ? shape.getConstantState().newDrawable().mutate() : shape;
            tinted.setColorFilter(colors[i], PorterDuff.Mode.SRC_IN);
            addState(states[i], tinted);
        }
    }
}
