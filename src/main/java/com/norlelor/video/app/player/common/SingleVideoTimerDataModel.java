/*
 * Measures how long the current video has actually played, as a running total of segments timed
 * with SystemClock.elapsedRealtime. Player state, buffering and seek events toggle a two-state
 * timer: starting stamps the time, and stopping adds the elapsed segment to the total. Buffering
 * and seeking each stop the clock, and a buffer or seek END restarts it only when the other has
 * also ended and the player reports playing. getCurrentPlayTimeMsecs adds any running segment to
 * the total, and onDestroy detaches the three receivers.
 */
package com.norlelor.video.app.player.common;

import android.os.SystemClock;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.share.player.datamodel.ISingleVideoTimerDataModel;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnBufferChangeEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerSeekEvent;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;
import com.norlelor.video.share.player.framework.event.state.NormalState;

public class SingleVideoTimerDataModel implements ISingleVideoTimerDataModel {
	/**
	 * Marks that no segment is running. elapsedRealtime counts up from boot, so a real stamp is
	 * never -1.
	 */
	private static final int TIME_VALUE_NO_START_TIMER = -1;
	private static final int TIMER_STATE_STARTED = 1;
	private static final int TIMER_STATE_STOPPED = 0;
	/**
	 * The last buffering and seek edges, both END at first. Each END handler checks the other
	 * state, so neither restarts the clock while the other is still in progress.
	 */
	private NormalState mBufferSate;
	private final EventReceiver<OnBufferChangeEvent> mBufferChangeEventReceiver;
	private NormalState mSeekState;
	private final EventReceiver<OnPlayerSeekEvent> mPlayerSeekEventReceiver;
	private final EventReceiver<OnPlayerStateEvent> mPlayerStateEventReceiver;

	private long mStartTimeMillisStamp;
	private int mTimerState;
	private long mTotalTimeMSecs;
	private final String TAG = ("SingleVideoTimerDataModel@" + Integer
			.toHexString(hashCode()));

	/**
	 * True between ON_STARTED and a stop, completion or error, so an error before any start can
	 * discard leftover time.
	 */
	private boolean hasStarted = false;
	private OverlayContext mOverlayContext;

	public SingleVideoTimerDataModel(OverlayContext paramOverlayContext) {
		this.mTimerState = TIMER_STATE_STOPPED;
		this.mStartTimeMillisStamp = TIME_VALUE_NO_START_TIMER;
		this.mTotalTimeMSecs = 0;
		this.mSeekState = NormalState.END;
		this.mBufferSate = NormalState.END;
		this.mPlayerStateEventReceiver = new EventReceiver<OnPlayerStateEvent>() {
			@Override
			public void onReceive(OnPlayerStateEvent paramAnonymousOnPlayerStateEvent) {
				LogUtils.d(TAG, new Object[] { "OnPlayerStateEvent state=",
						paramAnonymousOnPlayerStateEvent.getState() });
				switch (paramAnonymousOnPlayerStateEvent.getState()) {
				case ON_STARTED:
					// A new start clears the previous video's total. If the timer is already
					// running, setTimerState keeps the earlier start stamp, so that running
					// segment still counts.
					hasStarted = true;
					SingleVideoTimerDataModel.this.clearLastVideoTime();
					setTimerState(TIMER_STATE_STARTED);
					return;
				case ON_RESUME:
					setTimerState(TIMER_STATE_STARTED);
					return;
				case ON_AWAKE:
					// Waking resumes the timer only when buffering has ended and the player is
					// playing; otherwise the buffer END handler restarts the clock later.
					if (mBufferSate == NormalState.END) {
						if (mOverlayContext.getPlayerManager().isPlaying()) {
							setTimerState(TIMER_STATE_STARTED);
							return;
						}
						LogUtils.d(TAG,
								"OnPlayerStateEvent ON_AWAKE not playing");
						return;
					}
					LogUtils.d(TAG,
							"OnPlayerStateEvent ON_AWAKE wait buffer end...");
					return;
				case ON_PAUSED:
				case ON_SLEPT:
				case ON_AD_STARTED:
					setTimerState(TIMER_STATE_STOPPED);
					return;
				case ON_STOPPED:
				case ON_COMPLETED:
					hasStarted = false;
					setTimerState(TIMER_STATE_STOPPED);
					return;
				case ON_ERROR:
					// An error before playback started clears the total, while an error after a
					// start keeps the played time readable.
					if (!hasStarted) {
						clearLastVideoTime();
					}
					hasStarted = false;
					setTimerState(TIMER_STATE_STOPPED);
				default:
				}
			}
		};

		this.mBufferChangeEventReceiver = new EventReceiver<OnBufferChangeEvent>() {
			@Override
			public void onReceive(OnBufferChangeEvent paramAnonymousOnBufferChangeEvent) {
				LogUtils.d(TAG, new Object[] { "OnBufferChangeEvent state=",
						paramAnonymousOnBufferChangeEvent.getState() });
				switch (paramAnonymousOnBufferChangeEvent.getState()) {
				case BEGIN:
					SingleVideoTimerDataModel.this.mBufferSate = NormalState.BEGIN;
					setTimerState(TIMER_STATE_STOPPED);
					return;
				case END:
					SingleVideoTimerDataModel.this.mBufferSate = NormalState.END;
					// While a seek is still running, the seek END handler restarts the clock
					// instead.
					if (SingleVideoTimerDataModel.this.mSeekState == NormalState.END) {
						if (SingleVideoTimerDataModel.this.mOverlayContext
								.getPlayerManager().isPlaying()) {
							SingleVideoTimerDataModel.this
									.setTimerState(TIMER_STATE_STARTED);
							return;
						}
						LogUtils.d(
								SingleVideoTimerDataModel.this.TAG,
								"OnBufferChangeEvent END not playing");
						return;
					}
					LogUtils.d(SingleVideoTimerDataModel.this.TAG,
							"OnBufferChangeEvent END wait seek end...");
					return;
				default:
				}
			}
		};

		this.mPlayerSeekEventReceiver = new EventReceiver<OnPlayerSeekEvent>() {
			@Override
			public void onReceive(OnPlayerSeekEvent paramAnonymousOnPlayerSeekEvent) {
				LogUtils.d(TAG, new Object[] { "OnPlayerSeekEvent state=",
						paramAnonymousOnPlayerSeekEvent.getState() });
				switch (paramAnonymousOnPlayerSeekEvent.getState()) {
				case BEGIN:
					// Seek BEGIN stops the clock and seek END restarts it when no buffering is in
					// progress and the player is playing. Because of the state check in
					// setTimerState, a restart while already started keeps the original start stamp.
					SingleVideoTimerDataModel.this.mSeekState = NormalState.BEGIN;
					setTimerState(TIMER_STATE_STOPPED);
					return;
				case END:
					SingleVideoTimerDataModel.this.mSeekState = NormalState.END;
					if (SingleVideoTimerDataModel.this.mBufferSate == NormalState.END
							&& SingleVideoTimerDataModel.this.mOverlayContext
									.getPlayerManager().isPlaying()) {
						setTimerState(TIMER_STATE_STARTED);
					}
					return;
				default:
				}
			}
		};

		this.mOverlayContext = paramOverlayContext;
		this.mOverlayContext.registerReceiver(OnPlayerStateEvent.class,
				this.mPlayerStateEventReceiver);
		this.mOverlayContext.registerReceiver(OnBufferChangeEvent.class,
				this.mBufferChangeEventReceiver);
		this.mOverlayContext.registerReceiver(OnPlayerSeekEvent.class,
				this.mPlayerSeekEventReceiver);
	}

	/**
	 * Synchronized like the timer changes, so a reset cannot land between reading and updating the
	 * total.
	 */
	private synchronized void clearLastVideoTime() {
		this.mTotalTimeMSecs = 0;
	}

	/**
	 * Returns now minus the start stamp; for example, stamp 10000 and now 12500 give 2500. It
	 * gives 0 when there is no stamp or the clock has not moved past it. Both callers hold the
	 * object lock.
	 */
	private long computeNewAddedTime() {
		long currentTime = 0;
		if (mStartTimeMillisStamp == TIME_VALUE_NO_START_TIMER) {
			LogUtils.w(TAG,
					"computeNewAddedTime but mStartTimeMsec == TIME_VALUE_NO_START_TIMER");
		} else {
			currentTime = SystemClock.elapsedRealtime();
			if (currentTime > mStartTimeMillisStamp) {
				return currentTime - mStartTimeMillisStamp;
			} else {
				LogUtils.w(TAG,
						"computeNewAddedTime but currentTime <= mStartTimeMillisStamp");
			}
		}
		return 0;
	}

	private void setTimerState(int paramInt) {
		LogUtils.d(this.TAG, new Object[] { "setTimerState state=",
				Integer.valueOf(paramInt) });

		synchronized (this) {
			// Repeated states are ignored, so two stops in a row never add the same segment twice
			// and a second start does not move the stamp.
			if (mTimerState == paramInt) {
				LogUtils.w(TAG,
						new Object[] {
								"setTimerState: state is the same with before ",
								Integer.valueOf(paramInt) });
				return;
			}
			this.mTimerState = paramInt;
			switch (paramInt) {
			case TIMER_STATE_STARTED:
				mStartTimeMillisStamp = SystemClock.elapsedRealtime();
				LogUtils.d(TAG, new Object[] { "startTimer mStartTimeMsec=",
						Long.valueOf(mStartTimeMillisStamp) });
				break;
			case TIMER_STATE_STOPPED:
				// For example, a total of 3000 with a start at 10000 and a stop at 12500 adds 2500
				// for 5500, then clears the stamp.
				long lastPlayTime = computeNewAddedTime();
				mTotalTimeMSecs += lastPlayTime;
				mStartTimeMillisStamp = TIME_VALUE_NO_START_TIMER;
				LogUtils.d(TAG, new Object[] { "stopTimer TotalTimeMsec is ",
						Long.valueOf(this.mTotalTimeMSecs) });
				break;
			}
		}
	}

	@Override
	public synchronized long getCurrentPlayTimeMsecs() {
		long l = 0;
		// While stopped, the total is final. While started, the segment since the stamp is added
		// without closing it, so repeated reads keep growing.
		switch (mTimerState) {
		default:
			break;
		case TIMER_STATE_STOPPED:
			l = mTotalTimeMSecs;
			break;
		case TIMER_STATE_STARTED:
			l = mTotalTimeMSecs + computeNewAddedTime();
		}
		return l;
	}

	@Override
	public void onDestroy() {
		// After this, no event updates the timer. getCurrentPlayTimeMsecs then keeps returning the
		// last total, or a growing value if the timer was left started.
		LogUtils.w(TAG, "onDestroy");
		this.mOverlayContext.unregisterReceiver(OnPlayerStateEvent.class,
				this.mPlayerStateEventReceiver);
		this.mOverlayContext.unregisterReceiver(OnBufferChangeEvent.class,
				this.mBufferChangeEventReceiver);
		this.mOverlayContext.unregisterReceiver(OnPlayerSeekEvent.class,
				this.mPlayerSeekEventReceiver);
	}
}
