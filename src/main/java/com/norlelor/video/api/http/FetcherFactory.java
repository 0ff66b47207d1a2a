package com.norlelor.video.api.http;

import java.util.HashMap;
import java.util.Map;

/**
 * One Fetcher per name.
 */
public final class FetcherFactory {
	private static final Map<String, Fetcher> sFetchers = new HashMap<String, Fetcher>();

	public static synchronized Fetcher getFetcher(String name) {
		Fetcher fetcher = sFetchers.get(name);
		if (fetcher == null) {
			fetcher = new Fetcher(name);
			sFetchers.put(name, fetcher);
		}
		return fetcher;
	}
}
