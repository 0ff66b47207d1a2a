/*
 * Sends API requests for one response type. request and requestNow check the callback, build the
 * URL from the parameters with the UrlBuilder, wrap the callback in an ApiResponseHandler, and
 * pass both to a Fetcher obtained under the name "TVApi". When the fetch completes, that handler
 * calls back into parseResponse, which depends on responseType, and into the URL resolution
 * inherited from EnvironmentAwareBase. The two methods differ only in which fetch overload they
 * call.
 */
package com.norlelor.video.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.norlelor.video.api.http.FetchCallback;
import com.norlelor.video.api.http.Fetcher;
import com.norlelor.video.api.http.FetcherFactory;

import java.util.Random;

/**
 * 对接平台服务端API。 
 *
 */
public final class ServerApiClient <T extends ApiResponse>
	extends EnvironmentAwareBase
	implements ApiClient<T>
{
  /**
   * 创建一个实例。
   */
  protected ServerApiClient(UrlBuilder urlBuilder, Class<T> responseType) {
    this.urlBuilder = urlBuilder;
    this.responseType = responseType;
  }

  /**
   * 创建一个提供{@link ApiEnvironment}的实例。
   */
  protected ServerApiClient(UrlBuilder urlBuilder, Class<T> responseType,
      ApiEnvironment env) {
    this.urlBuilder = urlBuilder;
    this.responseType = responseType;
    // A null env is allowed; URL resolution then returns the given URLs unchanged.
    super.setEnvironment(env);
  }

  private boolean enabled;

  /** 回调前随机等待用的随机数。 */
  private Random random = new Random(5203);

  private UrlBuilder urlBuilder;

  /** 解析对象类型。 */
  Class<T> responseType;

  /* ===== Implements ApiClient<T> ===== */
  @Override
  public void request(final IApiCallback<T> callback, String... parameters) {
    // A null callback is rejected before any URL is built or any fetch is started.
    checkCallback(callback);
    doRequest(false, callback, parameters);
  }

  @Override
  public void request(final IApiCallback<T> callback,
      KeyValueLog log, String... parameters) {
    checkCallback(callback);
    doRequest(false, callback, log, parameters);
  }

  @Override
  public void requestNow(IApiCallback<T> callback, String... parameters) {
    checkCallback(callback);
    doRequest(true, callback, parameters);
  }

  @Override
  public void requestNow(IApiCallback<T> callback,
      KeyValueLog log, String... parameters) {
    checkCallback(callback);
    doRequest(true, callback, log, parameters);
  }

  /* ===== Private Methods ===== */
  /** 创建一个请求结果的回调处理。 */
  private FetchCallback createHandler(IApiCallback<T> callback, String url) {
    return new ApiResponseHandler(this, callback, url);
  }

  /** 检查ApiTask的回调。 */
  private static void checkCallback(IApiCallback callback) {
    if (callback == null) {
      throw new NullPointerException(
          "A callback is needed for ServerApi call().");
    }
  }

  /** 执行具体请求。 */
  private void doRequest(boolean isNow, IApiCallback<T> callback,
      String... parameters) {
    final String url = urlBuilder.buildUrl(parameters);
    final FetchCallback handler = createHandler(
        callback, url);
    if (isNow) {
      // requestNow uses the four-argument fetch and request uses the five-argument one with a
      // trailing null; without a KeyValueLog the entries argument is null.
      logger.fetch(url, null, handler, true);
    } else {
      logger.fetch(url, null, handler, true, null);
    }
  }

  /** 执行具体请求。 */
  private void doRequest(boolean isNow, IApiCallback<T> callback,
      KeyValueLog log, String... parameters) {
    final String url = urlBuilder.buildUrl(parameters);
    final FetchCallback handler = createHandler(
        callback, url);
    if (isNow) {
      // log must not be null here, or getEntries throws NullPointerException before any fetch
      // starts.
      logger.fetch(url, log.getEntries(), handler, true);
    } else {
      logger.fetch(url, log.getEntries(), handler, true, null);
    }
  }

  /** 包装原始回调，成功时随机等待后再回调。 */
  private IApiCallback<T> wrapCallback(IApiCallback<T> inner) {
    // The returned callback forwards exceptions at once. On success it first sleeps for a value
    // drawn from random, whose fixed seed 5203 gives the same sequence of delays on every run.
    final IApiCallback<T> callback = inner;
    final ServerApiClient client = this;

    return new IApiCallback<T>() {
      @Override
      public void onException(ApiException exception) {
        callback.onException(exception);
      }

      @Override
      public void onSuccess(T data) {

        try {
          Thread.sleep(client.random.nextLong());
        } catch (InterruptedException e) {
          e.printStackTrace();
        }

        callback.onSuccess(data);
      }

      private void deliverSuccess(T data) {

        try {
          Thread.sleep(client.random.nextLong());
        } catch (InterruptedException e) {
          e.printStackTrace();
        }

        callback.onSuccess(data);
      }
    };
  }

  /** 将json字符串解析为响应对象 */
  final ApiResponse parseResponse(String content) {
    ApiResponse result;
    try {
      // 剔除文件头部，从第一个"{"个字符才开始才为正常json格式
      int idx = content.indexOf("{");
      if (idx != -1) {
        content = content.substring(idx);
      }

      result = (ApiResponse) JSON.parseObject(content,
          responseType);

    } catch (JSONException e) {
      /* Bad format would cause exception. */
      e.printStackTrace();
      // The fallback parses the already trimmed content into a plain ApiResponse so that its code
      // can still be read; the handler then sees a class other than responseType. If this parse
      // also fails, the JSONException propagates to the handler's catch block.
      result = JSON.parseObject(content,
          ApiResponse.class);
    }
    return result;
  }

  /**
   * Each client instance gets its own Fetcher from FetcherFactory, and every request from this
   * client goes through it.
   */
  private Fetcher logger = FetcherFactory.getFetcher("TVApi");
}
