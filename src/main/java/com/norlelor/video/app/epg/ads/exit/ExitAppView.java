/*
 * Callbacks the exit controller uses to update the dialog: auto-start row visibility and label,
 * default or gift image, focus order and closing, plus bindController inherited from
 * ControllerBinder.
 */
package com.norlelor.video.app.epg.ads.exit;

import android.graphics.Bitmap;

public abstract interface ExitAppView extends ControllerBinder<ExitAppController>
{
    public abstract void setAutoStartVisible(boolean isVisible);

    public abstract void setAutoStartOpened(boolean isOpened);

    public abstract void showDefaultImage(Bitmap image);

    public abstract void close();
    
    public abstract void setCancelFocusLeft(boolean isFocusLeft);
    
    public abstract void showGiftImage(Bitmap image);
}
