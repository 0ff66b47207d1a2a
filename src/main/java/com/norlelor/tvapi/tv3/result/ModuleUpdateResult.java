/*
 * Carries a list of ModuleUpdate entries; getData returns the field itself, so changes to that
 * list show in this result.
 */
package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv2.model.ModuleUpdate;
import com.norlelor.tvapi.tv3.ApiResult;

import java.util.List;

public class ModuleUpdateResult extends ApiResult
{
  public List<ModuleUpdate> data;

  public List<ModuleUpdate> getData()
  {
    return this.data;
  }
}
