/*
 * Carries a page of Channel entries with the paging values hasMore, total and pos, plus an untyped
 * detailPage object.
 */
package com.norlelor.tvapi.tv3.result;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv2.model.Channel;
import com.norlelor.tvapi.tv3.ApiResult;

import java.util.List;

public class ChnListResult extends ApiResult
{
  public List<Channel> data;
  public boolean hasMore;
  public int total;
  public JSONObject detailPage;
  public int pos;
}
