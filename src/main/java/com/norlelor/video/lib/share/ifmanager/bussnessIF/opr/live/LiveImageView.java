/*
 * Interface for an image-showing element that can return itself as a View.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live;

import android.view.View;
import android.widget.ImageView;

public interface LiveImageView {
    View transToView();
    void setImageResource(int resId);
    void setScaleType(ImageView.ScaleType scaleType);
}
