/*
 * Declares one callback that receives an item's new selected state.
 */
package com.norlelor.video.widget;

public abstract interface OnItemSelectedListener
{
  public abstract void onItemSelected(boolean selected);
}
