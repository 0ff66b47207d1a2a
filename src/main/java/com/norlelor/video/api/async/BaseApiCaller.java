/*
 * Skeleton for ApiCaller implementations. Subclasses supply request() and getTag(). invoke runs
 * doCall on the calling thread, and invokeAsync queues doCall on a fixed thread pool. doCall first
 * passes the URL and host list through the callback's converters, then calls request, then reports
 * to the callback. The delay fields are written by setDelay and read by pool threads, which is why
 * they are volatile.
 */
package com.norlelor.video.api.async;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class BaseApiCaller implements ApiCaller {
	private static final int maxThreads = 2;
	private static long cachedTime;
	private static int connectTimeout = 10 * 1000;
	private static int readTimeout = 15 * 1000;
	private static int stackSize = 8192;
	private static int defaultThreads = 2;
	private static int maxBytes = 10 * 1024 * 1024;

	private static int defaultCount() {
		return 1;
	}

	protected boolean delayEnabled = false; // 是否延时调用
	protected volatile long delayUntil = 0; // 延时到的时间
	protected volatile long delayMillis = 0; // 延时多少

	@Override
	public final void setDelay(long millis) {
		this.delayMillis = millis;
		this.delayUntil = System.currentTimeMillis() + millis;
	}

	private final ExecutorService executor;

	public BaseApiCaller(String name) {
		// The one-argument form gives a single-thread pool.
		this(name, defaultCount());
	}

	protected abstract String getTag();

	public BaseApiCaller(String name, int maxThreadCount) {
		// A request of 5 threads yields min(5, 2) = 2; a request of 1 stays 1.
		int threadCount = Math.min(maxThreadCount, maxThreads);
		// This constructor uses PoolThreadFactory, so its workers are LargeStackThread instances,
		// and delayEnabled stays false.
		executor = Executors.newFixedThreadPool(threadCount, new PoolThreadFactory(name, threadCount));
	}

	public BaseApiCaller(String name, int maxThreadCount, boolean delayEnabled) {
		this.delayEnabled = delayEnabled;
		int threadCount = Math.min(maxThreadCount, maxThreads);
		// Only this constructor turns on delay, and it uses ordinary threads from
		// PlainThreadFactory.
		executor = Executors.newFixedThreadPool(threadCount, new PlainThreadFactory(name, threadCount));
	}

	@Override
	public final void invoke(final String startWith, final List<String> apiList, final ResultCallback callback, final boolean relayGet) {
		try {
			doCall(startWith, apiList, callback, relayGet);
		} catch (Exception e) {
			final String data = "";
			// This path passes an empty data string and no error-code list to onError.
			callback.onError(e, getTag(), data, null);
		}
	}

	protected abstract String request(String urlWithoutHost, List<String> domainList, boolean relayGet, List<Integer> errorCodeOutput) ;

	private void doCall(final String startWith, final List<String> apiList, final ResultCallback callback, final boolean relayGet) {
		String data = "";
		// request fills this list with error codes, and the same list is handed to onResult or
		// onError.
		List<Integer> errorCodes = new ArrayList<Integer>(maxThreads);
		try {
			String urlConverted = callback.convert(startWith);
			List<String> domainListConverted = callback.convertAll(apiList);
			// If conversion or the request throws, data is still empty when onError runs.
			data = request(urlConverted, domainListConverted, relayGet, errorCodes);
			callback.onResult(data, getTag(), errorCodes);
		} catch (Exception e) {
			e.printStackTrace();
			callback.onError(e, getTag(), data, errorCodes);
		} catch (Error e) {
			e.printStackTrace();
			// An Error is wrapped in an Exception so that onError's single signature covers it.
			callback.onError(new Exception(e.fillInStackTrace()), getTag(), data, errorCodes);
		}
	}

	@Override
	public final void invokeAsync(final String startWith, final List<String> apiList, final ResultCallback callback, final boolean relayGet, final String dataConverted) {
		executor.execute(new Runnable() {

			@Override
			public void run() {
				// The task sleeps the full delayMillis rather than the time left. For example,
				// setDelay(3000) followed by a task starting 2000 ms later still sleeps 3000 ms.
				if (delayEnabled && System.currentTimeMillis() < delayUntil) { // 是否延时调用
					com.norlelor.video.api.log.ApiLog.log("syncCall", "delay " + delayUntil);
					try {
						Thread.sleep(delayMillis);
					} catch (InterruptedException e) {
						// An interrupt only cuts the sleep short, and the call below still runs.
						e.printStackTrace();
					}
				}
				doCall(startWith, apiList, callback, relayGet);
			}
		});
	}
}
