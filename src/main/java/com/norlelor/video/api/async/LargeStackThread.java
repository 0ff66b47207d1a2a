/*
 * Thread subclass that passes an 8192-byte stack-size request to Thread's constructor, which the
 * JVM may ignore. Unnamed threads are called "Thread8K-n", where n comes from a shared counter
 * starting at 0.
 */
package com.norlelor.video.api.async;

public final class LargeStackThread extends Thread {
	private static final long stackSize = 8192l;
	private static int threadCounter;

	/**
	 * Synchronized so that threads built at the same time get distinct numbers.
	 */
	private static synchronized int nextId() {
		return threadCounter++;
	}

	public LargeStackThread() {
		super(null, null, "Thread8K-" + nextId(), stackSize);
	}

	private LargeStackThread(Runnable runnable) {
		super(null, runnable, "Thread8K-" + nextId(), stackSize);
	}

	private LargeStackThread(String threadName) {
		super(null, null, threadName, stackSize);
	}

	public LargeStackThread(Runnable runnable, String threadName) {
		super(null, runnable, threadName, stackSize);
	}
}
