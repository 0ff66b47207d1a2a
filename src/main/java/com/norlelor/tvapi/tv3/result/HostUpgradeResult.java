/*
 * Carries a list of HostUpgrade entries, under updateList rather than data.
 */
package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.result.model.HostUpgrade;

import java.util.List;

public class HostUpgradeResult extends ApiResult
{
  public List<HostUpgrade> updateList;
}
