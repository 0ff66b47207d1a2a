/*
 * Resolves an overlay's property from OverlayRepository2 first, then from the OverlayTag
 * annotation on its class. Returns null when neither source provides one.
 */
package com.norlelor.video.app.player.core;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.annotation.OverlayProperty;
import com.norlelor.video.player.annotation.OverlayTag;
import com.norlelor.video.share.player.framework.Overlay;

import java.util.HashSet;

final class OverlayRepository
{
  public static OverlayProperty getOverlayAnnotation(Overlay overlay)
  {
    OverlayProperty property = OverlayRepository2.getProperty(overlay);
    if (property != null) {
      return property;
    }
    OverlayTag overlayTag = overlay.getClass().getAnnotation(OverlayTag.class);
    LogUtils.i("OverlayRepository", new Object[] { "get ", overlay, " tag=", overlayTag });
    if (overlayTag != null)
    {
      HashSet<Integer> regionSet = null;
      // An empty regions array gives the property a null set, not an empty one; example: regions
      // {1, 2, 2} give the set {1, 2}.
      if (overlayTag.regions().length > 0)
      {
        regionSet = new HashSet<>();
        int[] regions = overlayTag.regions();
        int length = regions.length;
        int i = 0;
        while (i < length)
        {
          regionSet.add(Integer.valueOf(regions[i]));
          i += 1;
        }
      }
      return new OverlayProperty(overlayTag.key(), overlayTag.priority(), regionSet);
    }
    return null;
  }
}
