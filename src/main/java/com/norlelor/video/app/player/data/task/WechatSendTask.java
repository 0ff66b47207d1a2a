/*
 * Sends a template message request about a video through the player SDK's DataManager.
 * sendWechatMessage gathers account and video fields into a query string with buildQuery, adds an
 * Authorization header when one is cached, and issues the request. The response reaches onDone,
 * which only logs it. The request holds the task only through a forwarder with a weak reference,
 * so a response that arrives after the task has been collected is dropped.
 */
package com.norlelor.video.app.player.data.task;

import android.text.TextUtils;

import com.norlelor.sdk.player.DataManager;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.sdk.player.data.common.INetworkDataCallback;
import com.norlelor.sdk.player.data.common.NetworkData;
import com.norlelor.tvapi.cache.ApiDataCache;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class WechatSendTask
  implements INetworkDataCallback
{
  /**
   * Held strongly here so that the forwarder lives as long as the task does.
   */
  private WeakCallbackForwarder callback;
  private String tag = "Player/Lib/Data/WechatSendTask" + hashCode();

  /**
   * Builds "?k1=v1&k2=v2" from the map, URL-encoding only the values as UTF-8. The order follows
   * the map's iterator, so with a HashMap it is unspecified. For example, {type=1} gives
   * "?type=1", and a null map gives null.
   */
  public static String buildQuery(Map<String, String> paramMap)
  {
    if (paramMap != null) {
      try
      {
        Iterator<String> localIterator = paramMap.keySet().iterator();
        StringBuffer localStringBuffer = null;
        while (localIterator.hasNext())
        {
          String str = localIterator.next();
          String string = paramMap.get(str);
          // The first pair gets the "?" prefix, and every later pair gets "&".
          if (localStringBuffer == null)
          {
            localStringBuffer = new StringBuffer();
            localStringBuffer.append("?");
          }
          else
          {
            localStringBuffer.append("&");
          }
          localStringBuffer.append(str);
          localStringBuffer.append("=");
          localStringBuffer.append(URLEncoder.encode(string, "utf-8"));
        }
        return localStringBuffer.toString();
      }
      catch (UnsupportedEncodingException localUnsupportedEncodingException)
      {
        localUnsupportedEncodingException.printStackTrace();
        return null;
      }
    }
    return null;
  }

  @Override
  public void onDone(NetworkData paramNetworkData)
  {
    int i = paramNetworkData.getApiCode();
    int j = paramNetworkData.getHttpCode();
    LogUtils.i(this.tag, new Object[] { "onDone apiCode:", Integer.valueOf(i), ",httpCode:", Integer.valueOf(j) });
    LogUtils.d(this.tag, new Object[] { "result:", paramNetworkData.getResponse() });
  }

  public void sendWechatMessage(IVideo paramIVideo)
  {
    this.callback = new WeakCallbackForwarder(this);
    DataManager localDataManager = PlayerSdk.getInstance().getDataManager();
    if (localDataManager != null)
    {
      String albumName = paramIVideo.getAlbumName();
      String tvName = paramIVideo.getTvName();
      String name = albumName;
      // The episode's tv name replaces the album name whenever it is non-empty.
      if (!StringUtils.isEmpty(tvName)) {
        name = tvName;
      }
      Map localHashMap = new HashMap<>();
      localHashMap.put("uid", GetInterfaceTools.getIGalaAccountManager().getUID());
      localHashMap.put("name", "《" + name + "》");
      localHashMap.put("type", "1");
      localHashMap.put("vipKind", "星河VIP");
      localHashMap.put("authCookie", GetInterfaceTools.getIGalaAccountManager().getAuthCookie());
      localHashMap.put("uuid", Project.getInstance().getBuild().getVrsUUID());
      String url = "/api/templateSend" + buildQuery(localHashMap);
      String authorization = ApiDataCache.getRegisterDataCache().getAuthorization();
      // the query carries the auth cookie, so only the path is logged
      LogUtils.i(this.tag, new Object[] { "request identity:", "itv_templateSend", ",url:", "/api/templateSend" });
      Map<String, String> headers = new HashMap<>();
      // The header is left out entirely when no authorization value is cached.
      if (!TextUtils.isEmpty(authorization)) {
        headers.put("Authorization", authorization);
      }
      // The forwarder, not this task, is handed to the DataManager, so the pending request does
      // not keep the task reachable.
      localDataManager.fetchNetworkData("itv_templateSend", url, "", headers, this.callback).call();
      return;
    }
    LogUtils.d(this.tag, "callSendWechat fail cause dataManager is null");
  }

  /**
   * Passes onDone on to the wrapped callback only while it has not been garbage collected;
   * otherwise the result is ignored.
   */
  private static class WeakCallbackForwarder
    implements INetworkDataCallback
  {
    private WeakReference<INetworkDataCallback> callbackRef;

    public WeakCallbackForwarder(INetworkDataCallback paramINetworkDataCallback)
    {
      this.callbackRef = new WeakReference<>(paramINetworkDataCallback);
    }

    @Override
    public void onDone(NetworkData paramNetworkData)
    {
      INetworkDataCallback localINetworkDataCallback = this.callbackRef.get();
      if (localINetworkDataCallback != null) {
        localINetworkDataCallback.onDone(paramNetworkData);
      }
    }
  }
}
