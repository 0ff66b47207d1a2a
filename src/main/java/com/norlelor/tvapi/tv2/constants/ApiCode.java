/*
 * Exposes two named string codes as public static fields.
 */
package com.norlelor.tvapi.tv2.constants;

public class ApiCode
{
  public static String ERROR_USER_IP = "A00055";
  public static String USER_INFO_CHANGED = "A00005";
  
  public ApiCode() {}
}
