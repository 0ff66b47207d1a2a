/*
 * Declares a screen contract with enter, exit, start, stop, show, hide and close calls. It also
 * has tip and toast messaging, enabled and visible toggles addressed by a string view id, and
 * heading, name and integer progress setters. A Bundle state restore completes it.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.customer.callback;

import android.os.Bundle;

public interface ILoginView {
    void close();

    void enter();

    void exit();

    void hide();

    void hideTip(String tip);

    void refreshView();

    void restoreState(Bundle state);

    void setEnabled(String viewId, boolean value);

    void setHeading(String value);

    void setName(String name);

    void setProgress(int value);

    void setVisible(String viewId, boolean value);

    void show();

    void showToast(String value);

    void showTip(String tip);

    void start();

    void stop();

    void update();
}
