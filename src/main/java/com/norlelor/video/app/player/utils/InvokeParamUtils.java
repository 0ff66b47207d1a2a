/*
 * Builds player SDK Parameter objects for an ad jump to a web page and for the VIP type of an
 * album. buildWebParameter has buildWebViewParams fill a WebViewParams from the album, then copies
 * each field into a Parameter under fixed string keys. buildVipTypeParameter sets a single int.
 * For live sources both read the album from the provider's current video, so the provider must
 * then be a CurrentVideoProvider.
 */
package com.norlelor.video.app.player.utils;

import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.UniPlayerSdk;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.VIPType;
import com.norlelor.video.app.player.data.provider.CurrentVideoProvider;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.SourceTypeUtils;
import com.norlelor.video.player.ui.ad.WebViewParams;
import com.norlelor.video.share.player.framework.IVideoProvider;

public final class InvokeParamUtils
{
  public static Parameter buildWebParameter(IVideo video, IVideoProvider videoProvider, String currentBuyType)
  {
    WebViewParams localWebViewParams = buildWebViewParams(video, videoProvider, currentBuyType);
    LogUtils.d("InvokeParamUtils", "invokeWebParams:" + localWebViewParams);
    // Null when buildWebViewParams finds no album, so the caller gets no Parameter at all rather
    // than one with empty fields.
    if (localWebViewParams == null)
      return null;
    Parameter localParameter = Parameter.createInstance();
    localParameter.setString("s_webview_param_from", localWebViewParams.getFrom());
    localParameter.setString("s_webview_param_buysource", localWebViewParams.getBuySource());
    localParameter.setInt32("s_webview_param_pagetype", localWebViewParams.getPageType());
    localParameter.setInt32("s_webview_param_entertype", localWebViewParams.getEnterType());
    localParameter.setString("s_webview_param_album", localWebViewParams.getAlbumJson());
    localParameter.setInt32("s_webview_param_requestcode", localWebViewParams.getRequestCode());
    localParameter.setString("s_webview_param_eventid", localWebViewParams.getEventId());
    localParameter.setString("s_webview_param_STATE", localWebViewParams.getState());
    return localParameter;
  }

  /**
   * Returns null for a null video, or for a live source whose provider has no current video.
   */
  public static Parameter buildVipTypeParameter(IVideo video, IVideoProvider videoProvider)
  {
    if (video != null)
    {
      Parameter localParameter = Parameter.createInstance();
      Album localAlbum = null;
      if (SourceTypeUtils.isLive(videoProvider.getSourceType()))
      {
        // For live sources the passed video is not used; the album comes from the provider's
        // current video instead.
        IVideo localIVideo = ((CurrentVideoProvider)videoProvider).getCurrentVideo();
        if (localIVideo != null)
          localAlbum = localIVideo.getAlbum();
        else
          return null;
        }
      else
      {
        localAlbum = video.getAlbum();
      }
      // VIP type 2 when checkVipType accepts "1" for the album, otherwise 1.
      if (VIPType.checkVipType("1", localAlbum))
        localParameter.setInt32("i_vip_type", 2);
      else
        localParameter.setInt32("i_vip_type", 1);
      return localParameter;
      }
    return null;
  }

  /**
   * Starts from the passed video's album, which needs a non-null video, and switches to the
   * current live video's album only when that video is a live VIP trailer.
   */
  private static WebViewParams buildWebViewParams(IVideo video, IVideoProvider videoProvider, String currentBuyType)
  {
    LogUtils.d("InvokeParamUtils", "getWebViewParams()" + videoProvider + currentBuyType + video);
    Album localAlbum = video.getAlbum();
    if (SourceTypeUtils.isLive(videoProvider.getSourceType()))
    {
      IVideo localIVideo = ((CurrentVideoProvider)videoProvider).getCurrentVideo();
      if ((localIVideo != null) && (localIVideo.isLiveVipShowTrailer()))
        localAlbum = localIVideo.getAlbum();
    }
    if (localAlbum == null)
      return null;
    String state = "";
    // For live albums the state is "onair" once the start time is before server time and "coming"
    // otherwise; a missing or unparsable sliveTime becomes -1 and so counts as on air. Non-live
    // albums send an empty state.
    if (localAlbum.isLive == 1)
    {
      long startTime = PlayerUtils2.parseLongOr(localAlbum.sliveTime, -1L);
      long serverTime = DeviceUtils.getServerTimeMillis();
      if (startTime < serverTime)
        state = "onair";
      else {
        state="coming";
      }
    }
    WebViewParams localWebViewParams = new WebViewParams();
    // Page type 1, enter type 16, from "ad_jump" and request code 0 are fixed for every call; the
    // album travels as its fastjson text.
    localWebViewParams.setPageType(1).setEnterType(16).setFrom("ad_jump").setBuySource(currentBuyType).setAlbum(JsonUtils2.toJsonString(localAlbum)).setRequestCode(0).setEventId(UniPlayerSdk.getInstance().getCurrentEventId()).setState(state);
    return localWebViewParams;
  }
}
