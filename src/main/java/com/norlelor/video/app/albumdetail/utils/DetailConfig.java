/*
 * Answers detail-page feature questions as static checks. The inputs are the Activity's Intent
 * extras (launch source, detail_type, A/B switches), dynamic server config and account state from
 * GetInterfaceTools, and the current album from DetailDataManager's view model. Several checks
 * build on others: isDetailWindowPlay combines the function mode, isOpenApiDetailDisabled, the
 * window-play setting and the interactive check. isTargetDeliveryEnabled negates
 * isDetailFromOutside, and isLastVideo falls back to getMaxFeatureOrder for non-VIP users.
 * createEpisodeData converts an Album into the episode widget's EpisodeData, with prevue, free,
 * VIP, unlock and star fields. Apart from DIMEN_247DP, no state is kept.
 */
package com.norlelor.video.app.albumdetail.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tools.TVApiTool;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.Channel;
import com.norlelor.tvapi.tv2.model.VIPType;
import com.norlelor.tvapi.type.ContentType;
import com.norlelor.video.app.albumdetail.data.DetailDataManager;
import com.norlelor.video.app.albumdetail.data.episode.EpisodeEntity;
import com.norlelor.video.app.albumdetail.data.episode.EpisodeEntity.EpisodeItem;
import com.norlelor.video.app.albumdetail.viewmodel.AlbumDetailViewModel;
import com.norlelor.video.app.iptv.IPTVInterface_share;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.vip.VipUserInfo;
import com.norlelor.video.lib.share.detail.utils.AlbumInfoCache;
import com.norlelor.video.lib.share.detail.utils.DetailAlbumUtils;
import com.norlelor.video.lib.share.episodedata.EpisodeCompareData;
import com.norlelor.video.lib.share.episodedata.EpisodeDataUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.ifimpl.openplay.broadcast.abtest.OpenApiDetailABTest;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.flags.FeatureFlags;
import com.norlelor.video.lib.share.payment.PaymentStateMapper;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.sdk.player.data.strategy.DetailInitStrategy;
import com.norlelor.video.lib.share.system.preference.setting.SettingPlayPreference;
import com.norlelor.video.lib.share.utils.IntentUtils;
import com.norlelor.video.lib.share.utils.JsonParamUtils;
import com.norlelor.video.lib.share.utils.OperatorDataUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.widget.episode.EpisodeData;
import com.sccngitv.rzd.R;

import java.util.List;

public class DetailConfig {

    private static final String TAG = "DetailConfig";

    /**
     * Resolved once, when the class is first initialized, so it never follows later resource
     * changes.
     */
    public static final int DIMEN_247DP = ResourceUtil.getDimen(R.dimen.dimen_247dp);

    /**
     * Finds the highest order among feature-film items that have no VIP pay-mark URL, or -1 for a
     * null or empty list or no match. For example, with orders 1, 2 and 3 where 3 carries a pay
     * mark, the result is 2. Each item's album is read without a null check.
     */
    private static int getMaxFeatureOrder(List<EpisodeItem> episodeData) {
        int maxOrder = -1;
        if (episodeData != null && episodeData.size() > 0) {
            for (EpisodeItem episode : episodeData) {
                Album tempAlbum = episode.album;
                if (TVApiTool.getContentType(tempAlbum.contentType, tempAlbum.chnId) == ContentType.FEATURE_FILM
                        && StringUtils.isEmpty(DetailAlbumUtils.getVipPayMarkUrl(episode.album))) {
                    if (maxOrder < episode.album.order) {
                        maxOrder = episode.album.order;
                    }
                }        
            }
        }
        return maxOrder;
    }


    /**
     * First marks the page as from outside when the "from" extra is an open-API source,
     * "detailplayer_exit" or "openAPI_detail". A/B groups "1" and "3" then force false, unless the
     * intent's page A/B extra is "1". For example, from "openAPI_detail" in group "3" with no A/B
     * extra gives false. A null intent gives false.
     */
    public static boolean isDetailFromOutside(Activity context) {
        boolean isFromOutside = false;
        Intent intent = context.getIntent();

        if (null != intent) {
            String ab = OpenApiDetailABTest.getTestGroup(context);
            String from = intent.getStringExtra("from");

            isFromOutside = (from != null) && (IntentUtils.isFromOpenAPI(from)
                    || from.equals("detailplayer_exit") || from.equals("openAPI_detail"));
            isFromOutside = (ab != null)
                    && (ab.equals("1") || ab.equals("3"))
                    && isDetailPageAbTestEnabled(context)
                    ? false : isFromOutside;
        }

        if(LogUtils.mIsDebug){
            LogUtils.d(TAG, "isDetailFromOutside = ", isFromOutside);
        }
        return isFromOutside;
    }


    /**
     * True only when three things hold: the A/B group is "1" or "3", "from" is one of the outside
     * sources, and the third-party JSON's "value" is "0". A missing value defaults to "0". The
     * intent is used without a null check.
     */
    public static boolean isOpenApiDetailDisabled(Activity context) {
        Intent intent = context.getIntent();
        String ab = OpenApiDetailABTest.getTestGroup(context);
        String from = intent.getStringExtra("from");

        String detailThirdPartyKey = GetInterfaceTools.getIDynamicQDataProvider()
                .getDynamicSP().getDetailThirdPartyJson();
        JSONObject json = JSON.parseObject(detailThirdPartyKey);
        String thirdPartyValue = JsonParamUtils.getString(json, "value", "0");

        boolean abDisabled = ab != null
                && (ab.equals("1") || ab.equals("3"))
                && from != null
                && (IntentUtils.isFromOpenAPI(from)
                        || from.equals("detailplayer_exit") || from
                            .equals("openAPI_detail")) && "0".equals(thirdPartyValue);

        return abDisabled;
    }


    /**
     * Uses the same source test as isDetailFromOutside but with no A/B override. A missing extra
     * or intent becomes "", so the equals calls never see null.
     */
    public static boolean isFromOpenApi(Activity context) {
        Intent intent = context.getIntent();

        String from = "";
        if (null != intent) {
            String temp = intent.getStringExtra("from");
            from = temp != null ? temp : from;
        }
        boolean fromOpenApi = IntentUtils.isFromOpenAPI(from)
                || from.equals("detailplayer_exit")
                || from.equals("openAPI_detail");

        return fromOpenApi;
    }

    /**
     * Enabled unless the extra is exactly "1"; a missing intent or extra counts as enabled.
     */
    public static boolean isDetailPageAbTestEnabled(Activity context) {
        Intent intent = context.getIntent();
        String openApiFromAbTest = "";

        if (null != intent) {
            openApiFromAbTest = intent.getStringExtra("openapk_detail_page_abtest");
        }
        openApiFromAbTest = null != openApiFromAbTest ? openApiFromAbTest : "";
        return !"1".equals(openApiFromAbTest);
    }

    public static boolean isTvDiamondVip() {
        return GetInterfaceTools.getIGalaAccountManager().isTvDiamondVip();
    }

    public static boolean isDiamondInfoDisabled() {
        return GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel()
                .isDisableShowDiamondInfo();
    }

    /**
     * Needs four things: the order-button config on, an album present, a PREVUE content type, and
     * canSubscribe agreeing.
     */
    public static boolean isPrevueAlbum(Activity activity) {
        if (!isOrderButtonShown()) {
            return false;
        }

        Album album = DetailDataManager.getViewModel(activity).getAlbum();
        if(album == null){
            return false;
        }
        boolean isPrevue = album.getContentType() == ContentType.PREVUE;
        return isPrevue && AlbumInfoTools.canSubscribe(album);
    }

    /**
     * Enabled unless the card A/B extra is exactly "1".
     */
    public static boolean isDetailAlbumCardAndSourceViewEnabled(Activity context) {
        Intent intent = context.getIntent();
        String abDetailCard = "";

        if (null != intent) {
            abDetailCard = intent.getStringExtra("openapk_detail_card_abtest");
        }

        abDetailCard = null != abDetailCard ? abDetailCard : "";
        return !"1".equals(abDetailCard);
    }

    public static boolean isPlayerFlagEnabled() {
        return DetailInitStrategy.isEnabled();
    }

    /**
     * True for a source-type album on a page whose detail_type is not "single", or for any album
     * on chnId 15, whatever the detail type.
     */
    public static boolean isSourceAlbum(Activity activity) {
        Album album = DetailDataManager.getViewModel(activity).getAlbum();
        boolean isSourceSingleDetail = !isSingleDetail(activity.getIntent()) && album != null && album.isSourceType();
        boolean isSingleAndZongyi = album != null && album.chnId == 15;
        return isSourceSingleDetail || isSingleAndZongyi;
    }

    /**
     * Computes the same expression as isSourceAlbum, so both give equal answers for the same
     * activity.
     */
    public static boolean isNonSingleSourceAlbum(Activity activity) {
        Album album = DetailDataManager.getViewModel(activity).getAlbum();
        boolean isSourceSingleDetail = !isSingleDetail(activity.getIntent()) && album != null && album.isSourceType();
        boolean isSingleAndZongyi = album != null && album.chnId == 15;
        return isSourceSingleDetail || isSingleAndZongyi;
    }

    /**
     * Returns null for a null album. A PREVUE type sets the prevue flag. A feature film, only with
     * the free-to-pay switch on, may get the free corner, so prevue and free are never both set
     * here. needVip follows the presence of a VIP pay-mark URL. Unlock state and star are always
     * filled.
     */
    public static EpisodeData createEpisodeData(Album album, String qipuId) {
        if(album == null){
            return null;
        }
        EpisodeData<EpisodeCompareData> episode = EpisodeDataUtils.buildEpisodeData(album,
                qipuId);

        ContentType type = TVApiTool.getContentType(album.contentType, album.chnId);
        if (type == ContentType.PREVUE) {
            episode.setPrevue(true);
        }else if (type == ContentType.FEATURE_FILM && IPTVInterface_share.custom_getFreeToPay()) {
            episode.setFree(OperatorDataUtils.canShowFreeEpisodeCorner(album));
        }
        
        if(!StringUtils.isEmpty(DetailAlbumUtils.getVipPayMarkUrl(album))){
            episode.setNeedVip(true);
        }
        
        EpisodeData.PaymentUnlockState unlockState = PaymentStateMapper.getEpisodeUnlockState(album);
        episode.setPaymentUnlockState(unlockState);
        episode.setVideoStar(DetailAlbumUtils.getVideoStar(album));
        return episode;
    }

    /**
     * True only when the player page provider reports the jump type "single" for this album; a
     * null album gives false.
     */
    public static boolean isSingleJumpType(Album albumInfo) {
        if (albumInfo == null) return false;
        String jumpType = GetInterfaceTools.getPlayerProvider().getPlayerPageProvider().getDetailJumpType(albumInfo);
        if ("single".equals(jumpType)) return true;

        return false;
    }

    /**
     * Case-sensitive match on the detail_type extra; a missing extra gives false, and the intent
     * must be non-null. The single, knowledge and film checks read the same extra, so at most one
     * of them is true.
     */
    public static boolean isSingleDetail(Intent intent){
        if("single".equals(intent.getStringExtra("detail_type"))){
            return true;
        }
        return false;
    }

    public static boolean isKnowledgeDetail(Intent intent){
        if("knowledge".equals(intent.getStringExtra("detail_type"))){
            return true;
        }
        return false;
    }


    public static boolean isFilmDetail(Intent intent){
        if("film".equals(intent.getStringExtra("detail_type"))){
            return true;
        }
        return false;
    }

    // marks containing "-1" do not count as marked
    public static boolean hasMarkOne(String marks) {
        // For example, "0,1" gives true, while "1,-1" and an empty or null string give false.
        if (StringUtils.isEmpty(marks))
            return false;

        if (marks.contains("-1"))
            return false;

        if (marks.contains("1"))
            return true;

        return false;
    }

    /**
     * True only for exactly "0"; empty, null or " 0" give false.
     */
    public static boolean isZeroString(String text) {
        if (StringUtils.isEmpty(text) == true)
            return false;

        return text.equals("0");
    }

    /**
     * The album comes from the video data when present, otherwise from the view model. The page
     * counts as VIP when its marks pass hasMarkOne, its vipCt is "0", or the page info is
     * unlockable.
     */
    public static boolean isVipDetail(Activity activity) {
        AlbumDetailViewModel dataManager = DetailDataManager.getViewModel(activity);
        EpisodeEntity pageInfo = dataManager.getPageInfo();
        Album album;
        if(dataManager.getVideoData()==null){
            album = dataManager.getAlbum();
        }else{
            album = dataManager.getVideoData().getAlbum();
        }
        if(album == null)
            return false;
        boolean isMarksVip = hasMarkOne(album.marks);
        boolean isZeroVip = isZeroString(album.vipCt);

        if (isZeroVip || isMarksVip)
            return true;

        if(pageInfo != null && pageInfo.isUnlockable() == true)
            return true;
        
        return false;
    }

    /**
     * Is ranking top shown boolean.
     * 
     * @param activity
     *            the activity
     * @return the boolean
     */
    public static boolean isRankingTopShown(Activity activity) {
        // A null album gives false.
        AlbumDetailViewModel dataManager = DetailDataManager.getViewModel(activity);
        // The video data's album is preferred over the page album, as in isVipDetail and
        // shouldShowGoldLogin.
        Album album;
        if(dataManager.getVideoData()==null){
            album = dataManager.getAlbum();
        }else{
            album = dataManager.getVideoData().getAlbum();
        }
        if (album == null) {
            return false;
        }
        // A channel provider proxy is created on each call; an unknown chnId gives no channel and
        // so false.
        Channel channel = CreateInterfaceTools.createChannelProviderProxy()
                .getChannelById(album.chnId);

        if (channel == null) {
            return false;
        }
        if(LogUtils.mIsDebug){
            LogUtils.d(TAG, "showRankingTopData  :", (channel.supportTopList == 1));
        }
        // The ranking is shown only when the channel's supportTopList is 1 and the page is not a
        // single detail.
        return channel.supportTopList == 1 && !isSingleDetail(activity.getIntent());
    }

    public static boolean isFavLoginPageShown() {
        return GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().showFavLoginPage();
    }

    /**
     * Read live from the dynamic config on each call, so a config update changes the answer
     * without a restart.
     */
    public static boolean isOrderButtonShown() {
        return GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().showOrderButton();
    }

    public static boolean isPresaleButtonShown()
    {
        return GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().showPresaleButton();
    }
    
    /**
     * Shown only when the config string is "true" or "onlydetail"; any other value gives false.
     */
    public static boolean isSubscribeButtonShown()
    {
        return GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().showSubscribeButton().equals("true")
                || GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().showSubscribeButton().equals("onlydetail");
    }

    /**
     * The checks stop at the first false: the always-show page mode, then album window play, the
     * open-API disable check, the user's window setting, and finally the interactive check.
     */
    public static boolean isDetailWindowPlay(Activity activity) {
        if (!FunctionModeTool.get().isSupportDetailPageAlwaysShow()) {
            return false;
        }
        return FunctionModeTool.get().isSupportAlbumDetailWindowPlay()
                && !isOpenApiDetailDisabled(activity) && isDetailShowWindow(
                activity) && !isInteractive(DetailDataManager
                .getViewModel(activity)
                .getAlbum());
    }

    public static boolean isDetailShowWindow(Context context){

        boolean isDetailShowWindow = SettingPlayPreference.getDetailShowWindow(context);
        return isDetailShowWindow;
    }

    /**
     * Interactive means a non-null album whose interactType is 1.
     */
    public static boolean isInteractive(Album mAlbum) {
        return isInteractAlbum(mAlbum);
    }

    public static boolean isInteractAlbum(Album album) {

        return album!=null && album.interactType==1;
    }



    /**
     * Should show gold login page boolean.
     * 
     * @param activity
     *            the activity
     * @return the boolean
     */
    public static boolean shouldShowGoldLogin(Activity activity){
        // Needs the FeatureTwo flag, a logged-in user who is not VIP, user info reporting
        // isVipType1Active, and an album that isVipAlbum accepts.
        if(!FeatureFlags.isFeatureTwo()){
            return false;
        }
        boolean isLogin = GetInterfaceTools.getIGalaAccountManager().isLogin(activity);
        boolean isVip = GetInterfaceTools.getIGalaAccountManager().isVip();
        VipUserInfo userInfo = GetInterfaceTools.getIGalaAccountManager().getTvUserType();
        boolean isGoldVip = null != userInfo && userInfo.isVipType1Active();
        AlbumDetailViewModel dataManager = DetailDataManager.getViewModel(activity);
        Album album;
        if(dataManager.getVideoData()==null){
            album = dataManager.getAlbum();
        }else{
            album = dataManager.getVideoData().getAlbum();
        }
        boolean isAlbumVip = DetailAlbumUtils.isVipAlbum(album);
        LogUtils.d(TAG, "isLogin:", isLogin, " ,isVip:", isVip, " ,isGold:", isGoldVip, " ,isAlbumVip:", isAlbumVip);
        return isLogin && !isVip && isGoldVip && isAlbumVip;
    }

    /**
     * A missing extra falls back to STRATEGY_DEFAULT before the comparison with
     * STRATEGY_ALTERNATE.
     */
    public static boolean isInitStrategyMatch(Intent intent) {
        return DetailInitStrategy.STRATEGY_ALTERNATE == intent.getIntExtra(
                "detail_video_init_strategy",
                DetailInitStrategy.STRATEGY_DEFAULT);
    }

    /**
     * The home's guide (target delivery) is fetched for pages opened inside the app only.
     */
    public static boolean isTargetDeliveryEnabled(Activity activity) {
        return !isDetailFromOutside(activity);
    }

    /**
     * The page's cards are reloaded with the album on a resume; nothing turns that off.
     */
    public static boolean isCardRefreshDisabled() {
        return false;
    }

    /**
     * The purchase banners are for albums that need a purchase or membership.
     */
    public static boolean shouldHideBanner(Album album) {
        return album == null || !album.isVipVideo();
    }

    /**
     * The detail page is laid out for a landscape (TV) screen, as the host's layout metrics say.
     */
    public static boolean isLandscape() {
        return true;
    }

    /**
     * Compares the calling thread with the main looper's thread.
     */
    public static boolean isMainThread() {
        return (Looper.getMainLooper().getThread()==Thread.currentThread());
    }

    /**
     * The album is dereferenced, so it must be non-null. The result needs an operator IPTV build,
     * a non-single detail and a series album.
     */
    public static boolean isOperatorIptvSeries(Activity activity, Album album) {
        return Project.getInstance().getBuild().isOperatorIPTV() && !isSingleDetail(activity.getIntent()) && album.isSeries();
    }

    /**
     * Same rule as AlbumDataHelper.isTennisVip: false without build support, else VIP type "1" on
     * a non-null album.
     */
    public static boolean isTennisVip(Album album){
        if(!Project.getInstance().getBuild().isSupportTennisVip()){
            return false;
        }
        if(album != null){
            return VIPType.checkVipType("1",album);
        }
        return false ;
    }
    
    /**
     * A null or empty list, a null album, or isSeries other than 1 give false.
     */
    public static boolean isLastVideo(Album curAlbum , List<EpisodeItem> episodeData) {
        if((episodeData == null) || (episodeData.size() == 0) || (curAlbum == null))
            return false;

        if (curAlbum.isSeries == 1) {
            LogUtils.d(TAG, "isLastVideo sourceCode=", curAlbum.sourceCode,
                    " tvsets=", curAlbum.tvsets,
                    " count=", curAlbum.tvCount,
                    " order=", curAlbum.order
                    );
            // Without a source code (empty or "0"), an answer is given only while tvCount is below
            // tvsets or tvsets is 0. VIP users are at the end when order equals tvCount. For
            // example, tvsets 40, tvCount 12 and order 12 give true. Other users compare with
            // getMaxFeatureOrder. A complete set falls through to false.
            if (StringUtils.isEmpty(curAlbum.sourceCode)
                    || "0".equals(curAlbum.sourceCode)) {

                int siCount = curAlbum.tvsets;
                int epCount = curAlbum.tvCount;

                boolean vip = GetInterfaceTools.getIGalaAccountManager().isVip();
                if (epCount  < siCount || siCount == 0) {
                    if (vip) {
                        return curAlbum.order == epCount;
                    } else {
                        // non-VIP: compare with the highest feature-film order that has no VIP mark
                        int maxFeatureOrder = getMaxFeatureOrder(episodeData);
                        return curAlbum.order == maxFeatureOrder;
                    }
                }
            } else if (!StringUtils.isEmpty(curAlbum.sourceCode)
                    && !"0".equals(curAlbum.sourceCode)) {

                // With a source code, the album is last when its time equals the time cached for
                // its qpId.
                String originAlbumTime = AlbumInfoCache.getInstance().getCachedTime(curAlbum.qpId);
                // compare the album time with the cached time of this album
                LogUtils.d(TAG, "isLastVideo sourceUpdateTime=", originAlbumTime, " time=", curAlbum.time);
                boolean last = StringUtils.equals(curAlbum.time,  originAlbumTime);
                return last;
            }
        }

        return false;
    }

}
