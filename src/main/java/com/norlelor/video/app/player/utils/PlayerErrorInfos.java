package com.norlelor.video.app.player.utils;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;

/**
 * View helpers of the player's UI: detach a view from its parent, and the normal / focused /
 * selected state lists of menu icons and texts.
 */
public class PlayerErrorInfos {

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static StateListDrawable createStateListDrawable(Drawable normal, Drawable focused, Drawable selected) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_focused}, focused);
        drawable.addState(new int[]{android.R.attr.state_selected}, selected);
        drawable.addState(new int[]{}, normal);
        return drawable;
    }

    public static ColorStateList createColorStateList(int normal, int focused, int selected) {
        int[][] states = {{android.R.attr.state_focused}, {android.R.attr.state_selected}, {}};
        return new ColorStateList(states, new int[]{focused, selected, normal});
    }
}
