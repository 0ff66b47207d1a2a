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
 * Group for the passport.ivendor.example host; each item fills its URL's %s slots with the request's
 * parameters in order.
 */
public final class PassportApi extends BaseApi
{
  @Override
  protected final synchronized void getCertPath()
  {
    if (this.group == null)
    {
      String host = replaceDomain("passport.ivendor.example");
      // A local prefix for the host (as ApiRegistry/HomeApi read it) is served over http.
      Map<String, String> prefixMap = TVApiConfig.get().getLocalPrefixMap();
      String protocol = prefixMap.containsKey(host) ? "http" : "https";
      host = prefixMap.containsKey(host) ? prefixMap.get(host) : host;
      JAPIGroupConfig config;
      if (CertUtils2.isCertValid())
      {
        config = new JAPIGroupConfig(host, protocol, true, CertUtils2.getCertPath(), 2, 10000L, 15000L);
        ApiLogger.log("PassportUniversalApi", "cert file exists");
      }
      else
      {
        config = new JAPIGroupConfig(host, protocol, false, "", 2, 10000L, 15000L);
      }
      this.group = new JAPIGroup(config, null, isCertValid());
      JAPIItemCallback callback = new ParamsCallback();
      this.group.createAPIItem("user_info", new JAPIItemConfig("apis/user/info.action?agenttype=%s&authcookie=%s&device_id=%s&src=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false), callback);
      this.group.createAPIItem("check_account", new JAPIItemConfig("apis/user/check_account.action?account=%s&agenttype=%s&device_id=%s&src=%s&ptid=%s&qd_sc=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false), callback);
      this.group.createAPIItem("is_token_login", new JAPIItemConfig("apis/qrcode/is_token_login.action?agenttype=%s&token=%s&device_id=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false), callback);
      this.group.createAPIItem("gen_login_token", new JAPIItemConfig("apis/qrcode/gen_login_token.action?agenttype=%s&token_type=%s&device_id=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false), callback);
      this.group.createAPIItem("generate_opt", new JAPIItemConfig("apis/qrcode/generate_opt.action?authcookie=%s&agenttype=%s&device_id=%s&src=%s&ptid=%s&action=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false), callback);
      this.group.createAPIItem("tv_login", new JAPIItemConfig("apis/reglogin/tv_login.action?area_code=%s&passwd=%s&email=%s&agenttype=%s&device_id=%s&QC005=%s&device_name=%s&checkcode=%s&vcode=%s&device_type=%s&src=%s&ptid=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_POST, false, false, 0, true, true, false, false), callback);
      this.group.createAPIItem("openid_login", new JAPIItemConfig("apis/sso/openid_login.action?openid=%s&agenttype=%s&ptid=%s&app_version=%s&device_id=%s&device_name=%s&source=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false), callback);
      this.group.createAPIItem("accesstoken_login", new JAPIItemConfig("apis/sso/accesstoken_login.action?access_token=%s&agenttype=%s&source=%s&ptid=%s&app_version=%s&device_id=%s&src=%s&openid=%s&expires=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false), callback);
      this.group.createAPIItem("tv_cellphone_reg", new JAPIItemConfig("apis/reglogin/tv_cellphone_reg.action?cellphoneNumber=%s&area_code=%s&requestType=%s&serviceId=%s&authCode=%s&src=%s&agenttype=%s&device_id=%s&ptid=%s&qd_sc=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_POST, false, false, 0, true, true, false, false), callback);
      this.group.createAPIItem("renew_cookie", new JAPIItemConfig("apis/user/renew_authcookie.action?authcookie=%s&area_code=%s&ptid=%s&device_id=%s&agenttype=%s&src=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false), callback);
      this.group.createAPIItem("send_phone_code_vcode", new JAPIItemConfig("apis/phone/secure_send_cellphone_authcode.action?requestType=%s&cellphoneNumber=%s&serviceId=%s&area_code=%s&agenttype=%s&device_id=%s&src=%s&vcode=%s&ptid=%s&qd_sc=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_POST, false, false, 0, true, true, false, false), callback);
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
