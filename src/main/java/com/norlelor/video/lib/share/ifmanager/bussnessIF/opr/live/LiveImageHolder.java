package com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live;

import android.view.View;
import android.widget.ImageView;

/**
 * The cover the live module shows over its player: an image that is put into layouts as a view.
 */
public interface LiveImageHolder {
    void setScaleType(ImageView.ScaleType scaleType);

    void setImageResource(int resId);

    View transToView();
}
