/*
 * Follows the same parse-and-dispatch flow as ApiResponseHandler, and also acts as a KeyValueLog
 * that collects "key:value" strings. The public constructor creates an empty list but leaves
 * apiClient, callback and url null. The three-argument constructor sets those three fields and
 * leaves entries null; addEntry then does nothing and getEntries returns null.
 */
package com.norlelor.video.api;

import com.norlelor.video.api.http.FetchCallback;
import com.norlelor.video.api.log.ApiLog;

import java.util.LinkedList;
import java.util.List;

/** 可记录请求日志的回调处理。 */
public final class RecordingApiHandler
	implements FetchCallback , KeyValueLog
{
	private ServerApiClient apiClient;

	private IApiCallback callback;

	private String url;

	/** 日志参数 */
	private List<String> entries = null;

	public RecordingApiHandler() {
		// A LinkedList keeps entries in insertion order; getEntries returns this same list, not a
		// copy.
		this.entries = new LinkedList<String>();
	}

	private RecordingApiHandler(List<String> entries)
	{
		this.entries = entries;
	}

	
	private RecordingApiHandler(ServerApiClient apiClient, IApiCallback callback, String url) {
		this.apiClient = apiClient;
		this.callback = callback;
		this.url = url;
	}


	@Override
	public void onFetchSuccess(String jsonStr, String httpCode,
			List<Integer> responseTimes) {
		try {
			// 数据解析
			long parseStart = System.currentTimeMillis();
			ApiResponse result = apiClient.parseResponse(jsonStr);
			long parseEnd = System.currentTimeMillis();
			// 数据解析后
			ApiLog.log("parseResult(" + (parseEnd - parseStart) + "ms)", "result: " + result.getClass().getName());

			// The parsed class must equal responseType exactly and the code must be a success
			// code; otherwise the branch below picks either the returned code or "-100".
			if (result.getClass() == apiClient.responseType
					&& result.isSuccessfull()) {

				// onSuccess is called inside the try block. If the callback throws, the catch
				// below reports it, so the callback can receive onException after onSuccess.
				callback.onSuccess(result);

			} else {
				if (!result.isSuccessfull()) {
					// response but give a bad code
					String code = result.getCode();

					final ApiException exception = new ApiException(jsonStr,
							code, httpCode, url);
					notifyFailure(exception);

				} else {
					// success code but unexpected result type
					final ApiException exception = new ApiException(jsonStr,
							"-100",
							httpCode, url);
					notifyFailure(exception);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			final ApiException exception = new ApiException(
					e.getMessage(), "", httpCode, url, e.getClass()
							.toString());
			notifyFailure(exception);
		}
	}

	@Override
	public void onFetchFailure(Exception e, String httpCode, String code,
			List<Integer> responseTimes) {
		// The fetcher's code argument is not used; the ApiException carries an empty code.
		final ApiException exception = new ApiException(e.getMessage(), "",
				httpCode, url, e.getClass().toString());
		notifyFailure(exception);

	}

	@Override
	public void addEntry(String key, String value) {
		if (entries != null) {
			// addEntry("id", "42") stores "id:42"; a null key or value is appended as the text
			// "null".
			entries.add(key + ":" + value);
		}
	}

	@Override
	public List<String> getEntries() {
		return entries;
	}

	/**
	 * API请求错误分发
	 */
	private void notifyFailure(final ApiException exception) {
		exception.printStackTrace();
		callback.onException(exception);
	}

	@Override
	public String resolveUrl(String url) {
		return this.apiClient.resolveUrl(url);
	}

	@Override
	public List<String> resolveUrls(List<String> urls) {
		return this.apiClient.resolveUrls(urls);
	}
}
