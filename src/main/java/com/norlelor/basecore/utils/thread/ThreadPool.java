/*
 * Lazily builds shared executors: a general pool, a scheduled pool, a cached pool and a
 * single-thread executor. Any entry method that finds its executor null calls init(), which
 * creates whichever of them are still null under one class lock. setThreadPoolSize only affects
 * the general and scheduled pool sizes if called before init() creates them. initThreadPool swaps
 * in caller-supplied general and scheduled executors and shuts down the previous ones.
 */
package com.norlelor.basecore.utils.thread;

import android.util.Log;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPool {
	
	private static final String TAG = "ThreadPool";
	
	private static ExecutorService executorService = null;
	public static ExecutorService singleThreadExecutor = null;
	private static ExecutorService cachedThreadPool = null;

	private static ScheduledExecutorService scheduledThreadPoolExecutor = null;

	/**
	 * Both stay 0 until setThreadPoolSize accepts a pair; init() uses them only when both are
	 * positive.
	 */
	private static int stMax = 0;
	private static int stMin = 0;
	
	public static Executor getThreadPoolExecutor() {
		if(executorService == null) {
			init();
		}
		return executorService;
	}
	
	public static void execute(Runnable command) {
		if(executorService == null) {
			init();
		}
		executorService.execute(command);
	}
	
	public static Future<?> submit(Runnable task) {
		if(executorService == null) {
			init();
		}
		return executorService.submit(task);
	}

	public static <T> Future<T> submit(Callable<T> task) {
		if(executorService == null) {
			init();
		}
		return executorService.submit(task);
	}
	
	/**
	 * Periodic tasks go to the scheduled pool; if it is null, init() builds it along with the
	 * other executors.
	 */
	public static ScheduledFuture<?> scheduleAtFixedRate(Runnable command,
			long initialDelay,
			long period,
			TimeUnit unit) {
		if (scheduledThreadPoolExecutor == null) {
			init();
		}
		return scheduledThreadPoolExecutor.scheduleAtFixedRate(command, initialDelay, period, unit);
	}
	
	/**
	 * Every executor created by init() gets its own new instance of this factory.
	 */
	public static class OttThreadFactory implements ThreadFactory {
		private final ThreadGroup group;
		private final AtomicInteger count = new AtomicInteger(1);
		private final String name;
		private final AtomicInteger threadNumber = new AtomicInteger(1);

		public OttThreadFactory() {
			SecurityManager securityManager = System.getSecurityManager();
			group = securityManager != null ? securityManager.getThreadGroup() : Thread.currentThread().getThreadGroup();
			// count is a new per-instance counter, so every factory's prefix is "OTTPool-1-", and
			// its threads are named OTTPool-1-1, OTTPool-1-2 and so on.
			name = "OTTPool-" + count.getAndIncrement() + "-";
		}

		@Override
		public Thread newThread(Runnable Runnable) {
			Thread t = new Thread(group, Runnable, name + threadNumber.getAndIncrement());
			// NORM_PRIORITY is 5, so pool threads run at priority 4.
			t.setPriority(Thread.NORM_PRIORITY - 1);
			// A new Thread inherits daemon status from the creating thread, so this forces every
			// pool thread to be non-daemon.
			if (t.isDaemon())
				t.setDaemon(false);
			return t;
		}
	}
	
	private static void init() {
		
		// Holding the class lock makes concurrent first calls create each executor once; the null
		// checks inside turn later calls into no-ops.
		synchronized(ThreadPool.class) {
			synchronized(ThreadPool.class) {
				
				if(executorService == null) {
					int cores = Runtime.getRuntime().availableProcessors();
					int start = 0, end = 0;

					if (stMax > 0 && stMin > 0) {
						start = stMin;
						end = stMax;
					} else {
						// With 8 cores, max(2, 8) is 8 and min(8, 3) is 3; with 1 core, the core
						// size is 2.
						start = Math.max(2, cores);
						start = Math.min(start, 3);
						end = 15;
					}

					Log.d(TAG,"Start OttThreadFactory ThreadPool with scale between "+ start + " -> " + end + "and core:"+cores);
					
					// Threads above the core size time out after 60 seconds idle; DiscardPolicy
					// drops rejected tasks without throwing.
					executorService = new ThreadPoolExecutor(start, end, 60L, TimeUnit.SECONDS, 
											new LinkedBlockingQueue(), new OttThreadFactory(),
											new ThreadPoolExecutor.DiscardPolicy());

					// The scheduled pool uses the same core size as the general pool.
					scheduledThreadPoolExecutor = new ScheduledThreadPoolExecutor(start, new OttThreadFactory());
				}
				if (cachedThreadPool == null) {
					cachedThreadPool = Executors.newCachedThreadPool(new OttThreadFactory());
				}
				if (singleThreadExecutor == null) {
					singleThreadExecutor = new ThreadPoolExecutor(1,1,
							0L, TimeUnit.MILLISECONDS,
							new LinkedBlockingQueue<Runnable>(),
							new OttThreadFactory());
				}
			}
		}
	}

	/**
	 * 设置线程池size
	 * @param min min
	 * @param max max
	 */
	public static void setThreadPoolSize(int min, int max) {
		// An invalid pair is ignored and any earlier values are kept.
		if (max < min || min <= 0) {
			return;
		}
		stMin = min;
		stMax = max;
	}

	/**
	 * Runs command once after the delay; the returned future yields its result.
	 */
	public static <T> Future<T> schedule(Callable<T> command, long delay, TimeUnit unit) {
		if(scheduledThreadPoolExecutor == null) {
			init();
		}
		return scheduledThreadPoolExecutor.schedule(command, delay, unit);
	}

	/**
	 * 替换线程池
	 * @param threadPoolExecutor
	 * @param scheduledThreadPoolExecutor
	 */
	public static void initThreadPool(ExecutorService threadPoolExecutor, ScheduledExecutorService scheduledThreadPoolExecutor) {
		// shutdown() still runs tasks already queued on the old executor but rejects new ones.
		if (executorService != null) {
			executorService.shutdown();
		}
		executorService = threadPoolExecutor;
		if (ThreadPool.scheduledThreadPoolExecutor != null) {
			ThreadPool.scheduledThreadPoolExecutor.shutdown();
		}
		ThreadPool.scheduledThreadPoolExecutor = scheduledThreadPoolExecutor;
	}

	/**
	 * 在缓存线程池中执行
	 * @param command
	 */
	public static void executeOnCacheThreadPool(Runnable command) {
		if (cachedThreadPool == null) {
			init();
		}
		cachedThreadPool.execute(command);
	}

	/**
	 * 单个线程
	 * @param command
	 */
	public static void executeSingle(Runnable command) {
		if (singleThreadExecutor == null) {
			init();
		}
		// One thread with an unbounded queue runs tasks one at a time in submission order.
		singleThreadExecutor.execute(command);
	}
}
