/*
 * Callback set for playback events. It covers the lifecycle (prepared, started, paused, stopped,
 * completed), buffering start and end, ad state and ad end, errors tied to an IVideo, view scene
 * actions, and bitstream events. The bitstream events run from the list being ready, through a
 * change to a target stream, to the changed stream.
 */
package com.norlelor.video.lib.share.sdk.player;

import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.IViewScene;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import java.util.List;

public interface BitStreamChangeListener {
    void onPrepared();

    void onBitStreamChanged(ILevelBitStream bitStream);

    void onCompletion();

    void onBufferStart();

    void onSceneActions(List<IViewScene> scenes, int first, int second);

    void onBufferEnd();

    void onAdState(boolean isAdPlaying);

    void onBitStreamsReady(List<ILevelBitStream> bitStreams);

    void onStop();

    void onError(IVideo video, ISdkError error);

    void onAdEnd();

    void onStarted();

    void onPaused();

    void onBitStreamChanging(ILevelBitStream to);
}
