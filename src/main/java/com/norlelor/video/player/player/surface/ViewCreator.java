/*
 * Single-method factory that builds a video view for a context.
 */
package com.norlelor.video.player.player.surface;

import android.content.Context;
import android.view.View;

public abstract interface ViewCreator
{
  public abstract View createView(Context paramContext);
}
