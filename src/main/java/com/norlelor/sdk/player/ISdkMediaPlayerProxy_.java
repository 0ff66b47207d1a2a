/*
 * Wraps an ISdkMediaPlayer so that commands reach it on one worker looper thread, while queries
 * and view-surface calls take other routes. Each command method compares the calling thread with
 * the worker's thread id. On that thread it calls the wrapped player inline; otherwise it posts a
 * Runnable to mWorkerHandler, so commands from other threads run later, in the order they were
 * posted. Getters skip this and read the wrapped player on whatever thread calls them.
 * setFrameLayout, setSurface and setSurfaceHolder run on the main thread and are held in
 * mPendingTasks until setup has returned; setup then calls flushPendingTasks, which sets mIsReady
 * and replays the held calls in arrival order.
 */
package com.norlelor.sdk.player;

import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.widget.FrameLayout;

import com.norlelor.sdk.player.utils.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Forwards player calls to the worker looper's thread; surface related calls are
 * queued on the main thread until setup has finished.
 */
public class ISdkMediaPlayerProxy_ implements ISdkMediaPlayer {

	/**
	 * Captures the worker looper's thread id once, so every later call chooses between running
	 * inline and posting by comparing ids. If the given looper is the main looper, mTargetThreadId
	 * equals mMainThreadId, and commands called from the main thread run inline there.
	 */
	public ISdkMediaPlayerProxy_(Looper looper, ISdkMediaPlayer aPlayer) {
		// Runnables posted to this handler run one at a time on the looper's thread, in posting
		// order, which is what keeps commands from one caller in sequence.
		mWorkerHandler = new Handler(looper);
		mTargetThreadId = looper.getThread().getId();
		mPlayer = aPlayer;
	}


	/**
	 * Marks the proxy ready and drains the held surface calls, always on the main thread. That is
	 * the only thread where the three surface methods touch mPendingTasks, so the ArrayList is
	 * never shared between threads. It is called from setup, which normally runs on the worker
	 * thread, so the drain is usually posted to the main thread rather than run inline.
	 */
	private void flushPendingTasks() {
		if (Thread.currentThread().getId() == mMainThreadId) {
			// The flag is set before replaying so that any surface call made from inside a
			// replayed task, or arriving later, goes straight to the player instead of being added
			// to the list while it is being iterated.
			mIsReady.set(true);
			Iterator<Runnable> iterator = mPendingTasks.iterator();
			while (iterator.hasNext()) {
				iterator.next().run();
			}
			// The list is emptied only after the loop, so a later setup that flushes again finds
			// nothing to replay.
			mPendingTasks.clear();
		} else {
			// Posting at the front matters for ordering. For example, a setSurface sent from a
			// background thread before setup finished may still be waiting in the main queue. This
			// drain runs ahead of it and sets mIsReady, so that later message then calls the
			// player directly, after the calls that were already held.
			mMainHandler.postAtFrontOfQueue(new Runnable() {
				@Override
				public void run() {
					mIsReady.set(true);
					Iterator<Runnable> iterator = mPendingTasks.iterator();
					while (iterator.hasNext()) {
						iterator.next().run();
					}
					mPendingTasks.clear();
				};
			});
		}
	}

	/**
	 * Same pattern as every command below. On the worker thread the call runs inline and returns
	 * after the player has finished. From any other thread it is posted and this method returns at
	 * once, so the caller cannot assume the effect has happened on return.
	 */
	@Override
	public void cancelBitStreamAutoDegrade() {
		if (Thread.currentThread().getId() == mTargetThreadId) {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]cancelBitStreamAutoDegrade");
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]cancelBitStreamAutoDegrade");
			mPlayer.cancelBitStreamAutoDegrade();
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]cancelBitStreamAutoDegrade");
		} else {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]cancelBitStreamAutoDegrade");
			mWorkerHandler.post(new Runnable() {
				@Override
				public void run() {
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]cancelBitStreamAutoDegrade");
					mPlayer.cancelBitStreamAutoDegrade();
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]cancelBitStreamAutoDegrade");
				}
			});
		}
	}

	/**
	 * Queries are not moved to another thread: they run on the caller's thread against the wrapped
	 * player, with no waiting for posted commands.
	 */
	@Override
	public int getAdCountDownTime() {
		return mPlayer.getAdCountDownTime();
	}

	@Override
	public int getCachePercent() {
		return mPlayer.getCachePercent();
	}

	@Override
	public long getCurrentAdPosition() {
		return mPlayer.getCurrentAdPosition();
	}

	@Override
	public long getCurrentPosition() {
		// Because this read is not queued, it can overtake commands. For example, if the main
		// thread calls seekTo(5000) and then getCurrentPosition, the position can be read before
		// the worker has handled the seek, so it may still show the old value.
		return mPlayer.getCurrentPosition();
	}

	@Override
	public long getDuration() {
		return mPlayer.getDuration();
	}

	@Override
	public String getMediaMetaData(int aType) {
		// aType is passed through unchanged; the proxy does not check its range.
		return mPlayer.getMediaMetaData(aType);
	}

	@Override
	public String getPlayerLog() {
		return mPlayer.getPlayerLog();
	}

	@Override
	public String getPlayerMode() {
		return mPlayer.getPlayerMode();
	}

	@Override
	public int getPlayerType() {
		return mPlayer.getPlayerType();
	}

	@Override
	public int getRate() {
		return mPlayer.getRate();
	}

	@Override
	public long getStoppedPosition() {
		return mPlayer.getStoppedPosition();
	}

	/**
	 * aParameter is captured by reference in the posted Runnable. If the caller changes that
	 * object before the worker runs the task, the player sees the changed state.
	 */
	@Override
	public void invokeOperation(final Parameter aParameter) {
		if (Thread.currentThread().getId() == mTargetThreadId) {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]invokeOperation");
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]invokeOperation");

			mPlayer.invokeOperation(aParameter);

			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]invokeOperation");
		} else {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]invokeOperation");
			mWorkerHandler.post(new Runnable() {
				@Override
				public void run() {
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]invokeOperation");

					mPlayer.invokeOperation(aParameter);

					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]invokeOperation");
				}
			});
		}
	}

	@Override
	public boolean isAdPlaying() {
		return mPlayer.isAdPlaying();
	}

	@Override
	public boolean isInPlaybackState() {
		return mPlayer.isInPlaybackState();
	}

	@Override
	public boolean isPaused() {
		return mPlayer.isPaused();
	}

	@Override
	public boolean isPlaying() {
		return mPlayer.isPlaying();
	}

	@Override
	public boolean isSleeping() {
		return mPlayer.isSleeping();
	}

	/**
	 * pause, start, stop, sleep and wakeUp posted from one thread reach the worker in the order
	 * they were called, because the Handler keeps posting order.
	 */
	@Override
	public void pause() {
		if (Thread.currentThread().getId() == mTargetThreadId) {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]pause");
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]pause");
			mPlayer.pause();
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]pause");
		} else {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]pause");
			mWorkerHandler.post(new Runnable() {
				@Override
				public void run() {
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]pause");
					mPlayer.pause();
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]pause");
				}
			});
		}
	}

	@Override
	public void preloadResource() {
		// Forwarded like the other commands, with no check of the proxy's ready state; only the
		// three surface methods wait for setup.
		if (Thread.currentThread().getId() == mTargetThreadId) {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]preloadResource");
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]preloadResource");
			mPlayer.preloadResource();
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]preloadResource");
		} else {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]preloadResource");
			mWorkerHandler.post(new Runnable() {
				@Override
				public void run() {
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]preloadResource");
					mPlayer.preloadResource();
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]preloadResource");
				}
			});
		}
	}

	/**
	 * When setup was posted earlier from the same thread, the worker runs setup before this call,
	 * so the player is set up before it prepares.
	 */
	@Override
	public void prepareAsync() {
		if (Thread.currentThread().getId() == mTargetThreadId) {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]prepareAsync");
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]prepareAsync");
			mPlayer.prepareAsync();
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]prepareAsync");
		} else {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]prepareAsync");
			mWorkerHandler.post(new Runnable() {
				@Override
				public void run() {
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]prepareAsync");
					mPlayer.prepareAsync();
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]prepareAsync");
				}
			});
		}
	}

	/**
	 * Commands posted before release from the same thread run ahead of it on the worker, and
	 * commands posted after it run after it. The proxy itself keeps its references and flags
	 * unchanged.
	 */
	@Override
	public void release() {
		if (Thread.currentThread().getId() == mTargetThreadId) {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]release");
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]release");
			mPlayer.release();
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]release");
		} else {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]release");
			mWorkerHandler.post(new Runnable() {
				@Override
				public void run() {
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]release");
					mPlayer.release();
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]release");
				}
			});
		}
	}

	/**
	 * aPosition is a primitive copied into the Runnable, so the value at call time is the one the
	 * player receives, even when the call is posted.
	 */
	@Override
	public void seekTo(final long aPosition) {
		if (Thread.currentThread().getId() == mTargetThreadId) {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]seekTo");
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]seekTo");

			mPlayer.seekTo(aPosition);

			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]seekTo");
		} else {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]seekTo");
			mWorkerHandler.post(new Runnable() {
				@Override
				public void run() {
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]seekTo");
					mPlayer.seekTo(aPosition);
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]seekTo");
				}
			});
		}
	}

	/**
	 * Both arrays are captured by reference. If the caller writes into aRectSource or aRectTarget
	 * before a posted task runs, the player reads the new elements.
	 */
	@Override
	public void setDisplayRect(final int[] aRectSource, final int[] aRectTarget) {
		if (Thread.currentThread().getId() == mTargetThreadId) {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]setDisplayRect");
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]setDisplayRect");

			mPlayer.setDisplayRect(aRectSource, aRectTarget);

			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]setDisplayRect");
		} else {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]setDisplayRect");
			mWorkerHandler.post(new Runnable() {
				@Override
				public void run() {
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]setDisplayRect");
					mPlayer.setDisplayRect(aRectSource, aRectTarget);
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]setDisplayRect");
				}
			});
		}
	}

	/**
	 * The flag is copied at call time and applied on the worker, in order with other commands from
	 * the same caller.
	 */
	@Override
	public void setEnableSubtitle(final boolean aEnable) {
		if (Thread.currentThread().getId() == mTargetThreadId) {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]setEnableSubtitle");
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]setEnableSubtitle");

			mPlayer.setEnableSubtitle(aEnable);

			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]setEnableSubtitle");
		} else {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]setEnableSubtitle");
			mWorkerHandler.post(new Runnable() {
				@Override
				public void run() {
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]setEnableSubtitle");
					mPlayer.setEnableSubtitle(aEnable);
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]setEnableSubtitle");
				}
			});
		}
	}

	/**
	 * Routed to the main thread instead of the worker, unlike the commands. There are three cases.
	 * On the main thread before setup, the call is stored in mPendingTasks. On the main thread
	 * after setup, it runs inline. From any other thread it is posted to the main handler, which
	 * makes the same ready check when it runs.
	 */
	@Override
	public void setFrameLayout(final FrameLayout aFrameLayout) {
		if (Thread.currentThread().getId() == mMainThreadId) {
			// The check, the add and the drain in flushPendingTasks all happen on the main thread,
			// so a call cannot slip in between the flag being set and the list being replayed.
			if (!mIsReady.get()) {
				// Held calls write only the IN and OUT log lines when they are replayed; no CALLER
				// line is logged for them.
				mPendingTasks.add(new Runnable() {
					@Override
					public void run() {
						LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]setFrameLayout");
						mPlayer.setFrameLayout(aFrameLayout);
						LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]setFrameLayout");
					};
				});
			} else {
				LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]setFrameLayout");
				LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]setFrameLayout");

				mPlayer.setFrameLayout(aFrameLayout);

				LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]setFrameLayout");
			}
		} else {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]setFrameLayout");
			// The ready check is made inside the posted Runnable rather than here. It therefore
			// reflects the state when the main thread handles the message, including any drain
			// that ran before it.
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!mIsReady.get()) {
						mPendingTasks.add(new Runnable() {
							@Override
							public void run() {
								LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]setFrameLayout");
								mPlayer.setFrameLayout(aFrameLayout);
								LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]setFrameLayout");
							};
						});
					} else {
						LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]setFrameLayout");
						mPlayer.setFrameLayout(aFrameLayout);
						LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]setFrameLayout");
					}
				}
			});
		}
	}

	/**
	 * The proxy does not inspect aStarId; whatever the caller passes, null included, reaches the
	 * player.
	 */
	@Override
	public void setJustCareStarId(final String aStarId) {
		if (Thread.currentThread().getId() == mTargetThreadId) {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]setJustCareStarId");
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]setJustCareStarId");

			mPlayer.setJustCareStarId(aStarId);

			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]setJustCareStarId");
		} else {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]setJustCareStarId");
			mWorkerHandler.post(new Runnable() {
				@Override
				public void run() {
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]setJustCareStarId");
					mPlayer.setJustCareStarId(aStarId);
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]setJustCareStarId");
				}
			});
		}
	}

	/**
	 * The media object is captured by reference and handed to the player on the worker thread.
	 */
	@Override
	public void setNextVideo(final IMedia aVideo) {
		if (Thread.currentThread().getId() == mTargetThreadId) {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]setNextVideo");
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]setNextVideo");

			mPlayer.setNextVideo(aVideo);

			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]setNextVideo");
		} else {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]setNextVideo");
			mWorkerHandler.post(new Runnable() {
				@Override
				public void run() {
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]setNextVideo");
					mPlayer.setNextVideo(aVideo);
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]setNextVideo");
				}
			});
		}
	}

	/**
	 * For example, setRate(2) called from the main thread followed at once by getRate can still
	 * return the previous rate, because the getter reads the player directly while the set is
	 * waiting on the worker queue.
	 */
	@Override
	public void setRate(final int aRate) {
		if (Thread.currentThread().getId() == mTargetThreadId) {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]setRate");
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]setRate");

			mPlayer.setRate(aRate);

			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]setRate");
		} else {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]setRate");
			mWorkerHandler.post(new Runnable() {
				@Override
				public void run() {
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]setRate");
					mPlayer.setRate(aRate);
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]setRate");
				}
			});
		}
	}

	/**
	 * The boolean is copied when the call is made, so toggling it again quickly from one thread
	 * queues two tasks that the worker applies in that order.
	 */
	@Override
	public void setSkipHeadAndTail(final boolean aIsSkip) {
		if (Thread.currentThread().getId() == mTargetThreadId) {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]setSkipHeadAndTail");
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]setSkipHeadAndTail");
			mPlayer.setSkipHeadAndTail(aIsSkip);
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]setSkipHeadAndTail");
		} else {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]setSkipHeadAndTail");
			mWorkerHandler.post(new Runnable() {
				@Override
				public void run() {
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]setSkipHeadAndTail");
					mPlayer.setSkipHeadAndTail(aIsSkip);
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]setSkipHeadAndTail");
				}
			});
		}

	}

	/**
	 * The capability object is forwarded as given; the proxy keeps no reference of its own beyond
	 * the pending Runnable.
	 */
	@Override
	public void setSnapCapability(final ISnapCapability aSnapCapability) {
		if (Thread.currentThread().getId() == mTargetThreadId) {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]setSnapCapability");
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]setSnapCapability");

			mPlayer.setSnapCapability(aSnapCapability);

			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]setSnapCapability");
		} else {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]setSnapCapability");
			mWorkerHandler.post(new Runnable() {
				@Override
				public void run() {
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]setSnapCapability");
					mPlayer.setSnapCapability(aSnapCapability);
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]setSnapCapability");
				}
			});
		}
	}

	/**
	 * Same three-way routing as setFrameLayout. For example, if the main thread calls
	 * setSurface(s) before setup, the call is stored. When the worker finishes setup, it posts the
	 * flush to the front of the main queue, and the flush then calls the player's setSurface(s) on
	 * the main thread.
	 */
	@Override
	public void setSurface(final Surface aSurface) {
		if (Thread.currentThread().getId() == mMainThreadId) {
			if (!mIsReady.get()) {
				mPendingTasks.add(new Runnable() {
					@Override
					public void run() {
						LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]setSurface");
						mPlayer.setSurface(aSurface);
						LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]setSurface");
					};
				});
			} else {
				LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]setSurface");
				LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]setSurface");

				mPlayer.setSurface(aSurface);

				LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]setSurface");
			}
		} else {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]setSurface");
			// The Surface is held by the posted Runnable, and may then be held by the pending
			// list, until the main thread replays the call.
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (!mIsReady.get()) {
						mPendingTasks.add(new Runnable() {
							@Override
							public void run() {
								LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]setSurface");
								mPlayer.setSurface(aSurface);
								LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]setSurface");
							};
						});
					} else {
						LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]setSurface");
						mPlayer.setSurface(aSurface);
						LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]setSurface");
					}
				}
			});
		}
	}

	/**
	 * All three surface methods add to the same list, so their relative order is kept. For
	 * example, setSurfaceHolder followed by setFrameLayout before setup replays in that same
	 * order.
	 */
	@Override
	public void setSurfaceHolder(final SurfaceHolder aHolder) {
		if (Thread.currentThread().getId() == mMainThreadId) {
			if (!mIsReady.get()) {
				mPendingTasks.add(new Runnable() {
					@Override
					public void run() {
						LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]setSurfaceHolder");
						mPlayer.setSurfaceHolder(aHolder);
						LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]setSurfaceHolder");
					};
				});
			} else {
				LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]setSurfaceHolder");
				LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]setSurfaceHolder");
				mPlayer.setSurfaceHolder(aHolder);
				LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]setSurfaceHolder");
			}
		} else {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]setSurfaceHolder");
			mMainHandler.post(new Runnable() {
				@Override
				public void run() {
					// This check happens on the main thread, so it sees mIsReady as set by any
					// flush that has already run there.
					if (!mIsReady.get()) {
						mPendingTasks.add(new Runnable() {
							@Override
							public void run() {
								LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]setSurfaceHolder");
								mPlayer.setSurfaceHolder(aHolder);
								LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]setSurfaceHolder");
							};
						});
					} else {
						LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]setSurfaceHolder");
						mPlayer.setSurfaceHolder(aHolder);
						LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]setSurfaceHolder");
					}

				}
			});
		}
	}

	/**
	 * Posted alongside setup and prepareAsync, so calls made in that order from one thread reach
	 * the player in that order.
	 */
	@Override
	public void setVideo(final IMedia aVideo) {
		if (Thread.currentThread().getId() == mTargetThreadId) {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]setVideo");
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]setVideo");

			mPlayer.setVideo(aVideo);

			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]setVideo");
		} else {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]setVideo");
			mWorkerHandler.post(new Runnable() {
				@Override
				public void run() {
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]setVideo");

					mPlayer.setVideo(aVideo);

					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]setVideo");
				}
			});
		}
	}

	/**
	 * The ratio value is forwarded unchanged; the proxy does not interpret it.
	 */
	@Override
	public void setVideoRatio(final int aRatio) {
		if (Thread.currentThread().getId() == mTargetThreadId) {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]setVideoRatio");
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]setVideoRatio");

			mPlayer.setVideoRatio(aRatio);

			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]setVideoRatio");
		} else {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]setVideoRatio");
			mWorkerHandler.post(new Runnable() {
				@Override
				public void run() {
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]setVideoRatio");
					mPlayer.setVideoRatio(aRatio);
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]setVideoRatio");
				}
			});
		}
	}

	/**
	 * The volume value is forwarded unchanged on the worker thread.
	 */
	@Override
	public void setVolume(final int aVolume) {
		if (Thread.currentThread().getId() == mTargetThreadId) {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]setVolume");
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]setVolume");

			mPlayer.setVolume(aVolume);

			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]setVolume");
		} else {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]setVolume");
			mWorkerHandler.post(new Runnable() {
				@Override
				public void run() {
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]setVolume");
					mPlayer.setVolume(aVolume);
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]setVolume");
				}
			});
		}
	}

	/**
	 * The only command that changes proxy state. After the player's setup returns, it releases the
	 * held surface calls. Because the flush follows mPlayer.setup, no queued surface call reaches
	 * the player before its setup has completed.
	 */
	@Override
	public void setup(final SdkMediaPlayer.PlayerCallback aCallback, final String aID) {
		if (Thread.currentThread().getId() == mTargetThreadId) {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]setup");
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]setup");

			mPlayer.setup(aCallback, aID);

			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]setup");

			// When the worker thread is itself the main thread, this flush runs inline; otherwise
			// flushPendingTasks posts it to the main looper.
			flushPendingTasks();
		} else {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]setup");
			mWorkerHandler.post(new Runnable() {
				@Override
				public void run() {
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]setup");
					mPlayer.setup(aCallback, aID);
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]setup");

					// Runs on the worker thread, so flushPendingTasks takes its posting branch
					// unless the worker looper is the main looper.
					flushPendingTasks();
				}
			});
		}
	}

	/**
	 * The three ints are forwarded unchanged and in the same order; the proxy does not check them.
	 */
	@Override
	public void skipAd(final int aAdIndentity, final int aAdPrevilege, final int aAdSkipType) {
		if (Thread.currentThread().getId() == mTargetThreadId) {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]skipAd");
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]skipAd");

			mPlayer.skipAd(aAdIndentity, aAdPrevilege, aAdSkipType);

			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]skipAd");
		} else {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]skipAd");
			mWorkerHandler.post(new Runnable() {
				@Override
				public void run() {
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]skipAd");
					mPlayer.skipAd(aAdIndentity, aAdPrevilege, aAdSkipType);
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]skipAd");
				}
			});
		}
	}

	/**
	 * Like every command, a call from a non-worker thread returns before the player has run it, so
	 * isSleeping may not yet reflect it.
	 */
	@Override
	public void sleep() {
		if (Thread.currentThread().getId() == mTargetThreadId) {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]sleep");
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]sleep");
			mPlayer.sleep();
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]sleep");
		} else {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]sleep");
			mWorkerHandler.post(new Runnable() {
				@Override
				public void run() {
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]sleep");
					mPlayer.sleep();
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]sleep");
				}
			});
		}
	}

	/**
	 * When prepareAsync was posted earlier from the same thread, start runs after it on the
	 * worker.
	 */
	@Override
	public void start() {
		if (Thread.currentThread().getId() == mTargetThreadId) {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]start");
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]start");
			mPlayer.start();
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]start");
		} else {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]start");
			mWorkerHandler.post(new Runnable() {
				@Override
				public void run() {
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]start");
					mPlayer.start();
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]start");
				}
			});
		}
	}

	/**
	 * Forwarded without touching mIsReady or mPendingTasks, so surface routing after stop is
	 * unchanged.
	 */
	@Override
	public void stop() {
		if (Thread.currentThread().getId() == mTargetThreadId) {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]stop");
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]stop");
			mPlayer.stop();
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]stop");
		} else {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]stop");
			mWorkerHandler.post(new Runnable() {
				@Override
				public void run() {
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]stop");
					mPlayer.stop();
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]stop");
				}
			});
		}
	}

	/**
	 * aNotify is passed through untouched. The proxy never calls it, so any result reaches it on
	 * whatever thread the player chooses to use.
	 */
	@Override
	public void switchBitStream(final BitStream aBitStream, final SdkMediaPlayerNotify<Integer> aNotify) {
		if (Thread.currentThread().getId() == mTargetThreadId) {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]switchBitStream");
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]switchBitStream");

			mPlayer.switchBitStream(aBitStream, aNotify);

			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]switchBitStream");
		} else {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]switchBitStream");
			mWorkerHandler.post(new Runnable() {
				@Override
				public void run() {
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]switchBitStream");
					mPlayer.switchBitStream(aBitStream, aNotify);
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]switchBitStream");
				}
			});
		}
	}

	/**
	 * The subtitle object is captured by reference and forwarded on the worker thread.
	 */
	@Override
	public void switchSubtitle(final ISubtitle aSubtitle) {
		if (Thread.currentThread().getId() == mTargetThreadId) {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]switchSubtitle");
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]switchSubtitle");
			mPlayer.switchSubtitle(aSubtitle);
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]switchSubtitle");
		} else {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]switchSubtitle");
			mWorkerHandler.post(new Runnable() {
				@Override
				public void run() {
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]switchSubtitle");
					mPlayer.switchSubtitle(aSubtitle);
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]switchSubtitle");
				}
			});
		}
	}

	/**
	 * Mirrors sleep; a wakeUp posted after a sleep from the same thread runs after it.
	 */
	@Override
	public void wakeUp() {
		if (Thread.currentThread().getId() == mTargetThreadId) {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]wakeUp");
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]wakeUp");
			mPlayer.wakeUp();
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]wakeUp");
		} else {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]wakeUp");
			mWorkerHandler.post(new Runnable() {
				@Override
				public void run() {
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]wakeUp");
					mPlayer.wakeUp();
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]wakeUp");
				}
			});
		}
	}

	/**
	 * The wrapped player that all calls are forwarded to.
	 */
	private ISdkMediaPlayer mPlayer;

	/**
	 * A handler bound to the worker looper given to the constructor.
	 */
	private Handler mWorkerHandler;

	/**
	 * A handler attached to the main thread looper.
	 */

	private Handler mMainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Thread ID of the main thread.
	 */

	private long mMainThreadId = Looper.getMainLooper().getThread().getId();

	/**
	 * Thread ID of the worker thread.
	 */
	private long mTargetThreadId;

	/**
	 * Main thread calls queued until setup has finished.
	 */
	private List<Runnable> mPendingTasks = new ArrayList<Runnable>();

	/**
	 * Set once setup has finished and the queued calls have been run.
	 */
	private AtomicBoolean mIsReady = new AtomicBoolean(false);
	
	/**
	 * Overload that also forwards aPlayerScene. It logs under the same setNextVideo tag as the
	 * one-argument form, so the log lines do not show which form was called. Both parameters are
	 * captured by the posted Runnable.
	 */
	@Override
	public void setNextVideo(IMedia aVideo, PlayerScene aPlayerScene) {
		if (Thread.currentThread().getId() == mTargetThreadId) {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]setNextVideo");
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]setNextVideo");

			mPlayer.setNextVideo(aVideo,aPlayerScene);

			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]setNextVideo");
		} else {
			LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_CALLER]setNextVideo");
			mWorkerHandler.post(new Runnable() {
				@Override
				public void run() {
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_IN]setNextVideo");
					mPlayer.setNextVideo(aVideo,aPlayerScene);
					LogUtils.d("ISdkMediaPlayerProxy_", "[PLAYER_ASYNC_OUT]setNextVideo");
				}
			});
		}
	}

}
