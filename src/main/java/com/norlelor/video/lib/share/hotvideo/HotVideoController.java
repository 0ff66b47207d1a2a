/*
 * Controller for a hot-video list built from EPGData: setData loads a single item plus a list,
 * refresh and clear act on it, and the rest report count and state.
 */
package com.norlelor.video.lib.share.hotvideo;

import com.norlelor.tvapi.tv3.result.model.EPGData;

import java.util.List;

public abstract interface HotVideoController
{
  public abstract void clear();
  
  public abstract int getCount();
  
  public abstract boolean isActive();
  
  public abstract boolean isEmpty();
  
  public abstract void refresh();
  
  public abstract void setData(EPGData epgData, List<EPGData> epgList);
}
