package com.norlelor.video.api;

/**
 * API请求回调接口。
 */
public interface IApiCallback<T> {

  /**
   * 请求成功
   *
   * @param data 请求结果
   */
  public void onSuccess(T data);

  /**
   * 请求失败
   *
   * @param exception 详细异常信息，包括请求地址、错误代码和http状态码
   */
  public void onException(ApiException exception);

}
