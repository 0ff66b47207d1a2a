/*
 * Sets up the request group for device history calls, which are keyed by ckuid. getCertPath runs
 * setup once per instance: it picks https settings depending on whether a client certificate is
 * valid. It then registers three GET items, uploadHistory, clearHistory and deleteHistory, each
 * with a URL template holding %s placeholders and a callback that passes its arguments through
 * unchanged. The inherited group field is the shared state. It stays null until getCertPath runs,
 * so the single-item helpers, which call createAPIItem on it directly, need that group to exist
 * first.
 */
package com.norlelor.tvapi.tv3.api;

import com.norlelor.tvapi.crypto.CertUtils2;
import com.norlelor.tvapi.log.ApiLogger;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroupConfig;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIInitializeDataType;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemConfig;

public final class DeviceHistoryApi extends BaseApi
{
  /**
   * Item names; the createAPIItem calls below use the same literals rather than these fields.
   */
  public static final class ApiNames
  {
    private static String uploadApi = "uploadHistory";
    private static String clearApi = "clearHistory";
    private static String deleteApi = "deleteHistory";
  }

  /**
   * Registers only the upload item, with the same template and callback type that getCertPath
   * uses; group must already be non-null.
   */
  private void createUploadItem()
  {
    JAPIItemConfig itemConfig = new JAPIItemConfig(
      "apis/tv/device/setrc.action?terminalId=52&ckuid=%s&tvId=%s&videoPlayTime=%s&agent_type=%s", 
      JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 
      0, true, true, true, true);

    DeviceUploadCallback uploadCallback = new DeviceUploadCallback();
    this.group.createAPIItem("uploadHistory", itemConfig, uploadCallback);
  }

  private void createClearItem()
  {
    JAPIItemConfig itemConfig = new JAPIItemConfig(
      "apis/tv/device/delrc.action?terminalId=52&ckuid=%s&empty=1&agent_type=%s", 
      JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 
      0, true, true, true, true);

    DeviceClearCallback clearCallback = new DeviceClearCallback();
    this.group.createAPIItem("clearHistory", itemConfig, clearCallback);
  }

  private void createDeleteItem()
  {
    JAPIItemConfig itemConfig = new JAPIItemConfig(
      "apis/tv/device/delrc.action?terminalId=52&ckuid=%s&tvId=%s&com=1&agent_type=%s", 
      JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 
      0, true, true, true, true);

    DeviceDeleteCallback deleteCallback = new DeviceDeleteCallback();
    this.group.createAPIItem("deleteHistory", itemConfig, deleteCallback);
  }

  @Override
  protected final void getCertPath()
  {
    // The null check makes setup happen once, so a later call keeps the existing group and its
    // registered items.
    if (this.group == null) {
      String newDomain = BaseApi.replaceDomain("anon-history.example");
      JAPIGroupConfig groupConfig;
      // With a valid certificate the config carries its path and a true flag; otherwise https is
      // kept but the path is empty and the flag is false.
      if (CertUtils2.isCertValid()) {
	groupConfig = new JAPIGroupConfig(newDomain, "https", true, 
	  CertUtils2.getCertPath(), 2, 10000L, 15000L);
	ApiLogger.log("HistoryAnonymUniversalApi", "cert file exists");
      }
      else {
	groupConfig = new JAPIGroupConfig(newDomain, "https", false, 
	  "", 2, 10000L, 15000L);
      }

      // The last argument comes from BaseApi.isCertValid, a separate check from the CertUtils2
      // test above.
      this.group = new JAPIGroup(groupConfig, null, BaseApi.isCertValid());
      // Upload template takes four values in order: ckuid, tvId, videoPlayTime, agent_type.
      JAPIItemConfig uploadItemConfig = new JAPIItemConfig(
	"apis/tv/device/setrc.action?terminalId=52&ckuid=%s&tvId=%s&videoPlayTime=%s&agent_type=%s", 
	JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 
	0, true, true, true, true);

      DeviceUploadCallback uploadCallback = new DeviceUploadCallback();
      this.group.createAPIItem("uploadHistory", uploadItemConfig, uploadCallback);
      // Clear fixes empty=1 and takes only ckuid and agent_type, with no tvId.
      JAPIItemConfig clearItemConfig = new JAPIItemConfig(
	"apis/tv/device/delrc.action?terminalId=52&ckuid=%s&empty=1&agent_type=%s", 
	JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 
	0, true, true, true, true);

      DeviceClearCallback clearCallback = new DeviceClearCallback();
      this.group.createAPIItem("clearHistory", clearItemConfig, clearCallback);
      // Delete hits the same delrc action as clear but sends tvId and com=1 in place of empty=1,
      // so it names one tvId.
      JAPIItemConfig deleteItemConfig = new JAPIItemConfig(
	"apis/tv/device/delrc.action?terminalId=52&ckuid=%s&tvId=%s&com=1&agent_type=%s", 
	JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 
	0, true, true, true, true);

      DeviceDeleteCallback deleteCallback = new DeviceDeleteCallback();
      this.group.createAPIItem("deleteHistory", deleteItemConfig, deleteCallback);
    }
  }
}
