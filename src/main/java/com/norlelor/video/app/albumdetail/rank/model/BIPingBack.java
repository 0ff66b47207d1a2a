/*
 * Holder of three public string fields, with no behavior of its own.
 */
package com.norlelor.video.app.albumdetail.rank.model;

public class BIPingBack
{
  public String bkt;
  public String e;
  public String r_area;
}
