/*
 * Holds one shared instance of each of seventeen API group objects and hands each out through a
 * numbered getter. Each getter first calls the object's getCertPath, so a group's network setup is
 * built on first request and reused after that. Twelve of the groups also have a named getter that
 * only forwards to the numbered one. The private constructor runs once, for the eager singleton;
 * it checks the certificate through CertUtils2 and installs it when it is not valid.
 */
package com.norlelor.tvapi.tv3.api;

import com.norlelor.tvapi.crypto.CertUtils2;
import com.norlelor.tvapi.log.ApiLogger;

public final class UniversalApiManager
  implements ApiGroupProvider
{
  /**
   * instance is initialized first, so the constructor runs while the Api fields below are still
   * null; it must not touch them.
   */
  private static final UniversalApiManager instance = new UniversalApiManager();
  private static final PassportApi passportApi = new PassportApi();
  private static final CmonitorApi cmonitorApi = new CmonitorApi();
  private static final CkApi ckApi = new CkApi();
  private static final ApiRegistry apiRegistry = new ApiRegistry();
  private static final CommunityApi communityApi = new CommunityApi();
  private static final VipCouponApi vipCouponApi = new VipCouponApi();
  private static final SubscriptionApi subscriptionApi = new SubscriptionApi();
  private static final AuthApi groupEightApi = new AuthApi();
  private static final ActVipApi actVipApi = new ActVipApi();
  private static final DataVideoApi dataVideoApi = new DataVideoApi();
  private static final OtaUpgradeApi otaUpgradeApi = new OtaUpgradeApi();
  private static final WechatApi wechatApi = new WechatApi();
  private static final UserHistoryApi userHistoryApi = new UserHistoryApi();
  private static final DeviceHistoryApi deviceHistoryApi = new DeviceHistoryApi();
  private static final ItvApi itvApi = new ItvApi();
  private static final ServVipApi servVipApi = new ServVipApi();
  private static final UpgradeApi upgradeApi = new UpgradeApi();
  private static boolean certCopied = false;
  
  private UniversalApiManager()
  {
    // certCopied is set true after the try/catch, whether the install succeeded, failed or threw.
    if (!certCopied) {
      try
      {
        if (!CertUtils2.isCertValid())
        {
          boolean success = CertUtils2.installCert();
          // A false result is only logged; construction goes on and the groups can still be built.
          if (!success) {
            ApiLogger.error("UniversalApiManager", "copy cert file failed!");
          }
        }
        else
        {
          ApiLogger.debug("UniversalApiManager", "cert file exists.");
        }
      }
      catch (Exception e)
      {
        // Exceptions from the check or the install are printed and swallowed, so class
        // initialization never fails because of the certificate.
        e.printStackTrace();
      }
      certCopied = true;
    }
  }
  
  public static UniversalApiManager getInstance()
  {
    return instance;
  }
  
  /**
   * Every numbered getter follows this pattern; for ItvApi and WechatApi, getCertPath does nothing
   * once their group exists.
   */
  @Override
  public final GroupCreator getApiGroupTwo()
  {
    cmonitorApi.getCertPath();
    return cmonitorApi;
  }
  
  @Override
  public final GroupCreator getApiGroupThree()
  {
    ckApi.getCertPath();
    return ckApi;
  }
  
  @Override
  public final GroupCreator getApiGroupFour()
  {
    apiRegistry.getCertPath();
    return apiRegistry;
  }
  
  @Override
  public final GroupCreator getApiGroupFive()
  {
    communityApi.getCertPath();
    return communityApi;
  }
  
  @Override
  public final GroupCreator getApiGroupSix()
  {
    vipCouponApi.getCertPath();
    return vipCouponApi;
  }
  
  @Override
  public final GroupCreator getApiGroupSeven()
  {
    subscriptionApi.getCertPath();
    return subscriptionApi;
  }
  
  @Override
  public final GroupCreator getApiGroupEight()
  {
    // Group eight is the AuthApi instance; it and groups nine, ten, eleven and seventeen are
    // reachable only through their numbered getters.
    groupEightApi.getCertPath();
    return groupEightApi;
  }
  
  @Override
  public final GroupCreator getApiGroupNine()
  {
    actVipApi.getCertPath();
    return actVipApi;
  }
  
  @Override
  public final GroupCreator getApiGroupTen()
  {
    dataVideoApi.getCertPath();
    return dataVideoApi;
  }
  
  @Override
  public final GroupCreator getApiGroupEleven()
  {
    otaUpgradeApi.getCertPath();
    return otaUpgradeApi;
  }
  
  @Override
  public final GroupCreator getApiGroupTwelve()
  {
    wechatApi.getCertPath();
    return wechatApi;
  }
  
  @Override
  public final GroupCreator getApiGroupThirteen()
  {
    userHistoryApi.getCertPath();
    return userHistoryApi;
  }
  
  @Override
  public final GroupCreator getApiGroupFourteen()
  {
    deviceHistoryApi.getCertPath();
    return deviceHistoryApi;
  }
  
  @Override
  public final GroupCreator getApiGroupFifteen()
  {
    itvApi.getCertPath();
    return itvApi;
  }
  
  @Override
  public final GroupCreator getApiGroupSixteen()
  {
    servVipApi.getCertPath();
    return servVipApi;
  }
  
  @Override
  public final GroupCreator getApiGroupSeventeen()
  {
    upgradeApi.getCertPath();
    return upgradeApi;
  }
  
  @Override
  public final GroupCreator getApiGroupOne()
  {
    passportApi.getCertPath();
    return passportApi;
  }

  // The groups under the names the requests call them by.
  public final GroupCreator getPassportApi() { return getApiGroupOne(); }
  public final GroupCreator getCmonitorApi() { return getApiGroupTwo(); }
  public final GroupCreator getCkApi() { return getApiGroupThree(); }
  public final GroupCreator getApiRegistry() { return getApiGroupFour(); }
  public final GroupCreator getCommunityApi() { return getApiGroupFive(); }
  public final GroupCreator getVipCouponApi() { return getApiGroupSix(); }
  public final GroupCreator getSubscriptionApi() { return getApiGroupSeven(); }
  public final GroupCreator getWechatApi() { return getApiGroupTwelve(); }
  public final GroupCreator getUserHistoryApi() { return getApiGroupThirteen(); }
  public final GroupCreator getDeviceHistoryApi() { return getApiGroupFourteen(); }
  public final GroupCreator getItvApi() { return getApiGroupFifteen(); }
  public final GroupCreator getServVipApi() { return getApiGroupSixteen(); }
}
