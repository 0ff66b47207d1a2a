/*
 * Builds the request group for the host replaceDomain("api.vip.ivendor.example") returns and
 * registers two GET items, ck_live and ck_action, each with a URL template and a pass-through
 * callback. getCertPath is synchronized and does its setup only while group is null, so concurrent
 * first calls create a single group and later calls do nothing. The certificate check chooses a
 * certificate-backed or plain https config before the shared HTTP DNS strategy is attached.
 */
package com.norlelor.tvapi.tv3.api;

import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroupConfig;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIInitializeDataType;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemConfig;
import com.norlelor.tvapi.crypto.CertUtils2;
import com.norlelor.tvapi.log.ApiLogger;

public final class CkApi extends BaseApi
{
  /**
   * Host before domain rewriting; getCertPath passes the same value through replaceDomain.
   */
  private static final String apiHost = "api.vip.ivendor.example";

  /**
   * Registers ck_live the same way getCertPath does; group must already be built.
   */
  private void addLiveItem()
  {
    JAPIItemConfig localJAPIItemConfig = new JAPIItemConfig("services/ckLive.action?qpid=%s&cid=YOUR_CID&ut=%s&uuid=%s&uid=%s&play_v=%s&platform=%s&version=1.0&v=%s&P00001=%s&dfp=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false);
    LiveItemCallback localLiveItemCallback = new LiveItemCallback();
    this.group.createAPIItem("ck_live", localJAPIItemConfig, localLiveItemCallback);
  }

  private void addActionItem()
  {
    JAPIItemConfig localJAPIItemConfig = new JAPIItemConfig("services/ck.action?aid=%s&cid=YOUR_CID&vid=%s&ut=%s&utt=%s&platform=%s&version=1.0&v=%s&P00001=%s&deviceId=%s&dfp=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false);
    ActionItemCallback localActionItemCallback = new ActionItemCallback();
    this.group.createAPIItem("ck_action", localJAPIItemConfig, localActionItemCallback);
  }

  @Override
  protected final synchronized void getCertPath()
  {
    if (this.group == null)
    {
      // The host is rewritten when the group is first built, so it follows the domain TVApiConfig
      // holds at that moment.
      String str1 = replaceDomain("api.vip.ivendor.example");
      boolean bool = CertUtils2.isCertValid();
      JAPIGroupConfig localJAPIGroupConfig;
      if (bool)
      {
        String str2 = CertUtils2.getCertPath();
        localJAPIGroupConfig = new JAPIGroupConfig(str1, "https", true, str2, 2, 10000L, 15000L);
        ApiLogger.log("ApiVipUniversalApi", "cert file exists");
      }
      else
      {
        localJAPIGroupConfig = new JAPIGroupConfig(str1, "https", false, "", 2, 10000L, 15000L);
      }
      this.group = new JAPIGroup(localJAPIGroupConfig, null, isCertValid());
      // The ck_live template has nine %s slots, from qpid through dfp; cid and version are fixed
      // in the string.
      JAPIItemConfig localJAPIItemConfig1 = new JAPIItemConfig("services/ckLive.action?qpid=%s&cid=YOUR_CID&ut=%s&uuid=%s&uid=%s&play_v=%s&platform=%s&version=1.0&v=%s&P00001=%s&dfp=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false);
      LiveItemCallback localLiveItemCallback = new LiveItemCallback();
      this.group.createAPIItem("ck_live", localJAPIItemConfig1, localLiveItemCallback);
      // The ck_action template has nine %s slots: aid, vid, ut, utt, platform, v, P00001, deviceId
      // and dfp.
      JAPIItemConfig localJAPIItemConfig2 = new JAPIItemConfig("services/ck.action?aid=%s&cid=YOUR_CID&vid=%s&ut=%s&utt=%s&platform=%s&version=1.0&v=%s&P00001=%s&deviceId=%s&dfp=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false);
      ActionItemCallback localActionItemCallback = new ActionItemCallback();
      this.group.createAPIItem("ck_action", localJAPIItemConfig2, localActionItemCallback);
    }
  }

  /**
   * Names under which getCertPath registers the two items.
   */
  public static final class CkItemNames
  {
    private static String actionItemName = "ck_action";
    private static String liveItemName = "ck_live";
  }
}
