/*
 * Holds one player's state: source type, media, user and buffer states, speeds, position and
 * per-playback counters, most in volatile fields so threads see each other's writes. Setters and
 * getters are plain field accesses with no transition checks. resetToIdle and resetToBusy clear
 * the per-playback values through clearTransient and then set the user state, while source type,
 * media state, speeds, loading and the key-event sequence survive a reset. handleKeyEvent tracks a
 * strict 1-to-5 sequence of events.
 */
package com.ixvedor.player.inner;

import app.media.player.common.PlayerLog;

public final class PlaybackState {


    private volatile SourceType2 sourceType = SourceType2.L_HTTP;

    private volatile MediaState2 mediaState = MediaState2.END;
    private volatile UserState2 userState = UserState2.BUSY;
    private volatile BufferState bufferState = BufferState.IDLE;

    /**
     * preferredSpeed starts at -1 and speed at 1; neither reset method changes them.
     */
    public volatile float preferredSpeed = -1f;
    public volatile float speed = 1f;

    private boolean seeking = false;
    private boolean loading = false;

    /**
     * Holds -1 at start and again after every reset.
     */
    private volatile long timestamp = -1;

    private volatile boolean endOfStream = false;
    public volatile int errorCount = 0;
    public volatile int sampleCount = 0;

    public volatile long bufferedMs = 0;
    public volatile int droppedFrames = 0;
    public volatile long lastSeekMs = 0;
    private volatile int keyEventSeq = 0;


    /**
     * Shared by both reset methods so they clear the same fields; mediaState is left alone, so
     * callers set it separately.
     */
    private void clearTransient() {
        seeking = false;
        sampleCount = 0;
        bufferedMs = 0;
        droppedFrames = 0;
        lastSeekMs = 0;
        endOfStream = false;
        errorCount = 0;
        timestamp = -1;
        bufferState = BufferState.IDLE;
    }

    public SourceType2 getSourceType() {
        return sourceType;
    }

    // Events 2..5 are only accepted in sequence; 1 restarts the sequence
    public void handleKeyEvent(int eventType) {
        // Example: 1, 2, 3 moves the sequence to 3; a following 5 is logged and rejected, leaving
        // 3. From the initial 0, a 2 before any 1 is rejected, and values outside 1 to 5 are
        // ignored without a log.
        switch (eventType) {
            case 1:
                this.keyEventSeq = eventType;
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                if (this.keyEventSeq + 1 == eventType) {
                    this.keyEventSeq = eventType;
                } else {
                    PlayerLog.warn("this keyEvent: " + keyEventSeq + ", " + eventType);
                }
                break;
        }
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setBufferState(BufferState bufferState) {
        this.bufferState = bufferState;
    }

    public void setMediaState(MediaState2 mediaState) {
        this.mediaState = mediaState;
    }

    public void setSourceType(SourceType2 sourceType) {
        this.sourceType = sourceType;
    }

    public void setSeeking(boolean seeking) {
        this.seeking = seeking;
    }

    public UserState2 getUserState() {
        return userState;
    }

    public void setUserState(UserState2 userState) {
        this.userState = userState;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public MediaState2 getMediaState() {
        return mediaState;
    }

    public void setEndOfStream(boolean endOfStream) {
        this.endOfStream = endOfStream;
    }

    public BufferState getBufferState() {
        return bufferState;
    }

    public boolean isSeeking() {
        return seeking;
    }

    public boolean isLoading() {
        return loading;
    }

    public boolean isEndOfStream() {
        return endOfStream;
    }


    public long getTimestamp() {
        return timestamp;
    }

    public void resetToIdle() {
        clearTransient();
        this.userState = UserState2.IDLE;
    }

    public void resetToBusy() {
        clearTransient();
        this.userState = UserState2.BUSY;
    }

    public int getKeyEventSeq() {
        return keyEventSeq;
    }

    /**
     * Reports only the user, buffer and media states, e.g. "UserState: BUSY, BuffState: IDLE,
     * MediaState: END" for a new object.
     */
    public String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append("UserState: ")
                .append(userState).append(", BuffState: ")
                .append(bufferState).append(", MediaState: ")
                .append(mediaState);
        return sb.toString();
    }

}
