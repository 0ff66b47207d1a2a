package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;

import android.content.Context;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.multiscreen.DlnaKeyEvent;
import com.norlelor.video.lib.share.push.multiscreen.api.MSMessage;
import com.norlelor.video.lib.share.sdk.player.ISceneActionProvider;

/**
 * Carries the multi-screen / voice / remote events to the player it is registered with.
 */
public interface IMultiEventHelper {
    void setContext(Context context);

    void setSceneActionProvider(ISceneActionProvider provider);

    boolean onKeyChanged(int keyCode);

    boolean onSeekChanged(long position);

    boolean onResolutionChanged(String resolution);

    void onSwitchViewScene(int viewId);

    void onDlnaKeyEvent(DlnaKeyEvent event, MSMessage.KeyKind keyKind);

    long getPlayPosition();

    int getDuration();

    void start();

    void pause();
}
