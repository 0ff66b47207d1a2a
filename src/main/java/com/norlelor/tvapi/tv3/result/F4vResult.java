/*
 * Holds seven string fields, each starting as an empty string rather than null.
 */
package com.norlelor.tvapi.tv3.result;

import com.norlelor.tvapi.tv3.ApiResult;

public class F4vResult extends ApiResult
{
  public String t = "";
  public String m = "";
  public String time = "";
  public String v = "";
  public String l = "";
  public String z = "";
  public String s = "";
}
