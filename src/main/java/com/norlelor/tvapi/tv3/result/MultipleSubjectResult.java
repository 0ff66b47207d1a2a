/*
 * Carries a list of InterfaceModel entries in data, with no logic of its own.
 */
package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv3.ApiResult;
import com.norlelor.tvapi.tv3.result.model.InterfaceModel;

import java.util.List;

public class MultipleSubjectResult extends ApiResult
{
  public List<InterfaceModel> data;
}
