/*
 * Holds two untyped fastjson arrays from a response; callers read their elements themselves.
 */
package com.norlelor.tvapi.tv3.result;

import com.alibaba.fastjson.JSONArray;
import com.norlelor.tvapi.tv3.ApiResult;

public class ApiResultImgDocs extends ApiResult
{
  public JSONArray imgDocs;
  public JSONArray cormrkUrl;
}
