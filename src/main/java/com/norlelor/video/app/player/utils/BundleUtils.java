/*
 * Static helpers the player uses to classify videos and source types, search episode lists, decide
 * whether a series item is the last one, and pick the video and enter type for a purchase jump.
 * Most are stateless predicates over IVideo, Album and SourceType. isLastVideo and
 * getJumpToPurchaseEnterInfo combine several of them with account, cache and bitstream state read
 * at call time.
 */
package com.norlelor.video.app.player.utils;

import android.os.Bundle;

import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.tvapi.tools.TVApiTool;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.type.ContentType;
import com.norlelor.video.lib.framework.core.cache.RingBuffer;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.detail.utils.AlbumInfoCache;
import com.norlelor.video.lib.share.detail.utils.DetailAlbumUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.util.FeatureConfigs;
import com.norlelor.video.share.player.framework.OverlayContext;

import java.util.List;

public class BundleUtils
{
  private static boolean initialized = false;

  static
  {
    new RingBuffer<>(5);
  }

  /**
   * Scans from the end, so with duplicate play orders the last match wins: for orders [1, 2, 2]
   * and order 2, the entry at index 2 is returned. A null or empty list, or no match, gives null.
   */
  public static IVideo findEpisodeByPlayOrder(List<IVideo> paramList, int paramInt)
  {
    String str = "PlayerUtils";
    Object[] arrayOfObject = new Object[4];
    arrayOfObject[0] = "findEpisodeByOrder: order=";
    arrayOfObject[1] = Integer.valueOf(paramInt);
    arrayOfObject[2] = ", list size=";
    if (paramList != null)
      arrayOfObject[3] = Integer.valueOf(paramList.size());
    else
      arrayOfObject[3] = "NULL";
    LogUtils.i(str, arrayOfObject);
    if (ListUtils.isEmpty(paramList))
    {
      LogUtils.d("PlayerUtils", "findEpisodeByOrder returns null");
      return null;
    }
    for (int i = -1 + paramList.size(); i >= 0; i--)
    {
      IVideo localIVideo = paramList.get(i);
      if (paramInt == localIVideo.getPlayOrder())
      {
        LogUtils.d("PlayerUtils", new Object[] { "findEpisodeByOrder returns ", localIVideo });
        return localIVideo;
      }
    }
    LogUtils.d("PlayerUtils", "findEpisodeByOrder returns null");
    return null;
  }

  /**
   * Returns 1007 for FORECAST, 1008 for HIGHLIGHT, and -1 for null or any other source. A FORECAST
   * video keeps 1007 because the HIGHLIGHT test below it fails.
   */
  public static int getSourceEnterCode(IVideo paramIVideo)
  {
    int i = -1;
    if (paramIVideo != null)
    {
      if (paramIVideo.getVideoSource() == VideoSource.FORECAST)
        i = 1007;
    }
    else
      return i;
    if (paramIVideo.getVideoSource() == VideoSource.HIGHLIGHT)
    {
      i = 1008;
      return i;
    }
    return i;
  }

  /**
   * Returns the position of the first entry with the same tv id, or -1 for a null video, an empty
   * list or no match. The target's tv id must be non-null because equals is called on it.
   */
  public static int indexOfVideo(List<IVideo> paramList, IVideo paramIVideo)
  {
    if ((paramIVideo == null) || (ListUtils.isEmpty(paramList)))
      return -1;
    int i = 0;
    int j = paramList.size();
    while (i < j)
    {
      if (paramIVideo.getTvId().equals(paramList.get(i).getTvId()))
        return i;
      i++;
    }
    return -1;
  }

  public static boolean isAlbumLocked(IVideo paramIVideo)
  {
    // Locked when unlockable is 1 and unlocked is anything other than 1; for example, unlockable 1
    // with unlocked 0 is locked.
    return (paramIVideo.getAlbum().unlockable == 1) && (paramIVideo.getAlbum().unlocked != 1);
  }

  public static boolean isBackgroundCard(SourceType paramSourceType)
  {
    return paramSourceType == SourceType.BACKGROUND_CARD;
  }

  public static boolean isBodanOrDailyNews(SourceType paramSourceType)
  {
    LogUtils.i("PlayerUtils", ">> isBodanOrDailyNews");
    boolean bool;
    // True only for BO_DAN.
    if (SourceType.BO_DAN == paramSourceType)
      bool = true;
    else
      bool = false;
    LogUtils.i("PlayerUtils", "<< isBodanOrDailyNews, ret=" + bool);
    return bool;
  }

  public static boolean isCardSourceType(SourceType paramSourceType)
  {
    // True for PERSONALIZE_TAB, BACKGROUND_CARD and FOCUSED_PREVIEW_SCALE.
    return (paramSourceType == SourceType.PERSONALIZE_TAB) || (paramSourceType == SourceType.BACKGROUND_CARD) || (paramSourceType == SourceType.FOCUSED_PREVIEW_SCALE);
  }

  public static boolean isDisableLoadingOverlay(Bundle paramBundle)
  {
    // A null bundle gives false; otherwise the result is the disable_show_loading feature flag,
    // which defaults to false.
    if (paramBundle == null)
      return false;
    boolean bool = FeatureConfigs.getFeatureBoolean(paramBundle, "disable_show_loading", false);
    LogUtils.d("PlayerUtils", new Object[] { "isDisableNeedLoadingOverlay ", Boolean.valueOf(bool) });
    return bool;
  }

  public static boolean isFocusedPreviewScale(SourceType paramSourceType)
  {
    return paramSourceType == SourceType.FOCUSED_PREVIEW_SCALE;
  }

  public static boolean isForecastOrHighlight(IVideo paramIVideo)
  {
    return (paramIVideo != null) && ((paramIVideo.getVideoSource() == VideoSource.FORECAST) || (paramIVideo.getVideoSource() == VideoSource.HIGHLIGHT));
  }

  public static boolean isInitialized()
  {
    return initialized;
  }

  /**
   * Only series albums (isSeries 1) can be last; an empty list or a null album gives false. With a
   * source code that is neither empty nor "0", the album is last when its time equals the time
   * cached for its qpId. Otherwise the test applies only while tvCount is below tvsets or tvsets
   * is 0, and gives false in every other case.
   */
  public static boolean isLastVideo(Album paramAlbum, List<Album> paramList)
  {
    boolean bool = false;
    if (ListUtils.isEmpty(paramList))
      return false;
    if (paramAlbum == null)
      return false;
    if (paramAlbum.isSeries == 1)
    {
      LogUtils.d("PlayerUtils", new Object[] { "isLastVideo sourceCode=", paramAlbum.sourceCode, " tvsets=", Integer.valueOf(paramAlbum.tvsets), " count=", Integer.valueOf(paramAlbum.tvCount), " order=", Integer.valueOf(paramAlbum.order) });
      if ((!StringUtils.isEmpty(paramAlbum.sourceCode)) && (!"0".equals(paramAlbum.sourceCode)))
      {
        if ((!StringUtils.isEmpty(paramAlbum.sourceCode)) && (!"0".equals(paramAlbum.sourceCode)))
        {
          String str = AlbumInfoCache.getInstance().getCachedTime(paramAlbum.qpId);
          LogUtils.d("PlayerUtils", new Object[] { "isLastVideo sourceUpdateTime=", str, " time=", paramAlbum.time });
          return StringUtils.equals(paramAlbum.time, str);
        }
      }
      else
      {
        int i = paramAlbum.tvsets;
        int j = paramAlbum.tvCount;
        boolean bool1 = GetInterfaceTools.getIGalaAccountManager().isVip();
        if ((j < i) || (i == 0))
        {
          // For a VIP account the last item is the one at order tvCount; for others it is the
          // highest free feature-film order in the list. Example: with tvsets 40 and tvCount 30,
          // order 30 is last for VIP; if orders 29 and 30 carry a pay mark, a non-VIP user is last
          // at 28.
          if (bool1)
            return paramAlbum.order == j;
          if (paramAlbum.order == maxFeatureFilmOrder(paramList))
            bool = true;
        }
      }
    }
    return bool;
  }

  /**
   * Returns the highest order among feature films without a VIP pay mark URL, or -1 for a null or
   * empty list or when no album qualifies.
   */
  private static int maxFeatureFilmOrder(List<Album> paramList)
  {
    int i = -1;
    if ((paramList != null) && (paramList.size() > 0))
    {
      for (Album localAlbum : paramList)
      {
        // The content type is derived from the album's contentType together with its channel id.
        if ((TVApiTool.getContentType(localAlbum.contentType, localAlbum.chnId) == ContentType.FEATURE_FILM) && (StringUtils.isEmpty(DetailAlbumUtils.getVipPayMarkUrl(localAlbum))))
        {
          int j = localAlbum.order;
          if (i < j)
            i = j;
        }
      }
    }
    return i;
  }

  /**
   * A play whose end is an error: a preview ends as the preview-ended error (code 1009, as
   * PlayerService's play end sends it) instead of as a completion.
   */
  public static boolean hasCompletionError(IVideo paramIVideo)
  {
    // A null video gives false.
    return (paramIVideo != null) && (paramIVideo.isPreview());
  }

  public static int getCompletionError(IVideo paramIVideo)
  {
    // Returns the same code for every argument, null included.
    return 1009;
  }

  public static boolean isVipCtZero(IVideo paramIVideo)
  {
    // True when the album's vipCt is the string "0"; getAlbum() must not return null.
    return StringUtils.equals(paramIVideo.getAlbum().vipCt, "0");
  }

  public static boolean shouldLazyInitVideoOnDetail(boolean paramBoolean)
  {
    // True when the function mode supports lazy init on detail or the caller forces it.
    return (FunctionModeTool.get().isSupportLazyInitVideoOnDetail()) || (paramBoolean);
  }

  public static boolean shouldPreInitPlayer(boolean paramBoolean)
  {
    // If album-detail window play is supported, pre-init never happens. Otherwise pre-init happens
    // when the mode lacks pre-init support or the flag is set. Example: pre-init supported, flag
    // false and no window play gives false.
    return ((!FunctionModeTool.get().isSupportPreInitPlayer()) || (paramBoolean)) && (!FunctionModeTool.get().isSupportAlbumDetailWindowPlay());
  }

  public static JumpEnterInfo getJumpToPurchaseEnterInfo(IVideo paramIVideo, OverlayContext paramOverlayContext, int paramInt)
  {
    // Read once up front from the current player; both bitstream rules below accept a null
    // bitstream and are then skipped.
    ILevelBitStream localILevelBitStream = paramOverlayContext.getPlayerManager().getCurrentLevelBitStream();
    IVideo localObject;
    // Forecast and highlight clips are charged by their feature video
    if (paramIVideo.getVideoSource() == VideoSource.FORECAST)
    {
      localObject = paramOverlayContext.getVideoProvider().getParentVideo(paramIVideo);
      LogUtils.d("PlayerUtils", new Object[] { "getPlayCompleteJumpToPurchaseBussinessEnterType1 featureVideo=", localObject });
      if (localObject != null)
        paramIVideo = localObject;
    }
    else if (paramIVideo.getVideoSource() == VideoSource.HIGHLIGHT)
    {
      localObject = paramIVideo.getFeatureEpisodeVideoData();
      LogUtils.d("PlayerUtils", new Object[] { "getPlayCompleteJumpToPurchaseBussinessEnterType2 featureVideo=", localObject });
      if (localObject != null)
        paramIVideo = localObject;
    }
    // Checks run in priority order on the possibly substituted video: a locked album gives 46;
    // bitstream VIP type 54 on a non-highlight video gives 51; vipCt "0" gives 54; a non-preview
    // with benefit type 2 gives 27. Otherwise paramInt is kept. For example, a locked album whose
    // bitstream VIP type is 54 still gets 46.
    if (isAlbumLocked(paramIVideo))
      paramInt = 46;
    else if ((localILevelBitStream != null) && (localILevelBitStream.getVideoSupportVipType() == 54) && (paramIVideo.getVideoSource() != VideoSource.HIGHLIGHT))
      paramInt = 51;
    else if (isVipCtZero(paramIVideo))
      paramInt = 54;
    else if ((!paramIVideo.isPreview()) && (localILevelBitStream != null) && (localILevelBitStream.getVideoBenefitType() == 2))
      paramInt = 27;
    return new JumpEnterInfo(paramIVideo, paramInt);
  }

  /**
   * Result returned to the caller: the video to purchase and its enter type.
   */
  public static class JumpEnterInfo
  {
    public int enterType;
    public IVideo video;

    public JumpEnterInfo(IVideo paramIVideo, int paramInt)
    {
      this.video = paramIVideo;
      this.enterType = paramInt;
    }
  }
}
