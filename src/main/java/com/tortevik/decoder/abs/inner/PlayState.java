package com.tortevik.decoder.abs.inner;

/**
 * The state that the decoder, its data thread and the player thread share. Writers synchronize on
 * the instance where a check and a change must go together.
 */
public class PlayState {
    public volatile float playSpeed = -1.0f;
    public volatile float streamSpeed = 1.0f;
    public volatile int stuckFlagInStarting = 0;
    public volatile long stuckTimeInStarting = 0;
    public volatile int startingStuckNum = 0;
    public volatile int checkPlayTime = 0;
    public volatile long playStuckTime = 0;

    private volatile MediaState mediaState = MediaState.RESETED;
    private volatile BuffState buffState = BuffState.STUCK_END;
    private volatile UserState userState = UserState.PAUSE_END;
    private volatile PlayMode playMode = PlayMode.L_HTTP;
    private volatile int keyEvent = 0;
    private volatile long firstFramePushLS = -1;
    private volatile boolean playEnabled = false;
    private volatile boolean playStopped = false;
    private volatile boolean startingCheck = false;

    public MediaState mediaState() {
        return mediaState;
    }

    public void setMediaState(MediaState state) {
        mediaState = state;
    }

    public BuffState buffState() {
        return buffState;
    }

    public void setBuffState(BuffState state) {
        buffState = state;
    }

    public UserState userState() {
        return userState;
    }

    public void setUserState(UserState state) {
        userState = state;
    }

    public PlayMode playMode() {
        return playMode;
    }

    public void setPlayMode(PlayMode mode) {
        playMode = mode;
    }

    /** 1 player reset, 2 player ready for data, 3 data server ready, 4 data pushed. */
    public int keyEvent() {
        return keyEvent;
    }

    public void setKetEvent(int event) {
        keyEvent = event;
    }

    public long firstFramePushLS() {
        return firstFramePushLS;
    }

    public void setFirstFramePushLS(long timeMS) {
        firstFramePushLS = timeMS;
    }

    public boolean playEnabled() {
        return playEnabled;
    }

    public void setPlatEnabled(boolean enabled) {
        playEnabled = enabled;
    }

    public boolean playStopped() {
        return playStopped;
    }

    public void setPlayStop(boolean stopped) {
        playStopped = stopped;
    }

    public boolean startingCheck() {
        return startingCheck;
    }

    public void setStartingCheck(boolean checked) {
        startingCheck = checked;
    }

    /** Clears what belongs to one play of the player; the play mode and media state stay. */
    public void reset() {
        buffState = BuffState.STUCK_END;
        userState = UserState.PAUSE_END;
        firstFramePushLS = -1;
        playStopped = false;
        startingCheck = false;
        stuckFlagInStarting = 0;
        stuckTimeInStarting = 0;
        startingStuckNum = 0;
        checkPlayTime = 0;
        playStuckTime = 0;
    }

    public void release() {
        reset();
        playEnabled = false;
        keyEvent = 0;
    }

    public String getState() {
        return mediaState + ", " + buffState + ", " + userState + ", " + playMode + ", key " + keyEvent;
    }
}
