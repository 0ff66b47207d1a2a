/*
 * Single accessor returning the View behind the back-home top bar item.
 */
package com.norlelor.video.lib.share.common.widget.topbar.control;

import android.view.View;

public interface IBackHomeControl {
    View getBackHomeItemView();
}
