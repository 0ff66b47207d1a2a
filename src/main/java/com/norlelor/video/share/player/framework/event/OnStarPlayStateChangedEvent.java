package com.norlelor.video.share.player.framework.event;

import com.norlelor.sdk.player.IStarValuePoint;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

/**
 * Star播放状态改变的事件<br/>
 * Star play state changed event. <br/>
 */
public final class OnStarPlayStateChangedEvent {
	/**
	 * state should be one of these three codes, but the constructor does not check it.
	 */
	public static final int STATE_STARTED = 1;
	public static final int STATE_STOPPED = 2;
	public static final int STATE_COMPLETED = 3;
	
	private final IVideo video;
	private final int state;
	private final IStarValuePoint starPoint;
	/**
	 * The position is a long here, while OnPlayerSeekEvent uses an int.
	 */
	private final long position;
	
	public OnStarPlayStateChangedEvent(int state, IVideo video, IStarValuePoint starPoint, long position) {
		this.state = state;
		this.video = video;
		this.starPoint = starPoint;
		this.position = position;
	}

    /**
     * @return 当前的播放位置。Current play position.
     */
    public long getPosition() {
        return position;
    }

    /**
     * @return 播放到的star交互点信息。star point info that is playing.
     */
    public IStarValuePoint getStarPoint() {
        return starPoint;
    }

    /**
     * @return 当前状态，Current state.{@link #STATE_STARTED}, {@link #STATE_COMPLETED}, {@link #STATE_STOPPED}.
     */
    public int getState() {
        return state;
    }

    /**
     * @return 该star的影片，The video for the star.
     */
    public IVideo getVideo() {
        return video;
    }
    
    @Override
    public String toString() {
        // The logged name differs from the class name, starPoint may be null and then prints
        // "null", and the string has no closing bracket.
        return "OnStarsCutPlaybackStateChangedEvent[" +
                state + ", " +
                (starPoint != null ? starPoint.getID() : null) + ", " +
                position;
    }
}
