/*
 * Bridges a media player to a recognition controller: it registers itself for player events, keeps
 * a weak reference to the current media item, and answers the adapter queries for program type,
 * album, tv id, VIP state and resolution list from that item. Player callbacks drive the
 * controller field: ad start and seeks pause it, while stopping, errors, completion and release
 * also clear the media and release the controller, and each start re-initialises it. The
 * resolution list is rebuilt on every stream-list update. With no media held, the id getters
 * return "-1" and isVip returns false.
 */
package com.norlelor.video.player.airecognize;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.norlelor.sdk.player.AudioStream;
import com.norlelor.sdk.player.BitStream;
import com.norlelor.sdk.player.ILanguage;
import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.IViewScene;
import com.norlelor.sdk.player.VideoStream;
import com.norlelor.video.widget.util.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("LongLogTag")
public class AIRecognizeAdapter extends RecognizeAdapter implements IMediaPlayer.OnBitStreamInfoListener, IMediaPlayer.OnLevelBitStreamInfoListener, IMediaPlayer.OnStateChangedListener,
        IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnSeekChangedListener, IMediaPlayer.OnStateReleasedListener {
    /**
     * The tag carries this instance's identity hash in hex, so log lines from different adapters
     * can be told apart.
     */
    private String tag4 = "AIRecognizeAdapter@" + Integer.toHexString(hashCode());
    /**
     * Holds distinct resolution names for the latest stream list; the two stream-list callbacks
     * clear and refill it, and getResTypes hands out this same list, so holders of it see later
     * updates.
     */
    private List<String> definitions = new ArrayList<>();
    /**
     * Starts out holding nothing, so the getters return their fallbacks until a media item is
     * recorded; the reference is weak, so this adapter does not keep the media reachable by
     * itself.
     */
    private WeakReference<IMedia> mediaRef = new WeakReference<>(null);

    public AIRecognizeAdapter(ViewGroup viewGroup, IMediaPlayer mPlayer) {
        super(viewGroup);
        new WeakReference<>(mPlayer);
        // Registers for bit stream, state, seek and release events; the video-size and
        // level-bit-stream listeners this class implements are not set here.
        bindPlayer(mPlayer);
    }

    /**
     * A null player is skipped without error and registers nothing.
     */
    private void bindPlayer(IMediaPlayer player) {
        if (player != null) {
            player.setOnBitStreamInfoListener(this);
            player.setOnStateChangedListener(this);
            player.setOnSeekChangedListener(this);
            player.setOnStateReleasedListener(this);
        }
    }

    /**
     * Recognition needs all of these: enabled, not paused, not live, no ad playing, player ready;
     * the checks short-circuit in that order, so later ones are not called once one fails.
     */
    protected boolean isRecognizable() {
        if(!isEnabled())
            return false;

        if(isPaused() || isLive() || isAdPlaying())
            return false;

        if(!isPlayerReady())
            return false;

        return true;
    }

    /**
     * Replaces the recorded media every time, unlike onPrepared, which only fills it when none is
     * held.
     */
    public void onPlayBlockStart(IMedia iMedia) {
        LogUtils.d(tag4, "onPlayBlockPlayStart iMedia:", iMedia);
        mediaRef = new WeakReference<>(iMedia);
    }

    protected boolean isAdPlaying() {
        throw null;
    }

    public boolean isLive() {
        throw null;
    }

    public boolean isEnabled() {
        throw null;
    }

    protected boolean isPlayerReady() {
        throw null;
    }

    protected boolean isPaused() {
        throw null;
    }


    @Override
    public boolean isRecognizeEnabled() {
        // The playback checks come first; when they fail, the base class result is never
        // consulted.
        if(!isRecognizable())
            return false;
        return super.isRecognizeEnabled();
    }

    @Override
    public boolean isGuideEnabled() {
        return super.isGuideEnabled();
    }

    /**
     * Returns the current media's channel id as text, or "-1" when no media is held or it has been
     * collected.
     */
    @Override
    public String getProgramType() {
        IMedia iMedia = mediaRef.get();
        if (iMedia == null) {
            return "-1";
        }
        LogUtils.d(tag4, "current channelId:", iMedia.getChannelId());
        return String.valueOf(iMedia.getChannelId());
    }

    @Override
    public String getAlbumId() {
        IMedia iMedia = mediaRef.get();
        if (iMedia == null) {
            return "-1";
        }
        return iMedia.getAlbumId();
    }

    @Override
    public String getTvId() {
        IMedia iMedia = mediaRef.get();
        if (iMedia == null) {
            return "-1";
        }
        return iMedia.getTvId();
    }

    @Override
    public boolean isVip() {
        IMedia iMedia = mediaRef.get();
        if (iMedia == null) {
            return false;
        }
        return iMedia.isVip();
    }

    /**
     * Returns the live list rather than a copy; it stays empty until a non-empty stream list
     * arrives.
     */
    @Override
    public List<String> getResTypes() {
        return definitions;
    }

    @Override
    public void onAdEnd(IMediaPlayer player, IMedia media, int index) {
        LogUtils.d(tag4, "onAdEnd");
        controller.hide();
    }

    @Override
    public void onAdPaused(IMediaPlayer player, IMedia media) {
    }

    @Override
    public void onAdResumed(IMediaPlayer player, IMedia media) {
    }

    /**
     * An ad start pauses the controller and an ad end hides it; pausing or resuming the ad itself
     * changes nothing.
     */
    @Override
    public void onAdStarted(IMediaPlayer player, IMedia media, int index, boolean trySee) {
        LogUtils.d(tag4, "onAdStarted");
        controller.pause();
    }

    @Override
    public void onAudioStreamListUpdated(IMediaPlayer player, IMedia media, List<AudioStream> list) {
    }

    @Override
    public void onBitStreamSelected(IMediaPlayer player, IMedia media, BitStream bitStream) {
    }

    /**
     * Completion drops the media, then pauses before releasing the controller; onError, onReleased
     * and onStopping run the same teardown.
     */
    @Override
    public void onCompleted(IMediaPlayer player, IMedia media) {
        LogUtils.d(tag4, "onCompleted");
        mediaRef = new WeakReference<>(null);
        controller.pause();
        controller.release();
    }

    @Override
    public boolean onError(IMediaPlayer player, IMedia media, ISdkError error) {
        LogUtils.d(tag4, "onError");
        mediaRef = new WeakReference<>(null);
        controller.pause();
        controller.release();
        return false;
    }

    @Override
    public void onLanguageListUpdated(IMediaPlayer player, IMedia media, List<ILanguage> list) {
    }

    @Override
    public void onLanguageSelected(IMediaPlayer player, IMedia media, ILanguage iLanguage) {
    }

    /**
     * Rebuilds the names from the level list; for example, definitions 4, 5, 4, 99 give "720P",
     * "1080P", "300", because duplicates are skipped and unknown codes map to "300".
     */
    @Override
    public void onLevelBitStreamListUpdated(IMediaPlayer player, IMedia media, List<ILevelBitStream> list) {
        // Cleared first, so a null or empty list leaves no names from the previous stream.
        definitions.clear();
        if (list != null && list.size() > 0) {
            for(int i = 0; i < list.size(); i++) {
                String definition = toDefinitionName(list.get(i).getDefinition());
                if(!TextUtils.isEmpty(definition) && !definitions.contains(definition))
                    definitions.add(definition);
            }

            if (definitions.size() == 0) {
                definitions.add("300");
            }
        }
    }

    @Override
    public void onLevelBitStreamSelected(IMediaPlayer player, IMedia media, ILevelBitStream iLevelBitStream) {
    }

    @Override
    public void onPaused(IMediaPlayer player, IMedia media) {
        LogUtils.d(tag4, "onPaused");
    }


    /**
     * Fills the media only when none is held, so media already recorded by onPlayBlockStart is
     * kept.
     */
    @Override
    public void onPrepared(IMediaPlayer player, IMedia media) {
        new WeakReference<>(player);
        if (mediaRef.get() == null) {
            mediaRef = new WeakReference<>(media);
        }
    }

    @Override
    public void onPreparing(IMediaPlayer player, IMedia media) {
    }

    @Override
    public void onReleased(IMediaPlayer player) {
        LogUtils.i(tag4, "onReleased");
        mediaRef = new WeakReference<>(null);
        controller.pause();
        controller.release();
    }


    /**
     * After a seek the controller is paused, then moved to the current playback position plus the
     * manager's guide state value.
     */
    @Override
    public void onSeekCompleted(IMediaPlayer player, IMedia media, int position) {
        LogUtils.i(tag4, "onSeekCompleted");
        controller.pause();
        controller.updatePosition(getCurrentPosition() + AIRecognizeManager.getInstance().getGuideState());
    }

    @Override
    public long getCurrentPosition() {
        throw null;
    }

    @Override
    public long getDuration() {
        throw null;
    }

    @Override
    public int getPlayMode() {
        throw null;
    }

    @Override
    public void onSeekStarted(IMediaPlayer player, IMedia media, int position) {
        LogUtils.i(tag4, "onSeekStarted");
        controller.pause();
    }

    /**
     * A sleeping player shows the controller, and waking it in onWakeuped hides it again.
     */
    @Override
    public void onSleeped(IMediaPlayer player, IMedia media) {
        LogUtils.d(tag4, "onSleeped");
        controller.show();
    }

    /**
     * Each start resets the controller: init, then hide and stop, so recognition is idle when
     * playback begins.
     */
    @Override
    public void onStarted(IMediaPlayer player, IMedia media, boolean isSeamless) {
        LogUtils.d(tag4, "onStarted");
        controller.init();
        controller.hide();
        controller.stop();
    }

    @Override
    public void onStopped(IMediaPlayer iMediaPlayer, IMedia iMedia) {
    }

    /**
     * Teardown already runs while stopping; onStopped, which follows, does nothing.
     */
    @Override
    public void onStopping(IMediaPlayer iMediaPlayer, IMedia iMedia) {
        LogUtils.d(tag4, "onStopping");
        mediaRef = new WeakReference<>(null);
        controller.pause();
        controller.release();
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, IMedia iMedia, int width, int height) {
    }

    @Override
    public void onViewSceneSelected(IMediaPlayer iMediaPlayer, IMedia iMedia, IViewScene iViewScene, boolean perspectiveTransformEnable) {
    }

    /**
     * Same rebuild as onLevelBitStreamListUpdated but from the plain video stream list; whichever
     * callback fires last decides the names.
     */
    @Override
    public void onVideoStreamListUpdated(IMediaPlayer player, IMedia media, List<VideoStream> list) {
        definitions.clear();
        if (list != null && list.size() > 0) {
            for(int i = 0; i < list.size(); i++) {
                String definition = toDefinitionName(list.get(i).getDefinition());
                if(!TextUtils.isEmpty(definition) && !definitions.contains(definition))
                    definitions.add(definition);
            }
            if (definitions.size() == 0) {
                definitions.add("300");
            }
        }

    }

    @Override
    public void onWakeuped(IMediaPlayer player, IMedia media) {
        LogUtils.d(tag4, "onWakeuped");
        controller.hide();
    }


    /**
     * Maps definition codes to names; for example, 27 gives "1080P50". Any code not listed,
     * including zero or negative values, gives "300", so the result is never empty.
     */
    private String toDefinitionName(int definition) {
        switch (definition) {
            case 10 :
                return "4K";
            case 6 :
                return "X1080P";
            case 4 :
                return "720P";
            case 2 :
                return "600";
            case 27:
                return "1080P50";
            case 5 : return "1080P";
            default:
                return "300";
        }
    }
}
