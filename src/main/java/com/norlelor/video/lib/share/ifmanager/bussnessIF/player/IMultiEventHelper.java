package com.norlelor.video.lib.share.ifmanager.bussnessIF.player;

import android.content.Context;

import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.multiscreen.DlnaKeyEvent;
import com.norlelor.video.lib.share.push.multiscreen.api.MSMessage;
import com.norlelor.video.lib.share.sdk.player.BitStreamChangeListener;
import com.norlelor.video.lib.share.sdk.player.IEventInput;
import com.norlelor.video.lib.share.sdk.player.ISceneActionProvider;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import java.util.List;

/**
 * Carries the multi-screen / voice / remote events to the player it is registered with. It has two
 * sides: the helper a host hands the player generator (context, scene actions, key input, the
 * phone's keys, seeks and resolutions) and the player it registers (the player page's adapter,
 * JustCareController: position, state, video, bit streams, the just-look cast). Each side answers
 * for its own members; the others do nothing here.
 */
public interface IMultiEventHelper {
    default void setContext(Context context) {
    }

    default void setSceneActionProvider(ISceneActionProvider provider) {
    }

    default void setEventInput(IEventInput eventInput) {
    }

    /** The player adapter of the player this helper serves. */
    default void registerPlayer(IMultiEventHelper player) {
    }

    default boolean onKeyChanged(int keyCode) {
        return false;
    }

    default boolean onSeekChanged(long position) {
        return false;
    }

    default boolean onResolutionChanged(String resolution) {
        return false;
    }

    default void onSwitchViewScene(int viewId) {
    }

    /** The player's voice commands of its current scene, added to the page's. */
    default List<AbsVoiceAction> getSupportedVoices(List<AbsVoiceAction> actions) {
        return actions;
    }

    default void onDlnaKeyEvent(DlnaKeyEvent event, MSMessage.KeyKind keyKind) {
    }

    default long getPlayPosition() {
        return getCurrentPosition();
    }

    int getDuration();

    void start();

    void pause();

    default int getCurrentPosition() {
        return 0;
    }

    default boolean isFullScreenMode() {
        return false;
    }

    default SourceType getSourceType() {
        return null;
    }

    default IVideo getVideo() {
        return null;
    }

    default PlayerStatus getPlayerStatus() {
        return null;
    }

    default ILevelBitStream getCurrentLevelBitStream() {
        return null;
    }

    default void switchBitStream(int definition) {
    }

    default void notifyPlayerEvent(int eventId, Object data) {
    }

    default void setPlayerStateListener(BitStreamChangeListener listener) {
    }

    default boolean isJustLookCastEnable() {
        return false;
    }

    default boolean isSupportJustLookCast() {
        return false;
    }

    default boolean isJustCareOverlayShowing() {
        return false;
    }

    default boolean setCastId(String castId) {
        return false;
    }

    default void startAIRecognize() {
    }

    default void release() {
    }
}
