/*
 * Buffers runnables with their delays and posts them through a CallbackHandler when flushed. Each
 * post is tagged with the queue's private lock object as its token. That token lets cancel with a
 * null runnable drop every pending entry and every callback this queue posted in one call. A
 * non-null runnable removes only the entries equal to it and their callbacks. The work on the list
 * is synchronized on the queue itself.
 */
package com.norlelor.video.lib.share.appdownload;

import com.norlelor.video.lib.share.data.callback.CallbackHandler;

import java.util.ArrayList;
import java.util.List;

public class TaskQueue {
	private final Object lock = new Object();
	private final List<TaskEntry> tasks = new ArrayList<TaskEntry>(4);
	private boolean accepting = true;
	private boolean flushable = true;

	public void flush(CallbackHandler callbackHelper) {
		synchronized (this) {
			if (!this.flushable) {
				return;
			}
			List<TaskEntry> tasks = this.tasks;
			for (int i = 0; i < tasks.size(); i++) {
				TaskEntry task = tasks.get(i);
				callbackHelper.postDelayed(task.task, this.lock, task.delayMillis);
			}

			tasks.clear();
		}
	}

	public void enqueue(Runnable task, long delayMillis) {
		if (task == null) {
			return;
		}
		synchronized (this) {
			if (!this.accepting) {
				return;
			}
			TaskEntry newTask = new TaskEntry(task, delayMillis);
			this.tasks.add(newTask);
		}
	}

	public void cancel(CallbackHandler callbackHelper, Runnable task) {
		synchronized (this) {
			if (task == null) {
				this.tasks.clear();
				callbackHelper.removeCallbacksAndMessages(this.lock);
				return;
			}
			List<TaskEntry> tasks = this.tasks;
			for (int i = 0; i < tasks.size(); i++) {
				TaskEntry t = tasks.get(i);
				if (t.matches(task)) {
					// Decrementing i after the removal re-checks the element that shifted into
					// this slot, so adjacent duplicates are all removed.
					tasks.remove(i);
					callbackHelper.removeCallbacks(task);
					i--;
				}
			}

		}

	}

	private static class TaskEntry {
		final Runnable task;
		final long delayMillis;

		TaskEntry(Runnable task, long delayMillis) {
			this.task = task;
			this.delayMillis = delayMillis;
		}

		boolean matches(Runnable task) {
			return ((task == null) && (this.task == null))
					|| ((this.task != null) && this.task.equals(task));
		}
	}
}
