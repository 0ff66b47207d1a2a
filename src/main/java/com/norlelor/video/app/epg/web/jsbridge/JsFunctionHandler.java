/*
 * Turns calls from a web page's JavaScript bridge into native navigation: search, tabs, login,
 * activation, member and web pages, live, QR-push and playlist playback, and app download. Each
 * handler logs its raw argument and parses the JSON string with fastjson or JsonUtils2. It reads
 * keys, and in some cases values from the page's WebViewDataImpl, then starts a screen through
 * AlbumUtils, an interface provider or an ARouter route, most often "/web/common". Most parse and
 * routing failures are caught and logged, not thrown back to the page. The context, page data and
 * listener live in the base class; the listener, when set, hears some calls first and supplies
 * result and request codes, while back navigation goes to the WebPageCallback given at
 * construction.
 */
package com.norlelor.video.app.epg.web.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv2.TVApiBase;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.uikit.model.Action;
import com.norlelor.video.app.epg.home.util.TabSettingLauncher;
import com.norlelor.video.app.epg.web.h.JsBridgeHandler;
import com.norlelor.video.app.epg.web.h.WebPageCallback;
import com.norlelor.video.app.epg.web.data.WebRouterData;
import com.norlelor.video.app.epg.web.params.WebParamsReader;
import com.norlelor.video.lib.framework.core.pingback.PingBackUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.model.player.LivePlayParamBuilder;
import com.norlelor.video.lib.share.common.model.player.QRCodePushParamBuilder;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.utils.AlbumUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.web.model.WebViewDataImpl;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.utils.ItemUtils;
import com.norlelor.video.lib.share.utils.JsonUtils2;
import com.norlelor.video.lib.share.utils.PageIOUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Native side of the JavaScript bridge: each public method answers one bridge call and works on
 * the context and page data stored by the constructor.
 */
public class JsFunctionHandler extends BaseJsBridge2 implements JsBridgeHandler{

    /**
     * Receives back-navigation queries and events; it may be null, and then canGoBack reports
     * false and goBack does nothing.
     */
    private WebPageCallback callback;

    /**
     * Fills the context and page data fields declared by BaseJsBridge2. The listener that several
     * handlers consult is not set by this constructor, and while it is null those listener
     * branches are skipped.
     */
    public JsFunctionHandler(Context context, WebViewDataImpl webViewData, WebPageCallback callback) {
        this.context = context;
        this.webViewData = webViewData;
        this.callback = callback;
    }

    @Override
    public void gotoSearch() {
        // Starts the search screen by an Intent whose action string names the activity, handed to
        // PageIOUtils; nothing from the page is passed along.
        Intent qsearchIntent = new Intent("com.norlelor.video.app.epg.ui.search.QSearchActivity");
        PageIOUtils.activityIn(context, qsearchIntent);
    }

    /**
     * The search results of a keyword the page names ({"keyword", optional "qpId", "chnId",
     * "chnName"}: our reading of the page's arguments).
     */
    @Override
    public void gotoSearchResult(String paramJson) {
        LogUtils.i("EPG/web/FunctionSkip", "H5 gotoSearchResult, paramJson = ", paramJson);
        JSONObject result = JsonUtils2.parseJsonObject(paramJson);
        // A null parse result or an empty keyword ends the call with only a log entry, so no
        // results page opens without a keyword.
        if (result == null || StringUtils.isEmpty(result.getString("keyword"))) {
            LogUtils.e("EPG/web/FunctionSkip", "gotoSearchResult: no keyword");
            return;
        }
        // fastjson's getIntValue yields 0 for a missing "chnId", so {"keyword":"abc"} opens the
        // results with channel 0 and a null qpId and channel name; the two literal zeros are
        // passed unchanged.
        AlbumUtils.startSearchResultPageForResult(context, result.getIntValue("chnId"), result.getString("keyword"), 0,
                result.getString("qpId"), 0, result.getString("chnName"));
    }

    @Override
    public void gotoVipTab(String paramJson) {
        // The argument is only logged; the VIP tab opens the same way whatever the page sends.
        LogUtils.i("EPG/web/FunctionSkip", "H5 gotoVipTab, paramJson = ", paramJson);

        CreateInterfaceTools.createEpgEntry().startVipTabHomePage(context);
    }

    @Override
    public void gotoMyTab(String paramJson) {
        // As with gotoVipTab, the argument is only logged, and the true flag is passed to the
        // entry unchanged.
        LogUtils.i("EPG/web/FunctionSkip", "H5 gotoMyTab, paramJson = ", paramJson);

        CreateInterfaceTools.createEpgEntry().startMyTabHomePage(context, true);
    }

    @Override
    public void gotoQRCodePushPlayer(String paramJson) {
        LogUtils.i("EPG/web/FunctionSkip", "H5 gotoQRCodePushPlayer, paramJson = ", paramJson);
        // Parsing runs before the try and a null result is allowed: auth and platform then stay
        // empty strings.
        JSONObject result = JsonUtils2.parseJsonObject(paramJson);
        try {
            String auth = "";
            String platform = "";
            QRCodePushParamBuilder.PushType type = QRCodePushParamBuilder.PushType.PUSH_QRCODE_LIVE;
            if (result != null) {
                auth = result.getString("phoneAuth");
                platform = result.getString("scanPlatform");
            }
            // The remaining values come from the page's own data rather than the call argument:
            // content type, comma-separated video ids, title and tab source.
            boolean overseaFlag = TVApiBase.getOverseaFlag();
            String contentType = webViewData.getString("contentType");
            String videoIds = webViewData.getString("videoIds");
            String videoTitle = webViewData.getString("videotitle");
            String tabSource = webViewData.getString("tabSource");

            QRCodePushParamBuilder qPushParamBuilder = new QRCodePushParamBuilder();
            qPushParamBuilder.setAuth(auth);
            qPushParamBuilder.setPlatform(platform);
            qPushParamBuilder.setOpenforOversea(overseaFlag);
            qPushParamBuilder.setPushTitle(videoTitle);
            qPushParamBuilder.setTabSrc(tabSource);
            // Content type "0" selects live push and "1" VOD push; any other value, null included,
            // is logged and keeps the live default set above.
            if ("0".equals(contentType)) {
                type = QRCodePushParamBuilder.PushType.PUSH_QRCODE_LIVE;
            } else if ("1".equals(contentType)) {
                type = QRCodePushParamBuilder.PushType.PUSH_QRCODE_VOD;
            } else {
                LogUtils.e("EPG/web/FunctionSkip", "gotoQRCodePushPlayer: unknown contentType: ", contentType);
            }
            qPushParamBuilder.setPushType(type);

            // A null videoIds makes getVideoIdList throw, and the catch below logs it with no
            // player started.
            qPushParamBuilder.setQRCodeVideoList(getVideoIdList(videoIds));
            LogUtils.i("EPG/web/FunctionSkip", "gotoQRCodePushPlayer, QRCodePushParamBuilder = ", qPushParamBuilder.toString());

            GetInterfaceTools.getPlayerProvider().getPlayerPageProvider()
                    .startQRCodePushPlayer(context, qPushParamBuilder);

            // After the push player is asked to start, a hosting Activity is finished, so backing
            // out of the player does not return to this web page.
            if (context instanceof Activity) {
                ((Activity) context).finish();
            }
        } catch (Exception e) {
            // Catches exceptions from the builder, the id list and the player start alike and only
            // logs them.
            LogUtils.e("EPG/web/FunctionSkip", "gotoQRCodePushPlayer:", e.toString());
        }
    }

    @Override
    public void startPlayForLive(String paramJson) {
        LogUtils.i("EPG/web/FunctionSkip", "startPlayForLive params:", paramJson);
        JSONObject jsonObject = JsonUtils2.parseJsonObject(paramJson);
        // Nothing starts when the argument does not parse to an object.
        if (jsonObject == null) {
            return;
        }
        try {
            // The origin and buy source come from the page data, the album and flower list from
            // the call argument, and the tab source from the pingback state.
            String from = webViewData.getFrom();
            String buySource = webViewData.getBuySource();
            String albumJson = jsonObject.getString("album");
            String flowerListJson = jsonObject.getString("flowerList");
            String tabSrc = PingBackUtils.getTabSrc();

            // "album" and "flowerList" are JSON strings nested inside the argument and are parsed
            // a second time into model objects.
            Album album = JsonUtils2.parseAlbum(albumJson);
            ArrayList<Album> flowerList = JsonUtils2.parseAlbumList(flowerListJson);
            LivePlayParamBuilder livePlayParamBuilder = new LivePlayParamBuilder();

            livePlayParamBuilder.setLiveAlbum(album).
                    setFlowerList(flowerList).
                    setFrom(from).
                    setBuySource(buySource).
                    setTabSource(tabSrc);

            GetInterfaceTools.getPlayerProvider().getPlayerPageProvider().startLivePlayerPage(context, livePlayParamBuilder);
        } catch (Exception e) {
            LogUtils.e("EPG/web/FunctionSkip", "startPlayForLive error:", e.toString());
        }
    }

    /**
     * Strips all whitespace, then splits on commas: " a1, b2 ,c3 " becomes "a1,b2,c3" and then
     * ["a1","b2","c3"]. An empty input gives a one-element list holding "", and String.split drops
     * trailing empty pieces, so "a1,b2," gives two ids. The list comes from Arrays.asList, so it
     * is fixed-size and backed by the array.
     */
    private List<String> getVideoIdList(String videoIds) {
        String withoutSpace = videoIds.replaceAll("\\s*", "");

        String[] videoIdArray = withoutSpace.split(",");
        List<String> ids = Arrays.asList(videoIdArray);
        LogUtils.i("EPG/web/FunctionSkip", "getVideoIdList, videoIds = ", videoIds, ", withoutSpace = ", withoutSpace, ", videoIdArray = ", Arrays.toString(videoIdArray));
        return ids;
    }

    @Override
    public void gotoQRLoginPage(String paramJson) {
        LogUtils.i("EPG/web/FunctionSkip", "H5 gotoQRLoginPage, paramJson = ", paramJson);

        JSONObject result = JsonUtils2.parseJsonObject(paramJson);
        try {
            String from = "";
            if (result != null) {
                // getString returns null for a missing "from", and that null, not the empty
                // default, is what goes to the login screen.
                from = result.getString("from");
            }
            Context context = this.context;
            // The listener is told about the call before the login screen starts; the trailing
            // numeric arguments are passed unchanged.
            if (listener != null) {
                listener.onH5Message("gotoQRLoginPage", paramJson);
            }
            GetInterfaceTools.getLoginProvider().startLoginActivity(context, from, "", "", "", 4, 13);
        } catch (Exception e) {
            LogUtils.e("EPG/web/FunctionSkip", "gotoQRLoginPage:", e.toString());
        }
    }

    @Override
    public boolean canGoBack() {
        // Without a callback the page is told it cannot go back.
        boolean canGoBack = false;
        if (callback != null) {
            canGoBack = callback.canGoBackInner();
        }

        LogUtils.i("EPG/web/FunctionSkip", "H5 call canGoBack: ", canGoBack);
        return canGoBack;
    }

    @Override
    public void goBack() {
        // The back event reaches the page host only when a callback was supplied.
        if (callback != null) {
            callback.goBackEvent();
        }
    }

    @Override
    public void gotoAlbumList(String paramJson) {
        LogUtils.i("EPG/web/FunctionSkip", "gotoAlbumList params:", paramJson);
        // Rejects null and the literal strings "undefined" and "null" in any letter case; anything
        // else must parse as a JSON object.
        if (paramJson != null && !paramJson.equalsIgnoreCase("undefined") && !paramJson.equalsIgnoreCase("null")) {
            try {
                JSONObject jsonObject = JSON.parseObject(paramJson);
                // getInteger returns null for a missing "chnId" and unboxing it into int throws,
                // so no channel page opens and the catch logs the error.
                int chnId = jsonObject.getInteger("chnId");
                String locationTagId = jsonObject.getString("firstLabelLocationTagId");
                String from = jsonObject.getString("from");
                AlbumUtils.startChannelPage(context, locationTagId, chnId, from, null);
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("EPG/web/FunctionSkip", "gotoAlbumList error:", e.toString());
            }
        }
    }

    @Override
    public void gotoFavorite() {
        AlbumUtils.startFavouriteActivity(context);
    }

    @Override
    public void gotoVip() {
        // Opens the VIP channel page with the fixed tag "viplibrary", an empty string and a null
        // last argument; the page supplies nothing here.
        AlbumUtils.startChannelNewVipPage(context, "viplibrary", "", null);

    }

    @Override
    public void gotoHistory() {
        AlbumUtils.startPlayhistoryActivity(context);
    }

    @Override
    public void gotoDetailOrPlay(String paramJson) {
        LogUtils.i("EPG/web/FunctionSkip", "gotoDetailOrPlay params:", paramJson);
        // Nothing opens when the argument does not parse to an object.
        JSONObject jsonObject = JsonUtils2.parseJsonObject(paramJson);
        if (jsonObject == null) {
            return;
        }
        try {
            String plId = webViewData.getPLId(); // 页面的专辑id
            String resGroupId = webViewData.getResGroupId();
            String plName = WebParamsReader.getName(jsonObject);
            // A name in the call argument wins, and only an empty one falls back to the page's
            // stored name.
            if (StringUtils.isEmpty(plName)) {
                plName = webViewData.getPLName();// 页面的专辑名字
            }
            String from = WebParamsReader.getFrom(jsonObject);

            // 取需要的播放参数
            String albumJson = WebParamsReader.getAlbum(jsonObject);
            String albumListJson = WebParamsReader.getAlbumList(jsonObject);
            String h5PlayType = WebParamsReader.getPlayH5Type(jsonObject);
            String toPlay = WebParamsReader.getToPlay(jsonObject);
            String fromH5 = WebParamsReader.getPlayerFlag(jsonObject);

            // The album is parsed before the list because its tvQid chooses the starting index
            // below.
            Album album = JsonUtils2.parseAlbum(albumJson);
            PlayParams playParams = new PlayParams();
            playParams.sourceType = SourceType.BO_DAN;
            // A non-empty resGroupId wins: with resGroupId "g1" and plId "p1" the list id is "g1",
            // while an empty resGroupId gives "p1".
            playParams.playListId = StringUtils.isEmpty(resGroupId) ? plId : resGroupId;
            playParams.playListName = plName;
            playParams.h5PlayType = h5PlayType;
            playParams.fromH5 = fromH5;
            ArrayList<Album> albumList = JsonUtils2.parseAlbumList(albumListJson);
            playParams.continuePlayList = albumList;
            // Takes the first entry whose tvQid equals the album's: with list tvQids ["a","b","c"]
            // and album "b", playIndex becomes 1. A null album is compared as "", and with no
            // match playIndex keeps the value PlayParams starts with.
            if (albumList != null) {
                int listSize = albumList.size();
                for (int i = 0; i < listSize; i++) {
                    if (albumList.get(i) != null && albumList.get(i).tvQid != null) {
                        if (albumList.get(i).tvQid.equals(album != null ? album.tvQid : "")) {
                            playParams.playIndex = i;
                            break;
                        }
                    }
                }
            }
            LogUtils.i("EPG/web/FunctionSkip", "gotoDetailOrPlay playParams: -> ", playParams);
            // Any non-empty "toPlay" goes straight to playback; otherwise the detail-or-play path
            // runs with vertical pictures flagged.
            if (!StringUtils.isEmpty(toPlay)) {
                LogUtils.i("EPG/web/FunctionSkip", "onClick() -> ItemUtils.openPlayForBodan toPlay:", toPlay);
                ItemUtils.openPlayForBodan(context, album, from, playParams, "");
            } else {
                playParams.isPicVertical = true;
                ItemUtils.openDetailOrPlayForBodan(context, album, from, playParams, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("EPG/web/FunctionSkip", "goto detail or play error:", e.toString());
        }
    }

    @Override
    public void gotoSubject(String paramJson) {
        LogUtils.i("EPG/web/FunctionSkip", "gotoSubject params:", paramJson);
        if (StringUtils.isEmpty(paramJson)) {
            return;
        }
        try {
            // A missing "chnName" passes on as null, but a missing "chnId" fails on unboxing and
            // is caught below.
            JSONObject jsonObject = JSON.parseObject(paramJson);
            String name = jsonObject.getString("chnName");
            int chnId = jsonObject.getInteger("chnId");
            // Opens the common web route as a subject page: current page type 2, play type -1,
            // play function on, the channel id as a string and an empty origin.
            ARouter.getInstance().build("/web/common")
                    .withBoolean("needPlayFunc", true)
                    .withInt("play_type", -1)
                    .withInt("currentPageType", 2)
                    .withString("id", String.valueOf(chnId))
                    .withString("name", name)
                    .withString("from", "")
                    .navigation(context);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.e("EPG/web/FunctionSkip", "gotoSubject error:", e.toString());
        }
    }

    @Override
    public void gotoMemberPackage(String paramJson) {
        LogUtils.i("EPG/web/FunctionSkip", "H5 gotoMemberPackage paramJson:", paramJson);
        JSONObject jsonObject = JsonUtils2.parseJsonObject(paramJson);
        // Nothing routes when the argument does not parse to an object.
        if (jsonObject == null) {
            LogUtils.e("EPG/web/FunctionSkip", "gotoMemberPackage paramJson is null");
            return;
        }
        try {
            // Keys are copied under new names, for example "page_type" to "pageType", "buy_source"
            // to "buySource" and "eventid" to "eventId"; missing integer keys become 0 through
            // getIntValue.
            Album album = JsonUtils2.parseAlbum(jsonObject.getString("album"));
            final Postcard postcard = ARouter.getInstance().build("/web/common")
                    .withInt("currentPageType", 1)
                    .withInt("pageType", jsonObject.getIntValue("page_type"))
                    .withInt("enterType", jsonObject.getIntValue("enter_type"))
                    .withString("from", jsonObject.getString("from"))
                    .withString("buySource", jsonObject.getString("buy_source"))
                    .withSerializable("album", album)
                    .withString("state", jsonObject.getString("state"))
                    .withString("eventId", jsonObject.getString("eventid"))
                    .withString("buyFrom", jsonObject.getString("buy_from"))
                    .withString("vipKind", jsonObject.getString("vipKind"))
                    .withString("extendPageParams", jsonObject.getString("extendPageParams"));
            final Context context = this.context;
            // Request code 0 is used when no listener supplies one.
            int requestCode = 0;
            if (listener != null) {
                listener.onH5Message("gotoMemberPackage", paramJson);
                // The caller's resultCode replaces nothing here. It is attached only when a
                // listener exists, and requestCode stays 0 otherwise.
                postcard.withInt("resultCode", listener.getResultCode());
                requestCode = listener.getRequestCode();
            }
            // Routing with a request code needs an Activity, so any other context only logs and no
            // page opens.
            if (context instanceof Activity) {
                postcard.navigation((Activity) context, requestCode);
            } else {
                LogUtils.e("EPG/web/FunctionSkip", "context is not Activity Context, can not router to Web Common ", "Page, context = ", context);
            }
        } catch (Exception e) {
            LogUtils.e("EPG/web/FunctionSkip", "goto gotoMemberPackage:", e.toString());
        }
    }

    @Override
    public void gotoCommonWeb(String url) {
        // The URL is passed as given, with no empty check, and routed from the plain context
        // without a request code.
        final Postcard postcard = ARouter.getInstance().build("/web/common")
                .withString("pageUrl", url);
        postcard.navigation(context);
    }

    @Override
    public void gotoCommonFullScreenWebPage(String paramJson) {
        LogUtils.i("EPG/web/FunctionSkip", "H5 gotoFullScreenWebPage, paramJson = ", paramJson);
        try {
            // fastjson maps the argument onto WebRouterData fields; a result of null is logged and
            // ends the call.
            WebRouterData webRouterData = JSON.parseObject(paramJson, WebRouterData.class);
            if (webRouterData == null) {
                LogUtils.e("EPG/web/FunctionSkip", "gotoFullScreenWebPage, webRouterData is null");
                return;
            }

            // Each field is copied under its route key, mostly with the same name; "incomesrc" is
            // the one renamed, to "incomeSrc".
            final Postcard postcard = ARouter.getInstance().build("/web/common")
                    .withString("pageUrl", webRouterData.pageUrl)
                    .withString("from", webRouterData.from)
                    .withString("buyFrom", webRouterData.buyFrom)
                    .withString("buySource", webRouterData.buySource)
                    .withString("incomeSrc", webRouterData.incomesrc)
                    .withString("businessParams", webRouterData.businessParams)
                    .withString("id", webRouterData.id)
                    .withString("name", webRouterData.name)
                    .withString("eventId", webRouterData.eventId)
                    .withString("resGroupId", webRouterData.resGroupId)
                    .withString("state", webRouterData.state)
                    .withString("vipKind", webRouterData.vipKind)
                    .withString("tabSrc", webRouterData.tabSrc)
                    .withString("couponActivityCode", webRouterData.couponActivityCode)
                    .withString("couponSignKey", webRouterData.couponSignKey)
                    .withString("ipRecommendInfo", webRouterData.ipRecommendInfo)
                    .withString("is_topic", webRouterData.is_topic)
                    .withString("topic_name", webRouterData.topic_name)
                    .withString("albumJson", webRouterData.albumJson)
                    .withString("albumListJson", webRouterData.albumListJson)
                    .withString("flowerListJson", webRouterData.flowerListJson)
                    .withString("extendPageParams", webRouterData.extendPageParams)
                    .withInt("currentPageType", webRouterData.currentPageType)
                    .withInt("pageType", webRouterData.pageType)
                    .withInt("enterType", webRouterData.enterType)
                    .withInt("buyVip", webRouterData.buyVip)
                    .withInt("resultCode", webRouterData.resultCode)
                    .withInt("play_type", webRouterData.play_type)
                    .withBoolean("isFromOutside", webRouterData.isFromOutside)
                    .withBoolean("isFromOpenApk", webRouterData.isFromOpenApk)
                    .withBoolean("needPlayFunc", webRouterData.needPlayFunc)
                    .withSerializable("album", webRouterData.album)
                    .withSerializable("qrPushData", webRouterData.qrPushData);
            postcard.withInt("entry", webRouterData.entry);
            final Context context = this.context;
            int requestCode = 0;
            // When a listener exists, its result code overwrites the "resultCode" taken from the
            // page data above, since the later put on the same key wins; without one the page's
            // value and request code 0 are used.
            if (listener != null) {
                listener.onH5Message("gotoCommonFullScreenWebPage", paramJson);
                postcard.withInt("resultCode", listener.getResultCode());
                requestCode = listener.getRequestCode();
            }
            if (context instanceof Activity) {
                postcard.navigation((Activity) context, requestCode);
            } else {
                LogUtils.e("EPG/web/FunctionSkip", "context is not Activity Context, can not router to Web Common Page, context = ", context);
            }
        } catch (JSONException e) {
            LogUtils.e("EPG/web/FunctionSkip", "gotoCommonFullScreenWebPage:", e.toString());
        }
    }

    /**
     * The call is accepted and does nothing.
     */
    @Override
    public void gotoMoreDailyNews(String paramJson) {
    }


    @Override
    public void startMemberRightsPage(String paramJson) {
        LogUtils.i("EPG/web/FunctionSkip", "H5 startMemberRightsPage paramJson:", paramJson);
        JSONObject jsonObject = JsonUtils2.parseJsonObject(paramJson);
        // Nothing routes when the argument does not parse to an object.
        if (jsonObject == null) {
            LogUtils.e("EPG/web/FunctionSkip", " paramJson is null");
            return;
        }
        try {
            // Values are read through WebParamsReader rather than literal key names, and the route
            // carries current page type 4.
            Album album = JsonUtils2.parseAlbum(WebParamsReader.getAlbum(jsonObject));
            // The cast needs an Activity context; any other context throws ClassCastException,
            // which the catch below logs, and the route uses request code 0.
            ARouter.getInstance().build("/web/common")
                    .withInt("currentPageType", 4)
                    .withInt("pageType", WebParamsReader.getPageType(jsonObject))
                    .withInt("enterType", WebParamsReader.getEnterType(jsonObject))
                    .withString("from", WebParamsReader.getFrom(jsonObject))
                    .withString("buySource", WebParamsReader.getBuySource(jsonObject))
                    .withSerializable("album", album)
                    .withString("state", WebParamsReader.getState(jsonObject))
                    .withString("eventId", WebParamsReader.getEventId(jsonObject))
                    .withString("buyFrom", WebParamsReader.getBuyFrom(jsonObject))
                    .navigation((Activity) context, 0);
        } catch (Exception e) {
            LogUtils.e("EPG/web/FunctionSkip", "startMemberRightsPage:", e.toString());
        }
    }

    @Override
    public void downloadApp(String paramJson) {
        LogUtils.i("EPG/web/FunctionSkip", "downloadApp, params:", paramJson);
        JSONObject data = JsonUtils2.parseJsonObject(paramJson);
        if (data != null) {
            try {
                // A missing "action" key makes this call fail with NullPointerException, and a
                // non-object value fails with ClassCastException. Both are caught and logged
                // below.
                Action action = ((JSONObject) data.get("action")).toJavaObject(Action.class);
                // "data" may be absent and is then passed on as null; together with the action it
                // goes to the action router with the fixed mode "forceDownload".
                JSONObject packageInfo = (JSONObject) data.get("data");
                GetInterfaceTools.getIActionRouter().startAction(context, action, packageInfo, null, "forceDownload");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("EPG/web/FunctionSkip", "downloadApp, not valid data format!", e.toString());
            }
        } else {
            LogUtils.e("EPG/web/FunctionSkip", "downloadApp, jsonObject is null!");
        }
    }

    /**
     * JsBridge:'gotoActivation',
     */
    @Override
    public void gotoActivation(String paramJson) {
        LogUtils.i("EPG/web/FunctionSkip", "gotoActivation params:", paramJson);
        // Same guard as gotoAlbumList: null and the literal strings "undefined" and "null" are
        // ignored without a log entry.
        if (paramJson != null && !paramJson.equalsIgnoreCase("undefined") && !paramJson.equalsIgnoreCase("null")) {
            try {
                JSONObject jsonObject = JSON.parseObject(paramJson);
                String from = jsonObject.getString("from");
                String aid = jsonObject.getString("aid");
                String pid = jsonObject.getString("pid");
                // With neither "aid" nor "pid" the plain activation screen opens; if either is
                // present, both go to the H5 variant with the same origin and code 9.
                if (StringUtils.isEmpty(aid) && StringUtils.isEmpty(pid)) {
                    GetInterfaceTools.getLoginProvider().startActivateActivity(context, from, 9);
                } else {
                    GetInterfaceTools.getLoginProvider().startActivateActivityForH5(context, from, 9, aid, pid);
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("EPG/web/FunctionSkip", "startActivateActivity error:", e.toString());
            }
        }
    }

    @Override
    public void gotoKeyboardLoginPage(String paramJson) {
        LogUtils.i("EPG/web/FunctionSkip", "gotoKeyboardLoginPage paramJson:", paramJson);

        // A null parse result keeps the origin empty and the toast off.
        JSONObject object = JsonUtils2.parseJsonObject(paramJson);
        try {
            String from = "";
            Boolean isShowToast = false;
            if (object != null) {
                from = object.getString("from");
                // getBooleanValue yields false for a missing "loginSuccessToast".
                isShowToast = object.getBooleanValue("loginSuccessToast");
            }
            // Routes to the key login screen with the origin as its first field and the three
            // other fields empty.
            ARouter.getInstance().build("/login/key")
                    .withString("from_s1", from)
                    .withString("s2_rpage", "")
                    .withString("s3_block", "")
                    .withString("s4_rseat", "")
                    .withBoolean("login_toast", isShowToast)
                    .navigation(context);
        } catch (Exception e) {
            LogUtils.e("EPG/web/FunctionSkip", "gotoKeyboardLoginPage:", e.toString());
        }
    }

    @Override
    public void handleMessageToNative(String message, String params) {
        LogUtils.i("EPG/web/FunctionSkip", "handleMessageToNative params:", params, ",datatype:", message);
        // Null and the literal strings "undefined" and "null" for params end the call silently;
        // the message type is checked next.
        if (params != null && !params.equalsIgnoreCase("undefined") && !params.equalsIgnoreCase("null")) {
            String mDataType = message;
            if (TextUtils.isEmpty(mDataType)) {
                LogUtils.i("EPG/web/FunctionSkip", "onClick mDataType is null");
                return;
            }
            try {
                // Only "skip_home" has an effect; any other message type is ignored. Its "chnId"
                // is read as an int and passed to the home page as a string.
                if (mDataType.equals("skip_home")) {
                    JSONObject jsonObject = JSON.parseObject(params);
                    int chnId = jsonObject.getInteger("chnId");
                    TabSettingLauncher.openTvHomePage(context, String.valueOf(chnId));
                }
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.e("EPG/web/FunctionSkip", "handleMessageToNative error:", e.toString());
            }
        }
    }
}
