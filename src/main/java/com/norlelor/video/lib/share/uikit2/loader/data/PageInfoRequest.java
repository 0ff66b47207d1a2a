/*
 * Fetches one page of cards from the server's page render endpoint and delivers it to a
 * PageInfoCallback. fetchPage chooses the path: test builds whose FETCH_PAGE_API property contains
 * "preview" call requestPagePreview, and every other call goes through loadPage, which subscribes
 * to whatever Observable a subclass returns from obtainPageObservable. createPageObservable is a
 * ready-made source for that Observable; it runs requestPageData on subscribe and turns the HTTP
 * response into emitter events. Delivered pages are prepared, have their theme data blanked when
 * the setting is disabled, and have their A/B strategy buckets written into the pingback init
 * parameters. On failure the main path sends error pingbacks with code "201", while the preview
 * path only calls onFailed.
 */
package com.norlelor.video.lib.share.uikit2.loader.data;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.HttpFactory;
import com.norlelor.tvapi.http.callback.HttpCallBack;
import com.norlelor.tvapi.http.response.HttpResponse;
import com.norlelor.tvapi.tools.ITVApiDataProvider;
import com.norlelor.tvapi.tv3.ApiException;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.uikit.model.Base;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.uikit.model.PageInfoModel;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.secret.SecretManager;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.data.response.ResponseUtils2;
import com.norlelor.video.lib.share.helper.ServerUrlHelper;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.pingback.TVServerPingbackUtils;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.uikit2.action.biaction.BIActionCollector;
import com.norlelor.video.lib.share.uikit2.loader.PageInfoCallback;
import com.norlelor.video.lib.share.uikit2.model.ApiResultModel;
import com.norlelor.video.lib.share.uikit2.model.PageResultModel;
import com.norlelor.video.lib.share.uikit2.utils.CardListUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Subclasses supply obtainPageObservable and may build it with createPageObservable; request
 * building and response handling stay in this class.
 */
abstract class PageInfoRequest extends BaseDataRequest {
    /**
     * Static and false here; when set, each page delivered through loadPage has the ids of up to
     * its first eight cards logged.
     */
    private static boolean debugLogCards = false;

    /**
     * loadPage adds no scheduler, so the Observable's own setup decides which thread runs the
     * request and the callback.
     */
    abstract protected Observable<PageInfoModel> obtainPageObservable(int actualPageNo, UikitLoaderSetting setting, int isUserRequest, PageInfoCallback callback);

    /**
     * Nothing is sent until subscription, and no scheduler is applied here, so requestPageData
     * runs on the subscribing thread; isUserRequest and callback are accepted but not used by this
     * source.
     */
    protected Observable<PageInfoModel> createPageObservable(final int pageNo, final UikitLoaderSetting setting, final int isUserRequest, final PageInfoCallback callback) {
        return Observable.create(new ObservableOnSubscribe<PageInfoModel>() {
            @Override
            public void subscribe(ObservableEmitter<PageInfoModel> emitter) {
                LogUtils.i("PageInfoDataRequest", "request page, setting=", setting);
                try {
                    PageInfoRequest.this.requestPageData(pageNo, setting, emitter);
                } catch (JSONException e) {
                    TVServerPingbackUtils.sendErrorPingback("201", "", new ApiException(200, "", "", e));
                    emitter.onError(e);
                }
            }
        });
    }

    /**
     * The observer maps the stream onto the callback: an onNext ends in either onPageInfoLoaded or
     * onFailed, and an onError always ends in onFailed.
     */
    protected void loadPage(final int pageNo, final UikitLoaderSetting setting, int isUserRequest, final PageInfoCallback callback) {
        obtainPageObservable(pageNo, setting, isUserRequest, callback).subscribe(new Observer<PageInfoModel>() {
            @Override
            public void onSubscribe(Disposable d) {
                LogUtils.i("PageInfoDataRequest", "onSubscribe()");
            }

            @Override
            public void onNext(PageInfoModel pageInfo) {
                LogUtils.i("PageInfoDataRequest", "onNext()");
                // Preparation runs before the base check, so a page with no base is still passed
                // to preparePage before being reported as failed.
                CardListUtils.preparePage(pageInfo);
                if (pageInfo == null || pageInfo.getBase() == null) {
                    callback.onFailed();
                    return;
                }
                // With the setting disabled, theme and style_suffix are blanked on the base before
                // the callback sees the page.
                if (!setting.isEnabled()) {
                    pageInfo.getBase().setTheme("");
                    pageInfo.getBase().setStyle_suffix("");
                }
                if (PageInfoRequest.debugLogCards) {
                    PageInfoRequest.this.logCardIds(pageInfo);
                }
                // The callback receives the page first; the strategy reports below run only after
                // it returns.
                callback.onPageInfoLoaded(pageInfo);
                // Six named strategies and then every entry of resABTestResult are reported;
                // reportAbtest itself skips any that are null or lack a bucket or type.
                PageInfoRequest.this.reportAbtest(pageInfo.getBase().recStrategy, pageNo);
                PageInfoRequest.this.reportAbtest(pageInfo.getBase().biFeedStrategy, pageNo);
                PageInfoRequest.this.reportAbtest(pageInfo.getBase().biPosterStrategy, pageNo);
                PageInfoRequest.this.reportAbtest(pageInfo.getBase().biTab6TplStrategy, pageNo);
                PageInfoRequest.this.reportAbtest(pageInfo.getBase().biRecBeeStrategy, pageNo);
                PageInfoRequest.this.reportAbtest(pageInfo.getBase().pageInfinity, pageNo);
                if (!ListUtils.isEmpty(pageInfo.getBase().resABTestResult)) {
                    for (Base.RecStrategy recStrategy : pageInfo.getBase().resABTestResult) {
                        PageInfoRequest.this.reportAbtest(recStrategy, pageNo);
                    }
                }
            }

            @Override
            public void onError(Throwable t) {
                LogUtils.e("PageInfoDataRequest", "onError()", t);
                t.printStackTrace();
                // JSON errors are left out here because a pingback was already sent for them
                // before the error was emitted, so each one is reported once.
                if ((t instanceof Exception) && !(t instanceof JSONException)) {
                    TVServerPingbackUtils.sendErrorPingback("201", "", new ApiException(200, "", "", (Exception) t));
                }
                // A pingback is sent above only for Exception subclasses, so the bare Throwables
                // emitted by requestPageData reach onFailed without a second report.
                callback.onFailed();
            }

            @Override
            public void onComplete() {
                LogUtils.i("PageInfoDataRequest", "onComplete()");
            }
        });
    }

    private void logCardIds(PageInfoModel pageInfo) {
        // Stops at eight cards or at the end of the list, whichever comes first; eight is also the
        // pageSize sent in the requests.
        for (int i = 0; i < pageInfo.getCards().size() && i < 8; i++) {
            LogUtils.i("PageInfoDataRequest", "index is = " + i);
            LogUtils.i("PageInfoDataRequest", "card id is = " + pageInfo.getCards().get(i).getId());
        }
    }

    /**
     * Only a strategy with both a bucket and a type is recorded: its type and bucket are put into
     * the init params' sAbtest, and PingBack is initialized again with those params, once per
     * recorded strategy. pageid is used only in the log line.
     */
    private void reportAbtest(Base.RecStrategy recStrategy, int pageid) {
        if (recStrategy != null && !StringUtils.isEmpty(recStrategy.bucket) && !StringUtils.isEmpty(recStrategy.type)) {
            LogUtils.i("PageInfoDataRequest", "formatAbtest, pageid = " + pageid + ", bucket = " + recStrategy.bucket + ", type = " + recStrategy.type);
            PingBack.PingBackInitParams mParams = PingBack.getInstance().getPingbackInitParams();
            mParams.sAbtest.put(recStrategy.type, recStrategy.bucket);
            PingBack.getInstance().initialize(AppRuntimeEnv.get().getApplicationContext(), mParams);
        }
    }

    /**
     * Builds and runs the render request for one page, then signals the emitter from the HTTP
     * callback: onNext plus onComplete for a parsed page, onError otherwise.
     */
    private void requestPageData(final int pageNo, final UikitLoaderSetting setting, final ObservableEmitter<PageInfoModel> emitter) {
        // pageSize is fixed at 8 and dataNum at 60. recUid is the auth cookie for a logged-in user
        // and the default user id otherwise, local comes from buildLocalParams, and
        // biUnifiedRecommend comes from buildUnifiedRecommendParam. Several parameters take
        // setting values through getters with unrelated names, for example sessionId from getTitle
        // and episodeVideo from getErrorMsg.
        HttpFactory.get(ServerUrlHelper.getBaseUrl() + "api/page/render").requestName("pageinfo").async(false).param("pageId", setting.getPageId()).param("pageNo", String.valueOf(pageNo)).param("pageSize", "8").param("u", AppRuntimeEnv.get().getDefaultUserId()).param("pu", GetInterfaceTools.getIGalaAccountManager().getUID()).param("local", BaseDataRequest.buildLocalParams(setting).toJSONString()).param("deviceId", TVApiConfig.get().getPassportId()).param("area", "HOME_PAGE").param("playPlatform", "TV_GALA").param("drmEnabled", String.valueOf(ITVApiDataProvider.getInstance().getDrmEnableFlag())).param("cardRelationId", String.valueOf(setting.getTimestamp())).param("dataPos", "0").param("dataNum", "60").param("recPlayPlatform", "TV_IQIYI").param("recSrc", Project.getInstance().getBuild().getPlatformCode()).param("recEntitySource", "ppc").param("recPayType", "7").param("recCid", setting.getSessionId()).param("recUid", GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext()) ? GetInterfaceTools.getIGalaAccountManager().getAuthCookie() : AppRuntimeEnv.get().getDefaultUserId()).param("recPpuid", GetInterfaceTools.getIGalaAccountManager().getUID()).param("recLocationMode", "cn").param("recZebraQipuId", setting.getRecZebraVideoId()).param("recBeeQipuId", setting.getRecBeeVideoId()).param("personQipuId", setting.getChannelId()).param("episodeQipuId", setting.getEpisodeVideoId()).param("collectionQipuId", setting.getCollectionQipuId()).param("ipRecommend", setting.getBanner()).param("cubeRecommend", setting.getParamsJson()).param("sessionId", setting.getTitle()).param("vipType", BaseDataRequest.getVipType()).param("tclp", setting.getTag()).param("episodeList", setting.getPageExtra()).param("biVideoRelatedRecommend", setting.getRequestUrl()).param("recTrailerAlbumId", setting.getLastPageId()).param("starRecommend", setting.getPageSource()).param("membershipBenefits", setting.getRefreshTag()).param("tabType", String.valueOf(setting.getLayoutType())).param("passportRecordRecommend", BaseDataRequest.getPassportRecordRecommend()).param("suikeTagVideo", setting.getPageName()).param("episodeVideo", setting.getErrorMsg()).param("biUnifiedRecommend", buildUnifiedRecommendParam(setting, pageNo)).param("channelLiveWatchBack", getChannelLiveWatchBack()).param("channelGuessLike", BaseDataRequest.getChannelGuessLike()).execute(new HttpCallBack<HttpResponse>() {
            @Override
            public void onResponse(HttpResponse response) {
                LogUtils.i("PageInfoDataRequest", "Fetch page data success, pageNo=", Integer.valueOf(pageNo), " ,pageId=", setting.getPageId());
                // The url is kept only for the error pingbacks built below.
                String url = response.getUrl();
                String content = response.getContent();
                if (!StringUtils.isEmpty(content)) {
                    String msg = "";
                    try {
                        JSONObject object = JSON.parseObject(content);
                        ResponseUtils2.ApiResponse apiResp = ResponseUtils2.parseResponse(object);
                        PageInfoModel pageModel = null;
                        // A non-success response gets an info pingback here and then continues
                        // with pageModel null, so the "page is null" branch and its error pingback
                        // also run for it.
                        if (!ResponseUtils2.isSuccess(apiResp)) {
                            TVServerPingbackUtils.sendErrorInfoPingback("201", new ApiException(200, apiResp.code, url, new Exception(apiResp.msg)));
                        } else {
                            // Only on success is the whole object converted to PageResultModel and
                            // its data cast to PageInfoModel.
                            ApiResultModel pageResult = object.toJavaObject(PageResultModel.class);
                            if (pageResult != null) {
                                pageModel = (PageInfoModel) pageResult.getData();
                            }
                        }
                        LogUtils.i("PageInfoDataRequest", "parse java object success.");
                        if (pageModel == null) {
                            msg = "page is null";
                            // The emitter ignores the onComplete that follows an onError, so the
                            // stream ends with this error.
                            emitter.onError(new Throwable());
                            emitter.onComplete();
                        } else {
                            // An empty card list is still delivered through onNext; msg is set
                            // only so that an error pingback goes out after the page has been
                            // emitted.
                            if (ListUtils.isEmpty(pageModel.getCards())) {
                                msg = "cardlist is null";
                                LogUtils.e("PageInfoDataRequest", "card size is 0");
                            }
                            emitter.onNext(pageModel);
                            emitter.onComplete();
                        }
                        // Runs after the emitter calls; msg holds "page is null" or "cardlist is
                        // null", and it stays empty for a good page, which then sends nothing.
                        if (!StringUtils.isEmpty(msg)) {
                            TVServerPingbackUtils.sendErrorPingback("201", msg, new ApiException(200, apiResp.code, url, new Exception(msg)));
                        }
                    } catch (JSONException e) {
                        // This pingback carries the response url, unlike the one in
                        // createPageObservable, which has none.
                        TVServerPingbackUtils.sendErrorPingback("201", "", new ApiException(200, "", url, e));
                        emitter.onError(e);
                        emitter.onComplete();
                    }
                } else {
                    // Empty content ends with onError alone, with no trailing onComplete; the
                    // pingback built here is the only report for it.
                    String msg2 = "Fetch page data failed, pageNo=" + pageNo;
                    LogUtils.e("PageInfoDataRequest", msg2);
                    Exception exception = new Exception(msg2);
                    TVServerPingbackUtils.sendErrorPingback("201", msg2, new ApiException(200, "", url, exception));
                    emitter.onError(new Throwable());
                }
            }

            @Override
            public void onFailure(com.norlelor.tvapi.api.ApiException apiException) {
                super.onFailure(apiException);
                TVServerPingbackUtils.sendExceptionPingback("201", apiException);
                // The pingback above is sent even when the subscriber has already disposed; only
                // the error event is skipped then. The emitted error is the exception's cause, or
                // a new Throwable holding its text when it has none, and loadPage sends a second
                // pingback only if that cause is an Exception other than JSONException.
                if (!emitter.isDisposed()) {
                    Throwable throwable = apiException.getThrowable() == null ? new Throwable(apiException.toString()) : apiException.getThrowable();
                    emitter.onError(throwable);
                }
            }
        });
    }

    public void fetchPage(int pageNo, final UikitLoaderSetting setting, int isUserRequest, PageInfoCallback callback) {
        // Preview mode needs both an APK test build and a FETCH_PAGE_API property containing
        // "preview"; isUserRequest matters only on the loadPage path.
        if (AppRuntimeEnv.get().isApkTest() && SecretManager.getInstance().getPropString("FETCH_PAGE_API").contains("preview")) {
            requestPagePreview(pageNo, setting, callback);
        } else {
            loadPage(pageNo, setting, isUserRequest, callback);
        }
    }

    /**
     * Calls the preview endpoint with every parameter requestPageData sends, plus ip,
     * clientVersion, uuid, modId, siteId and branchId, and reports straight to the callback.
     * Unlike loadPage, it sends no error pingbacks and checks no response code before converting
     * the content.
     */
    private void requestPagePreview(final int pageNo, final UikitLoaderSetting setting, final PageInfoCallback callback) {
        HttpFactory.get(ServerUrlHelper.getBaseUrl() + "api/page/preview").async(false).requestName("pageinfo_preview").param("pageId", setting.getPageId()).param("pageNo", String.valueOf(pageNo)).param("pageSize", "8").param("u", AppRuntimeEnv.get().getDefaultUserId()).param("pu", GetInterfaceTools.getIGalaAccountManager().getUID()).param("local", BaseDataRequest.buildLocalParams(setting).toJSONString()).param("deviceId", TVApiConfig.get().getPassportId()).param("area", "HOME_PAGE").param("playPlatform", "TV_GALA").param("drmEnabled", String.valueOf(ITVApiDataProvider.getInstance().getDrmEnableFlag())).param("cardRelationId", String.valueOf(setting.getTimestamp())).param("dataPos", "0").param("dataNum", "60").param("recPlayPlatform", "TV_IQIYI").param("recSrc", Project.getInstance().getBuild().getPlatformCode()).param("recEntitySource", "ppc").param("recPayType", "7").param("recCid", setting.getSessionId()).param("recUid", GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext()) ? GetInterfaceTools.getIGalaAccountManager().getAuthCookie() : AppRuntimeEnv.get().getDefaultUserId()).param("recPpuid", GetInterfaceTools.getIGalaAccountManager().getUID()).param("recLocationMode", "cn").param("recZebraQipuId", setting.getRecZebraVideoId()).param("recBeeQipuId", setting.getRecBeeVideoId()).param("personQipuId", setting.getChannelId()).param("episodeQipuId", setting.getEpisodeVideoId()).param("collectionQipuId", setting.getCollectionQipuId()).param("ip", DeviceUtils.getIpAddress()).param("clientVersion", Project.getInstance().getBuild().getVersionString()).param("uuid", Project.getInstance().getBuild().getVrsUUID()).param("modId", String.valueOf(ITVApiDataProvider.getInstance().getSubManId())).param("siteId", "5").param("branchId", SecretManager.getInstance().getPropString("pageinfo_branchId")).param("ipRecommend", setting.getBanner()).param("cubeRecommend", setting.getParamsJson()).param("sessionId", setting.getTitle()).param("vipType", BaseDataRequest.getVipType()).param("tclp", setting.getTag()).param("episodeList", setting.getPageExtra()).param("biVideoRelatedRecommend", setting.getRequestUrl()).param("recTrailerAlbumId", setting.getLastPageId()).param("starRecommend", setting.getPageSource()).param("membershipBenefits", setting.getRefreshTag()).param("tabType", String.valueOf(setting.getLayoutType())).param("passportRecordRecommend", BaseDataRequest.getPassportRecordRecommend()).param("suikeTagVideo", setting.getPageName()).param("channelGuessLike", BaseDataRequest.getChannelGuessLike()).param("episodeVideo", setting.getErrorMsg()).param("channelLiveWatchBack", getChannelLiveWatchBack()).param("biUnifiedRecommend", buildUnifiedRecommendParam(setting, pageNo)).execute(new HttpCallBack<String>() {
            @Override
            public void onResponse(String content) {
                if (!StringUtils.isEmpty(content)) {
                    PageInfoModel pageModel = null;
                    try {
                        // The content is mapped to PageResultModel in one step; a null result or
                        // null data ends in onFailed.
                        ApiResultModel pageResult = JSON.parseObject(content, PageResultModel.class);
                        if (pageResult != null) {
                            pageModel = (PageInfoModel) pageResult.getData();
                        }
                        LogUtils.i("PageInfoDataRequest", "parse java object success.");
                        if (pageModel == null) {
                            callback.onFailed();
                        } else {
                            CardListUtils.preparePage(pageModel);
                            // As in loadPage's onNext, a prepared page without a base fails
                            // instead of being delivered.
                            if (pageModel != null && pageModel.getBase() != null) {
                                if (!setting.isEnabled()) {
                                    pageModel.getBase().setTheme("");
                                    pageModel.getBase().setStyle_suffix("");
                                }
                                callback.onPageInfoLoaded(pageModel);
                                PageInfoRequest.this.reportAbtest(pageModel.getBase().recStrategy, pageNo);
                                PageInfoRequest.this.reportAbtest(pageModel.getBase().biFeedStrategy, pageNo);
                                PageInfoRequest.this.reportAbtest(pageModel.getBase().biPosterStrategy, pageNo);
                                PageInfoRequest.this.reportAbtest(pageModel.getBase().biTab6TplStrategy, pageNo);
                                PageInfoRequest.this.reportAbtest(pageModel.getBase().biRecBeeStrategy, pageNo);
                                PageInfoRequest.this.reportAbtest(pageModel.getBase().pageInfinity, pageNo);
                                if (!ListUtils.isEmpty(pageModel.getBase().resABTestResult)) {
                                    for (Base.RecStrategy recStrategy : pageModel.getBase().resABTestResult) {
                                        PageInfoRequest.this.reportAbtest(recStrategy, pageNo);
                                    }
                                }
                            } else {
                                callback.onFailed();
                            }
                        }
                    } catch (JSONException e) {
                        // Parse failures end in onFailed alone, with nothing logged or reported.
                        callback.onFailed();
                    }
                } else {
                    callback.onFailed();
                }
            }

            @Override
            public void onFailure(com.norlelor.tvapi.api.ApiException apiException) {
                super.onFailure(apiException);
                // Network failures also end only in onFailed, after the base class's own handling.
                callback.onFailed();
            }
        });
    }

    /**
     * Chooses the base object: page 1 parses getChannelCode and any other page parses
     * getSourceTag. If the chosen string is empty or yields no object, getPageSource is parsed,
     * and if that also yields none, a new empty object is used. Malformed JSON throws out of this
     * method, into createPageObservable's catch when run from there, and out to fetchPage's caller
     * on the preview path.
     */
    private String buildUnifiedRecommendParam(UikitLoaderSetting setting, int page) {
        JSONObject object = null;
        if (page == 1) {
            if (!TextUtils.isEmpty(setting.getChannelCode())) {
                object = JSON.parseObject(setting.getChannelCode());
            }
        } else if (!TextUtils.isEmpty(setting.getSourceTag())) {
            object = JSON.parseObject(setting.getSourceTag());
        }
        if (object == null) {
            object = JSON.parseObject(setting.getPageSource());
        }
        if (object == null) {
            object = new JSONObject();
        }
        // A channel_id from the parsed JSON wins; getSessionId fills it only when it is missing or
        // empty. Example: a source tag of {"channel_id":"7"} on page 2 keeps 7.
        if (StringUtils.isEmpty(object.getString("channel_id"))) {
            object.put("channel_id", setting.getSessionId());
        }
        // These three keys are always written, replacing any values the parsed JSON carried;
        // req_timing takes getPriority and is_dmz takes the dynamic isolation flag.
        object.put("action_seq", BIActionCollector.getInstance().toSerializedString());
        object.put("req_timing", Integer.valueOf(setting.getPriority()));
        object.put("is_dmz", Integer.valueOf(GetInterfaceTools.getIDynamicQDataProvider().getDynamicSP().getIsolation()));
        return object.toJSONString();
    }
}
