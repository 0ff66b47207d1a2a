package com.norvabex.abs.inner;

/**
 * The shared playback state of one controller: the system player's state, stuck and user
 * states, the play mode, and the stage the data thread and the player thread hand over by: 1 while
 * the player stops or resets, 2 once it is done, 3 when the data server is reset, 4 when data flows.
 */
public class PlayerStateHolder {
    private static final long WAIT_TIMEOUT_MS = 3000;

    private volatile PlayerState mediaState = PlayerState.RESETED;
    private volatile StuckState stuckState = StuckState.STUCK_END;
    private volatile UserState userState = UserState.PAUSE_END;
    private volatile PlayMode playMode = PlayMode.L_HTTP;
    private volatile int stage = 0;
    private volatile boolean ended = false;
    private volatile boolean ready = false;
    private volatile boolean startingChecked = false;
    private volatile boolean playStopped = false;
    private volatile long resumeTime = -1;

    public volatile int earlyStuckState = 0;
    public volatile long earlyStuckTime = 0;
    public volatile long lastPosition = 0;
    public volatile int stuckDuration = 0;
    public volatile int startingStuckCount = 0;
    public volatile float playSpeed = 1.0f;
    public volatile float presetSpeed = 1.0f;
    public volatile float seekRate = -1f;

    /** The speed the Remuxer takes: the controller keeps normal play as -1, the Remuxer as 1.0. */
    public float getRemuxSpeed() {
        return playSpeed < 0 ? 1.0f : playSpeed;
    }

    public PlayerState getMediaState() {
        return mediaState;
    }

    public void setMediaState(PlayerState state) {
        mediaState = state;
    }

    public StuckState getStuckState() {
        return stuckState;
    }

    public void setStuckState(StuckState state) {
        stuckState = state;
    }

    public UserState getUserState() {
        return userState;
    }

    public void setUserState(UserState state) {
        userState = state;
    }

    public PlayMode getPlayMode() {
        return playMode;
    }

    public void setPlayMode(PlayMode mode) {
        playMode = mode;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public boolean isEnded() {
        return ended;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isStartingChecked() {
        return startingChecked;
    }

    public void setStartingChecked(boolean checked) {
        startingChecked = checked;
    }

    public boolean isPlayStopped() {
        return playStopped;
    }

    public void setPlayStopped(boolean stopped) {
        playStopped = stopped;
    }

    public long getResumeTime() {
        return resumeTime;
    }

    public void setResumeTime(long time) {
        resumeTime = time;
    }

    public synchronized void setWaitState(int state) {
        stage = state;
        notifyAll();
    }

    /**
     * Waits until the player thread has finished its stop or reset (or the timeout passed).
     */
    public synchronized void finishWait() {
        long end = System.currentTimeMillis() + WAIT_TIMEOUT_MS;
        while (stage == 1 && System.currentTimeMillis() < end) {
            try {
                wait(Math.max(1, end - System.currentTimeMillis()));
            } catch (InterruptedException e) {
                break;
            }
        }
    }

    public synchronized void notifyExit() {
        stage = 0;
        notifyAll();
    }

    public String getStateInfo() {
        return "{" + mediaState + ", " + stuckState + ", " + userState + ", " + playMode + ", stage " + stage + "}";
    }
}
