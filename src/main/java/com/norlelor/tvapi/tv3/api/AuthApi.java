/*
 * Builds a JAPIGroup for the auth host on first use and registers one GET item, "nc_auth", whose
 * URL template carries authInfo in a %s slot and whose responses go to an AuthItemCallback. The
 * group uses HTTPS with the certificate path when CertUtils2 reports a valid certificate, and
 * plain HTTP otherwise. Despite its name, getCertPath performs this setup rather than returning a
 * path.
 */
package com.norlelor.tvapi.tv3.api;

import com.norlelor.tvapi.crypto.CertUtils2;
import com.norlelor.tvapi.log.ApiLogger;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroupConfig;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIInitializeDataType;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemConfig;

public final class AuthApi extends BaseApi
{
  private static final String AUTH_HOST = "auth.api.tvportal.example";
  private static final String LOG_TAG = "TvAuthUniversalApi";

  private void createAuthItem()
  {
    JAPIItemConfig localJAPIItemConfig = new JAPIItemConfig("nc_auth/?partnerCode=YOUR_PARTNER_CODE&partnerKey=YOUR_PARTNER_KEY&authenType=3&authInfo=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false);
    AuthItemCallback localAuthItemCallback = new AuthItemCallback();
    this.group.createAPIItem("nc_auth", localJAPIItemConfig, localAuthItemCallback);
  }

  @Override
  protected final void getCertPath()
  {
    // The null check makes setup run once, so repeated calls keep the first group and its
    // registered item.
    if (this.group == null)
    {
      JAPIGroupConfig localJAPIGroupConfig;
      // HTTPS is used only when a certificate file is available
      if (CertUtils2.isCertValid())
      {
        // Both branches pass the same host and numeric settings; they differ only in scheme, the
        // boolean flag and the certificate path.
        localJAPIGroupConfig = new JAPIGroupConfig("auth.api.tvportal.example", "https", true, CertUtils2.getCertPath(), 2, 10000L, 15000L);
        ApiLogger.log("TvAuthUniversalApi", "cert file exists");
      }
      else
      {
        localJAPIGroupConfig = new JAPIGroupConfig("auth.api.tvportal.example", "http", false, "", 2, 10000L, 15000L);
      }
      (this.group = new JAPIGroup(localJAPIGroupConfig, null, null)).setUseStrategy(false);
      // The item is registered only after the group exists, since createAPIItem is called on it.
      JAPIItemConfig localJAPIItemConfig = new JAPIItemConfig("nc_auth/?partnerCode=YOUR_PARTNER_CODE&partnerKey=YOUR_PARTNER_KEY&authenType=3&authInfo=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false);
      AuthItemCallback localAuthItemCallback = new AuthItemCallback();
      this.group.createAPIItem("nc_auth", localJAPIItemConfig, localAuthItemCallback);
    }
  }

  public static final class Constants2
  {
    private static String ITEM_NAME = "nc_auth";
  }
}
