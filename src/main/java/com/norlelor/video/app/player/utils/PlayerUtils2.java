/*
 * Static helpers for the player: reading ab-test flags from the pingback init params, describing
 * albums for logs, saving and reading the last carousel channel in preferences, sampling download
 * speed, parsing numbers and ad item maps, and keeping a stored module version. The speed sampler
 * keeps its previous sample in static fields, so getNetworkSpeed and resetSpeedSample share state
 * with every caller in the process. The module version logic compares against
 * PlayerDynamicConfig's version string.
 */
package com.norlelor.video.app.player.utils;

import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Process;
import android.util.SparseArray;

import com.norlelor.sdk.player.AdItem;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.PlayerStatus;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.storage.PreferencesFactory;

import java.util.HashMap;
import java.util.Map;

public class PlayerUtils2
{
  /**
   * Maps an int key to a code string; only keys 1 and 2 are filled, and SparseArray.get gives null
   * for any other key.
   */
  public static final SparseArray<String> sourceCodes = new SparseArray();
  /**
   * Time and byte count of the previous speed sample; a time of 0 means no sample has been taken
   * yet.
   */
  private static long lastSampleTime;
  private static long lastRxBytes;

  static
  {
    sourceCodes.put(1, "102");
    sourceCodes.put(2, "101");
  }

  /**
   * Maps the clickThroughType names found in ad maps to the int codes stored in AdItem.
   */
  public static final Map<String, Integer> clickThroughTypeCodes = new HashMap<String, Integer>();

  static {
    clickThroughTypeCodes.put("UNKNOWN", 0);
    clickThroughTypeCodes.put("DEFAULT", 1);
    clickThroughTypeCodes.put("WEBVIEW", 2);
    clickThroughTypeCodes.put("BROWSER", 3);
    clickThroughTypeCodes.put("VIP", 4);
    clickThroughTypeCodes.put("VIDEO", 5);
    clickThroughTypeCodes.put("IMAGE", 6);
  }

  /**
   * True only when the "abs_type" ab-test value is exactly "0"; a missing value gives false.
   */
  public static boolean isAdaptiveStreamSupported()
  {
    String str = PingBack.getInstance().getPingbackInitParams().sAbtest.get("abs_type");
    LogUtils.d("Player/Utils/Utils", "player, onAdaptiveStreamSupported ab test = " + str);
    return (str != null) && (str.equals("0"));
  }

  /**
   * Builds a one-line description for logs; a null album gives "NULL" instead.
   */
  public static String albumToString(Album album)
  {
    if (album == null)
      return "NULL";
    return "Album@" + Integer.toHexString(album.hashCode()) + "{qpId=" + album.qpId + ", drm=" + album.drm + ", tvQid=" + album.tvQid + ", vid=" + album.vid + ", getType()=" + album.getType() + ", albumName=" + album.name + ", tvName=" + album.tvName + ", sourceCode=" + album.sourceCode + ", isPurchase()=" + album.isPurchase() + ", isExclusive()=" + album.isExclusivePlay() + ", isSeries()=" + album.isSeries() + ", playOrder=" + album.order + ", pic=" + album.pic + ", tvPic=" + album.tvPic + ", issueTime=" + album.time + ", playCount=" + album.pCount + ", playLength=" + album.len + ", tvCount=" + album.tvCount + ", tvSets=" + album.tvsets + ", tag=" + album.tag + ", is3D()=" + album.is3D() + ", definition list=" + album.stream + ", chnId=" + album.chnId + ", chnName=" + album.chnName + ", startTime=" + album.startTime + ", endTime=" + album.endTime + ", playTime=" + album.playTime + ", canDownload=" + album.canDownload() + ", bkt=" + album.bkt + ", area=" + album.area + ", len=" + album.len + ", isFlower=" + album.isFlower() + "}";
  }

  /**
   * Reads what saveCarouselHistory stored; an empty string when nothing was saved.
   */
  public static String getCarouselChannelId()
  {
    return PreferencesFactory.getPreferences("carousel_history").getString("channel_id", "");
  }

  public static String getCarouselChannelName()
  {
    return PreferencesFactory.getPreferences("carousel_history").getString("channel_name", "");
  }

  public static String getCarouselChannelNo()
  {
    return PreferencesFactory.getPreferences("carousel_history").getString("channel_no", "");
  }

  /**
   * Flag "1" when isSpecialBusiness holds, "0" otherwise, including for a null video.
   */
  public static String getBusinessFlag(IVideo video)
  {
    return isSpecialBusiness(video) ? "1" : "0";
  }

  // Bytes received per second since the previous sample; -1 on the first sample.
  public static long getNetworkSpeed()
  {
    // Bytes received by this app's uid; when the per-uid count is unsupported and returns -1, it
    // falls back to the device-wide total.
    long rxBytes = TrafficStats.getUidRxBytes(Process.myUid());
    if (rxBytes == -1L)
      rxBytes = TrafficStats.getTotalRxBytes();
    long now = System.currentTimeMillis();
    if (lastSampleTime == 0L)
    {
      lastSampleTime = now;
      lastRxBytes = rxBytes;
      return -1L;
    }
    // Example: 300000 more bytes after 1500 ms gives 300000 * 1000 / 1500 = 200000 bytes per
    // second. A zero or negative interval, such as two calls in the same millisecond, gives 0 but
    // still moves the sample forward.
    long interval = now - lastSampleTime;
    long speed = 0L;
    if (interval > 0L)
      speed = (rxBytes - lastRxBytes) * 1000L / interval;
    lastSampleTime = now;
    lastRxBytes = rxBytes;
    return speed;
  }

  /**
   * Reads "videoType" as either a SourceType or an int code; a null bundle or a missing key gives
   * VOD.
   */
  public static SourceType getSourceTypeFromBundle(Bundle paramBundle)
  {
    if (paramBundle == null)
      return SourceType.VOD;
    Object localObject = paramBundle.get("videoType");
    SourceType localSourceType;
    if (localObject == null)
      localSourceType = SourceType.VOD;
    else if ((localObject instanceof SourceType))
      localSourceType = (SourceType)localObject;
    else {
      // Values that are not a SourceType are taken as int codes for SourceType.getByInt.
      localSourceType = SourceType.getByInt((Integer)paramBundle.get("videoType"));
    }
    LogUtils.d("Player/Utils/Utils", new Object[] { "getSourceTypeFromBundle playType (", localSourceType, ")" });
    return localSourceType;
  }

  /**
   * Both the playing and the paused ad state count as an ad in progress.
   */
  public static boolean isAdPlaying(PlayerStatus paramFProPlayState)
  {
    return (paramFProPlayState == PlayerStatus.AD_PLAYING) || (paramFProPlayState == PlayerStatus.AD_PAUSE);
  }

  /**
   * Special means the album's businessTypes is exactly "3"; a non-null video must also have a
   * non-null album.
   */
  public static boolean isSpecialBusiness(IVideo video)
  {
    if (video != null)
      return "3".equals(video.getAlbum().businessTypes);
    return false;
  }

  /**
   * Only the exact text "0" counts as zero, so "00" returns true.
   */
  public static boolean isNonZeroValue(String value) {
    if ((StringUtils2.isEmpty(value)) || ("0".equals(value))) {
      return false;
    }
    return true;
  }

  /**
   * Returns the default for null or non-numeric text and logs a warning; for example
   * parseIntOr("12a", 0) gives 0.
   */
  public static int parseIntOr(String s, int defaultValue)
  {
    try
    {
      return Integer.parseInt(s);
    }
    catch (NumberFormatException e)
    {
      LogUtils.w("Player/Utils/Utils", new Object[] { "parse(", s, ") error!" });
    }
    return defaultValue;
  }

  /**
   * Same rule as parseIntOr for long values; buildWebViewParams uses it for live start times.
   */
  public static long parseLongOr(String s, long defaultValue)
  {
    try
    {
      return Long.parseLong(s);
    } catch (NumberFormatException e) {
      LogUtils.w("Player/Utils/Utils", new Object[] { "parse(", s, ") error!" });
    }
    return defaultValue;
  }

  /**
   * Builds an AdItem from a loosely typed map, reading each value through toString. A null map
   * gives a bare AdItem without the type defaults set below.
   */
  public static AdItem parseAdItem(HashMap<String, Object> paramMap)
  {
    LogUtils.d("Player/Utils/Utils", new Object[] { "parseAdItem:", paramMap });
    AdItem localAdItem = new AdItem();
    if (paramMap == null)
      return localAdItem;
    // Type and secondary type are fixed to 1 for every item parsed from a non-null map.
    localAdItem.setType(1);
    localAdItem.setSecondaryType(1);
    Object localObject1 = paramMap.get("duration");
    // Unparsable duration or id text falls back to 0.
    if (localObject1 != null)
      localAdItem.setDuration(parseIntOr(localObject1.toString(), 0));
    localObject1 = paramMap.get("adId");
    if (localObject1 != null)
      localAdItem.setId(parseIntOr(localObject1.toString(), 0));
    Object localObject2 = paramMap.get("clickThroughType");
    if (localObject2 != null)
    {
      // Only names that are keys of clickThroughTypeCodes map to a code.
      Integer localInteger = clickThroughTypeCodes.get(localObject2);
      localAdItem.setClickThroughType(localInteger.intValue());
    }
    localObject1 = paramMap.get("clickThroughUrl");
    if (localObject1 != null)
      localAdItem.setClickThroughUrl(localObject1.toString());
    localObject1 = paramMap.get("needAdBadge");
    // Each flag is set only for the exact text "true"; anything else leaves the AdItem default.
    if ((localObject1 != null) && ("true".equals(localObject1.toString())))
      localAdItem.setIsNeedAdBadge(true);
    localObject1 = paramMap.get("isSkippable");
    if ((localObject1 != null) && ("true".equals(localObject1.toString())))
      localAdItem.setAcceleratable(true);
    localObject1 = paramMap.get("needQR");
    if ((localObject1 != null) && ("true".equals(localObject1.toString())))
      localAdItem.setIsNeedQR(true);
    // A QR item is built only when needQR is true and a clickThroughUrl exists; the QR item
    // carries that URL and the ad's duration.
    if (localAdItem.isNeedQR())
    {
      localObject1 = paramMap.get("clickThroughUrl");
      if (localObject1 != null)
        try
        {
          AdItem.QRItem localQRItem = new AdItem.QRItem(localObject1.toString());
          localObject2 = paramMap.get("qrDescription");
          if (localObject2 != null)
            localQRItem.setContent(localObject2.toString());
          // Duration was parsed above, so the QR item shows for as long as the ad.
          localQRItem.setDuration(localAdItem.getDuration());
          localObject2 = paramMap.get("qrHeightScale");
          if (localObject2 != null)
            localQRItem.setHeightScale(Float.parseFloat(localObject2.toString()));
          localObject2 = paramMap.get("qrPosition");
          if (localObject2 != null)
            localQRItem.setPosition(parseIntOr(localObject2.toString(), 0));
          localObject2 = paramMap.get("qrTitle");
          if (localObject2 != null)
            localQRItem.setTitle(localObject2.toString());
          localAdItem.setQRItem(localQRItem);
        }
        catch (Exception localException)
        {
          LogUtils.d("Player/Utils/Utils", "parseAdItem wrong param");
        }
    }
    LogUtils.d("Player/Utils/Utils", "parseAdItem ret=" + localAdItem);
    return localAdItem;
  }

  /**
   * Same rule as isAdaptiveStreamSupported, applied to the "pluginSerialize_type" value.
   */
  public static boolean isPluginSerializeEnabled()
  {
    String str = PingBack.getInstance().getPingbackInitParams().sAbtest.get("pluginSerialize_type");
    LogUtils.d("Player/Utils/Utils", "pluginSerialize_type = " + str);
    return (str != null) && (str.equals("0"));
  }

  /**
   * Makes the next getNetworkSpeed call a first sample, which returns -1.
   */
  public static void resetSpeedSample()
  {
    lastSampleTime = 0L;
    lastRxBytes = 0L;
  }

  /**
   * Saved with apply, so the write completes asynchronously; the getCarouselChannel getters read
   * it back.
   */
  public static void saveCarouselHistory(String sChannelId, String sChannelName, String sChannelTableNo)
  {
    LogUtils.d("Player/Utils/Utils", "saveCarouselHistory: channelId=" + sChannelId + ", channelName=" + sChannelName + ", channelTableNo=" + sChannelTableNo);
    SharedPreferences localSharedPreferences = PreferencesFactory.getPreferences("carousel_history");
    SharedPreferences.Editor localEditor = localSharedPreferences.edit();
    localEditor.putString("channel_id", sChannelId);
    localEditor.putString("channel_name", sChannelName);
    localEditor.putString("channel_no", sChannelTableNo);
    localEditor.apply();
  }

  /**
   * Keeps one module version per app version; version must not be null, and an empty one is
   * ignored.
   */
  public static void savePlayerModuleVersion(String version)
  {
    if (version.isEmpty())
      return;
    SharedPreferences localSharedPreferences = PreferencesFactory.getPreferences("module_version");
    String savedAppVersion = localSharedPreferences.getString("app_version", "");
    // When the stored app version differs, the module version is replaced whatever its length and
    // the current app version is recorded with it; when the current app version is empty, nothing
    // is saved.
    if ((PlayerDynamicConfig.getVersionString2().isEmpty()) || (!savedAppVersion.equals(PlayerDynamicConfig.getVersionString2())))
    {
      if (!PlayerDynamicConfig.getVersionString2().isEmpty())
      {
        localSharedPreferences.edit().putString("module_version", version).putString("app_version", PlayerDynamicConfig.getVersionString2()).apply();
        LogUtils.d("Player/Utils/Utils", new Object[] { "save PlayerModuleVersion version =", version });
      }
    }
    else
    {
      // Same app version: only replace the stored module version with one that is not shorter.
      String str2 = localSharedPreferences.getString("module_version", "");
      // Equal lengths also replace, so "1.2" replaces "1.1". Length, not numeric order, decides:
      // "1.10" replaces "1.9", but "1.9" cannot replace "1.10".
      if (str2.length() <= version.length())
      {
        localSharedPreferences.edit().putString("module_version", version).apply();
        LogUtils.d("Player/Utils/Utils", new Object[] { "update PlayerModuleVersion version =", version });
      }
    }
  }
}
