/*
 * Turns one fetch result into exactly one callback: onSuccess with the parsed object, or
 * onException with an ApiException. Parsing and URL resolution are delegated to the owning
 * ServerApiClient, whose responseType decides whether the parsed object is of the expected type.
 * ServerApiClient creates one handler per request through the package-private constructor, so
 * apiClient, callback and url are set before the fetcher reports back; the public no-argument
 * constructor leaves all three null.
 */
package com.norlelor.video.api;

import com.norlelor.video.api.http.FetchCallback;
import com.norlelor.video.api.log.ApiLog;

import java.util.List;

/**
 *  ServerApiClient请求结果的回调处理。
 */
public final class ApiResponseHandler implements FetchCallback {
  private ServerApiClient apiClient;

  private IApiCallback callback;

  private String url;

  public ApiResponseHandler() {
  }

  /** 创建一个ServerApiClient。 */
  private static <T extends ApiResponse> ApiClient<T> createClient(UrlBuilder urlBuilder,
                                                                   Class<T> responseType) {
    // The client built here has no environment, so its URL resolution returns URLs unchanged.
    return new ServerApiClient<T>(urlBuilder, responseType);
  }

  ApiResponseHandler(ServerApiClient apiClient, IApiCallback callback,
                     String url) {
    this.apiClient = apiClient;
    this.callback = callback;
    this.url = url;
  }

  /** 创建一个带请求环境的ServerApiClient。 */
  private static <T extends ApiResponse> ApiClient<T> createClient(UrlBuilder urlBuilder,
                                                                   Class<T> responseType,
                                                                   ApiEnvironment env) {
    return new ServerApiClient<T>(urlBuilder, responseType, env);
  }

	@Override
	public void onFetchSuccess(String jsonStr, String httpCode,
			List<Integer> responseTimes) {
		ApiResponse success = null;
		try {
			// 数据解析
			long parseStart = System.currentTimeMillis();
			// parseResponse never returns null from the shown code paths, but any exception thrown
			// while parsing or checking the result is reported through the catch block.
			ApiResponse result = apiClient.parseResponse(jsonStr);
			long parseEnd = System.currentTimeMillis();
			long parseTime = parseEnd - parseStart;// 数据解析耗时

			// 数据解析后
			final Class<? extends ApiResponse> resultClass = result.getClass();
			ApiLog.log("parseResult(" + parseTime + "ms)", "result: " + resultClass.getName());

			// Both checks must pass: the parsed class must equal responseType exactly, so a
			// subclass fails, and the code must be a success code. When parseResponse falls back
			// to a plain ApiResponse, the class check fails.
			if (resultClass == apiClient.responseType
					&& result.isSuccessfull()) {

				success = result;

			} else {
				// A failing code is passed on as the error code, so a code of "E00001" gives
				// ApiException(json, "E00001", httpCode, url); a success code on the wrong type is
				// reported as "-100". In both cases the raw JSON becomes the exception message.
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
			// Any exception raised while parsing or checking becomes an ApiException with an empty
			// code; its message and class name come from the caught exception.
			e.printStackTrace();
			final ApiException exception = new ApiException(
					e.getMessage(), "", httpCode, url, e.getClass()
							.toString());
			notifyFailure(exception);
		}
		// onSuccess is called outside the try block. An exception thrown by the callback therefore
		// reaches the fetcher instead of also producing an onException call.
		if (success != null) {
			callback.onSuccess(success);
		}
	}

	@Override
	public void onFetchFailure(Exception e, String httpCode, String code,
			List<Integer> responseTimes) {
		// The fetcher's code and responseTimes arguments are ignored; the ApiException is given an
		// empty code.
		final ApiException exception = new ApiException(e.getMessage(), "",
				httpCode, url, e.getClass().toString());
		notifyFailure(exception);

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
