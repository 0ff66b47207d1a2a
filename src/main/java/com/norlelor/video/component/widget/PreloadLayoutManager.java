/*
 * A layout manager that measures items beyond the attached range on one shared background
 * HandlerThread so that they are ready before they scroll in. scrollBy calls start(), which clears
 * pending work and posts a single message to the preload handler. On the preload thread,
 * createItem and the append and prepend start positions are redirected to the
 * firstPreloadPosition/lastPreloadPosition bounds instead of the normal layout state.
 * updatePreloadRange resets those bounds to the attached range and extends them.
 * enablePreload(true) must come first, because start() does nothing without a handler.
 */
package com.norlelor.video.component.widget;

import android.os.HandlerThread;
import android.os.Looper;
import android.view.View;

import com.norlelor.video.component.utils.DensityUtil;
import com.norlelor.video.component.utils.MessageHandler;

/**
 * 在后台线程中预加载可见区域之外的 Item 的 LayoutManager。
 */
public class PreloadLayoutManager extends BlocksLayoutManager {
	private static final int DEFAULT_PRELOAD_PADDING = 300;
	protected int preloadExtraPadding = 300;
	/**
	 * Static, so every instance shares one preload thread; it is started the first time preload is
	 * enabled.
	 */
	private static volatile HandlerThread preloadThread = new HandlerThread("blocksview-preload");
	private MessageHandler preloadHandler;
	public PreloadLayoutManager(BlocksView blocksView) {
		super(blocksView);
		preloadExtraPadding = DensityUtil.dip2px(getContext(), DEFAULT_PRELOAD_PADDING);
	}

	private int cachedFirstPosition = -1;
	private int cachedLastPosition = -1;
	private int firstPreloadPosition = -1;
	private int lastPreloadPosition = -1;
	/**
	 * Volatile because these flags are written here and read from the preload thread.
	 */
	volatile boolean stopped = false;
	volatile boolean enabled = false;

	public void setPreloadExtraPadding(int preloadExtraPadding) {
		this.preloadExtraPadding = preloadExtraPadding;
	}

	public void clear() {
		// Resetting the cached range makes the next updatePreloadRange run even if the attached
		// range has not changed.
		synchronized (this) {
			if (preloadHandler != null) {
				stop();
				cachedFirstPosition = cachedLastPosition = -1;
				mBlocksView.clearPreloadCache();
			}
		}
	}

	private int measurePreloadItem(int itemPosition, boolean append) {
		// Synchronized with clear, stop and start so preload bounds and the cache are not changed
		// mid-measure.
		synchronized (this) {
			if (getCount() > 0) {
				View view = mBlocksView.getPreloadView(itemPosition);
				if (append) {
					if (itemPosition > lastPreloadPosition) {
						lastPreloadPosition = itemPosition;
					}
				} else {
					if (itemPosition < firstPreloadPosition) {
						firstPreloadPosition = itemPosition; 
					}
				}
				// Returns the item's size along the scroll axis, the amount preloadAppend and
				// preloadPrepend accumulate.
				return getOrientation() == LayoutManager.Orientation.HORIZONTAL ? view.getMeasuredWidth() : view
						.getMeasuredHeight();
			}
			return 0;
		}
	}

	// 向后预加载，直到累计长度达到 preloadExtraPadding
	private void preloadAppend() {
		int length = 0;
		while (true) {
			// The loop ends when append reports 0 or the running total reaches
			// preloadExtraPadding.
			int addedViewCnt = mLayoutHelper.append();
			if (addedViewCnt == 0) {
				break;
			} else {
				length += addedViewCnt;
			}
			if (length >= preloadExtraPadding) {
				break;
			}
		}
	}

	// 向前预加载，直到累计长度达到 preloadExtraPadding
	private void preloadPrepend() {
		int length = 0;
		while (true) {
			int addedViewCnt = mLayoutHelper.prepend();
			if (addedViewCnt == 0) {
				break;
			}
			length+=addedViewCnt;
			if (length >= preloadExtraPadding) {
				break;
			}
		}
	}

	private void startPreloadThread() {
		if (!preloadThread.isAlive()) {
			preloadThread.start();
		}
		// HandlerThread.getLooper waits until the thread's looper is ready.
		Looper localLooper = preloadThread.getLooper();
		if (localLooper != null) {
			preloadHandler = new MessageHandler(localLooper, new PreloadCallback(this));
		}
	}

	@Override
	public int createItem(int position, boolean addFromStart, Object[] outItem) {
		if (isOnMainThread()) {
			return super.createItem(position, addFromStart, outItem);
		}
		// addFromStart false means adding at the end, hence the negation.
		return measurePreloadItem(position, !addFromStart);
	}

	public int getFirstPreloadPosition() {
		return firstPreloadPosition;
	}

	public int getLastPreloadPosition() {
		return lastPreloadPosition;
	}

	@Override
	public int getStartPositionForAppend() {
		if (isOnMainThread()) {
			return super.getStartPositionForAppend();
		}
		// Example: attached range 5..12 gives preload appends starting at 13 and prepends at 4.
		return lastPreloadPosition + 1;
	}

	@Override
	public int getStartPositionForPrepend() {
		if (isOnMainThread()) {
			return super.getStartPositionForPrepend();
		}
		return firstPreloadPosition - 1;
	}

	public static boolean isOnMainThread() {
		// True for any thread other than the preload thread, not only the UI thread.
		return preloadThread != Thread.currentThread();
	}

	public boolean isStopped() {
		return stopped;
	}

	@Override
	public void release() {
		synchronized (this) {
			super.release();
			if (preloadHandler != null) {
				// Drops queued preload work and cached preload views after the base release.
				clear();
			}
		}
	}

	@Override
	public int scrollBy(int dx, int dy) {
		int scrollDelta = super.scrollBy(dx, dy);
		if (!mPreloadSuspended) {
			start();
		}
		return scrollDelta;
	}

	public synchronized void enablePreload(boolean isEnable) {
		enabled = isEnable;
		if (isEnable) {
			startPreloadThread();
		} else {
			stop();
		}
	}

	public void start() {
		synchronized (this) {
			if (enabled && preloadHandler != null && !mPreloadSuspended) {
				stopped = false;
				// Removing pending messages keeps at most one preload pass queued.
				preloadHandler.removeCallbacksAndMessages(null);
				preloadHandler.sendEmptyMessage(0);
			}
		}
	}

	public void stop() {
		synchronized (this) {
			if (preloadHandler != null) {
				stopped = true;
				preloadHandler.removeCallbacksAndMessages(null);
			}
		}
	}

	final void updatePreloadRange() {
		// A view with no size has nothing attached to extend from.
		if (mBlocksView.getWidth() == 0 || mBlocksView.getHeight() == 0) {
			return;
		}
		int firstPosition = mBlocksView.getFirstAttachedPosition();
		int lastPosition = mBlocksView.getLastAttachedPosition();
		if (firstPosition == -1 || lastPosition == -1 || 
				(cachedFirstPosition == firstPosition && 
				 cachedLastPosition == lastPosition)) {
			return;
		}
		firstPreloadPosition = cachedFirstPosition = firstPosition;
		lastPreloadPosition = cachedLastPosition = lastPosition;
		// Preloads first in the direction of movement, so items about to appear are prepared
		// first.
		if (mBlocksView.getDirection() == View.FOCUS_DOWN) {
			preloadAppend();
			preloadPrepend();
		} else {
			preloadPrepend();
			preloadAppend();
		}
		
		// Cached views outside the new preload range are dropped.
		mBlocksView.clearUselessPreloadCache(firstPreloadPosition, lastPreloadPosition);
	}
}
