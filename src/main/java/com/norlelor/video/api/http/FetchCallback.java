package com.norlelor.video.api.http;

import java.util.List;

/**
 * Receives the outcome of one Fetcher request, and maps the request's urls to the environment's.
 */
public interface FetchCallback {
	void onFetchSuccess(String jsonStr, String httpCode, List<Integer> responseTimes);

	void onFetchFailure(Exception e, String httpCode, String code, List<Integer> responseTimes);

	String resolveUrl(String url);

	List<String> resolveUrls(List<String> urls);
}
