/*
 * Collects headers as "name:value" strings in a list that getHeaders returns live.
 */
package com.norlelor.tvapi;

import java.util.ArrayList;
import java.util.List;

public class TVApiHeader
{
  private List<String> headers = null;
  
  public TVApiHeader()
  {
    this.headers = new ArrayList(5);
  }
  
  public List<String> getHeaders()
  {
    return this.headers;
  }
  
  /**
   * Always appends, so repeating a name adds a second entry.
   */
  public void setHeader(String name, String value) {
    this.headers.add(name + ":" + value);
  }
}
