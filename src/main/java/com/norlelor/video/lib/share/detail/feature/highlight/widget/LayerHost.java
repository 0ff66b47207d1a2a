package com.norlelor.video.lib.share.detail.feature.highlight.widget;

import android.view.View;

/**
 * Implemented by views that own a layer overlay.
 */
public interface LayerHost {

    /**
     * Get layer view
     * @return view
     */
    View getLayerView();

    /**
     * Set layer view visibility
     * @param isVisible is visible
     */
    void setLayerViewVisibility(boolean isVisible);

}
