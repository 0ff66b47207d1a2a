/*
 * Holds two playback state codes for the live player: the state actually reached and the state
 * requested. LiveMediaPlayer and the wrapper it creates share one instance, set codes directly and
 * use the queries to decide whether to act. The setters accept any int and do not check
 * transitions.
 */
package com.norlelor.video.app.opr.live.player;

public class PlayerState {
    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_STOPPED = 5;
    public static final int STATE_PLAYBACK_COMPLETED = 6;
    /**
     * Both start at IDLE. For example, calling start() while current is still PREPARING makes
     * target PLAYING while current stays PREPARING.
     */
    private int currentState = STATE_IDLE;
    private int targetState = STATE_IDLE;

    public String getCurrentStateName(){
        return  stateName(currentState);
    }

    public String getTargetStateName(){
        return  stateName(targetState);
    }

    public boolean isPlaybackCompleted(){
        return currentState == STATE_PLAYBACK_COMPLETED;
    }

    public boolean isPreparingOrPrepared(){
        return currentState == STATE_PREPARING || currentState == STATE_PREPARED;
    }

    public boolean isPreparing(){
        return currentState == STATE_PREPARING;
    }

    /**
     * Active excludes only ERROR, IDLE, PREPARING and STOPPED. PREPARED, PLAYING, PAUSED,
     * PLAYBACK_COMPLETED and any unknown code count as active.
     */
    public boolean isActive() {
        return currentState != STATE_ERROR
                && currentState != STATE_IDLE
                && currentState != STATE_PREPARING
                && currentState != STATE_STOPPED;
    }

    /**
     * Reads the target state, not the current one.
     */
    public boolean isPaused() {
        return targetState == STATE_PAUSED;
    }

    public boolean isTargetPlaying() {
        return targetState == STATE_PLAYING;
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

    public void setTargetState(int targetState) {
        this.targetState = targetState;
    }

    /**
     * Codes outside the defined constants give an empty name.
     */
    private String stateName(int stateCode) {
        switch (stateCode) {
            case STATE_ERROR:
                return "STATE_ERROR";
            case STATE_IDLE:
                return "STATE_IDLE";
            case STATE_PREPARING:
                return "STATE_PREPARING";
            case STATE_PREPARED:
                return "STATE_PREPARED";
            case STATE_PLAYING:
                return "STATE_PLAYING";
            case STATE_PAUSED:
                return "STATE_PAUSED";
            case STATE_STOPPED:
                return "STATE_STOPPED";
            case STATE_PLAYBACK_COMPLETED:
                return "STATE_PLAYBACK_COMPLETED";
            default:
                return "";
        }
    }
}
