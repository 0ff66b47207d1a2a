/*
 * Contract for the live screen-saver prompt: timer control, showing the prompt with a dismissal
 * result, screen-mode changes and teardown through release.
 */
package com.norlelor.video.app.opr.live.player.saver;

import android.content.Context;

public interface ScreenSaverPresenter
{
    void release();

    void setAutoDismiss(boolean autoDismiss);

    void restartTimer();

    boolean isDialogShowing();

    void changeScreenMode(boolean isFullScreen);

    void showDialog(Context context);

    void setCallback(DialogCallback dialogCallback);

    void stop();
}
