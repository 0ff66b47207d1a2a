/*
 * Sets up the request group for user history calls, which are keyed by an auth value. getCertPath
 * runs once per instance. It first resolves the host, swapping in a local prefix when TVApiConfig
 * maps one, and then chooses plain http or https. After that it registers four GET items:
 * uploadHistory, mergeHistory, clearHistory and deleteHistory. Each callback passes its arguments
 * through unchanged, and the %s placeholders in each template must match the values the caller
 * supplies. The inherited group field stays null until getCertPath runs, so the single-item
 * helpers, which call createAPIItem on it directly, depend on that order.
 */
package com.norlelor.tvapi.tv3.api;

import com.norlelor.tvapi.crypto.CertUtils2;
import com.norlelor.tvapi.log.ApiLogger;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroupConfig;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIInitializeDataType;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemConfig;

import java.util.Map;

public final class UserHistoryApi extends BaseApi
{
  /**
   * Item names; the createAPIItem calls below use the same literals rather than these fields.
   */
  public static final class UserApiNames
  {
    private static String uploadApi = "uploadHistory";
    private static String mergeApi = "mergeHistory";
    private static String clearApi = "clearHistory";
    private static String deleteApi = "deleteHistory";
  }

  /**
   * Registers only the upload item on an existing group; group must be non-null first.
   */
  private void createUploadItem()
  {
    JAPIItemConfig itemConfig = new JAPIItemConfig(
      "apis/tv/user/setrc.action?terminalId=52&auth=%s&tvId=%s&videoPlayTime=%s&agent_type=%s", 
      JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 
      0, true, true, true, true);

    UserUploadCallback uploadCallback = new UserUploadCallback();
    this.group.createAPIItem("uploadHistory", itemConfig, uploadCallback);
  }

  /**
   * Merge is the only item that takes both auth and ckuid, in that order, followed by agent_type.
   */
  private void createMergeItem()
  {
    JAPIItemConfig itemConfig = new JAPIItemConfig(
      "apis/tv/user/merge.action?terminalId=52&auth=%s&ckuid=%s&agent_type=%s", 
      JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 
      0, true, true, true, true);

    UserMergeCallback mergeCallback = new UserMergeCallback();
    this.group.createAPIItem("mergeHistory", itemConfig, mergeCallback);
  }

  private void createClearItem()
  {
    JAPIItemConfig itemConfig = new JAPIItemConfig(
      "apis/tv/user/delrc.action?terminalId=52&auth=%s&empty=1&agent_type=%s", 
      JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 
      0, true, true, true, true);

    UserClearCallback clearCallback = new UserClearCallback();
    this.group.createAPIItem("clearHistory", itemConfig, clearCallback);
  }

  private void createDeleteItem()
  {
    JAPIItemConfig itemConfig = new JAPIItemConfig(
      "apis/tv/user/delrc.action?terminalId=52&auth=%s&tvId=%s&agent_type=%s", 
      JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 
      0, true, true, true, true);

    UserDeleteCallback deleteCallback = new UserDeleteCallback();
    this.group.createAPIItem("deleteHistory", itemConfig, deleteCallback);
  }

  @Override
  protected final void getCertPath()
  {
    // The null check makes setup happen once, so a later call keeps the group and its items.
    if (this.group == null) {
      String newDomain = BaseApi.replaceDomain("user-history.example");
      // A local prefix for the host (as PassportApi reads it) is served over http.
      Map<String, String> prefixMap = TVApiConfig.get().getLocalPrefixMap();
      // For example, if the map holds newDomain → h, then local becomes true and h replaces the
      // host; on a miss the domain stays as replaced.
      boolean local = prefixMap.containsKey(newDomain);
      newDomain = local ? prefixMap.get(newDomain) : newDomain;
      JAPIGroupConfig groupConfig;
      // A local hit or a server name containing "staging" forces http with no certificate, and
      // this test comes first, so the certificate check below is skipped in those cases.
      if (local || TVApiConfig.get().getServer().contains("staging")) {
	groupConfig = new JAPIGroupConfig(newDomain, "http", false, 
	  "", 2, 10000L, 15000L);
      }
      else if (CertUtils2.isCertValid()) {
	groupConfig = new JAPIGroupConfig(newDomain, "https", true, 
	  CertUtils2.getCertPath(), 2, 10000L, 15000L);
	ApiLogger.log("HistoryUniversalApi", "cert file exists");
      }
      else {
	groupConfig = new JAPIGroupConfig(newDomain, "https", false, 
	  "", 2, 10000L, 15000L);
      }

      // The last argument comes from BaseApi.isCertValid, independent of which branch built
      // groupConfig, including the http one.
      this.group = new JAPIGroup(groupConfig, null, BaseApi.isCertValid());
      // Upload template takes auth, tvId, videoPlayTime and agent_type in that order.
      JAPIItemConfig uploadItemConfig = new JAPIItemConfig(
	"apis/tv/user/setrc.action?terminalId=52&auth=%s&tvId=%s&videoPlayTime=%s&agent_type=%s", 
	JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 
	0, true, true, true, true);

      UserUploadCallback uploadCallback = new UserUploadCallback();
      this.group.createAPIItem("uploadHistory", uploadItemConfig, uploadCallback);
      JAPIItemConfig mergeItemConfig = new JAPIItemConfig(
	"apis/tv/user/merge.action?terminalId=52&auth=%s&ckuid=%s&agent_type=%s", 
	JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 
	0, true, true, true, true);

      UserMergeCallback mergeCallback = new UserMergeCallback();
      this.group.createAPIItem("mergeHistory", mergeItemConfig, mergeCallback);
      // Clear fixes empty=1 and takes only auth and agent_type.
      JAPIItemConfig clearItemConfig = new JAPIItemConfig(
	"apis/tv/user/delrc.action?terminalId=52&auth=%s&empty=1&agent_type=%s", 
	JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 
	0, true, true, true, true);

      UserClearCallback clearCallback = new UserClearCallback();
      this.group.createAPIItem("clearHistory", clearItemConfig, clearCallback);
      // Unlike the device delete, this template has no com=1; it sends auth, tvId and agent_type.
      JAPIItemConfig deleteItemConfig = new JAPIItemConfig(
	"apis/tv/user/delrc.action?terminalId=52&auth=%s&tvId=%s&agent_type=%s", 
	JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 
	0, true, true, true, true);

      UserDeleteCallback deleteCallback = new UserDeleteCallback();
      this.group.createAPIItem("deleteHistory", deleteItemConfig, deleteCallback);
    }
  }
}
