/*
 * Rewrites URLs so their host carries a domain prefix read from the cache under APK_DOMAIN_PREFIX,
 * and exposes that prefix as a small JSON rules object. With no prefix configured, URLs pass
 * through unchanged.
 */
package com.norlelor.video.lib.framework.core.utils;

import com.norlelor.video.widget.util.LogUtils;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.video.lib.framework.core.cache.CacheProvider;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.regex.Pattern;

public class DomainPrefixUtils {

    //default domain prefix
    public static String getDomainPrefix() {
    	return CacheProvider.getInstance().getValue("APK_DOMAIN_PREFIX", "");
    }
    
    //default domain rules
    public static JSONObject getDomainRules() {
        JSONObject domainRules = null;
        try {
            domainRules = new JSONObject();
            // The suffix fields are always empty strings here.
            domainRules.put("domain_prefix", getDomainPrefix());
            domainRules.put("domain_suffix_original", "");
            domainRules.put("domain_suffix_replace","");

        } catch (Exception e) {
            domainRules = null;
        }
        return domainRules;
    }
    
    public static String getReplacedDomain(String url){
        String replacedDomain = getDomainPrefix();
        if (!StringUtils.isEmpty(replacedDomain)) {
            // A string without "://" is treated as relative, and the prefix is put in front of it.
            if (!Pattern.matches(".*://.*", url)) {
                LogUtils.i("DomainPrefixUtils","url: ", url, ", host: ", url);

                url = getDomainPrefix()+url;
            } else {//需要替换成配置域名
                String host = "";
                try {
                    host = new URI(url).getHost();
                    LogUtils.i("DomainPrefixUtils","url: ", url, ", host: ", host);
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }

                // The prefix goes directly after the first "://", so prefix "m." turns host "a.b"
                // into "m.a.b". A host that already starts with the prefix is left alone. So is
                // one left empty because parsing failed.
                if(!StringUtils.isEmpty(host) && !host.startsWith(replacedDomain))
                {
                	url = url.replaceFirst("://", "://"+replacedDomain);
                }
            }
        }

        LogUtils.i("DomainPrefixUtils","result: ", url);
        return url;
    }
}
