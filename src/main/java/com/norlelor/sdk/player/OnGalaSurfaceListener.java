/*
 * Callbacks for surface creation, change and destruction, each given an object and int values;
 * OnChanged gets three ints.
 */
package com.norlelor.sdk.player;

public abstract interface OnGalaSurfaceListener
{
  public abstract void OnChanged(Object paramObject, int paramInt1, int paramInt2, int paramInt3);

  public abstract void OnCreate(Object paramObject, int paramInt);

  public abstract void OnDestoryed(Object paramObject, int paramInt);
}
