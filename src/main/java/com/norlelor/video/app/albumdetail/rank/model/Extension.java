/*
 * Holds one string, reached from RecDataV2.extension in long-to-short results.
 */
package com.norlelor.video.app.albumdetail.rank.model;

public class Extension
{
  public String longv_id;
}
