/*
 * Common base for the per-host API classes. Each subclass fills group in getCertPath, and
 * createGroup hands that group out only after its host passes a server-state check. If the check
 * fails, it reports an ApiException to the caller's callback and returns null. The class also
 * keeps one lazily built HTTP DNS strategy over a host list that depends on the platform. That
 * strategy is static, so all subclasses share it. There are also helpers for request ids and for
 * rewriting domain suffixes.
 */
package com.norlelor.tvapi.tv3.api;

import com.norlelor.tvapi.crypto.HashUtil;
import com.norlelor.tvapi.log.ApiLogger;
import com.norlelor.tvapi.tv2.TVApiBase;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.IApiCallback;
import com.norlelor.tvapi.tv3.PlatformManager;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIGroup;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.JAPIStrategyHttpDns;

import java.util.Vector;

public abstract class BaseApi
  implements GroupCreator
{
  /**
   * Cache for isCertValid; it stays null until the first call.
   */
  private static JAPIStrategyHttpDns httpDnsStrategy;
  private static String certPath;
  /**
   * Set by each subclass's getCertPath; createGroup reads it.
   */
  JAPIGroup group;

  // Timestamp, MAC, ten distinct random characters and a hash of the given string, joined by "_".
  protected static String buildUniqueId(String url)
  {
    String alphabet = "0123456789abcdefghigklmnopqrstuvwxyz";
    String randomPart = "";
    int i = 0;
    while (i < 10)
    {
      double alphabetLength = alphabet.length();
      // The index stays within 0..length-1 because Math.random() is below 1. For example, on the
      // first 36-character alphabet a random value of 0.5 gives floor(18.0) = 18, which picks 'i'.
      int index = (int)Math.floor(alphabetLength * Math.random());
      String picked = String.valueOf(alphabet.charAt(index));
      randomPart = randomPart + picked;
      // Removing the picked character shrinks the alphabet for the next round, so no character
      // repeats in randomPart; replaceAll takes a regex, and here that regex is a single letter or
      // digit.
      alphabet = alphabet.replaceAll(picked, "");
      i++;
    }
    return System.currentTimeMillis() + "_" + TVApiConfig.get().getMac() + "_" + randomPart + "_" + HashUtil.hash(url);
  }

  @Override
  public final JAPIGroup createGroup(IApiCallback callback)
  {
    // group must already be set by getCertPath, or getHost throws NullPointerException.
    String host = this.group.getHost();
    ApiLogger.log("gethost:", host);
    if (TVApiBase.getTVApiProperty().checkServerState(host))
      return this.group;
    // On a failed server-state check the callback gets code -1 and the method returns null, so
    // callers must check for null.
    callback.onException(new ApiException(-1, new Exception()));
    return null;
  }

  // The names the requests call createGroup by.
  public final JAPIGroup getGroup(IApiCallback callback)
  {
    return createGroup(callback);
  }

  public final JAPIGroup getApiGroup(IApiCallback callback)
  {
    return createGroup(callback);
  }

  protected static JAPIStrategyHttpDns isCertValid()
  {
    // Built once and then reused; the platform seen on the first call fixes the host list for all
    // later calls.
    if (httpDnsStrategy == null)
    {
      Vector<String> localVector = new Vector<String>(10);
      localVector.add("itv.tvcloud.example");
      localVector.add("act.vip.tvcloud.example");
      localVector.add("wechat.tvcloud.example");
      localVector.add("ota.tvcloud.example");
      // On TW the hosts go through replaceDomain so they follow the configured domain; on other
      // platforms the hosts are fixed.
      if (PlatformManager.isTWPlatform())
      {
        localVector.add(replaceDomain("api.vip.ivendor.example"));
        localVector.add(replaceDomain("cmonitor.ivendor.example"));
        localVector.add(replaceDomain("community.ivendor.example"));
        localVector.add(replaceDomain("data.video.ivendor.example"));
        localVector.add(replaceDomain("i.vip.ivendor.example"));
        localVector.add(replaceDomain("l-rcd.ivendor.example"));
        localVector.add(replaceDomain("subscription.ivendor.example"));
        localVector.add(replaceDomain("vinfo.vip.ivendor.example"));
      }
      else
      {
        localVector.add("api.vip.tvcloud.example");
        localVector.add("cmonitor.tvcloud.example");
        localVector.add("community.tvcloud.example");
        localVector.add("data.video.tvcloud.example");
        localVector.add("i.vip.tvcloud.example");
        localVector.add("l-rcd.tvcloud.example");
        localVector.add("subscription.tvcloud.example");
        localVector.add("vinfo.vip.tvcloud.example");
        localVector.add("nl-rcd.tvcloud.example");
        localVector.add("passport.tvcloud.example");
        localVector.add("serv.vip.tvcloud.example");
        localVector.add("subscription.tvcloud.example");
        localVector.add("data2.itv.tvcloud.example");
        localVector.add("openapi.vip.tvcloud.example");
      }
      httpDnsStrategy = new JAPIStrategyHttpDns(localVector);
    }
    return httpDnsStrategy;
  }

  // Swaps the built-in domain suffix for the configured domain.
  protected static String replaceDomain(String host)
  {
    // With domain abc.test, TW replaces only vendor.example, so api.vip.ivendor.example becomes
    // api.vip.iabc.test. Other platforms replace ivendor.example first, giving api.vip.abc.test,
    // and the second replace handles hosts without the leading i.
    return PlatformManager.isTWPlatform() ? host.replace("vendor.example", TVApiConfig.get().getDomain())
        : host.replace("ivendor.example", TVApiConfig.get().getDomain())
        .replace("vendor.example", TVApiConfig.get().getDomain());
  }

  /**
   * Subclasses build group and register its items here; it must run before createGroup.
   */
  protected abstract void getCertPath();
}
