/*
 * Handles web routes for the DVB account type before the common interceptor's other checks. A user
 * who is not logged in is sent to the key login route. Page type 1 opens an external web view
 * activity instead, passing JSON built from the album or channel extras. Either case marks the
 * original route UNKNOWN so it does not proceed.
 */
package com.norlelor.video.app.epg.web;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;
import com.norlelor.video.lib.share.utils.AuthInfoHelper;

class WebViewRouteHelper {

    /**
     * Picks content by entry, which defaults to 1. Entry 2 uses the album's qpId with type 0, and
     * entry 5 uses dvbChnId with type 1. Any other entry keeps an empty contentID and contentType
     * -1, so entry 1 yields contentID "" and contentType -1. Entry 2 with no album gives "" with
     * type 0.
     */
    private static String buildEpgParams(Bundle bundle) {
        int contentType = -1;
        String contentId = "";
        int entry = bundle.getInt("entry", 1);
        if (entry == 2) {
            Album album = (Album) bundle.getSerializable("album");
            if (album != null) {
                contentId = album.qpId;
            }
            contentType = 0;
        } else if (entry == 5) {
            contentId = bundle.getString("dvbChnId", "");
            contentType = 1;
        }
        LogUtils.d(TAG, "contentID:", contentId, ",contentType:" , contentType);
        JSONObject epgParams = new JSONObject();
        epgParams.put("url", "http://h5.cabletv.example:9085/zt/ctSkuPick/index.html");
        JSONObject extraParams = new JSONObject();
        extraParams.put("backClass", "");
        extraParams.put("backPackage", "");
        extraParams.put("contentID", contentId);
        extraParams.put("contentType", contentType);
        // The user id and token are embedded in the JSON, and only the result's length is logged
        // below.
        extraParams.put("userId", AuthInfoHelper.getUserId());
        extraParams.put("userToken", AuthInfoHelper.getToken());
        epgParams.put("extraParams", extraParams);
        String result = epgParams.toJSONString();
        LogUtils.d(TAG, "getParams result length:", result.length());
        return result;
    }

    /**
     * Shares the interceptor's log tag, so both classes' messages appear under one tag.
     */
    private static final String TAG = "WebCommonInterceptor";

    public static boolean handleExtra(Context context, Postcard postcard, Bundle extras) {
        LogUtils.d(TAG, "handleExtra:",context,",postcard:",postcard);
        // All other account types return false at once and leave the route to the interceptor.
        if(GroupAccountUtils.isHn189DvbType()){
            if(!GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext())){
                // from defaults to an empty string and is passed on as from_s1; succ_to is always
                // 0.
                String fromType= extras.getString("from", "");
                ARouter.getInstance().build("/login/key").withString("from_s1",fromType)
                        .withInt("succ_to",0)
                        .navigation(context);
                postcard.setType(RouteType.UNKNOWN); // stops the route
                return true;
            }
            int currentPageType = extras.getInt("currentPageType");
            // Only page type 1 opens the external web view; a logged-in user with any other type
            // falls through to false.
            if(currentPageType == 1){
                startWebViewActivity(context, extras);
                postcard.setType(RouteType.UNKNOWN); // stops the route
                return true;
            }
        }
        return false;
    }

    private static void startWebViewActivity(Context context, Bundle extras) {
        Intent intent = new Intent();
        // Names the activity by package and class, so this only starts if that external app is
        // installed.
        intent.setClassName("com.hunancatv.webview", "com.hunancatv.webview.WebViewActivity");
        String epgParams = buildEpgParams(extras);
        intent.putExtra("epgParams",epgParams);
        context.startActivity(intent);
    }

}
