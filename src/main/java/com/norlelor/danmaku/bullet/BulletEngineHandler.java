/*
 * Receives callbacks from the native engine and turns them into Java state. onStart and onStop
 * flip two volatile flags that BulletEngine reads, onClick and onDrop pass bullet ids as string
 * keys into the shared BulletCache, and the other callbacks only log or do nothing. waitEngineStop
 * blocks on a private monitor until onStop signals it.
 */
package com.norlelor.danmaku.bullet;

import com.norlelor.danmaku.danmaku.util.LogDispatcher;

public class BulletEngineHandler implements BulletObserver {
	private static final String TAG = "[glEngine]";
	private BulletCache mBulletQueue;
	private final Object mWaitLock = new Object();
	private volatile boolean mEngineStopped = false;
	private volatile boolean mEngineStarted = false;

	public BulletEngineHandler(BulletCache bulletCache) {
		mBulletQueue = bulletCache;
	}

	public boolean isEngineStarted() {
		return mEngineStarted;
	}

	@Override
	public void onClick(long bulletId, int showTime) {
		if (mBulletQueue != null)
			mBulletQueue.selectBullet(String.valueOf(bulletId), showTime);
	}

	@Override
	public void onDrop(long bulletId) {
		if (mBulletQueue != null)
			mBulletQueue.remove(String.valueOf(bulletId));
	}

	@Override
	public void onError(int errorCode) {
		LogDispatcher.error(TAG, "engine error code: " + errorCode);
	}

	@Override
	public void onLowFps(float fps) {
	}

	@Override
	public void onNonfluency(int fps) {
	}

	@Override
	public void onSleep() {
		LogDispatcher.warn(TAG, "engine sleep");
	}

	@Override
	public void onStart() {
		mEngineStopped = false;
		mEngineStarted = true;
		LogDispatcher.warn(TAG, "engine started");
	}

	@Override
	public void onStop() {
		synchronized (mWaitLock) {
			mEngineStarted = false;
			mEngineStopped = true;
			// The flag is set inside the monitor before notify, so waitEngineStop sees it whether
			// it is already waiting or checks later.
			mWaitLock.notify();
		}
		LogDispatcher.warn(TAG, "engine stopped");
	}

	@Override
	public void onWakeUp() {
		LogDispatcher.warn(TAG, "engine wakeup");
	}

	@Override
	public void sendLog(int priority, String msg) {
		LogDispatcher.log(priority, TAG, "EngineLog: %s", msg);
	}

	public void waitEngineStop() {
		synchronized (mWaitLock) {
			// Returning early covers a stop that finished before the wait began, when the notify
			// has already gone out.
			if (mEngineStopped)
				return;
			try {
				// The loop checks the flag again after each wakeup. An interrupt ends the wait and
				// returns even if the engine has not stopped.
				while (!mEngineStopped)
					mWaitLock.wait();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
