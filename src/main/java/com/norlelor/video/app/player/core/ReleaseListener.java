package com.norlelor.video.app.player.core;

/**
 * Release callback.
 */
interface ReleaseListener
{
  public abstract void release();
}
