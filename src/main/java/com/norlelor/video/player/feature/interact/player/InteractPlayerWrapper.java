/*
 * Binds one IMediaPlayer to an InteractScriptEngine. The engine reads playback facts through the
 * PlaybackState adapter built here: positions come from the player, the duration and last media
 * come from values set by callers, and the ids come from the launch media. Listeners installed on
 * the player pause the engine during a seek and keep an error flag that makes position queries
 * return -1 until the next prepare. The package-private setters forward block, button, story and
 * speed events to the engine, while resume, pause and stopAndDetach start or stop it for the
 * stored block id.
 */
package com.norlelor.video.player.feature.interact.player;

import android.content.Context;

import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.interact.InteractButtonInfo;
import com.norlelor.sdk.player.interact.StoryLineNode;
import com.norlelor.video.player.feature.interact.script.data.ISEPlayBlockInfo;
import com.norlelor.video.player.interact.engine.InteractScriptEngine;
import com.norlelor.video.player.interact.engine.PlaybackState;
import com.norlelor.video.player.interact.engine.ScriptListener;

final class InteractPlayerWrapper {
    private InteractScriptEngine controller;
    private String blockId;
    /**
     * Set only by resume and pause, so it records the last call made here, not the engine's own
     * state.
     */
    private boolean paused;
    private final int mode;
    /**
     * Reported to the engine as the duration; stays 0 until setDuration is called.
     */
    private long duration = 0;
    /**
     * Latest media passed to setMedia; getFileName reports its tv id and returns null until one is
     * set.
     */
    private IMedia lastMedia;
    private final IMedia media;
    private final IMediaPlayer player;
    private final ScriptListener listener;
    /**
     * Set on a player error and cleared when the player starts preparing again. While it is set,
     * both the current and the stopped position read as -1.
     */
    private boolean hasError;
    private final PlaybackState playerInfo = new PlaybackState() {
        @Override
        public String getTvid() {
            return InteractPlayerWrapper.this.media.getTvId();
        }

        @Override
        public long getCurrentPosition() {
            if (InteractPlayerWrapper.this.hasError) {
                return -1;
            }
            return InteractPlayerWrapper.this.player.getCurrentPosition();
        }

        @Override
        public long getDuration() {
            return InteractPlayerWrapper.this.duration;
        }

        @Override
        public long getStoppedPosition() {
            if (InteractPlayerWrapper.this.hasError) {
                return -1;
            }
            return InteractPlayerWrapper.this.player.getStoppedPosition();
        }

        @Override
        public String getFileName() {
            if (InteractPlayerWrapper.this.lastMedia != null) {
                return InteractPlayerWrapper.this.lastMedia.getTvId();
            }
            return null;
        }

        @Override
        public String getAlbumId() {
            return InteractPlayerWrapper.this.media.getAlbumId();
        }

        @Override
        public int getVideoType() {
            // Maps play mode 1 to 1 and mode 0 to 0; any other mode, such as 2, gives -1.
            if (InteractPlayerWrapper.this.mode == 1) {
                return 1;
            }
            if (InteractPlayerWrapper.this.mode == 0) {
                return 0;
            }
            return -1;
        }

        @Override
        public String getLaunchTvid() {
            // Same value as getTvid, since both read the launch media passed to the constructor.
            return InteractPlayerWrapper.this.media.getTvId();
        }
    };
    private final IMediaPlayer.OnSeekChangedListener seekListener = new IMediaPlayer.OnSeekChangedListener() {
        @Override
        public void onSeekStarted(IMediaPlayer iMediaPlayer, IMedia iMedia, int i) {
            // Pauses the engine when the player starts seeking, and onSeekCompleted resumes it;
            // beginSeek and endSeek make the same pair of calls.
            InteractPlayerWrapper.this.controller.pause();
        }

        @Override
        public void onSeekCompleted(IMediaPlayer iMediaPlayer, IMedia iMedia, int i) {
            InteractPlayerWrapper.this.controller.resume();
        }
    };
    private final IMediaPlayer.OnStateChangedListener stateListener = new IMediaPlayer.OnStateChangedListener() {
        @Override
        public void onPreparing(IMediaPlayer iMediaPlayer, IMedia iMedia) {
            InteractPlayerWrapper.this.hasError = false;
        }

        @Override
        public void onStarted(IMediaPlayer iMediaPlayer, IMedia iMedia, boolean z) {
        }

        @Override
        public void onPaused(IMediaPlayer iMediaPlayer, IMedia iMedia) {
        }

        @Override
        public void onSleeped(IMediaPlayer iMediaPlayer, IMedia iMedia) {
        }

        @Override
        public void onWakeuped(IMediaPlayer iMediaPlayer, IMedia iMedia) {
        }

        @Override
        public void onCompleted(IMediaPlayer iMediaPlayer, IMedia iMedia) {
        }

        @Override
        public void onStopping(IMediaPlayer iMediaPlayer, IMedia iMedia) {
        }

        @Override
        public void onStopped(IMediaPlayer iMediaPlayer, IMedia iMedia) {
        }

        @Override
        public void onAdStarted(IMediaPlayer iMediaPlayer, IMedia iMedia, int i, boolean z) {
        }

        @Override
        public void onAdPaused(IMediaPlayer iMediaPlayer, IMedia iMedia) {
        }

        @Override
        public void onAdResumed(IMediaPlayer iMediaPlayer, IMedia iMedia) {
        }

        @Override
        public void onAdEnd(IMediaPlayer iMediaPlayer, IMedia iMedia, int i) {
        }

        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, IMedia iMedia, ISdkError iSdkError) {
            InteractPlayerWrapper.this.hasError = true;
            return false;
        }

        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer, IMedia iMedia) {
        }
    };

    /**
     * Constructs the engine with the PlaybackState adapter and profileCount, registers the script
     * listener, and installs the seek and state listeners on the player. The initial block id
     * given here is the one every later resume starts from.
     */
    InteractPlayerWrapper(Context context, IMediaPlayer player, IMedia media, int playMode, String initBlockId, ScriptListener listener, int profileCount) {
        this.player = player;
        this.media = media;
        this.controller = new InteractScriptEngine(this.playerInfo, context, profileCount);
        this.listener = listener;
        this.controller.addListener(listener);
        this.mode = playMode;
        this.blockId = initBlockId;
        this.hasError = false;
        // By this point controller is assigned, so a seek callback arriving right after
        // registration can reach the engine.
        player.setOnSeekChangedListener(this.seekListener);
        player.setOnStateChangedListener(this.stateListener);
    }

    void setMedia(IMedia media) {
        this.lastMedia = media;
    }

    void setDuration(long duration) {
        this.duration = duration;
    }

    void setButtonInfo(InteractButtonInfo info) {
        this.controller.onButtonInfoSelected(info);
    }

    void setFlag(int prevueTime) {
        this.controller.setPrevueTime(prevueTime);
    }

    /**
     * A block passed here is reported to the engine as completed, while setNextPlayBlock reports
     * its block as started.
     */
    void setPlayBlock(ISEPlayBlockInfo block) {
        this.controller.onPlayBlockCompleted(block);
    }

    void setNextPlayBlock(ISEPlayBlockInfo block) {
        this.controller.onPlayBlockStarted(block);
    }

    void setStoryLine(StoryLineNode lineNode) {
        this.controller.onStoryNodeSelected(lineNode);
    }

    void setSpeed(int mode) {
        this.controller.setMode(mode);
    }

    /**
     * Only saves the current block history in the engine; it neither stops the engine nor removes
     * the listener, which stopAndDetach does.
     */
    void release() {
        this.controller.forceSaveCurrentBlockHistory();
    }

    public String getAlbumId() {
        return this.media.getAlbumId();
    }

    String getTvId() {
        return this.media.getTvId();
    }

    String getBlockId() {
        return this.blockId;
    }

    /**
     * Ready only when the engine reports mode 2.
     */
    boolean isReady() {
        return this.controller.getMode() == 2;
    }

    boolean isPaused() {
        return this.paused;
    }

    void beginSeek() {
        this.controller.pause();
    }

    void endSeek() {
        this.controller.resume();
    }

    void resume() {
        this.paused = false;
        // Always starts the engine from the block id given at construction, since blockId is never
        // reassigned in this class.
        this.controller.start(this.blockId);
    }

    /**
     * needCallback is passed to the engine's stop unchanged.
     */
    void pause(boolean needCallback) {
        this.paused = true;
        this.controller.stop(needCallback);
    }

    void stopAndDetach() {
        // Stops with the callback requested before removing the listener, so the listener can
        // still receive what stop reports.
        pause(true);
        this.controller.removeListener(this.listener);
    }

    /**
     * Asks the engine to revert to its valid block history; no call is made on the player.
     */
    void refresh() {
        this.controller.revertValidBlockHistory();
    }
}
