/*
 * Describes the allowed seek window as a start and end position plus two flags for whether seeking
 * forward and backward is enabled. All four values are fixed at construction and read through
 * getters.
 */
package com.norlelor.video.share.player.framework.event;

/**
 * 交互seek范围更新事件<br/>
 * Seek range update event. <br/>
 */
public final class OnSeekRangeUpdateEvent {
	private final int startPosition;
	private final int endPosition;
	private final boolean enableForward;
	private final boolean enableBackward;
	
	/**
	 * The constructor does not require start to be at most end, and the two flags are stored
	 * independently of the positions.
	 */
	public OnSeekRangeUpdateEvent(int startPosition, int endPosition, boolean enableForward, boolean enableBackward) {
		this.startPosition = startPosition;
		this.endPosition = endPosition;
		this.enableForward = enableForward;
		this.enableBackward = enableBackward;
	}

    /**
     * @return 可seek的结束位置
     */
    public int getEndPosition() {
        return endPosition;
    }

    /**
     * @return 可seek的起始位置
     */
    public int getStartPosition() {
        return startPosition;
    }

    /**
     * @return 是否可向后seek
     */
    public boolean isEnableBackward() {
        return enableBackward;
    }

    /**
     * @return 是否可向前seek
     */
    public boolean isEnableForward() {
        return enableForward;
    }
	
	@Override
    public String toString() {
	    // The log label reads OnInteractSeekRangeUpdateEvent, so search logs for that text rather
	    // than the class name.
	    return "OnInteractSeekRangeUpdateEvent{" +
	            "start=" + startPosition +
	            ", end=" + endPosition +
	            ", forward=" + enableForward +
	            ", backward=" + enableBackward +
	            "}";
	}
}
