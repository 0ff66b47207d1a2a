/*
 * LinearLayout params that also carry the ViewHolder bound to a child, so ViewLayout can map an
 * item view back to its holder and position. Every ViewLayout child needs this type, because fill
 * casts to it.
 */
package com.norlelor.uikit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class ViewLayoutParams extends LinearLayout.LayoutParams
{
    public ViewLayout.ViewHolder mViewHolder;

    public ViewLayoutParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public ViewLayoutParams(int width, int height) {
        super(width, height);
    }

    public ViewLayoutParams(int width, int height, float weight) {
        super(width, height, weight);
    }

    public ViewLayoutParams(ViewGroup.LayoutParams p) {
        super(p);
    }

    public ViewLayoutParams(ViewGroup.MarginLayoutParams source) {
        super(source);
    }
}
