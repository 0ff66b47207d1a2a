/*
 * Model holding two string fields, abKey and tagId, which start empty rather than null.
 */
package com.norlelor.tvapi.tv2.model;

public class AbProp
  extends Model
{
  private static final long serialVersionUID = 1L;
  public String abKey = "";
  public String tagId = "";
  
  public AbProp() {}
}
