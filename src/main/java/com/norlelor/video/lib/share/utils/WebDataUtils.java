/*
 * Builds what the app's web pages need: the data object handed to a page, the page URL, and, for
 * server-rendered pages, a rewritten URL plus a cookie. buildPurchaseData and buildTopicData copy
 * fields from a WebInfo into a WebViewDataImpl. generateSsrUrl later reads that object's JSON,
 * walks it with collectJsonParams (which hands the "album" value to fillParamsFromJson and
 * collectPrefixedParams), and splits values between query parameters and an androidParams cookie.
 * getUrlByPageType and getSubjectUrl map page-type codes to paths and finish them with
 * buildFullUrl. The partner methods rewrite placeholder partner values according to build and
 * account flags. Every member is static, and the only shared state is the read-only key lists.
 */
package com.norlelor.video.lib.share.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.framework.core.utils.UrlUtils;
import com.norlelor.video.lib.share.msgdata.ProcessDaoHelper;
import com.norlelor.video.lib.share.ifimpl.web.utils.ScoreTransferUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.model.WebInfo;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.model.WebViewDataImpl;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WebDataUtils {
    private static final String TAG = "EPG/WebDataUtils";

    /**
     * Keys whose scalar values collectJsonParams copies into the androidParams cookie in
     * generateSsrUrl, rather than into the URL query.
     */
    private static final String[] sharedParamNames = new String[]
            { "uid", "p2", "low_config", "authorization", "authid", "apikey", "deviceId", "platform",
                    "enter_type", "mod", "hwver", "cookie", "user_name", "agenttype", "incomesrc",
                    "uuid", "mac", "from", "version", "user_account", "domain", "chip", "memory",
                    "androidVerison", "tv_height", "tv_width", "lang", "ptid", "ip_address", "secret_key",
                    "domain_prefix" };
    /**
     * Fixed-size list view over the array, used only for contains() lookups while walking the page
     * JSON.
     */
    private static final List<String> sharedParamList = Arrays.asList(sharedParamNames);

    /**
     * Keys whose non-empty scalar values collectJsonParams turns into query parameters of the
     * server-rendered URL.
     */
    private static final String[] albumParamNames = new String[]
            { "album", "bussinessParams", "buy_from", "vipKind", "playPosition", "card_relation_id", "event_id", "bucket",
                    "area", "bi_id", "block_title", "ageMode", "enter_timestamp"};
    private static final List<String> albumParamList = Arrays.asList(albumParamNames);

    /**
     * Keys that are looked up only inside the "album" value; collectPrefixedParams stores each
     * match as a query parameter with an "a_" prefix, so tvQid becomes a_tvQid.
     */
    private static final String[] viewParamNames = new String[]{"tvQid", "isLive", "tvName", "type", "tvPic", "pic", "isVip", "isCoupon", "isTvod", "epIsVip", "epIsCoupon", "epIsTvod"};
    private static final List<String> viewParamList = Arrays.asList(viewParamNames);

    /**
     * Chooses a partner code only when the build supports the new operator purchase flow, taking
     * the first account check that matches and falling back to BGCTV. Otherwise the URL comes back
     * unchanged. Example: on a Henan DVB device, a URL ending in index.html?partner=BGCTV becomes
     * v2.html?partner=HENANCATV, because shouldUseV2Page is also true for Henan.
     */
    public static String changeOprUrlPartner(String originUrl)
    {
        String newPartner = null;
        String url = originUrl;

        LogUtils.d(TAG, ">>>>> changeOprUrlPartner url = ", url);

        if (Project.getInstance().getBuild().isSupportOprNewPurchase())
        {
            if (GroupAccountUtils.isSccnDvbType())
            {
                if (Project.getInstance().getBuild().isOprFusion())
                {
                    newPartner = "SCNMIX";
                }
                else
                {
                    newPartner = "SCN";
                }
            }
            else if (GroupAccountUtils.isHncOrHn189())
            {
                newPartner = "HUNANCATV";
            }
            else if (GroupAccountUtils.isGsbtnDvbType())
            {
                newPartner = "GSBTN";
            }
            else if (GroupAccountUtils.isHenanDvbType())
            {
                newPartner = "HENANCATV";
            }
            else if ("zzbgc".equals(Project.getInstance().getBuild().getOprSubDvbType()))
            {
                newPartner = "ZZBGCTV";
            }
            else
            {
                newPartner = "BGCTV";
            }
        }

        LogUtils.d(TAG, ">>>>> changeOprUrlPartner partner = ", newPartner);
        // A null partner means the feature flag was off, so the URL is returned exactly as
        // received; an empty URL is also left alone.
        if (null != newPartner)
        {
            if (!TextUtils.isEmpty(url))
            {
                if (shouldUseV2Page())
                {
                    // String.replace rewrites every occurrence of "index.html", not only the page
                    // file name.
                    url = url.replace("index.html", "v2.html");
                }
                // Only the literal "partner=BGCTV" is swapped. A URL that carries any other
                // partner value, or none, keeps its partner unchanged.
                url = url.replace("partner=BGCTV", "partner=" + newPartner);
            }
        }

        return url;
    }

    /**
     * The album value can arrive either as JSON text or as an already parsed object. Text is
     * parsed first; a malformed string throws, and generateSsrUrl's catch then returns the raw
     * URL.
     */
    private static void fillParamsFromJson(Object data, HashMap<String, String> params)
    {

        if (data instanceof java.lang.String)
        {
            JSONObject jsob = JSON.parseObject(data.toString());
            collectPrefixedParams(jsob, params);
        }
        else
        {
            collectPrefixedParams(data, params);
        }
    }

    /**
     * Depth-first walk of the album JSON: nested objects and arrays are recursed into, and scalar
     * values whose key is in viewParamList are stored under "a_" plus the key. A key found more
     * than once keeps the value seen last, because put overwrites. Scalars that sit directly
     * inside an array reach this method as plain objects and are ignored.
     */
    private static void collectPrefixedParams(Object data, HashMap<String, String> map)
    {
        if(data instanceof JSONObject)
        {
            JSONObject obj = (JSONObject)data;

            for (Map.Entry<String, Object> jobElem: obj.entrySet()) {
                Object jsonData = jobElem.getValue();
                if (jsonData instanceof JSONObject || jsonData instanceof JSONArray) {    //嵌套multi
                    collectPrefixedParams(jsonData, map);
                } else {
                    String key = jobElem.getKey();
                    // A null value here throws NullPointerException; generateSsrUrl's catch turns
                    // that into returning the raw URL.
                    String val = jobElem.getValue().toString();
                    if (viewParamList.contains(key)) {
                        map.put("a_" + key,val);
                    }
                }
            }
        }

        // A separate if rather than else-if; an object is never both a JSONObject and a JSONArray,
        // so at most one branch runs.
        if(data instanceof JSONArray)
        {
            JSONArray array = (JSONArray)data;

            for(int k = 0;k<array.size();k++){
                collectPrefixedParams(array.get(k),map);
            }
        }

    }

    /**
     * Fills the purchase page data. A null dataImpl is replaced with a fresh one, and a null
     * webInfo returns the object unfilled. The fields every page needs are set first, then the
     * extras for getCurrentPageType. The same instance is returned, so callers can pass in an
     * existing object and keep using it.
     */
    public static WebViewDataImpl buildPurchaseData(WebViewDataImpl dataImpl, WebInfo webInfo)
    {
        if (null == dataImpl)
        {
            dataImpl = new WebViewDataImpl();
        }

        if (null == webInfo)
        {
            return dataImpl;
        }

        dataImpl.putAlbum(webInfo.getAlbumJson());
        dataImpl.putFrom(webInfo.getFrom());
        dataImpl.putPageType(webInfo.getPageType());
        dataImpl.putEnterType(webInfo.getEnterType());
        dataImpl.putIncomeSrc(webInfo.getIncomeSrc());
        dataImpl.putBuyFrom(webInfo.getBuyFrom());
        dataImpl.putVipKind(webInfo.getVipKind());
        dataImpl.putExternalMsgCall(webInfo.isFromOutside());
        // Stored as 1 or 0; isSecondDayOpen compares server time with the stored new-user
        // timestamp.
        dataImpl.putSecdayOpen(isSecondDayOpen() ? 1 : 0);
        dataImpl.putScoreTransfer(ScoreTransferUtils.getScoreTransfer());
        dataImpl.putExtendPageParams(webInfo.getExtendPageParams());
        dataImpl.putBusinessParams(webInfo.getBusinessParams());
        dataImpl.putEnterTimeStamp(webInfo.getEnterTimeStamp());
        dataImpl.putPlayPosition(webInfo.getPlayPosition());

        // Overrides the vipKind written a few lines above: builds without tennis VIP support
        // always send "0", and the others write webInfo's value again.
        if (!Project.getInstance().getBuild().isSupportTennisVip())
        {
            dataImpl.putVipKind("0");
        }
        else
        {
            dataImpl.putVipKind(webInfo.getVipKind());
        }

        // Page-type extras: 1 and 4 both send entry type and channel name, plus scn data and zone
        // code on fusion builds, and 1 also adds event id, state and buy-vip. 1000 and 1005 send
        // only entry type, 14 sends QR push data, -1 sends entry type and channel name, 8 sends
        // coupon code and sign key, and 13 re-puts the album with IP recommendation info. Any
        // other value adds nothing.
        switch (webInfo.getCurrentPageType())
        {
            case 1:
                dataImpl.putEventid(webInfo.getEventId());
                dataImpl.putState(webInfo.getState());
                dataImpl.putBuyVip(webInfo.getBuyVip());
                dataImpl.putEntryType(webInfo.getEntryType());
                dataImpl.putDvbChnName(webInfo.getDvbChnName());
                if (Project.getInstance().getBuild().isOprFusion())
                {
                    dataImpl.putScnData(webInfo.getScnDataJson());
                    dataImpl.putZoneCode(webInfo.getZoneCode());
                }
                break;
            case 4:
                dataImpl.putEntryType(webInfo.getEntryType());
                dataImpl.putDvbChnName(webInfo.getDvbChnName());
                if (Project.getInstance().getBuild().isOprFusion())
                {
                    dataImpl.putScnData(webInfo.getScnDataJson());
                    dataImpl.putZoneCode(webInfo.getZoneCode());
                }
                break;
            case 1000:
            case 1005:
                dataImpl.putEntryType(webInfo.getEntryType());
                break;
            case 14://二维码
                dataImpl.putQrPushData(webInfo.getqRPushData());
                break;
            case -1:
                dataImpl.putEntryType(webInfo.getEntryType());
                dataImpl.putDvbChnName(webInfo.getDvbChnName());
                break;
            case 8:
                dataImpl.putCouponActivityCode(webInfo.getCouponActivityCode());
                dataImpl.putCouponSignKey(webInfo.getCouponSignKey());
                break;
            case 13:
                dataImpl.putAlbum(webInfo.getAlbumJson());
                dataImpl.putIpRecommendInfo(webInfo.getIpRecommendInfo());
                break;
            default:
                break;
        }
        return dataImpl;
    }

    /**
     * Fills the topic page data with the same null handling as buildPurchaseData. Type 1 sends
     * only the event id beyond the common fields. Every other type sends the playlist id and name,
     * topic flag and name, resource group and album list.
     */
    public static WebViewDataImpl buildTopicData(WebViewDataImpl dataImpl, WebInfo webInfo)
    {

        if (null == dataImpl)
        {
            dataImpl = new WebViewDataImpl();
        }

        if (null == webInfo)
        {
            return dataImpl;
        }

        dataImpl.putFrom(webInfo.getFrom());
        // The raw integer type is what putTagLIVE receives, the same value tested below.
        dataImpl.putTagLIVE(webInfo.getType());
        dataImpl.putExtendPageParams(webInfo.getExtendPageParams());
        dataImpl.putBusinessParams(webInfo.getBusinessParams());

        if (webInfo.getType() == 1) //直播
        {
            LogUtils.d(TAG, "mPageType == WebConstants.PARAM_VALUE_TAG_ZHIBO");
            dataImpl.putEventid(webInfo.getEventId());
        }
        else //默认
        {
            LogUtils.d(TAG, "mPageType == WebConstants.PARAM_VALUE_TAG_DEF");
            dataImpl.putPLId(webInfo.getId());
            dataImpl.putPLName(webInfo.getName());
            dataImpl.putIsTopic(webInfo.getIs_topic());
            dataImpl.putTopicName(webInfo.getTopic_name());
            dataImpl.putResGroupId(webInfo.getResGroupId());
            dataImpl.putAlbumList(webInfo.getAlbumListJson());
        }
        return dataImpl;
    }

    /**
     * Every early exit and failure returns rawUrl unchanged. The gates are: both inputs non-null,
     * the dynamic config flag ableTvSsr on, and the URL containing the member package page path.
     * Parameters gathered from the data JSON go in first, then isSsr=1, then the raw URL's own
     * query. Because put on an existing LinkedHashMap key keeps its position but replaces its
     * value, the raw URL wins on a name clash.
     */
    public static String generateSsrUrl(WebViewDataImpl data, String rawUrl)
    {
        if (data == null || rawUrl == null)
        {
            return rawUrl;
        }

        if (!GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getAbleTvSsr())
        {
            LogUtils.w(TAG, ("ableTvSsr is false, cancel generate ssr url."));
            return rawUrl;
        }

        if (!isSsrSupportedUrl(rawUrl))
        {
            LogUtils.i(TAG, ("The page url does not support ssr!"));
            return rawUrl;
        }

        try
        {
            // Get params from dataImpl and rawUrl.
            Uri rawUri = Uri.parse(rawUrl);
            if (rawUri == null)
            {
                return rawUrl;
            }

            // buildUpon keeps scheme, path and fragment, so clearing the query later still
            // preserves a fragment such as #/commonVip.
            Uri.Builder rawUriBuilder = rawUri.buildUpon();

            LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
            LinkedHashMap<String, String> cookieParams = new LinkedHashMap<String, String>();

            // The whole page data object is serialized and reparsed here; a parse failure lands in
            // the catch below.
            JSONObject json = JSON.parseObject(data.getJson());
            collectJsonParams(json, params, cookieParams);

            params.put("isSsr","1");

            // For an opaque URI, getQueryParameterNames throws UnsupportedOperationException,
            // which the catch turns into returning rawUrl.
            Set<String> rawParamNames = rawUri.getQueryParameterNames();
            for (String name : rawParamNames)
            {
                // getQueryParameter returns the first decoded value, so a repeated query name
                // collapses to a single entry.
                params.put(name, rawUri.getQueryParameter(name));
            }

            // The old query is dropped and rebuilt from the map; appendQueryParameter encodes each
            // value again. Example: data with album tvQid 123 and a raw query vipType=54 give a
            // query that includes a_tvQid=123, isSsr=1 and vipType=54.
            rawUriBuilder.clearQuery();
            for(String key : params.keySet())
            {
                rawUriBuilder.appendQueryParameter(key, params.get(key));
            }

            String ssrUrl = rawUriBuilder.build().toString();
            // The shared values travel as one URL-encoded JSON object in a cookie named
            // androidParams, not as query parameters.
            String cookie = "androidParams=" + UrlUtils.urlEncode(JSON.toJSONString(cookieParams));

            // The cookie carries credentials, so only its length is logged.
            LogUtils.i(TAG, new Object[]{"generateSsrUrl, cookie length: ",cookie.length()});

            // Both the URL and the cookie must be 4096 characters or fewer. The cookie is written
            // only on success, so an oversized result leaves the cookie store untouched and the
            // non-server-rendered URL is used.
            if (ssrUrl.length() <= 4096 && cookie.length() <= 4096)
            {
                // The cookie is set before the URL is returned, so it is already in the WebView
                // cookie store when the page is requested from the portal host.
                CookieManager.getInstance().setCookie("content.tvportal.example", cookie);
                LogUtils.i(TAG, "generateSsrUrl success");
                return ssrUrl;
            }
            else
            {
                LogUtils.e(TAG, new Object[]{"generateSsrUrl failed, url or cookie is too long! url.length(): ",ssrUrl.length()
                    ,", MAX_URL_LENGTH: ",4096, "cookie.length(): ",cookie.length(), ", MAX_COOKIE_LENGTH: ",4096});
                return rawUrl;
            }
        }
        catch (Exception e)
        {
            // Any exception thrown while building the URL, including JSON parse errors and null
            // values, falls back to the raw URL.
            LogUtils.e(TAG, new Object[]{"generateSsrUrl failed : ",e.toString()});
            e.printStackTrace();
            return rawUrl;
        }
    }

    public static String albumToJsonString(IVideo video)
    {
        // Works on the copy() result rather than directly on video.getAlbum(). A null video or
        // album throws here, because no null check precedes this line.
        Album albumDt = video.getAlbum().copy();
        String focus = albumDt.focus;
        // Double quotes in focus, name and tvName become single quotes, and null becomes "".
        // Example: a name of A "B" becomes A 'B'.
        albumDt.focus = focus == null ? "" : focus.replace("\"", "'");
        String name = albumDt.name;
        albumDt.name = name == null ? "" : name.replace("\"", "'");
        String tvName = albumDt.tvName;
        albumDt.tvName = tvName == null ? "" : tvName.replace("\"", "'");
        // The description is blanked out and does not appear in the JSON.
        albumDt.desc = "";
        // After serialization, each single quote gets a backslash, and the two-character JSON
        // escapes \r and \n are deleted. Continuing the example, A 'B' ends up as A \'B\' inside
        // the returned text.
        String json = JSON.toJSONString(albumDt).replace("'", "\\'").replace("\\r", "").replace("\\n", "");
        return json;
    }

    /**
     * 独域需要替换域名完整的地址
     */
    public static String getUrlByPageType(int mPageType)
    {
        // Some page types try the URL from the JS config provider first and fall back to a fixed
        // relative path when it is empty. For the others the local url is set to "" first, so the
        // fixed path is always used. Every result except that of -1 goes through buildFullUrl.
        // Example: type 7 with no configured URL gives activity/signin.html under the default
        // portal base when no domain is set.
        String url = "";
        switch (mPageType)
        {
            case -1:
                // -1 is the only type that returns "" directly, without calling buildFullUrl.
                return "";
            case 6://投屏
                url = GetInterfaceTools.getIJSConfigDataProvider().getUrlConfig().getUrlMultiscreen();
                if(StringUtils.isEmpty(url))
                {
                    url = "multiscreen/index.html";
                }
                break;
            case 7://签到
                url = GetInterfaceTools.getIJSConfigDataProvider().getUrlConfig().getUrlSignIn();
                if(StringUtils.isEmpty(url))
                {
                    url = "activity/signin.html";
                }
                break;
            case 8://会员券
                url = GetInterfaceTools.getIJSConfigDataProvider().getUrlConfig().getUrlCoupon();
                if(StringUtils.isEmpty(url))
                {
                    url = "account/coupon.html";
                }
                break;
            case 3://角色活动
                url = GetInterfaceTools.getIJSConfigDataProvider().getUrlConfig().getUrlRoleActivity();
                if(StringUtils.isEmpty(url))
                {
                    url = "vip/activepage.html";
                }
                break;
            case 4: //我的权益
                url = GetInterfaceTools.getIJSConfigDataProvider().getUrlConfig().getUrlMemberRights();
                if(StringUtils.isEmpty(url))
                {
                    url = "vip/memberrights.html";
                }
                break;
            case 0: //常见问题
                url = GetInterfaceTools.getIJSConfigDataProvider().getUrlConfig().getUrlFAQ();
                if(StringUtils.isEmpty(url))
                {
                    url = "faq/index.html";
                }
                break;
            case 1: //开通会员
                url = GetInterfaceTools.getIJSConfigDataProvider().getUrlConfig().getUrlMemberPackage();
                if(StringUtils.isEmpty(url))
                {
                    url = "vip/memberpackage.html";
                }
                break;
            case 5://领取会员
                url = GetInterfaceTools.getIJSConfigDataProvider().getUrlConfig().getUrlGetGold();
                if(StringUtils.isEmpty(url))
                {
                    url = "vip/vipgift.html";
                }
                break;
            case 9:
                url = "";
                if(StringUtils.isEmpty(url))
                {
                    url = "account/point.html";
                }
                break;
            case 10:
                url = "";
                if(StringUtils.isEmpty(url))
                {
                    url = "account/lottery.html";
                }
                break;
            case 11:
                url = "";
                if(StringUtils.isEmpty(url))
                {
                    url = "other/user-agreement.html";
                }
                break;
            case 12:
                url = "";
                if(StringUtils.isEmpty(url))
                {
                    url = "account/wechat-attention.html";
                }
                break;
            case 13:
                url = "";
                if(StringUtils.isEmpty(url))
                {
                    url = "other/ip-info.html";
                }
                break;
            case 14:
                url = "";
                if(StringUtils.isEmpty(url))
                {
                    url = "activity/screening.html";
                }
                break;
            case 15:
                url = "";
                if(StringUtils.isEmpty(url))
                {
                    url = "vip/knowledgeCashier.html";
                }
                break;
            case 1000: //新用户收银台
                url = "";
                if(StringUtils.isEmpty(url))
                {
                    url = "litchi-mini/cashier/new-user.html";
                }
                break;
            case 19: //个人中心
                url = "";
                if(StringUtils.isEmpty(url))
                {
                    url = "account/my-account.html";
                }
                break;
            case 20: //会员引导页
                url = "";
                if(StringUtils.isEmpty(url))
                {
                    url = "vip/guide.html?vipCt=0";
                }
                break;
            case 21: //商品列表页
                url = "";
                if(StringUtils.isEmpty(url))
                {
                    url = "vip/memberpackage.html?vipType=54#/commonVip";
                }
                break;
            case 1001: //绑定微信
                url = "";
                if(StringUtils.isEmpty(url))
                {
                    url = "litchi-mini/wechat/bind-deviceid.html";
                }
                break;
            case 1002://登录页
                url = "";
                if(StringUtils.isEmpty(url))
                {
                    url = "litchi-mini/account/login.html";
                }
                break;
            case 1003://绑定微信
                url = "";
                if(StringUtils.isEmpty(url))
                {
                    url = "litchi-mini/wechat/bind.html";
                }
                break;
            case 2000://半屏收银台
                url = "";
                if(StringUtils.isEmpty(url))
                {
                    url = "litchi-mini/half-cashier/common.html";
                }
                break;
            case 2001://半屏扫码绑定
                url = "";
                if(StringUtils.isEmpty(url))
                {
                    url = "litchi-mini/wechat/half-bind.html";
                }
                break;
            case 2002://半屏扫码登录
                url = "";
                if(StringUtils.isEmpty(url))
                {
                    url = "litchi-mini/account/half-login.html";
                }
                break;

            case 2003://狂欢节半屏承载页popvote
                url = "";
                if(StringUtils.isEmpty(url))
                {
                    url = "litchi-mini/activity/half-carnival-popvote.html";
                }
                break;
            case 2004://狂欢节半屏承载页intVote
                url = "";
                if(StringUtils.isEmpty(url))
                {
                    url = "litchi-mini/activity/half-caRnival-intvote.html";
                }
                break;
            case 2005://狂欢节半屏承载页Lottery
                url = "";
                if(StringUtils.isEmpty(url))
                {
                    url = "litchi-mini/activity/half-caRnival-lottery.html";
                }
                break;
            case 2006://tvod收银台页
                url = "";
                if(StringUtils.isEmpty(url))
                {
                    url = "litchi-mini/half-cashier/tvod.html";
                }
                break;
            case 17:
                url = "";
                if(StringUtils.isEmpty(url))
                {
                    url = "vip/unlock-cashier.html";
                }
                break;
            case 18:
                url = "";
                if(StringUtils.isEmpty(url))
                {
                    url = "vip/unlock-cashier.html?isFirst=true";
                }
                break;
            // Operator projects get an absolute concurrent-login page, which buildFullUrl passes
            // through untouched; other projects get a relative path that receives the domain
            // prefix.
            case 1004:
                url = "";

                if (Project.getInstance().getBuild().isOprProject())
                {
                    if(StringUtils.isEmpty(url))
                    {
                        url = "http://content.tvportal.example/common/tv-coop/account/concurrent.html";
                    }
                }
                else
                {
                    if(StringUtils.isEmpty(url))
                    {
                        url = "litchi-mini/account/concurrent.html";
                    }
                }
                break;
            case 1005:
                url = "";
                if(StringUtils.isEmpty(url))
                {
                    url = "http://content.tvportal.example/common/tv-coop/mini/vip.html?partner=BGCTV";
                }
                // The partner placeholder may be rewritten by changeOprUrlPartner. This path
                // contains vip.html rather than index.html, so the v2 switch has nothing to
                // replace here.
                url = changeOprUrlPartner(url);
                break;
            default:
                // Unknown types keep url as "", so buildFullUrl returns only the base prefix, with
                // no page path.
                break;
        }
        return buildFullUrl(url);
    }

    /**
     * 获取用户信息
     */
    public static String getUserInfoJson2()
    {
        // A new WebViewDataImpl is created on each call just to read its user-info JSON.
        return new WebViewDataImpl().getUserInfoJson();
    }

    /**
     * Starts from the ShanxiGD partner and key pair and swaps both only on operator builds that
     * have a non-empty customer name matching one of the exact strings below. "demo" and any
     * unmatched name keep the defaults. Example: "hubei" turns partner=ShanxiGD into
     * partner=hubeiGD and key=PARTNER_KEY_SHANXIGD into key=PARTNER_KEY_HUBEIGD.
     */
    public static String applyOpenApkPartner(String originUrl)
    {
        LogUtils.i(TAG, "OpenApkDebug getOpenApkOprUrl, before url = ", originUrl);
        String url = originUrl;

        String customerName = Project.getInstance().getBuild().getCustomerName();
        boolean isOperatorVersion = Project.getInstance().getBuild().isOperatorVersion();

        String partner = "ShanxiGD";
        String key = "PARTNER_KEY_SHANXIGD";

        if(isOperatorVersion && !StringUtils.isEmpty(customerName))
        {
            if(customerName.equals("dongfang.qiyiguo"))
            {
                partner = "dongfangYX";
                key = "PARTNER_KEY_DONGFANGYX";
            }
            else if(customerName.equals("chongqingyouxian"))
            {
                partner = "chongqingYX";
                key = "PARTNER_KEY_CHONGQINGYX";
            }
            else if(customerName.equals("heilongjiang"))
            {
                partner = "HLJGD";
                key = "PARTNER_KEY_HLJGD";
            }
            else if(customerName.equals("neimengguangdian"))
            {
                partner = "NMGGD";
                key = "PARTNER_KEY_NMGGD";
            }
            else if(customerName.equals("hubei"))
            {
                partner = "hubeiGD";
                key = "PARTNER_KEY_HUBEIGD";
            }
            else if(customerName.equals("tianjinguangdian"))
            {
                partner = "tianjinGD";
                key = "PARTNER_KEY_TIANJINGD";
            }
            else if(customerName.equals("zhujiangshuma"))
            {
                partner = "ZJSHUMA";
                key = "PARTNER_KEY_ZJSHUMA";
            }
            else if(customerName.equals("guangdongguangdian"))
            {
                partner = "GUANGDONG";
                key = "PARTNER_KEY_GUANGDONG";
            }
            else if(customerName.equals("sichuanyidong"))
            {
                partner = "SCYD";
                key = "PARTNER_KEY_SCYD";
            }
            else if(customerName.equals("chongqingyidong"))
            {
                partner = "CQYD";
                key = "PARTNER_KEY_CQYD";
            }
            else if(customerName.equals("migu.base.shanxi"))
            {
                partner = "SXYD";
                key = "PARTNER_KEY_SXYD";
            }
            else if(customerName.equals("migu.base.jilin"))
            {
                partner = "JLYD";
                key = "PARTNER_KEY_JLYD";
            }
            else if(customerName.equals("migu.base.shanghai"))
            {
                partner = "SHYD";
                key = "PARTNER_KEY_SHYD";
            }
            else if(customerName.equals("migu.province.hubei"))
            {
                partner = "HBYD";
                key = "PARTNER_KEY_HBYD";
            }
            else if(customerName.equals("migu.province.heilongjiang"))
            {
                partner = "HLJYD";
                key = "PARTNER_KEY_HLJYD";
            }
            else if(customerName.equals("migu.province.liaoning"))
            {
                partner = "LNYD";
                key = "PARTNER_KEY_LNYD";
            }
            else if(customerName.equals("migu.province.hainan"))
            {
                partner = "HNYD";
                key = "PARTNER_KEY_HNYD";
            }
            else if(customerName.equals("migu.province.gansu"))
            {
                partner = "GSYD";
                key = "PARTNER_KEY_GSYD";
            }
            else if(customerName.equals("migu.base.qinghai"))
            {
                partner = "QHYD";
                key = "PARTNER_KEY_QHYD";
            }
            else if(customerName.equals("migu.province.guizhou"))
            {
                partner = "GZYD";
                key = "PARTNER_KEY_GZYD";
            }
            else if(customerName.equals("nxmbh"))
            {
                partner = "NXYD";
                key = "PARTNER_KEY_NXYD";
            }
            else if(customerName.equals("demo"))
            {

            }
        }

        // Only the literal default partner and key strings are rewritten; a URL with other values
        // passes through unchanged apart from the log.
        if (!TextUtils.isEmpty(url))
        {
            url = url.replace("partner=ShanxiGD", "partner=" + partner);
            url = url.replace("key=PARTNER_KEY_SHANXIGD", "key=" + key);
        }

        LogUtils.i(TAG, "OpenApkDebug after url = ", url);

        return url;
    }

    /**
     * Fusion cashier page choice, in order of priority: an authorized VIP gets the VIP page.
     * Otherwise a coupon goes to the coupon page for accounts that are already VIP, and to the VIP
     * page for the rest. A single-pay album goes to the TVOD page, and everything else goes to the
     * VIP page. Every result keeps the partner=BGCTV placeholder.
     */
    private static String getOprFusionPurchaseUrl(boolean isVipAuthorized, boolean isAlbumSinglePay, boolean isCoupon) {
        LogUtils.d(TAG, "getOprFusionPurchaseWebUrl. isVipAuthorized= " + isVipAuthorized + " ;isAlbumSinglePay = " + isAlbumSinglePay
                + " ;isCoupon = " + isCoupon);
        String webUrl;
        if(isVipAuthorized) {
            webUrl = "http://content.tvportal.example/common/tv-coop/scn-mix-cashier/" + "vip.html?partner=BGCTV";
        } else if(isCoupon) {
            if (GetInterfaceTools.getIGalaAccountManager().isVip()) {
                webUrl = "http://content.tvportal.example/common/tv-coop/scn-mix-cashier/" + "coupon.html?partner=BGCTV";
            } else {
                webUrl = "http://content.tvportal.example/common/tv-coop/scn-mix-cashier/" + "vip.html?partner=BGCTV";
            }
        } else if(isAlbumSinglePay) {
            webUrl = "http://content.tvportal.example/common/tv-coop/scn-mix-cashier/" + "tvod.html?partner=BGCTV";
        } else {
            webUrl = "http://content.tvportal.example/common/tv-coop/scn-mix-cashier/" + "vip.html?partner=BGCTV";
        }
        LogUtils.d(TAG, "getOprFusionPurchaseWebUrl.weburl =  " + webUrl);
        return webUrl;
    }

    /**
     * Page type 17 always gets the unlock cashier, ahead of any fusion check. Fusion builds use
     * the fusion cashier unless the device is SCCN fusion on a non-home build, which falls through
     * to the default bundle-list cashier. That default is the one result containing index.html,
     * which changeOprUrlPartner can switch to v2.html.
     */
    public static String getOprNewPurchaseUrl(boolean isVipAuthorized, boolean isAlbumSinglePay, boolean isCoupon, int currentPageType)
    {
        String webUrl;
        LogUtils.d(TAG, ">>>>> support OPR new purchase url");

        if (currentPageType == 17) {
            webUrl = "http://content.tvportal.example/common/tv-coop/cashier/unlock.html?partner=BGCTV";
        } else if(Project.getInstance().getBuild().isOprFusion() && !(GroupAccountUtils.isSccnFusion() && !Project.getInstance().getBuild().isHomeVersion())) {
            webUrl = getOprFusionPurchaseUrl(isVipAuthorized, isAlbumSinglePay, isCoupon);
        }
        else
        {
            webUrl = "http://content.tvportal.example/common/tv-coop/cashier/index.html?partner=BGCTV#/bundleList";
        }
        return webUrl;
    }

    /**
     * Type 16 returns a fixed relative page finished by buildFullUrl. Any other type returns the
     * configured subject URL exactly as given, without the domain prefix.
     */
    public static String getSubjectUrl(int pageType)
    {
        String url;
        if (pageType == 16)
        {
            url = "";
            if(StringUtils.isEmpty(url))
            {
                url = "activity/jika-star.html";
            }
            url = buildFullUrl(url);
        }
        else
        {
            // 独域需要替换域名完整的地址
            url = GetInterfaceTools.getIJSConfigDataProvider().getUrlConfig().getUrlSubject();
        }

        return url;
    }

    private static boolean isSecondDayOpen() {
        boolean isSecondDayOpen;
        // Both values are epoch-style longs: the server clock and the new-user timestamp stored
        // for this app context.
        long thisTime = DeviceUtils.getServerTimeMillis();
        long newTime = ProcessDaoHelper.getInstance().getNewUserTimestamp(AppRuntimeEnv.get().getApplicationContext());
        Log.d(TAG, "thisTime = "+thisTime+ "localTime = "+newTime);
        // The result is whatever TimeUtils.isWithinFirstCycle reports for that pair, and it is
        // what putSecdayOpen receives as 1 or 0.
        isSecondDayOpen = TimeUtils.isWithinFirstCycle(newTime,thisTime);
        return isSecondDayOpen;
    }

    private static boolean shouldUseV2Page()
    {


        // True for HNC or HN189, GSBTN, Henan, or SCCN fusion on a non-home build; an SCCN DVB
        // device that is not fusion stays on index.html.
        return  GroupAccountUtils.isHncOrHn189()
                || GroupAccountUtils.isGsbtnDvbType()
                || GroupAccountUtils.isHenanDvbType()
                || ((GroupAccountUtils.isSccnFusion()) && !Project.getInstance().getBuild().isHomeVersion());
    }

    private static boolean isSsrSupportedUrl(String pageUrl)
    {
        // Plain substring test, so the path also matches when it appears in the query or fragment.
        if(pageUrl.contains("vip/memberpackage.html"))
        {
            return true;
        }
        else
        {
            return false;
        }

    }

    /**
     * Dispatches each entry of the page JSON: the "album" value is handled whole by
     * fillParamsFromJson, so its inner keys only ever produce "a_" parameters. Other nested
     * objects and arrays are recursed into, and the remaining scalars are sorted into query
     * parameters or cookie values by key. A null scalar throws on toString, and generateSsrUrl's
     * catch then returns the raw URL.
     */
    private static void collectJsonParams(Object data, HashMap<String, String> params, HashMap<String, String> cookieParams)
    {
        if(data instanceof JSONObject)
        {
            JSONObject obj = (JSONObject)data;

            for (Map.Entry<String, Object> jobElem: obj.entrySet()) {
                String keyErem = jobElem.getKey();
                Object subJsobj = jobElem.getValue();

                if ("album".equals(keyErem)) {
                    fillParamsFromJson(subJsobj, params);
                } else if ((subJsobj instanceof JSONObject) || (subJsobj instanceof JSONArray)) {    //嵌套multi
                    collectJsonParams(subJsobj, params, cookieParams);
                } else {
                    // Empty values are skipped, so they never produce a bare parameter such as
                    // vipKind= in the query.
                    if (albumParamList.contains(keyErem) && !TextUtils.isEmpty(subJsobj.toString())) {
                        params.put(jobElem.getKey(), subJsobj.toString());
                    }

                    // Checked independently of the query list, so a key in both lists would go to
                    // both maps.
                    if (sharedParamList.contains(keyErem) && !TextUtils.isEmpty(subJsobj.toString())) {
                        cookieParams.put(jobElem.getKey(), subJsobj.toString());
                    }
                }
            }
        }

        // Arrays are walked element by element with the same two target maps, so values from every
        // element merge into them.
        if(data instanceof JSONArray)
        {
            JSONArray array = (JSONArray)data;

            for(int k = 0;k<array.size();k++){
                collectJsonParams(array.get(k),params,cookieParams);
            }
        }
    }

    public static String buildFullUrl(String pageUrl)
    {
        String domain = Project.getInstance().getBuild().getDomainName();
        StringBuilder sbUrl = new StringBuilder();
        LogUtils.e(TAG,"parseWebUrl domain pageUrl:",pageUrl,",domainName",domain);
        if(pageUrl.startsWith("http://") || pageUrl.startsWith("https://"))
        {
            sbUrl.append(pageUrl);
        }
        else
        {
            if(StringUtils.isEmpty(domain))
            {//普通项目
                sbUrl.append("http://content.tvportal.example/common/tv/");
            }
            else
            {
                //独域项目
                if (domain.contains("i.com"))
                {
                    sbUrl.append("http://www.");
                    sbUrl.append(domain);
                    sbUrl.append("/common/tv/");
                }
                else
                {
                    sbUrl.append("http://cms.");
                    sbUrl.append(domain);
                    sbUrl.append("/common/tv/");
                }
            }
            sbUrl.append(pageUrl);
        }

        String webUrl = sbUrl.toString();
        LogUtils.e(TAG,"parseWebUrl domain pageUrl end:",webUrl);
        return  webUrl;
    }
}
