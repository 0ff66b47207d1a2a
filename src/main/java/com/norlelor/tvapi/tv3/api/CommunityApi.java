package com.norlelor.tvapi.tv3.api;

import com.norlelor.tvapi.crypto.CertUtils2;
import com.norlelor.tvapi.log.ApiLogger;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroupConfig;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIInitializeDataType;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemCallback;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemConfig;

import java.util.Map;
import java.util.Vector;

/**
 * Group for the community.ivendor.example host; each item fills its URL's %s slots with the request's
 * parameters in order.
 */
public final class CommunityApi extends BaseApi
{
  @Override
  protected final synchronized void getCertPath()
  {
    if (this.group == null)
    {
      String host = replaceDomain("community.ivendor.example");
      // A local prefix for the host (as PassportApi reads it) is served over http.
      Map<String, String> prefixMap = TVApiConfig.get().getLocalPrefixMap();
      String protocol = prefixMap.containsKey(host) ? "http" : "https";
      host = prefixMap.containsKey(host) ? prefixMap.get(host) : host;
      JAPIGroupConfig config;
      if (CertUtils2.isCertValid())
      {
        config = new JAPIGroupConfig(host, protocol, true, CertUtils2.getCertPath(), 2, 10000L, 15000L);
        ApiLogger.log("CommunityUniversalApi", "cert file exists");
      }
      else
      {
        config = new JAPIGroupConfig(host, protocol, false, "", 2, 10000L, 15000L);
      }
      this.group = new JAPIGroup(config, null, isCertValid());
      JAPIItemCallback callback = new ParamsCallback();
      this.group.createAPIItem("execute_task_login_info", new JAPIItemConfig("score/get_task_info?authCookie=%s&typeCode=%s&channelCode=%s&deviceId=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false), callback);
      this.group.createAPIItem("execute_task_nologin_info", new JAPIItemConfig("score/get_task_info?channelCode=%s&agenttype=%s&appver=%s&deviceId=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false), callback);
      this.group.createAPIItem("score_add_login", new JAPIItemConfig("score/add?authCookie=%s&channelCode=%s&agenttype=%s&appver=%s&srcplatform=%s&appv=%s&typeCode=%s&sign=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false), callback);
      this.group.createAPIItem("score_add_nologin", new JAPIItemConfig("score/add?channelCode=%s&deviceId=%s&agenttype=%s&appver=%s&srcplatform=%s&appv=%s&sign=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false), callback);
      this.group.createAPIItem("task_complete", new JAPIItemConfig("score/task/complete?authCookie=%s&channelCode=%s&deviceId=%s&userId=%s&agenttype=%s&appver=%s&srcplatform=%s&appv=%s&sign=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false), callback);
      this.group.createAPIItem("task_list", new JAPIItemConfig("score/task/list?authCookie=%s&deviceId=%s&userId=%s&agenttype=%s&appver=%s&srcplatform=%s&appv=%s&channelCode=%s&typeCode=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false), callback);
      this.group.createAPIItem("lottery_init", new JAPIItemConfig("lottery/init?authCookie=%s&agenttype=%s&app_k=%s&srcplatform=%s&appKey=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false), callback);
      this.group.createAPIItem("lottery_draw", new JAPIItemConfig("lottery/draw?authCookie=%s&agenttype=%s&app_k=%s&srcplatform=%s&appKey=%s&activityCode=%s&timestamp=%s&deviceId=%s&sign=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false), callback);
    }
  }

  private static final class ParamsCallback extends JAPIItemCallback
  {
    @Override
    public final Vector<String> buildUrlParameters(Vector<String> params)
    {
      return params;
    }
  }
}
