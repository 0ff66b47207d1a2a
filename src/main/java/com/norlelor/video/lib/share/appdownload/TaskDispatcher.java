/*
 * Routes runnables into a TaskQueue kept per token and hands them to one shared CallbackHandler
 * set to async mode. getTaskQueue creates the queue for a new token under the dispatcher's lock.
 * postDelayed enqueues and then flushes right away, so nothing stays buffered. remove cancels one
 * runnable, or, when the runnable is null, everything still posted for that token.
 */
package com.norlelor.video.lib.share.appdownload;

import com.norlelor.video.lib.share.data.callback.CallbackHandler;

import java.util.HashMap;
import java.util.Map;

public class TaskDispatcher {

	private static TaskDispatcher instance;

	private final Map<Object, TaskQueue> taskMap = new HashMap<Object, TaskQueue>(2);
	private final CallbackHandler callbackHelper = new CallbackHandler();

	public static TaskDispatcher getInstance() {
		if (instance == null) {
			synchronized (TaskDispatcher.class) {
				if (instance == null) {
					instance = new TaskDispatcher();
				}
			}
		}
		return instance;
	}

	private TaskDispatcher() {
		this.callbackHelper.setAsync(true);
	}

	public TaskQueue getTaskQueue(Object token, boolean needCreate) {
		if (token == null) {
			return null;
		}
		synchronized (this) {
			TaskQueue queue = taskMap.get(token);
			if (queue == null && needCreate) {
				queue = new TaskQueue();
				taskMap.put(token, queue);
			}
			return queue;
		}
	}

	public void post(Object token, Runnable run) {
		postDelayed(token, run, 0L);
	}

	public void postDelayed(Object token, Runnable run, long delayMillis) {
		if ((token == null) || (run == null)) {
			return;
		}

		// A null token or runnable was rejected above, and with needCreate true a non-null token
		// always yields a queue.
		TaskQueue queue = getTaskQueue(token, true);
		queue.enqueue(run, delayMillis);
		queue.flush(callbackHelper);
	}

	public void remove(Object token, Runnable run) {
		TaskQueue queue = getTaskQueue(token, false);
		if (queue != null)
			queue.cancel(callbackHelper, run);
	}

}
