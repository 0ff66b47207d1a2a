/*
 * Singleton that runs Task objects on a thread pool and keeps each scheduled task's future so it
 * can be cancelled later. scheduleTask tracks the task and runTask does not. cancelTask and
 * cancelAll interrupt tracked futures and drop them. Every instance method except clearInstance is
 * synchronized on the manager, so the future map is only used under that lock.
 */
package com.norvabex.base.task;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskManager2 {
	private static volatile TaskManager2 instance;
	private static class LoggingExecutor extends ThreadPoolExecutor{
		public LoggingExecutor(
                int corePoolSize, 
                int maximumPoolSize, 
                long keepAliveTime, 
                TimeUnit unit, 
                BlockingQueue<Runnable> workQueue) 
		{
			super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
		}
		
		@Override
		protected void afterExecute(Runnable r, Throwable t) {
			super.afterExecute(r, t);			
			
			// Only failures of the task itself are reported; cancellation and interruption are ignored
			if (t == null && r instanceof Future) {
				try {
					Future<?> future = (Future<?>) r;
		            future.get();
				}
				catch(CancellationException ce) {
				}
				catch (ExecutionException ee) {
					t = ee.getCause();
		        } 
				catch (InterruptedException ie) {
		        }
			}
		
			if (t != null)
				t.printStackTrace();
		}
	}

	/**
	 * No core threads, no upper bound and a SynchronousQueue: each submit goes to an idle thread
	 * or starts a new one. Idle threads end after 60 seconds.
	 */
	private ExecutorService executor = 
			new LoggingExecutor(0, Integer.MAX_VALUE, 
					60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
	/**
	 * Futures of finished tasks are pruned when a new task is scheduled, and otherwise removed
	 * by cancelTask or cancelAll.
	 */
	private Map<Task<?>, Future<?>> futures = new HashMap<Task<?>, Future<?>>();	
	
	private TaskManager2()
	{		
	}
	
	public static TaskManager2 getInstance()
	{
		// The field is volatile, so this double check publishes the instance safely.
		if (instance == null) {
			synchronized(TaskManager2.class) {
				if (instance == null) {
					instance = new TaskManager2();
				}
			}
		}
		
		return instance;
	}
	
	public void clearInstance()
	{
		// The next getInstance creates a new manager with an empty map and a new pool.
		instance = null;
	}
	
	public synchronized int getTaskCount() 
	{
		return futures.size();
	}
	
	public synchronized void cancelAll()
	{
		// get returns at once after cancel. A cancelled future throws CancellationException, and
		// one that had already finished yields its result or its failure.
		for (Future<?> f : futures.values()) {
			f.cancel(true);
			try {
				f.get();
			} catch (InterruptedException e) {
			} catch (ExecutionException e) {
				e.printStackTrace();
			} catch (CancellationException ce) {
			}			
		}
		
		futures.clear();
	}
		
	public synchronized Task<?> scheduleTask(Task<?> task)
	{
		for (Iterator<Future<?>> it = futures.values().iterator(); it.hasNext();) {
			if (it.next().isDone())
				it.remove();
		}
		final Future<?> future = executor.submit(task);
		// Keyed by the task, so scheduling an equal task again replaces the earlier entry, and
		// that earlier future can no longer be cancelled through this map.
		futures.put(task, future);
		
		return task;
	}
	
	public synchronized Task<?> runTask(Task<?> task)
	{
		// The future is not stored, so cancelTask and cancelAll cannot reach this task.
		executor.submit(task);
		return task;
	}
	
	
	public synchronized void cancelTask(Task<?> task)
	{
		if (futures.containsKey(task)) {
			Future<?> f = futures.get(task);
			if (f != null)
				f.cancel(true);
			
			if (f != null) {
				try {
					f.get();
				} catch (InterruptedException e) {
				} catch (ExecutionException ee) {
					ee.printStackTrace();
				} catch (CancellationException ce) {
				}
			}
			
			futures.remove(task);
		}
	}
}
