/*
 * Maps a numeric resource-type string to an EPGData.ResourceType, and tests whether a type string
 * counts as sports data.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album;

import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.lib.share.utils.JsonUtils2;

public class AlbumDataUtils
{
  public static EPGData.ResourceType getType(String resourceType)
  {
    // With -1 passed as the fallback, any value that parses negative maps to DIY.
    long lResType = JsonUtils2.parseLong(resourceType, -1L);
    if (lResType < 0L) {
      return EPGData.ResourceType.DIY;
    }
    // Only the last two decimal digits decide the type: 101 gives 1 and ALBUM, and 1023 gives 23
    // and LIVE. Codes 1 and 8 both give ALBUM, 0 and 7 give VIDEO, and any unlisted remainder
    // gives DEFAULT.
    switch ((int)(lResType % 100L))
    {
    default: 
      return EPGData.ResourceType.DEFAULT;
    case 1: 
      return EPGData.ResourceType.ALBUM;
    case 2: 
      return EPGData.ResourceType.COLLECTION;
    case 5: 
      return EPGData.ResourceType.PERSON;
    case 23: 
      return EPGData.ResourceType.LIVE;
    case 22: 
      return EPGData.ResourceType.LIVE_CHANNEL;
    case 8: 
      return EPGData.ResourceType.ALBUM;
    case 12: 
      return EPGData.ResourceType.RESOURCE_GROUP;
    case 0: 
    case 7: 
      return EPGData.ResourceType.VIDEO;
    }
  }
  
  public static boolean isSportsData(String resourceType)
  {
    // Any string containing the character 1 or 6 anywhere returns true, for example "21" or "60";
    // null returns false.
    return (resourceType != null) && (("1".equalsIgnoreCase(resourceType)) || ("6".equalsIgnoreCase(resourceType)) || (resourceType.contains("6")) || (resourceType.contains("1")));
  }
}
