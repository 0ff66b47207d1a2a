/*
 * Two callbacks an update flow invokes: cancel the update, or exit the app.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.upgrade;

public abstract interface UpdateOperation
{
  public abstract void cancelUpdate();
  
  public abstract void exitApp();
}
