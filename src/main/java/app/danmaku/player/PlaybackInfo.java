package app.danmaku.player;

import android.view.View;

/**
 * Player state read by the loaders; positions and duration are in the same unit the loaders pass
 * to toPartIndex.
 */
public interface PlaybackInfo {

    long getCurrentPosition();

    long getDuration();

    String getTvId();

    boolean isViewAttached(View view);
}
