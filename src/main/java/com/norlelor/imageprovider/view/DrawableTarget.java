package com.norlelor.imageprovider.view;

import android.graphics.drawable.Drawable;

/**
 * see GalaImageView
 *
 */
public interface DrawableTarget {

    /**
     * 设置drawable
     */
    public void setDrawable(Drawable drawable);

    /**
     * 清除drawable
     */
    public void clearDrawable();

}
