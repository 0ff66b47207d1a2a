/*
 * Declares an overlay panel that creates its view, takes key events, and can be shown, hidden and
 * resumed.
 */
package com.norlelor.video.app.albumdetail.banner;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

public interface OverlayPanel {
    View createView(Context context);

    boolean handleKeyEvent(KeyEvent keyEvent);

    void hide();

    void onResume();

    void show();
}
