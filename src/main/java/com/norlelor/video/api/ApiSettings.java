/*
 * A single, eagerly created instance holds a key prefix and suffix; buildKey joins them around
 * "_ITV_", so prefix "a" and suffix "b" give "a_ITV_b".
 */
package com.norlelor.video.api;

/** 保存API相关设置信息。 */
public final class ApiSettings {
  /** 获取一个ApiSettings实例 */
  public static ApiSettings getInstance() {
    return instance;
  }

  /** The suffix to append. */
  private String suffix = "";

  private String prefix = "";

  private ApiSettings() {
  }

  private static final ApiSettings instance = new ApiSettings();

  private String buildKey() {
    return prefix + "_ITV_" + suffix;
  }

  /** 设置key前缀。 */
  private void setPrefix(String prefix) {
    this.prefix = prefix;
  }

  /**
   * 设置key后缀。
   */
  public final void setSuffix(String suffix) {
    this.suffix = suffix;
  }
}
