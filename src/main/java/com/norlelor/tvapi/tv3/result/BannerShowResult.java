/*
 * Wraps a BannerData payload from the API in the shared ApiResult type.
 */
package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.result.model.BannerData;

public class BannerShowResult extends ApiResult
{
  public BannerData data;
}
