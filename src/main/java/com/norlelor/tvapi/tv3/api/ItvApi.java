/*
 * Builds, on the first getCertPath call, the JAPIGroup for the itv endpoints and registers nine
 * GET items on it, each with its own callback that supplies headers and URL values. The host comes
 * from TVApiConfig's server string, the TW platform flag and the local prefix map, and the group
 * config carries a JSON Content-Type common header. UniversalApiManager.getApiGroupFifteen calls
 * getCertPath before handing this object out, so the group exists by the time callers use it.
 * Later calls leave the existing group and its items as they are.
 */
package com.norlelor.tvapi.tv3.api;

import com.norlelor.tvapi.tv3.PlatformManager;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroupConfig;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIInitializeDataType;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIItemConfig;

import java.util.HashMap;
import java.util.Map;

public final class ItvApi
  extends BaseApi
{
  private String serverHost;
  
  /**
   * Registers the same tv40_register item that getCertPath registers inline; like each add method
   * below it dereferences group, so it throws NullPointerException unless getCertPath has already
   * built the group.
   */
  private void addRegisterItem()
  {
    JAPIItemConfig itemConfig = new JAPIItemConfig("itv/devRegister/%s/%s?p=%s&retTab=1", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, true, true);
    ItvRegisterCallback callback = new ItvRegisterCallback();
    group.createAPIItem("tv40_register", itemConfig, callback);
  }
  
  private void addFeedbackStateItem()
  {
    JAPIItemConfig itemConfig = new JAPIItemConfig("itv/feedbackState/%s?mac=%s&apkVer=%s&account=%s&retryTimes=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false);
    ItvFeedbackStateCallback callback = new ItvFeedbackStateCallback();
    group.createAPIItem("tv40_feedbackState", itemConfig, callback);
  }
  
  private void addQueryStateItem()
  {
    JAPIItemConfig itemConfig = new JAPIItemConfig("itv/queryState/%s?mac=%s&apkVer=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false);
    ItvQueryStateCallback callback = new ItvQueryStateCallback();
    group.createAPIItem("tv40_querystate", itemConfig, callback);
  }
  
  private void addModuleUpdateItem()
  {
    JAPIItemConfig itemConfig = new JAPIItemConfig("itv/moduleUpdate/%s/%s?p=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false);
    ItvModuleUpdateCallback callback = new ItvModuleUpdateCallback();
    group.createAPIItem("tv40_moduleUpdate", itemConfig, callback);
  }
  
  private void addAlbumListItem()
  {
    JAPIItemConfig itemConfig = new JAPIItemConfig("itv/albumList/%s/%s/%s/%s/%s/%s?u=%s&pu=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false);
    ItvAlbumListCallback callback = new ItvAlbumListCallback();
    group.createAPIItem("tv40_albumList", itemConfig, callback);
  }
  
  private void addAlbumInfoItem()
  {
    JAPIItemConfig itemConfig = new JAPIItemConfig("itv/albumInfo/%s/%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false);
    ItvAlbumInfoCallback callback = new ItvAlbumInfoCallback();
    group.createAPIItem("tv40_albumInfo", itemConfig, callback);
  }
  
  private void addLiveChnListItem()
  {
    JAPIItemConfig itemConfig = new JAPIItemConfig("itv/liveChnList/%s/%s/%s?t=%s&version=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false);
    ItvLiveChnListCallback callback = new ItvLiveChnListCallback();
    group.createAPIItem("tv40_liveChnList", itemConfig, callback);
  }
  
  private void addCurrLiveListItem()
  {
    JAPIItemConfig itemConfig = new JAPIItemConfig("itv/currLiveList/%s/%s?t=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false);
    ItvCurrLiveListCallback callback = new ItvCurrLiveListCallback();
    group.createAPIItem("tv40_currLiveList", itemConfig, callback);
  }
  
  private void addLet2KbItem()
  {
    JAPIItemConfig itemConfig = new JAPIItemConfig("itv/let2kb/%s/%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false);
    ItvLet2KbCallback callback = new ItvLet2KbCallback();
    group.createAPIItem("tv40_let2KB", itemConfig, callback);
  }
  
  @Override
  public final void getCertPath()
  {
    // The null check means the group is built only once; settings changed in TVApiConfig after the
    // first call do not reach this group.
    if (group == null)
    {
      // The contains check is case-sensitive; a server string with test selects the test host, and
      // any other starts from the data host.
      String defaultHost = TVApiConfig.get().getServer().contains("test") ? "itv-test.example" : "itv-data.example";
      // the TW platform swaps the host's domain for the configured one
      String platformHost = PlatformManager.isTWPlatform() ? "tv.ivendor.example".replace("vendor.example", TVApiConfig.get().getDomain()) : defaultHost;
      // On a test server this picks the test host again, so the TW result only matters otherwise;
      // a non-test TW server with domain d.example gives tv.id.example (String.replace is
      // literal), and a non-test other platform gives itv-data.example.
      String host = TVApiConfig.get().getServer().contains("test") ? "itv-test.example" : platformHost;
      // A local prefix for the host (as HomeApi and ApiRegistry read it) points the group at that server.
      host = TVApiConfig.get().getLocalPrefixMap().containsKey(host) ? TVApiConfig.get().getLocalPrefixMap().get(host) : host;
      // Unlike WechatApi's staging and test branch, no certificate path is passed here for any
      // server.
      JAPIGroupConfig groupConfig = new JAPIGroupConfig(host, "http", false, "", 2, 10000L, 15000L);
      Map<String, String> headers = new HashMap<String, String>(1);
      // This JSON Content-Type lives in the group config, separate from the per-item headers that
      // the callbacks build on each request.
      headers.put("Content-Type", "application/json");
      groupConfig.commonHeader = headers;
      // group has to be assigned before any createAPIItem call below, since each one goes through
      // it.
      group = new JAPIGroup(groupConfig, null, BaseApi.isCertValid());
      // tv40_register is the only itv item whose last four config flags are all true; the other
      // eight end in true, true, false, false.
      JAPIItemConfig registerConfig = new JAPIItemConfig("itv/devRegister/%s/%s?p=%s&retTab=1", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, true, true);
      ItvRegisterCallback registerCallback = new ItvRegisterCallback();
      group.createAPIItem("tv40_register", registerConfig, registerCallback);
      JAPIItemConfig feedbackStateConfig = new JAPIItemConfig("itv/feedbackState/%s?mac=%s&apkVer=%s&account=%s&retryTimes=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false);
      ItvFeedbackStateCallback feedbackStateCallback = new ItvFeedbackStateCallback();
      group.createAPIItem("tv40_feedbackState", feedbackStateConfig, feedbackStateCallback);
      JAPIItemConfig queryStateConfig = new JAPIItemConfig("itv/queryState/%s?mac=%s&apkVer=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false);
      ItvQueryStateCallback queryStateCallback = new ItvQueryStateCallback();
      group.createAPIItem("tv40_querystate", queryStateConfig, queryStateCallback);
      JAPIItemConfig moduleUpdateConfig = new JAPIItemConfig("itv/moduleUpdate/%s/%s?p=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false);
      ItvModuleUpdateCallback moduleUpdateCallback = new ItvModuleUpdateCallback();
      group.createAPIItem("tv40_moduleUpdate", moduleUpdateConfig, moduleUpdateCallback);
      // The album list template has eight slots: six path segments plus the u and pu query values.
      JAPIItemConfig albumListConfig = new JAPIItemConfig("itv/albumList/%s/%s/%s/%s/%s/%s?u=%s&pu=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false);
      ItvAlbumListCallback albumListCallback = new ItvAlbumListCallback();
      group.createAPIItem("tv40_albumList", albumListConfig, albumListCallback);
      // The live channel list template has five slots: three path segments plus t and version.
      JAPIItemConfig liveChnListConfig = new JAPIItemConfig("itv/liveChnList/%s/%s/%s?t=%s&version=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false);
      ItvLiveChnListCallback liveChnListCallback = new ItvLiveChnListCallback();
      group.createAPIItem("tv40_liveChnList", liveChnListConfig, liveChnListCallback);
      JAPIItemConfig currLiveListConfig = new JAPIItemConfig("itv/currLiveList/%s/%s?t=%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false);
      ItvCurrLiveListCallback currLiveListCallback = new ItvCurrLiveListCallback();
      group.createAPIItem("tv40_currLiveList", currLiveListConfig, currLiveListCallback);
      JAPIItemConfig albumInfoConfig = new JAPIItemConfig("itv/albumInfo/%s/%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false);
      ItvAlbumInfoCallback albumInfoCallback = new ItvAlbumInfoCallback();
      group.createAPIItem("tv40_albumInfo", albumInfoConfig, albumInfoCallback);
      JAPIItemConfig let2KbConfig = new JAPIItemConfig("itv/let2kb/%s/%s", JAPIInitializeDataType.APIRequestType.APIRequestType_GET, false, false, 0, true, true, false, false);
      ItvLet2KbCallback let2KbCallback = new ItvLet2KbCallback();
      group.createAPIItem("tv40_let2KB", let2KbConfig, let2KbCallback);
    }
  }
  
  /**
   * Private copies of the nine item names; they must match the strings passed to createAPIItem,
   * including the casing of tv40_querystate and tv40_let2KB.
   */
  public static final class ItvApiNames
  {
    private static String albumInfoName = "tv40_albumInfo";
    private static String albumListName = "tv40_albumList";
    private static String currLiveListName = "tv40_currLiveList";
    private static String feedbackStateName = "tv40_feedbackState";
    private static String let2KbName = "tv40_let2KB";
    private static String liveChnListName = "tv40_liveChnList";
    private static String moduleUpdateName = "tv40_moduleUpdate";
    private static String queryStateName = "tv40_querystate";
    private static String registerName = "tv40_register";
  }
}
