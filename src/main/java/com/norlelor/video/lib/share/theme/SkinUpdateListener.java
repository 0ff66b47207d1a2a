/*
 * Callback contract with a single no-argument method, updateSkin, that returns nothing.
 */
package com.norlelor.video.lib.share.theme;

public abstract interface SkinUpdateListener
{
  public abstract void updateSkin();
}
