package com.norlelor.tvapi.tv3.api;

import com.norlelor.tvapi.crypto.CertUtils2;
import com.norlelor.tvapi.log.ApiLogger;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroupConfig;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIInitializeDataType;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemCallback;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemConfig;

import java.util.Vector;

/**
 * Group for the data.video.ivendor.example host; each item fills its URL's %s slots with the request's
 * parameters in order.
 */
public final class DataVideoApi extends BaseApi
{
  @Override
  protected final synchronized void getCertPath()
  {
    if (this.group == null)
    {
      String host = replaceDomain("data.video.ivendor.example");
      JAPIGroupConfig config;
      if (CertUtils2.isCertValid())
      {
        config = new JAPIGroupConfig(host, "https", true, CertUtils2.getCertPath(), 2, 10000L, 15000L);
        ApiLogger.log("DataVideoUniversalApi", "cert file exists");
      }
      else
      {
        config = new JAPIGroupConfig(host, "https", false, "", 2, 10000L, 15000L);
      }
      this.group = new JAPIGroup(config, null, isCertValid());
      JAPIItemCallback callback = new ParamsCallback();
      this.group.createAPIItem("f4v", new JAPIItemConfig("video/f4v", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false), callback);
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
