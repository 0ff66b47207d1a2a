/*
 * Builds one request object per TV API endpoint used here and hands them out through static
 * accessors, so callers never construct request classes themselves. Each private static final
 * field pairs a class from the request package with the result class passed to its constructor.
 * The field's generic type records which result type the caller sees. The fields are created once
 * during class initialization and are never reassigned, so every call to an accessor returns the
 * same object. Any state a request object keeps is therefore shared by all of its callers.
 */
package com.norlelor.tvapi.tv3;

import com.norlelor.tvapi.tv3.request.AccessTokenLoginRequest;
import com.norlelor.tvapi.tv3.request.FeedbackStateRequest;
import com.norlelor.tvapi.tv3.request.FuncsRequest;
import com.norlelor.tvapi.tv3.request.GenerateOptRequest;
import com.norlelor.tvapi.tv3.request.GetGiftRequest;
import com.norlelor.tvapi.tv3.request.HostUpgradeRequest;
import com.norlelor.tvapi.tv3.request.ImgDocsRequest;
import com.norlelor.tvapi.tv3.request.LoginWithCodeRequest;
import com.norlelor.tvapi.tv3.request.LotteryDrawApi;
import com.norlelor.tvapi.tv3.request.LotteryInitApi;
import com.norlelor.tvapi.tv3.request.MarketLayerApi;
import com.norlelor.tvapi.tv3.request.MergeCollectsApi;
import com.norlelor.tvapi.tv3.request.MergeHistoryApi;
import com.norlelor.tvapi.tv3.request.ModuleUpdateApi;
import com.norlelor.tvapi.tv3.request.MultipleSubjectApi;
import com.norlelor.tvapi.tv3.request.NewDeviceApi;
import com.norlelor.tvapi.tv3.request.OpenIdLoginApi;
import com.norlelor.tvapi.tv3.request.PageInfoApi;
import com.norlelor.tvapi.tv3.request.PageInfoPreviewApi;
import com.norlelor.tvapi.tv3.request.PayActionApi;
import com.norlelor.tvapi.tv3.request.PlayCheckApi;
import com.norlelor.tvapi.tv3.request.PlayListApi;
import com.norlelor.tvapi.tv3.request.PointLoginInfoApi;
import com.norlelor.tvapi.tv3.request.PointNoLoginInfoApi;
import com.norlelor.tvapi.tv3.request.PointScoreAddLoginApi;
import com.norlelor.tvapi.tv3.request.PointScoreAddNoLoginApi;
import com.norlelor.tvapi.tv3.request.PointTaskCompleteApi;
import com.norlelor.tvapi.tv3.request.ActivityDetailApi;
import com.norlelor.tvapi.tv3.request.PointTaskListApi;
import com.norlelor.tvapi.tv3.request.QueryStateApi;
import com.norlelor.tvapi.tv3.request.QueryVodInfoApi;
import com.norlelor.tvapi.tv3.request.RefreshTimeRequest;
import com.norlelor.tvapi.tv3.request.RegisterRequest;
import com.norlelor.tvapi.tv3.request.RegisterByPhoneRequest;
import com.norlelor.tvapi.tv3.request.RenewCookieRequest;
import com.norlelor.tvapi.tv3.request.ResGroupRequest;
import com.norlelor.tvapi.tv3.request.ResourceRequest;
import com.norlelor.tvapi.tv3.request.SearchCouponsRequest;
import com.norlelor.tvapi.tv3.request.SearchIntentRequest;
import com.norlelor.tvapi.tv3.request.SendPhoneCodeRequest;
import com.norlelor.tvapi.tv3.request.SignRequest;
import com.norlelor.tvapi.tv3.request.StarInfoRequest;
import com.norlelor.tvapi.tv3.request.StarVideosRequest;
import com.norlelor.tvapi.tv3.request.SubscribeRequest;
import com.norlelor.tvapi.tv3.request.SubscribeListRequest;
import com.norlelor.tvapi.tv3.request.SubscribeOnlineRequest;
import com.norlelor.tvapi.tv3.request.SubscribeStateRequest;
import com.norlelor.tvapi.tv3.request.Tv40AlbumInfoRequest;
import com.norlelor.tvapi.tv3.request.Tv40AlbumListRequest;
import com.norlelor.tvapi.tv3.request.Tv40CurrLiveListRequest;
import com.norlelor.tvapi.tv3.request.RegisterApi;
import com.norlelor.tvapi.tv3.request.KeyboardApi;
import com.norlelor.tvapi.tv3.request.LiveChannelListApi;
import com.norlelor.tvapi.tv3.request.LoginTokenApi;
import com.norlelor.tvapi.tv3.request.AlbumListApi;
import com.norlelor.tvapi.tv3.request.TvShowVipApi;
import com.norlelor.tvapi.tv3.request.TabInfoApi;
import com.norlelor.tvapi.tv3.request.TimeApi;
import com.norlelor.tvapi.tv3.request.TinyUrlApi;
import com.norlelor.tvapi.tv3.request.UnsubscribeApi;
import com.norlelor.tvapi.tv3.request.UploadCollectAnonymityApi;
import com.norlelor.tvapi.tv3.request.UploadCollectApi;
import com.norlelor.tvapi.tv3.request.UploadHistoryAnonymApi;
import com.norlelor.tvapi.tv3.request.UploadHistoryApi;
import com.norlelor.tvapi.tv3.request.UserInfoApi;
import com.norlelor.tvapi.tv3.request.UserRelateDeviceApi;
import com.norlelor.tvapi.tv3.request.YinHeAuthApi;
import com.norlelor.tvapi.tv3.request.BuyProductByCodeApi;
import com.norlelor.tvapi.tv3.request.CKActionApi;
import com.norlelor.tvapi.tv3.request.CKLiveApi;
import com.norlelor.tvapi.tv3.request.CancelCollectAnonymityApi;
import com.norlelor.tvapi.tv3.request.CancelCollectApi;
import com.norlelor.tvapi.tv3.request.CheckAccountApi;
import com.norlelor.tvapi.tv3.request.CheckAccountVipApi;
import com.norlelor.tvapi.tv3.request.CheckBindWeChatDeviceIdApi;
import com.norlelor.tvapi.tv3.request.CheckBindWeChatIdApi;
import com.norlelor.tvapi.tv3.request.CheckCollectAnonymityApi;
import com.norlelor.tvapi.tv3.request.CheckCollectApi;
import com.norlelor.tvapi.tv3.request.CheckTokenLoginApi;
import com.norlelor.tvapi.tv3.request.ClearCollectAnonymityApi;
import com.norlelor.tvapi.tv3.request.ClearCollectApi;
import com.norlelor.tvapi.tv3.request.ClearHistoryAnonymApi;
import com.norlelor.tvapi.tv3.request.ClearHistoryApi;
import com.norlelor.tvapi.tv3.request.CollectListAnonymityApi;
import com.norlelor.tvapi.tv3.request.CollectListApi;
import com.norlelor.tvapi.tv3.request.DeleteHistoryAnonymApi;
import com.norlelor.tvapi.tv3.request.DeleteHistoryApi;
import com.norlelor.tvapi.tv3.request.EpgInfoApi;
import com.norlelor.tvapi.tv3.request.EpisodeVideoRequest;
import com.norlelor.tvapi.tv3.request.F4vRequest;
import com.norlelor.tvapi.tv3.result.ActivationCodeInfoResult;
import com.norlelor.tvapi.tv3.result.ActivityDetailResult;
import com.norlelor.tvapi.tv3.result.AlbumListResult;
import com.norlelor.tvapi.tv3.result.ApiResultAuthCookiePhoneCode;
import com.norlelor.tvapi.tv3.result.ApiResultData;
import com.norlelor.tvapi.tv3.result.ApiResultImgDocs;
import com.norlelor.tvapi.tv3.result.AuthVideoResult;
import com.norlelor.tvapi.tv3.result.BannerShowResult;
import com.norlelor.tvapi.tv3.result.CheckAccountVipResult;
import com.norlelor.tvapi.tv3.result.CheckBindWeChatIdResult;
import com.norlelor.tvapi.tv3.result.CollectListResult;
import com.norlelor.tvapi.tv3.result.EpgInfoResult;
import com.norlelor.tvapi.tv3.result.EpisodeListResult;
import com.norlelor.tvapi.tv3.result.F4vResult;
import com.norlelor.tvapi.tv3.result.FuncsResult;
import com.norlelor.tvapi.tv3.result.GenerateOptResult;
import com.norlelor.tvapi.tv3.result.HostUpgradeResult;
import com.norlelor.tvapi.tv3.result.Let2kbResult;
import com.norlelor.tvapi.tv3.result.LotteryDrawResult;
import com.norlelor.tvapi.tv3.result.LotteryInitResult;
import com.norlelor.tvapi.tv3.result.ModuleUpdateResult;
import com.norlelor.tvapi.tv3.result.MultipleSubjectResult;
import com.norlelor.tvapi.tv3.result.NewDeviceResult;
import com.norlelor.tvapi.tv3.result.PageInfoResult;
import com.norlelor.tvapi.tv3.result.PartnerLoginResult;
import com.norlelor.tvapi.tv3.result.PayActionResult;
import com.norlelor.tvapi.tv3.result.PlayListResult;
import com.norlelor.tvapi.tv3.result.PointLoginInfoResult;
import com.norlelor.tvapi.tv3.result.PointNoLoginInfoResult;
import com.norlelor.tvapi.tv3.result.PointScoreAddLoginResult;
import com.norlelor.tvapi.tv3.result.PointScoreAddNoLoginResult;
import com.norlelor.tvapi.tv3.result.PointTaskCompleteResult;
import com.norlelor.tvapi.tv3.result.PointTaskListResult;
import com.norlelor.tvapi.tv3.result.QuickLoginResult;
import com.norlelor.tvapi.tv3.result.RefreshTimeResult;
import com.norlelor.tvapi.tv3.result.RegisterResult;
import com.norlelor.tvapi.tv3.result.ResGroupResult;
import com.norlelor.tvapi.tv3.result.ResourceResult;
import com.norlelor.tvapi.tv3.result.SearchCouponsResult;
import com.norlelor.tvapi.tv3.result.SignResult;
import com.norlelor.tvapi.tv3.result.StarInfoResult;
import com.norlelor.tvapi.tv3.result.SubScribeListResult;
import com.norlelor.tvapi.tv3.result.SubcribeResult;
import com.norlelor.tvapi.tv3.result.SubscribeStateResult;
import com.norlelor.tvapi.tv3.result.TV40AlbumInfoResult;
import com.norlelor.tvapi.tv3.result.TV40AlbumListResult;
import com.norlelor.tvapi.tv3.result.TV40DeviceCheckResult;
import com.norlelor.tvapi.tv3.result.TVChannelListCarouselResult;
import com.norlelor.tvapi.tv3.result.TVNextProgramListCarouselResult;
import com.norlelor.tvapi.tv3.result.TabInfoResult;
import com.norlelor.tvapi.tv3.result.TimeResult;
import com.norlelor.tvapi.tv3.result.TinyUrlResult;
import com.norlelor.tvapi.tv3.result.UserInfoResult;
import com.norlelor.tvapi.tv3.result.VodInfoResult;

/**
 * Has no instance state and no constructor logic, so it acts purely as a static registry. All
 * access goes through the static accessors, which return the prebuilt fields without any further
 * work.
 */
public class ITVApi
{
    /**
     * The Class argument given to each request constructor is the result class that request object
     * is built with, while the field's generic parameter is what callers see through the accessor.
     * Keep the two in step when adding or changing an endpoint. registerInstance is built from
     * RegisterRequest, which is not the RegisterApi class used for tv40DeviceCheckInstance further
     * down.
     */
    private static final IApi<RegisterResult> registerInstance = new RegisterRequest(RegisterResult.class);

    private static final IApi<TimeResult> timeInstance = new TimeApi(TimeResult.class);

    private static final IApi<SignResult> signInstance = new SignRequest(SignResult.class);

    private static final IApi<HostUpgradeResult> hostUpgradeInstance = new HostUpgradeRequest(HostUpgradeResult.class);

    /**
     * The field name, the request class and the accessor all differ here. The field is
     * quickLoginInstance, it is built from LoginTokenApi, and it is returned by tvLoginTokenApi(),
     * so searching by any one of these names finds only part of the wiring.
     */
    private static final IApi<QuickLoginResult> quickLoginInstance = new LoginTokenApi(QuickLoginResult.class);

    /**
     * userInfoInstance, checkTokenLoginInstance and loginWithCodeInstance all yield
     * UserInfoResult. Code that handles a UserInfoResult therefore cannot tell from the type alone
     * which of the three endpoints produced it.
     */
    private static final IApi<UserInfoResult> userInfoInstance = new UserInfoApi(UserInfoResult.class);

    private static final IApi<UserInfoResult> checkTokenLoginInstance = new CheckTokenLoginApi(UserInfoResult.class);

    private static final IApi<UserInfoResult> loginWithCodeInstance = new LoginWithCodeRequest(UserInfoResult.class);

    /**
     * Phone registration has its own result type, ApiResultAuthCookiePhoneCode. The paired
     * sendPhoneCodeInstance below returns plain ApiResult.
     */
    private static final IApi<ApiResultAuthCookiePhoneCode> registerByPhoneInstance = new RegisterByPhoneRequest(ApiResultAuthCookiePhoneCode.class);

    /**
     * ApiResult and IApi are used without an import, so they resolve to types in this same
     * package. All other result types come from the result package.
     */
    private static final IApi<ApiResult> sendPhoneCodeInstance = new SendPhoneCodeRequest(ApiResult.class);

    /**
     * renewCookieInstance, checkAccountInstance and playCheckInstance share ApiResultData as their
     * result type.
     */
    private static final IApi<ApiResultData> renewCookieInstance = new RenewCookieRequest(ApiResultData.class);

    private static final IApi<ApiResultData> checkAccountInstance = new CheckAccountApi(ApiResultData.class);

    /**
     * Built from CKLiveApi and returned by authCkLiveApi(). The similarly prefixed
     * authVipVideoInstance instead uses CKActionApi and yields AuthVideoResult.
     */
    private static final IApi<ApiResult> authCkLiveInstance = new CKLiveApi(ApiResult.class);

    private static final IApi<TabInfoResult> tabInfoInstance = new TabInfoApi(TabInfoResult.class);

    private static final IApi<ActivityDetailResult> activityDetailInstance = new ActivityDetailApi(ActivityDetailResult.class);

    /**
     * Reuses SignResult, the same result type as signInstance, so the sign and gift endpoints
     * return the same result type.
     */
    private static final IApi<SignResult> getGiftInstance = new GetGiftRequest(SignResult.class);

    /**
     * The point endpoints mix task operations (list, complete) with Login/NoLogin pairs for score
     * adding (here) and for point info (pointNoLoginInfoInstance and pointLoginInfoInstance). Each
     * variant has its own result class, so the Login and NoLogin variants cannot be swapped for
     * one another without changing the caller's result type.
     */
    private static final IApi<PointTaskListResult> pointTaskListInstance = new PointTaskListApi(PointTaskListResult.class);

    private static final IApi<PointTaskCompleteResult> pointTaskCompleteInstance = new PointTaskCompleteApi(PointTaskCompleteResult.class);

    private static final IApi<PointScoreAddLoginResult> pointScoreAddLoginInstance = new PointScoreAddLoginApi(PointScoreAddLoginResult.class);

    private static final IApi<PointScoreAddNoLoginResult> pointScoreAddNoLoginInstance = new PointScoreAddNoLoginApi(PointScoreAddNoLoginResult.class);


    /**
     * Lottery setup and drawing are separate endpoints. This one yields LotteryInitResult, and
     * lotteryDrawInstance yields LotteryDrawResult.
     */
    private static final IApi<LotteryInitResult> lotteryInitInstance = new LotteryInitApi(LotteryInitResult.class);

    /**
     * The request class is named EpisodeVideoRequest, but its result type is EpisodeListResult. It
     * is reached through episodeVideoApi().
     */
    private static final IApi<EpisodeListResult> episodeVideoInstance = new EpisodeVideoRequest(EpisodeListResult.class);

    private static final IApi<AuthVideoResult> authVipVideoInstance = new CKActionApi(AuthVideoResult.class);

    /**
     * The accessor for this field is named NewDeviceApi(), the same as the request class. Java
     * keeps method names and type names in separate namespaces, so the class still compiles with
     * both in scope.
     */
    private static final IApi<NewDeviceResult> newDeviceInstance = new NewDeviceApi(NewDeviceResult.class);

    private static final IApi<EpgInfoResult> epgInfoInstance = new EpgInfoApi(EpgInfoResult.class);

    private static final IApi<SearchCouponsResult> searchCouponsInstance = new SearchCouponsRequest(SearchCouponsResult.class);

    /**
     * Built from PageInfoApi but stored as pageDataInstance and returned by pageDataApi().
     * pageInfoPreviewInstance at the end of the field list also yields PageInfoResult.
     */
    private static final IApi<PageInfoResult> pageDataInstance = new PageInfoApi(PageInfoResult.class);

    private static final IApi<FuncsResult> funcsInstance = new FuncsRequest(FuncsResult.class);

    /**
     * albumListInstance, searchIntentInstance and starVideosInstance all yield AlbumListResult.
     * One result handler can therefore consume album lists, search-intent results and star video
     * lists alike.
     */
    private static final IApi<AlbumListResult> albumListInstance = new AlbumListApi(AlbumListResult.class);

    private static final IApi<AlbumListResult> searchIntentInstance = new SearchIntentRequest(AlbumListResult.class);

    private static final IApi<ResourceResult> resourceInstance = new ResourceRequest(ResourceResult.class);

    private static final IApi<PlayListResult> playListInstance = new PlayListApi(PlayListResult.class);

    private static final IApi<AlbumListResult> starVideosInstance = new StarVideosRequest(AlbumListResult.class);

    /**
     * Declared as IApi<ApiResult> but constructed with StarInfoResult.class. starInfo() re-exposes
     * it as IApi<StarInfoResult> through a raw cast, which the compiler does not check. If this
     * field's type or constructor argument changes, verify by hand that the result class still
     * matches.
     */
    private static final IApi<ApiResult> starInfoInstance = new StarInfoRequest(StarInfoResult.class);

    /**
     * The collection endpoints come in pairs, a plain one and an Anonymity variant, for check,
     * clear, list, cancel and upload. Every member of these pairs yields ApiResult except the two
     * list endpoints, which yield CollectListResult.
     */
    private static final IApi<ApiResult> checkCollectInstance = new CheckCollectApi(ApiResult.class);

    private static final IApi<ApiResult> checkCollectAnonymityInstance = new CheckCollectAnonymityApi(ApiResult.class);

    private static final IApi<ApiResult> clearCollectInstance = new ClearCollectApi(ApiResult.class);

    private static final IApi<ApiResult> clearCollectAnonymityInstance = new ClearCollectAnonymityApi(ApiResult.class);

    private static final IApi<CollectListResult> collectListInstance = new CollectListApi(CollectListResult.class);

    private static final IApi<CollectListResult> collectListAnonymityInstance = new CollectListAnonymityApi(CollectListResult.class);

    private static final IApi<ApiResult> cancelCollectInstance = new CancelCollectApi(ApiResult.class);

    private static final IApi<ApiResult> cancelCollectAnonymityInstance = new CancelCollectAnonymityApi(ApiResult.class);

    private static final IApi<ApiResult> uploadCollectInstance = new UploadCollectApi(ApiResult.class);

    private static final IApi<ApiResult> uploadCollectAnonymityInstance = new UploadCollectAnonymityApi(ApiResult.class);

    /**
     * Unlike the paired collection operations above, merging has a single endpoint with no
     * Anonymity variant.
     */
    private static final IApi<ApiResult> mergeCollectsInstance = new MergeCollectsApi(ApiResult.class);

    private static final IApi<ApiResult> yinheAuthInstance = new YinHeAuthApi(ApiResult.class);

    /**
     * The field and accessor are named for banner showing, but the request class is TvShowVipApi.
     */
    private static final IApi<BannerShowResult> bannerShowInstance = new TvShowVipApi(BannerShowResult.class);

    private static final IApi<CheckAccountVipResult> checkAccountVipInstance = new CheckAccountVipApi(CheckAccountVipResult.class);

    private static final IApi<ApiResultImgDocs> imgDocsInstance = new ImgDocsRequest(ApiResultImgDocs.class);

    /**
     * The draw half of the lottery pair whose setup is lotteryInitInstance. The two yield
     * different result types.
     */
    private static final IApi<LotteryDrawResult> lotteryDrawInstance = new LotteryDrawApi(LotteryDrawResult.class);

    private static final IApi<TinyUrlResult> tinyUrlInstance = new TinyUrlApi(TinyUrlResult.class);

    private static final IApi<PayActionResult> payActionInstance = new PayActionApi(PayActionResult.class);

    private static final IApi<F4vResult> f4vInstance = new F4vRequest(F4vResult.class);

    private static final IApi<GenerateOptResult> generateOptInstance = new GenerateOptRequest(GenerateOptResult.class);

    private static final IApi<RefreshTimeResult> refreshTimeInstance = new RefreshTimeRequest(RefreshTimeResult.class);

    /**
     * Shares ApiResultData with the cookie-renewal and account-check endpoints rather than having
     * a result type of its own.
     */
    private static final IApi<ApiResultData> playCheckInstance = new PlayCheckApi(ApiResultData.class);

    /**
     * OpenIdLoginApi and accessTokenLoginInstance (built from AccessTokenLoginRequest) both yield
     * PartnerLoginResult, so both login paths return the same result type.
     */
    private static final IApi<PartnerLoginResult> openIDLoginInstance = new OpenIdLoginApi(PartnerLoginResult.class);

    private static final IApi<ResGroupResult> resGroupInstance = new ResGroupRequest(ResGroupResult.class);

    /**
     * subscribeOnlineInstance and userRelateDeviceInstance both yield SubcribeResult, spelled that
     * way. The plain subscribe and unsubscribe endpoints yield ApiResult, and the state and list
     * endpoints each have a type of their own.
     */
    private static final IApi<SubcribeResult> subscribeOnlineInstance = new SubscribeOnlineRequest(SubcribeResult.class);

    /**
     * checkBindWeChatInstance and checkBindWeChatDeviceIdInstance are separate requests that share
     * CheckBindWeChatIdResult.
     */
    private static final IApi<CheckBindWeChatIdResult> checkBindWeChatInstance = new CheckBindWeChatIdApi(CheckBindWeChatIdResult.class);

    private static final IApi<MultipleSubjectResult> multipleSubjectInstance = new MultipleSubjectApi(MultipleSubjectResult.class);

    private static final IApi<CheckBindWeChatIdResult> checkBindWeChatDeviceIdInstance = new CheckBindWeChatDeviceIdApi(CheckBindWeChatIdResult.class);

    /**
     * Built from MarketLayerApi but typed with MultipleSubjectResult, the same result type as
     * multipleSubjectInstance.
     */
    private static final IApi<MultipleSubjectResult> marketLayerInstance = new MarketLayerApi(MultipleSubjectResult.class);

    private static final IApi<PointNoLoginInfoResult> pointNoLoginInfoInstance = new PointNoLoginInfoApi(PointNoLoginInfoResult.class);

    private static final IApi<PointLoginInfoResult> pointLoginInfoInstance = new PointLoginInfoApi(PointLoginInfoResult.class);

    /**
     * The history endpoints repeat the pairing used for collections, with an Anonym suffix
     * (spelled differently from Anonymity) for upload, clear and delete. Every history endpoint,
     * including the unpaired merge, yields ApiResult.
     */
    private static final IApi<ApiResult> uploadHistoryInstance = new UploadHistoryApi(ApiResult.class);

    private static final IApi<ApiResult> uploadHistoryAnonymInstance = new UploadHistoryAnonymApi(ApiResult.class);

    private static final IApi<ApiResult> mergeHistoryInstance = new MergeHistoryApi(ApiResult.class);

    private static final IApi<ApiResult> clearHistoryInstance = new ClearHistoryApi(ApiResult.class);

    private static final IApi<ApiResult> clearHistoryAnonymInstance = new ClearHistoryAnonymApi(ApiResult.class);

    private static final IApi<ApiResult> deleteHistoryInstance = new DeleteHistoryApi(ApiResult.class);

    private static final IApi<ApiResult> deleteHistoryAnonymInstance = new DeleteHistoryAnonymApi(ApiResult.class);

    /**
     * subscribeInstance and unSubscribeInstance yield only ApiResult. The subscription state and
     * list come from the separate endpoints that follow them.
     */
    private static final IApi<ApiResult> subscribeInstance = new SubscribeRequest(ApiResult.class);

    private static final IApi<ApiResult> unSubscribeInstance = new UnsubscribeApi(ApiResult.class);

    private static final IApi<SubscribeStateResult> subscribeStateInstance = new SubscribeStateRequest(SubscribeStateResult.class);

    private static final IApi<SubScribeListResult> subscribeListInstance = new SubscribeListRequest(SubScribeListResult.class);

    private static final IApi<SubcribeResult> userRelateDeviceInstance = new UserRelateDeviceApi(SubcribeResult.class);

    /**
     * Built from RegisterApi rather than the RegisterRequest used by registerInstance. It yields
     * TV40DeviceCheckResult and is returned by tv40deviceCheck(), with a lowercase d.
     */
    private static final IApi<TV40DeviceCheckResult> tv40DeviceCheckInstance = new RegisterApi(TV40DeviceCheckResult.class);

    private static final IApi<ApiResult> feedbackStateInstance = new FeedbackStateRequest(ApiResult.class);

    private static final IApi<ApiResult> queryStateInstance = new QueryStateApi(ApiResult.class);

    private static final IApi<ModuleUpdateResult> moduleUpdateInstance = new ModuleUpdateApi(ModuleUpdateResult.class);

    /**
     * The TV40 group does not follow one naming pattern. tvChannelListInstance comes from
     * LiveChannelListApi and is returned by tv40LiveChnList(). tvNextProgramListInstance comes
     * from Tv40CurrLiveListRequest and is returned by tv40CurrLiveList(). tv40Let2KBInstance comes
     * from KeyboardApi.
     */
    private static final IApi<TV40AlbumListResult> tv40AlbumListInstance = new Tv40AlbumListRequest(TV40AlbumListResult.class);

    private static final IApi<TVChannelListCarouselResult> tvChannelListInstance = new LiveChannelListApi(TVChannelListCarouselResult.class);

    private static final IApi<TVNextProgramListCarouselResult> tvNextProgramListInstance = new Tv40CurrLiveListRequest(TVNextProgramListCarouselResult.class);

    private static final IApi<TV40AlbumInfoResult> tv40AlbumInfoInstance = new Tv40AlbumInfoRequest(TV40AlbumInfoResult.class);

    private static final IApi<Let2kbResult> tv40Let2KBInstance = new KeyboardApi(Let2kbResult.class);

    private static final IApi<VodInfoResult> queryVodInfoInstance = new QueryVodInfoApi(VodInfoResult.class);

    /**
     * Stored as activationCodeInfoInstance and built from BuyProductByCodeApi. Callers reach it
     * through buyProductByActivationCode().
     */
    private static final IApi<ActivationCodeInfoResult> activationCodeInfoInstance = new BuyProductByCodeApi(ActivationCodeInfoResult.class);

    private static final IApi<PartnerLoginResult> accessTokenLoginInstance = new AccessTokenLoginRequest(PartnerLoginResult.class);

    /**
     * The preview variant of page info. It shares PageInfoResult with pageDataInstance, so both
     * page endpoints return the same result type.
     */
    private static final IApi<PageInfoResult> pageInfoPreviewInstance = new PageInfoPreviewApi(PageInfoResult.class);

    /**
     * The accessors are largely in name order, with uppercase names sorting first, which is why
     * NewDeviceApi() leads. Each accessor returns its final field directly, with no lazy creation
     * or copying, so repeated calls yield the identical object. Declaring a static method final
     * stops a subclass from hiding it.
     */
    public static final IApi<NewDeviceResult> NewDeviceApi() {
        return newDeviceInstance;
    }

    public static final IApi<PartnerLoginResult> accessTokenLoginApi() {
        return accessTokenLoginInstance;
    }

    public static final IApi<ActivityDetailResult> activityDetailApi() {
        return activityDetailInstance;
    }

    public static final IApi<AlbumListResult> albumListApi() {
        return albumListInstance;
    }

    public static final IApi<ApiResult> authCkLiveApi() {
        return authCkLiveInstance;
    }

    public static final IApi<AuthVideoResult> authVipVideoApi() {
        return authVipVideoInstance;
    }

    public static final IApi<BannerShowResult> bannerShowApi() {
        return bannerShowInstance;
    }

    public static final IApi<ActivationCodeInfoResult> buyProductByActivationCode() {
        return activationCodeInfoInstance;
    }

    public static final IApi<ApiResult> cancelCollect() {
        return cancelCollectInstance;
    }

    public static final IApi<ApiResult> cancelCollectAnonymity() {
        return cancelCollectAnonymityInstance;
    }

    public static final IApi<ApiResultData> checkAccountApi() {
        return checkAccountInstance;
    }

    public static final IApi<CheckAccountVipResult> checkAccountVipApi() {
        return checkAccountVipInstance;
    }

    public static final IApi<CheckBindWeChatIdResult> checkBindWeChatApi() {
        return checkBindWeChatInstance;
    }

    public static final IApi<CheckBindWeChatIdResult> checkBindWeChatDeviceId() {
        return checkBindWeChatDeviceIdInstance;
    }

    public static final IApi<ApiResult> checkCollect() {
        return checkCollectInstance;
    }

    public static final IApi<ApiResult> checkCollectAnonymity() {
        return checkCollectAnonymityInstance;
    }

    /**
     * Returns the same result type as userInfoApi() and loginWithCodeApi(). Pick the accessor by
     * endpoint, not by result type.
     */
    public static final IApi<UserInfoResult> checkTokenLoginApi() {
        return checkTokenLoginInstance;
    }

    public static final IApi<ApiResult> clearCollect() {
        return clearCollectInstance;
    }

    public static final IApi<ApiResult> clearCollectAnonymity() {
        return clearCollectAnonymityInstance;
    }

    public static final IApi<ApiResult> clearHistory() {
        return clearHistoryInstance;
    }

    public static final IApi<ApiResult> clearHistoryAnonym() {
        return clearHistoryAnonymInstance;
    }

    public static final IApi<CollectListResult> collectList() {
        return collectListInstance;
    }

    public static final IApi<CollectListResult> collectListAnonymity() {
        return collectListAnonymityInstance;
    }

    public static final IApi<ApiResult> deleteHistory() {
        return deleteHistoryInstance;
    }

    public static final IApi<ApiResult> deleteHistoryAnonym() {
        return deleteHistoryAnonymInstance;
    }

    public static final IApi<EpgInfoResult> epgInfoApi() {
        return epgInfoInstance;
    }

    public static final IApi<EpisodeListResult> episodeVideoApi() {
        return episodeVideoInstance;
    }

    public static final IApi<F4vResult> f4vApi() {
        return f4vInstance;
    }

    public static final IApi<ApiResult> feedbackState() {
        return feedbackStateInstance;
    }

    public static final IApi<FuncsResult> funcsApi() {
        return funcsInstance;
    }

    public static final IApi<GenerateOptResult> generateOptApi() {
        return generateOptInstance;
    }

    public static final IApi<SignResult> getGiftApi() {
        return getGiftInstance;
    }

    public static final IApi<HostUpgradeResult> hostUpgradeApi() {
        return hostUpgradeInstance;
    }

    public static final IApi<ApiResultImgDocs> imgDocs() {
        return imgDocsInstance;
    }

    public static final IApi<UserInfoResult> loginWithCodeApi() {
        return loginWithCodeInstance;
    }

    public static final IApi<LotteryDrawResult> lotteryDrawApi() {
        return lotteryDrawInstance;
    }

    public static final IApi<LotteryInitResult> lotteryInitApi() {
        return lotteryInitInstance;
    }

    public static final IApi<MultipleSubjectResult> marketLayerApi() {
        return marketLayerInstance;
    }

    public static final IApi<ApiResult> mergeCollects() {
        return mergeCollectsInstance;
    }

    public static final IApi<ApiResult> mergeHistory() {
        return mergeHistoryInstance;
    }

    public static final IApi<ModuleUpdateResult> moduleUpdate() {
        return moduleUpdateInstance;
    }

    public static final IApi<MultipleSubjectResult> multipleSubjectApi() {
        return multipleSubjectInstance;
    }

    public static final IApi<PartnerLoginResult> openIDLoginApi() {
        return openIDLoginInstance;
    }

    public static final IApi<PageInfoResult> pageDataApi() {
        return pageDataInstance;
    }

    public static final IApi<PageInfoResult> pageInfoPreviewApi() {
        return pageInfoPreviewInstance;
    }

    public static final IApi<PayActionResult> payActionApi() {
        return payActionInstance;
    }

    public static final IApi<ApiResultData> playCheckApi() {
        return playCheckInstance;
    }

    public static final IApi<PlayListResult> playListApi() {
        return playListInstance;
    }

    public static final IApi<PointLoginInfoResult> pointLoginInfoApi() {
        return pointLoginInfoInstance;
    }

    public static final IApi<PointNoLoginInfoResult> pointNoLoginInfoApi() {
        return pointNoLoginInfoInstance;
    }

    public static final IApi<PointScoreAddLoginResult> pointScoreAddLoginApi() {
        return pointScoreAddLoginInstance;
    }

    public static final IApi<PointScoreAddNoLoginResult> pointScoreAddNoLoginApi() {
        return pointScoreAddNoLoginInstance;
    }

    /**
     * The name is spelled pointTaskCompletApi, without the final e, and callers must use that
     * exact spelling.
     */
    public static final IApi<PointTaskCompleteResult> pointTaskCompletApi() {
        return pointTaskCompleteInstance;
    }

    public static final IApi<PointTaskListResult> pointTaskListApi() {
        return pointTaskListInstance;
    }

    public static final IApi<ApiResult> queryState() {
        return queryStateInstance;
    }

    public static final IApi<VodInfoResult> queryVodInfo() {
        return queryVodInfoInstance;
    }

    public static final IApi<RefreshTimeResult> refreshTimeApi() {
        return refreshTimeInstance;
    }

    public static final IApi<RegisterResult> registerApi() {
        return registerInstance;
    }

    public static final IApi<ApiResultAuthCookiePhoneCode> registerByPhoneApi() {
        return registerByPhoneInstance;
    }

    public static final IApi<ApiResultData> renewCookieApi() {
        return renewCookieInstance;
    }

    public static final IApi<ResGroupResult> resGroupApi() {
        return resGroupInstance;
    }

    public static final IApi<ResourceResult> resourceApi() {
        return resourceInstance;
    }

    public static final IApi<SearchCouponsResult> searchCouponsApi() {
        return searchCouponsInstance;
    }

    public static final IApi<AlbumListResult> searchIntentApi() {
        return searchIntentInstance;
    }

    public static final IApi<ApiResult> sendPhoneCode() {
        return sendPhoneCodeInstance;
    }

    public static final IApi<SignResult> signApi() {
        return signInstance;
    }

    /**
     * The raw IApi cast drops the field's declared ApiResult parameter so the method can return
     * IApi<StarInfoResult>. This is an unchecked conversion, so it holds only while
     * starInfoInstance is constructed with StarInfoResult.class.
     */
    public static final IApi<StarInfoResult> starInfo() {
        return (IApi) starInfoInstance;
    }

    public static final IApi<AlbumListResult> starVideosApi() {
        return starVideosInstance;
    }

    public static final IApi<ApiResult> subscribe() {
        return subscribeInstance;
    }

    public static final IApi<SubScribeListResult> subscribeList() {
        return subscribeListInstance;
    }

    public static final IApi<SubcribeResult> subscribeOnlineApi() {
        return subscribeOnlineInstance;
    }

    public static final IApi<SubscribeStateResult> subscribeState() {
        return subscribeStateInstance;
    }

    public static final IApi<TabInfoResult> tabInfoApi() {
        return tabInfoInstance;
    }

    public static final IApi<TimeResult> timeApi() {
        return timeInstance;
    }

    public static final IApi<TinyUrlResult> tinyUrlApi() {
        return tinyUrlInstance;
    }

    public static final IApi<TV40AlbumInfoResult> tv40AlbumInfo() {
        return tv40AlbumInfoInstance;
    }

    public static final IApi<TV40AlbumListResult> tv40AlbumList() {
        return tv40AlbumListInstance;
    }

    /**
     * Despite the names, this returns tvNextProgramListInstance, built from
     * Tv40CurrLiveListRequest, with TVNextProgramListCarouselResult as its result type.
     */
    public static final IApi<TVNextProgramListCarouselResult> tv40CurrLiveList() {
        return tvNextProgramListInstance;
    }

    public static final IApi<Let2kbResult> tv40Let2KB() {
        return tv40Let2KBInstance;
    }

    /**
     * The accessor name is abbreviated differently from its field, tvChannelListInstance, which is
     * built from LiveChannelListApi.
     */
    public static final IApi<TVChannelListCarouselResult> tv40LiveChnList() {
        return tvChannelListInstance;
    }

    /**
     * Returns the RegisterApi-based instance, not registerInstance. The lowercase d in deviceCheck
     * sets it apart from the other tv40 accessors.
     */
    public static final IApi<TV40DeviceCheckResult> tv40deviceCheck() {
        return tv40DeviceCheckInstance;
    }

    /**
     * The only way to reach quickLoginInstance. No accessor uses the quickLogin name.
     */
    public static final IApi<QuickLoginResult> tvLoginTokenApi() {
        return quickLoginInstance;
    }

    public static final IApi<ApiResult> unSubscribe() {
        return unSubscribeInstance;
    }

    public static final IApi<ApiResult> uploadCollect() {
        return uploadCollectInstance;
    }

    public static final IApi<ApiResult> uploadCollectAnonymity() {
        return uploadCollectAnonymityInstance;
    }

    public static final IApi<ApiResult> uploadHistory() {
        return uploadHistoryInstance;
    }

    public static final IApi<ApiResult> uploadHistoryAnonym() {
        return uploadHistoryAnonymInstance;
    }

    public static final IApi<UserInfoResult> userInfoApi() {
        return userInfoInstance;
    }

    /**
     * Shares SubcribeResult with subscribeOnlineApi(), even though it relates a user to a device
     * rather than subscribing.
     */
    public static final IApi<SubcribeResult> userRelateDeviceApi() {
        return userRelateDeviceInstance;
    }

    /**
     * The last accessor in name order. It returns the YinHeAuthApi instance, which yields
     * ApiResult.
     */
    public static final IApi<ApiResult> yinheAuthApi() {
        return yinheAuthInstance;
    }
}
