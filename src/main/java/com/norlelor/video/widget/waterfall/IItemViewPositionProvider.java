/*
 * Exposes the first and last visible item views of a container.
 */
package com.norlelor.video.widget.waterfall;

import android.view.View;

public interface IItemViewPositionProvider
{
    View getFirstVisibleItem();
    
    View getLastVisibleItem();
}
