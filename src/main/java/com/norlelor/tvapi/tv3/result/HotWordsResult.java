/*
 * Carries a plain list of strings under data, with no logic of its own.
 */
package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv3.ApiResult;

import java.util.List;

public class HotWordsResult extends ApiResult
{
  public List<String> data;
}
