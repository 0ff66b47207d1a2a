package com.norlelor.video.api.http;

import com.norlelor.video.api.log.ApiLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * GETs a url's text for the server API clients. The url goes through the callback's resolveUrl
 * first when asked; the result or the failure goes to the callback with the HTTP code and the
 * time the request took. fetch with four arguments runs on the calling thread, with an executor
 * (null for this fetcher's own pool) it is queued there.
 */
public class Fetcher {
	private static final int TIMEOUT_MS = 10000;
	private final String name;
	private ExecutorService pool;

	Fetcher(String name) {
		this.name = name;
	}

	public void fetch(String url, List<String> entries, FetchCallback callback, boolean resolve) {
		String target = resolve ? callback.resolveUrl(url) : url;
		List<Integer> responseTimes = new ArrayList<Integer>();
		String httpCode = "";
		long start = System.currentTimeMillis();
		HttpURLConnection connection = null;
		int code = 0;
		boolean ok = false;
		String body = null;
		try {
			ApiLog.log(name, "fetch " + target + (entries == null ? "" : " " + entries));
			connection = (HttpURLConnection) new URL(target).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			code = connection.getResponseCode();
			httpCode = String.valueOf(code);
			ok = code >= 200 && code < 300;
			body = read(ok ? connection.getInputStream() : connection.getErrorStream());
			responseTimes.add((int) (System.currentTimeMillis() - start));
		} catch (Exception e) {
			body = null;
			responseTimes.add((int) (System.currentTimeMillis() - start));
			callback.onFetchFailure(e, httpCode, "", responseTimes);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		if (body != null) {
			if (ok) {
				callback.onFetchSuccess(body, httpCode, responseTimes);
			} else {
				callback.onFetchFailure(new IOException("HTTP " + code + " " + target), httpCode, httpCode, responseTimes);
			}
		}
	}

	public void fetch(final String url, final List<String> entries, final FetchCallback callback,
			final boolean resolve, Executor executor) {
		Runnable task = new Runnable() {
			@Override
			public void run() {
				fetch(url, entries, callback, resolve);
			}
		};
		(executor != null ? executor : pool()).execute(task);
	}

	private synchronized ExecutorService pool() {
		if (pool == null) {
			pool = Executors.newCachedThreadPool();
		}
		return pool;
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toString("UTF-8");
		} finally {
			in.close();
		}
	}
}
