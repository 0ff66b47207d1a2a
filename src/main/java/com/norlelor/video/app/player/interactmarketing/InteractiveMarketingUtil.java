/*
 * Turns a marketing interface response into InteractiveMarketingData entries, and turns one entry
 * into the H5 purchase page URL. buildMarketingDataList checks the response code, copies each
 * cover with its detail and link fields into a flat entry, and tags the entry with a numeric type
 * chosen by interface code. getPurchasePageUrl prefers the user-selected entry over the entry
 * data, and getPageUrl maps that entry's fields to URL query tags and a page code through
 * WebUtils. The class holds no state, and every member is static.
 */
package com.norlelor.video.app.player.interactmarketing;

import android.content.Context;
import android.text.TextUtils;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.player.webh5.H5WebDataModel;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.abtest.AbTestManager;
import com.norlelor.video.lib.share.ifimpl.web.utils.WebUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.dynamic.IDynamicResult;
import com.norlelor.video.lib.share.sdk.player.data.InteractiveMarketingData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class InteractiveMarketingUtil {

    private static final String TAG = "Player/Lib/Data/InteractiveMarketingUtil";

    /**
     * Returns the dynamic config's tiny-purchase flag, or false when no dynamic data model is
     * available.
     */
    public static boolean isVipBuyPageEnabled(Context context, Album album) {
        IDynamicResult dynamicQDataModel = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel();
        if (dynamicQDataModel != null) {
            boolean isEnabled = dynamicQDataModel.getEnableDvbTinyPurchase();
            LogUtils.d(TAG, "checkShowVIPBuyPage enableDvbTinyPurchase=", isEnabled);
            return isEnabled;
        }
        return false;
    }

    /**
     * Returns null when the response is missing or its respCode is not "A00000", an empty list
     * when there is no respData or no covers, and otherwise one entry per non-null cover. The
     * argument itself must be non-null.
     */
    public static List<InteractiveMarketingData> buildMarketingDataList(InteractiveData interfaceAndPingbackData) {
        String interfaceCode = interfaceAndPingbackData.interfaceCode;
        LogUtils.d(TAG, "getMarketingData() interfaceCode：", interfaceCode);
        InterfaceData interfaceData = interfaceAndPingbackData.interfaceData;
        if(interfaceData == null){
            return null;
        }
        LogUtils.d(TAG, "getMarketingData() respCode：", interfaceAndPingbackData.interfaceData.respCode);
        // The respCode comparison is exact, so any other value yields null rather than an empty
        // list.
        if (!StringUtils.equals("A00000", interfaceAndPingbackData.interfaceData.respCode)) {
            return null;
        } else {
            List<InteractiveMarketingData> marketingDataList = new ArrayList();
            RespData respData = interfaceAndPingbackData.interfaceData.respData;
            if (respData != null && !ListUtils.isEmpty(respData.covers) && !ListUtils.isEmpty(respData.covers)) {
                Iterator iterator = respData.covers.iterator();

                // The nested loops end only through the return when the iterator runs out; null
                // covers are skipped by the do-while, and continue drops the current entry without
                // adding it.
                while(true) {
                    while(true) {
                        CoversData covers;
                        InteractiveMarketingData marketingData;
                        do {
                            if (!iterator.hasNext()) {
                                return marketingDataList;
                            }

                            covers = (CoversData)iterator.next();
                        } while(covers == null);

                        marketingData = new InteractiveMarketingData();
                        marketingData.interfaceCode = interfaceCode;
                        // The strategy code comes once per response, so every entry from one call
                        // shares it, while cover code, fc and fv vary per cover.
                        marketingData.strategyCode = respData.strategyCode;
                        marketingData.coverCode = covers.code;
                        marketingData.fc = covers.fc;
                        marketingData.fv = covers.fv;
                        CoverDetailData detail = covers.detail;
                        if (detail != null) {
                            marketingData.detailText = detail.text;
                            marketingData.fullScreenText = detail.text5;
                            marketingData.windowText = detail.text2;
                            marketingData.previewTipText = detail.text3;
                            LinkType linkType = detail.linkType;
                            marketingData.detailImgUrl = detail.imgUrl;
                            // Without a link block the link fields and button text stay unset, so
                            // getPageUrl takes its non-"4" branch for such entries.
                            if (linkType != null) {
                                marketingData.linkType = linkType.type;
                                marketingData.linkUrl = linkType.url;
                                marketingData.linkAutoRenew = linkType.autoRenew;
                                marketingData.linkVipProduct = linkType.vipProduct;
                                marketingData.linkVipType = linkType.vipType;
                                marketingData.buttonText = linkType.text4;
                            }
                        }

                        // The type is chosen by exact interface code. Only the type-2 code also
                        // requires detail text, and an entry without it is logged and dropped. A
                        // code matching none of the five leaves the type unassigned here but still
                        // adds the entry.
                        if (StringUtils.equals("94d761fad1b10196", interfaceCode)) {
                            marketingData.type = 2;
                            if (StringUtils.isEmpty(marketingData.detailText)) {
                                LogUtils.w(TAG, "getMarketingData() detailText is empty");
                                continue;
                            }
                        } else if (StringUtils.equals("ab59893838b64e31", interfaceCode)) {
                            marketingData.type = 3;
                        } else if (StringUtils.equals("94cc167878457d99", interfaceCode)) {
                            marketingData.type = 1;
                        } else if (StringUtils.equals("bc05ab4832265746", interfaceCode)) {
                            marketingData.type = 4;
                        } else if (StringUtils.equals("86a716341d8b9139", interfaceCode)) {
                            marketingData.type = 5;
                        }

                        marketingDataList.add(marketingData);
                    }
                }
            } else {
                return marketingDataList;
            }
        }
    }

    /**
     * Builds the URL from a tag map that always holds checkTest; the page code is 1005 for live
     * playback and 1 otherwise.
     */
    private static String getPageUrl(InteractiveMarketingData interactMarketingData, boolean isLive, String tvid, H5WebDataModel.WindowStyle windowStyle) {
        LogUtils.d(TAG, "getPageUrl interactMarketingData:", interactMarketingData);
        String url;
        HashMap<String, String> tags = new HashMap();
        tags.put("checkTest", AbTestManager.getInstance().getCheckTest());
        int pageCode = isLive ? 1005 : 1;
        if (interactMarketingData != null) {
            String linkType = interactMarketingData.linkType;
            String imgUrl = interactMarketingData.detailImgUrl;
            LogUtils.d(TAG, "getPageUrl linkType:", linkType);
            // Link type "4": off live, the entry's linkUrl is opened with only the checkTest tag;
            // on live, the common 1005 page is used instead and linkUrl is only logged.
            if ("4".equals(linkType)) {
                String target = interactMarketingData.linkUrl;
                LogUtils.d(TAG, "getPageUrl linkUrl:", target);
                if (isLive) {
                    url = WebUtils.generateCommonPageUrl(pageCode, tags);
                } else {
                    url = WebUtils.generatePageUrl(target, tags);
                }
            } else {
                // Every other link type copies each non-empty field under its own query key,
                // sending linkVipProduct as amount, linkAutoRenew as payAutoRenew and detailImgUrl
                // as bgUrl. Example: fc "x", linkVipType "1" and an empty fv give the tags
                // checkTest, fc=x and vipType=1.
                if (!StringUtils.isEmpty(interactMarketingData.fc)) {
                    tags.put("fc", interactMarketingData.fc);
                }

                if (!StringUtils.isEmpty(interactMarketingData.fv)) {
                    tags.put("fv", interactMarketingData.fv);
                }

                if (!StringUtils.isEmpty(interactMarketingData.linkVipProduct)) {
                    tags.put("amount", interactMarketingData.linkVipProduct);
                }

                if (!StringUtils.isEmpty(interactMarketingData.linkAutoRenew)) {
                    tags.put("payAutoRenew", interactMarketingData.linkAutoRenew);
                }

                if (!StringUtils.isEmpty(interactMarketingData.linkVipType)) {
                    tags.put("vipType", interactMarketingData.linkVipType);
                }

                if (!StringUtils.isEmpty(imgUrl)) {
                    tags.put("bgUrl", imgUrl);
                }

                if (!TextUtils.isEmpty(interactMarketingData.interfaceCode)) {
                    tags.put("interfaceCode", interactMarketingData.interfaceCode);
                }

                if (!TextUtils.isEmpty(interactMarketingData.strategyCode)) {
                    tags.put("strategyCode", interactMarketingData.strategyCode);
                }

                if (!TextUtils.isEmpty(interactMarketingData.coverCode)) {
                    tags.put("coverCode", interactMarketingData.coverCode);
                }

                // Only live pages get the vt tag, and only when tvid is non-empty.
                if (isLive) {
                    if (!TextUtils.isEmpty(tvid)) {
                        tags.put("vt", tvid);
                    }

                    url = WebUtils.generateCommonPageUrl(pageCode, tags);
                } else {
                    url = WebUtils.generateCommonPageUrl(1, tags);
                }
            }
        } else if (isLive) {
            if (!TextUtils.isEmpty(tvid)) {
                tags.put("vt", tvid);
            }

            url = WebUtils.generateCommonPageUrl(pageCode, tags);
        } else {
            url = WebUtils.generateCommonPageUrl(1, tags);
        }

        LogUtils.d(TAG, "getPageUrl pageUrl:", url);
        return url;
    }

    /**
     * The user's selection wins over the entry data; when both are null, getPageUrl falls back to
     * a page carrying only checkTest and, on live, vt.
     */
    public static String getPurchasePageUrl(boolean isLive, InteractiveMarketingData enterData, InteractiveMarketingData userSelected, String tvId, H5WebDataModel.WindowStyle windowStyle) {
        LogUtils.i(TAG, ">>getPurchasePageUrl purchaseData:", userSelected, "; enterData:", enterData);
        String urlStr;
        if (userSelected != null) {
            urlStr = getPageUrl(userSelected, isLive, tvId, windowStyle);
        } else {
            urlStr = getPageUrl(enterData, isLive, tvId, windowStyle);
        }
        LogUtils.i(TAG, ">>getPurchasePageUrl url：", urlStr);
        return urlStr;
    }
}
