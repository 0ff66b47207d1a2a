/*
 * Lets subclasses swap request URLs for those of an ApiEnvironment. Once a non-null environment is
 * set, resolveUrl and resolveUrls ignore their argument and return the environment's base URL or
 * URL list.
 */
package com.norlelor.video.api;

import java.util.List;

/** EnvironmentAware接口的实现类。 */
public class EnvironmentAwareBase implements EnvironmentAware {
  private ApiEnvironment environment;

  private ApiEnvironment getEnvironment() {
    return environment;
  }

  @Override
  public final void setEnvironment(ApiEnvironment env) {
    this.environment = env;
  }

  /**
   *  解析一个url。
   *
   * @param url 要处理的url。
   * @return 处理之后的url。如果设置了{@link com.norlelor.video.api.ApiEnvironment}，则返回其baseUrl，否则返回原值。
   */
  protected final String resolveUrl(String url) {
    // The environment is read on each call, so setEnvironment(null) brings back pass-through of
    // the given URL.
    final ApiEnvironment env = getEnvironment();
    if (env != null) {
      return env.getBaseUrl();
    } else {
      return url;
    }
  }

  /**
   * 解析一个url列表。
   *
   * @param urls  所有备用的url。
   * @return 如果设置了{@link com.norlelor.video.api.ApiEnvironment}，则返回其baseUrls，否则返回原值。
   */
  protected final List<String> resolveUrls(List<String> urls) {
    final ApiEnvironment env = getEnvironment();
    if (env != null) {
      return env.getBaseUrls();
    } else {
      return urls;
    }
  }

}
