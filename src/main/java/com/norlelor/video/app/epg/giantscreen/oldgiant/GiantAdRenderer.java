/*
 * One way of playing an ad, video or image. GiantAdItem shows, hides and previews it, and passes
 * it clicks and keys.
 */
package com.norlelor.video.app.epg.giantscreen.oldgiant;

import android.view.KeyEvent;
import android.view.View;

public interface GiantAdRenderer {
    void show();
    void hide();
    boolean isVideo();
    void onClick(View v);
    void onKeyEvent(KeyEvent event);
    void showFrame();
    void shakeAlternateTips();
    void showPreview(boolean show);
}
