/*
 * Static helpers that build uikit Action objects (scheme, host, path, and optionally type and a
 * query map) together with the fastjson JSONObject payloads sent alongside them. Most actions use
 * scheme "detail" and host "gala", with the path naming the target page. The gift and subscribe
 * actions use scheme "global". Payloads are usually made by filling a data bean and converting it
 * with JSON.toJSON, then adding extra keys. Some builders pick the target page by asking
 * AlbumListHandler's album info helper how an album should be opened. Two actions are cached in
 * static fields and handed out as shared instances.
 */
package com.norlelor.video.lib.share.uikit2.action;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.model.Action;
import com.norlelor.uikit.model.CardInfoModel;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.albumlist.AlbumListHandler;
import com.norlelor.video.lib.share.data.search.SearchUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IAlbumInfoHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.carousel.CarouselHistoryInfo;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.multisubject.IMultiSubjectInfoModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.plugin.PartnerVideoModel;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.uikit2.action.data.AppJumpData;
import com.norlelor.video.lib.share.uikit2.action.data.BindWechatJumpData;
import com.norlelor.video.lib.share.uikit2.action.data.CarouselHistoryJumpData;
import com.norlelor.video.lib.share.uikit2.action.data.HistoryJumpData;
import com.norlelor.video.lib.share.uikit2.action.data.LoginJumpData;
import com.norlelor.video.lib.share.uikit2.action.data.OprCustomAppJumpData;
import com.norlelor.video.lib.share.uikit2.action.data.VoiceJumpData;
import com.norlelor.video.lib.share.uikit2.action.server.data.ChannelModel;
import com.norlelor.video.lib.share.uikit2.data.data.Model.SettingModel;

import java.io.File;
import java.util.HashMap;

public class ActionFactory {

    /**
     * Built on the first request and then returned to every later caller, so any change a caller
     * makes to the returned object is seen by all later callers.
     */
    private static Action moreSourceAction = null;
    private static Action moreNonStandSourceAction = null;

    /**
     * 构建跳转专辑详情页的查询参数
     */
    static HashMap<String, String> toQueryParams(EPGData epgData) {

        // A null epgData gives an empty map. Fields are put as-is, so string values may be null,
        // which HashMap accepts.
        HashMap<String, String> query = new HashMap<String, String>();
        try {
            if (epgData != null) {
                query.put("album_v_image", epgData.albumVImage);
                query.put("doc_id", epgData.docId);
                query.put("site_id", epgData.siteID);
                query.put("site_name", epgData.siteName);
                query.put("short_name", epgData.shortName);
                query.put("is_vip", String.valueOf(epgData.isVip));
                query.put("init_issue_time", epgData.initIssueTime);
                query.put("publish_time", epgData.publishTime);
                query.put("count", String.valueOf(epgData.count));
                query.put("total", String.valueOf(epgData.total));

                // When cast is null each person key gets an empty string; otherwise SearchUtils
                // joins the names with "/", and -1 is passed as given.
                query.put("director",
                        null == epgData.cast ? "" : SearchUtils.joinPersonNames(epgData.cast.director, -1, "/"));

                query.put("host", null == epgData.cast ? "" : SearchUtils.joinPersonNames(epgData.cast.host, -1, "/"));

                query.put("guest", null == epgData.cast ? "" : SearchUtils.joinPersonNames(epgData.cast.guest, -1, "/"));

                query.put("actor", null == epgData.cast ? "" : SearchUtils.joinPersonNames(epgData.cast.actor, -1, "/"));

                query.put("desc", epgData.desc);
                query.put("is_series", String.valueOf(epgData.isSeries));
                query.put("source_code", String.valueOf(epgData.sourceCode));
                query.put("qipuId", String.valueOf(epgData.qipuId));

                // Always set to "search", whatever the data's real origin.
                query.put("source_from", "search");
                query.put("chnId", String.valueOf(epgData.chnId));
            }
            LogUtils.d("ActionFactory", "query", query);
        } catch (Exception e) {
            // On failure the map is still returned, holding whichever keys were added before the
            // exception.
            LogUtils.e("ActionFactory", "create3PartyContJumpParams .exception = ", e);
            e.printStackTrace();
            return query;
        }
        return query;
    }

    /**
     * 跳到专辑详情页面
     */
    public static Action create3PartyContToAlbumDetailAction(EPGData epgData) {

        // Type 1 goes with a slash-leading path and a separate query map, while most other
        // builders leave type unset and put parameters into the path string.
        Action action = new Action();
        action.type = 1;

        action.scheme = "route";
        action.host = "gala";
        action.path = "/projection/detailPage";

        action.query = new HashMap<String, String>();
        // Fresh map filled from toQueryParams, so a null epgData still yields an action with an
        // empty query.
        action.query.putAll(toQueryParams(epgData));

        return action;
    }

    /**
     * Create ai play jump to album detail page action
     */
    public static Action createAIPlayJumpToAlbumDetailPageAction() {
        Action action = new Action();
        action.scheme = "detail";
        action.host = "gala";
        action.path = "album_detail";
        return action;
    }

    public static Action createAppAction(String dataUri, String dataType) {
        Action action = new Action();
        action.scheme = "detail";
        action.host = "gala";
        // dataType is appended directly; for example dataUri "player/live" and dataType "local"
        // give the path "player/live?data_type=local".
        action.path = dataUri + "?data_type=" + dataType;
        return action;
    }

    public static JSONObject createAppJumpDataByActionAndUri(String action, String dataUri) {
        AppJumpData appJumpData = new AppJumpData();
        appJumpData.setAction(action);
        appJumpData.setDataUri(dataUri);
        // For a bean, fastjson's JSON.toJSON returns a JSONObject of its properties, which is what
        // makes this cast work.
        return (JSONObject) JSON.toJSON(appJumpData);
    }

    public static JSONObject createBindWechatJumpData(int type, String url){
        BindWechatJumpData bindWechatJumpData = new BindWechatJumpData();
        bindWechatJumpData.setDay(type);
        bindWechatJumpData.setS1(url);
        return (JSONObject) JSON.toJSON(bindWechatJumpData);
    }

    public static Action createBindWechatPageAction(){
        Action action = new Action();
        action.scheme = "detail";
        action.host = "gala";
        // On Android File.separator is "/", so the path becomes "web_common/bind_wechat". The
        // other builders that use File.separator join their path segments the same way.
        action.path = "web_common" + File.separator + "bind_wechat";
        return action;
    }

    public static Action createCarouseHistoryAction(CarouselHistoryInfo carouselHistoryInfo){
        // A null argument gives null. Otherwise the path is the fixed
        // "player/live_channel?data_type=local", and the channel details travel in
        // createCarouselHistoryJumpData instead.
        if(carouselHistoryInfo == null){
            return null;
        }

        Action action = new Action();
        action.scheme = "detail";
        action.host = "gala";
        action.path = "player" + File.separator +
            "live_channel"+ "?data_type=" + "local";

        return action;
    }

    public static JSONObject createCarouselHistoryJumpData(CarouselHistoryInfo carouselHistoryInfo){
        if(carouselHistoryInfo == null){
            return null;
        }
        // Channel id, name and number are copied into the payload bean. A null argument gives
        // null, matching createCarouseHistoryAction.
        CarouselHistoryJumpData historyJumpData = new CarouselHistoryJumpData();
        historyJumpData.setId(carouselHistoryInfo.getCarouselChannelId());
        historyJumpData.setName(carouselHistoryInfo.getCarouselChannelName());
        historyJumpData.setTableNo(carouselHistoryInfo.getCarouselChannelNo());
        return (JSONObject) JSON.toJSON(historyJumpData);
    }

    public static Action createChnlistAction() {
        Action action = new Action();
        action.scheme = "detail";
        action.host = "gala";
        action.path = "album" + File.separator + "chnlist";
        return action;
    }

    public static JSONObject createChnlistJumpData(int id, String name, int type) {
        // id, type and name are set on a ChannelModel bean, which is then converted to a
        // JSONObject.
        ChannelModel channelModel = new ChannelModel();
        channelModel.setId(id);
        channelModel.setType(type);
        channelModel.setName(name);
        return (JSONObject) JSON.toJSON(channelModel);
    }

    public static Action createCollectionPageAction(){
        Action action = new Action();
        action.scheme = "detail";
        action.host = "gala";
        action.path = "record_favourite" + File.separator + "collection";
        return action;
    }

    public static Action createFollowPageAction(){
        Action action = new Action();
        action.scheme = "detail";
        action.host = "gala";
        action.path = "record_favourite" + File.separator + "follow";
        return action;
    }

    public static Action createGiftToastAction(String toast) {
        Action action = new Action();
        action.scheme = "global";
        action.host = "gala";
        // The toast text is concatenated straight after "gift_toast=", so its characters end up
        // inside the path as given.
        action.path = "new_user_gift?gift_toast=" + toast;
        return action;
    }

    public static JSONObject createHistoryJumpData(Album album){
        // Delegates with from "8" and an empty buySource, and the chain then adds moveTaskBack
        // false.
        return createHistoryJumpData(album, "8", "");
    }

    public static Action createHistoryPageAction(){
        Action action = new Action();
        action.scheme = "detail";
        action.host = "gala";
        action.path = "record_favourite" + File.separator + "record";
        return action;
    }

    public static Action createHistoryToAlbumDetailPageAction(){
        Action action = new Action();
        action.scheme = "detail";
        action.host = "gala";
        action.path = "album_detail" + File.separator +
            "record"+ "?data_type=" + "local";
        return action;
    }

    public static Action createHistoryToPlayAction(Album mAlbum) {
        // The helper's verdict on the album chooses among four targets. Any other kind leaves the
        // result null.
        IAlbumInfoHelper.HistoryJumpKind jumpKind = AlbumListHandler.getAlbumInfoHelper().getHistoryJumpKind(mAlbum);
        Action action = null;
        switch (jumpKind) {
            case HISTORY_PLAY:
                action = createHistoryToPlayerPageAction();
                break;
            case HISTORY_DETAILS:
                action = createHistoryToAlbumDetailPageAction();
                break;
            case HISTORY_XIN_YING_SPORT:
                action = createHistoryToXinYingSportPlayPageAction(mAlbum);
                break;
            case HISTORY_SCN_PLUGIN_ALBUM_DETAIL:
                action = createHistoryToScnPluginAlbumDetailAction(mAlbum);
                break;
            default:
                break;
        }
        return action;
    }

    public static Action createHistoryToPlayerPageAction(){
        Action action = new Action();
        action.scheme = "detail";
        action.host = "gala";
        action.path = "player" + File.separator +
            "record"+ "?data_type=" + "local";
        return action;
    }

    public static Action createHistoryToScnPluginAlbumDetailAction(Album album) {
        String scnPlayData = "";
        // Only a PartnerVideoModel carries extendStr. For any other album, including null,
        // scn_play_data is an empty string.
        if (album instanceof PartnerVideoModel) {
            scnPlayData = ((PartnerVideoModel) album).extendStr;
        }

        Action action = new Action();
        action.type = 1;

        action.scheme = "detail";
        action.host = "gala";
        action.path = "/opr/plugin/detail";

        action.query = new HashMap<>();
        action.query.put("scn_play_data", scnPlayData);
        return action;
    }

    public static Action createHistoryToXinYingSportPlayPageAction(Album album) {
        Action action = new Action();
        action.type = 1;

        action.scheme = "detail";
        action.host = "gala";
        action.path = "/xassports/play";

        action.query = new HashMap<>();
        // A null album sends an empty qipuId. isHF is always the string "false".
        action.query.put("qipuId", album != null ? album.tvQid : "");
        action.query.put("isHF", "false");
        return action;
    }

    public static Action createKidsHistoryPageAction(){
        Action action = new Action();
        action.scheme = "detail";
        action.host = "gala";
        action.path = "record_favourite" + File.separator + "kids_record";
        return action;
    }

    public static Action createLoginAction(){
        Action action = new Action();
        action.scheme = "detail";
        action.host = "gala";
        action.path = "login";
        return action;
    }

    public static JSONObject createLoginJumpData(String url, int loginSuccessAction){
        // Login payload with the URL in s1 and the code for what to do after a successful login.
        LoginJumpData loginJumpData = new LoginJumpData();
        loginJumpData.setS1(url);
        loginJumpData.setLoginSucessTo(loginSuccessAction);
        return (JSONObject) JSON.toJSON(loginJumpData);
    }

    public static JSONObject createMoreNonStandSourceJumpData(CardInfoModel model){
        // The whole card model is serialized as the payload.
        return (JSONObject) JSON.toJSON(model);
    }

    public static Action createMoreNonStandSourcePageAction(){
        // The first call builds and stores the action. Later calls return that same object.
        if(moreNonStandSourceAction == null){
            Action action = new Action();
            action.scheme = "detail";
            action.host = "gala";
            action.path = "allview" + File.separator + "more_nonstand_source";
            moreNonStandSourceAction = action;
        }
        return moreNonStandSourceAction;
    }

    public static JSONObject createMoreSourceJumpData(int sourceId ,long cardId){
        // Both numbers are sent as strings; for example sourceId 3 and cardId 12 give "3" and
        // "12".
        JSONObject params = new JSONObject();
        params.put("sourceId", String.valueOf(sourceId));
        params.put("cardId", String.valueOf(cardId));
        return params;
    }

    public static Action createMoreSourcePageAction(){
        if(moreSourceAction == null){
            Action action = new Action();
            action.scheme = "detail";
            action.host = "gala";
            action.path = "allview" + File.separator + "more_source";
            moreSourceAction = action;
        }
        return moreSourceAction;
    }

    public static JSONObject createNewUserGiftLoginJumpData(String url, int loginSuccessAction,
                                                            String textPresent) {
        // Same as createLoginJumpData, plus the toast text shown to the user.
        LoginJumpData loginJumpData = new LoginJumpData();
        loginJumpData.setS1(url);
        loginJumpData.setLoginSucessTo(loginSuccessAction);
        loginJumpData.setToastText(textPresent);
        return (JSONObject) JSON.toJSON(loginJumpData);
    }

    public static JSONObject createOprCustomAppJumpData(String packageName, String webUrl) {
        // Package name and web app URL, converted to a JSONObject.
        OprCustomAppJumpData oprCustomAppJumpData = new OprCustomAppJumpData();
        oprCustomAppJumpData.setPackageName(packageName);
        oprCustomAppJumpData.setWebAppUrl(webUrl);
        return (JSONObject) JSON.toJSON(oprCustomAppJumpData);
    }

    public static Action createPlaybackHistoryPageAction(){
        Action action = new Action();
        action.scheme = "detail";
        action.host = "gala";
        action.path = "record_favourite" + File.separator + "playback";
        return action;
    }

    public static Action createPurchasePageAction(){
        Action action = new Action();
        action.scheme = "detail";
        action.host = "gala";
        action.path = "web_common" + File.separator + "vip_buy";
        return action;
    }

    public static Action createSettingAction(SettingModel model) {
        if (model == null) {
            return null;
        }

        Action action = new Action();
        action.scheme = "detail";
        action.host = "gala";

        // model.type picks the path. Seven values give "setting_main?item_type=<name>"; for
        // example 224 yields "setting_main?item_type=displaysetting". Two values give a bare page
        // path. Any other value leaves the path as an empty string on a non-null action.
        StringBuilder path = new StringBuilder();
        switch (model.type) {
            case 225: // 设置—常用设置
                path.append("setting_main").append("?").append("item_type").append("=").append("commsetting");
                break;
            case 224: // 设置—显示设置
                path.append("setting_main").append("?").append("item_type").append("=").append("displaysetting");
                break;
            case 223: // 设置—网络设置
                path.append("setting_main").append("?").append("item_type").append("=").append("netsetting");
                break;
            case 231: // 设置—系统信息
                path.append("setting_main").append("?").append("item_type").append("=").append("deviceinfo");
                break;
            case 228: // 设置—帮助中心
                path.append("setting_main").append("?").append("item_type").append("=").append("helpcenter");
                break;
            case 229: // 设置—意见反馈
                path.append("setting_main").append("?").append("item_type").append("=").append("feedback");
                break;
            case 232: // 设置—账户设置
                path.append("setting_main").append("?").append("item_type").append("=").append("accountsetting");
                break;
            case 226: // 设置—频道定制
                path.append("tab_manager");
                break;
            case 230: // 设置—关注微信
                path.append("concern_we_chat");
                break;
            default:
                break;
        }
        action.path = path.toString();
        return action;
    }

    public static Action createStarDetailAction(){
        Action action = new Action();
        action.scheme = "detail";
        action.host = "gala";
        action.path = "star";
        return action;
    }

    public static Action createSubscribePageAction(){
        Action action = new Action();
        action.scheme = "detail";
        action.host = "gala";
        action.path = "record_favourite" + File.separator + "subscribe";
        return action;
    }

    public static Action createSubscribeToPageAction(){
        Action action = new Action();
        action.scheme = "detail";
        action.host = "gala";
        action.path = "record_favourite" + File.separator + "subscribe_to";
        return action;
    }

    public static Action createTagTvAction() {
        Action action = new Action();
        action.scheme = "detail";
        action.host = "gala";
        action.path = "album" + File.separator + "tag_tv";
        return action;
    }

    public static Action createTakenGiftAction(int type) {
        Action action = new Action();
        action.scheme = "global";
        action.host = "gala";
        // For example, type 2 yields the path "new_user_gift?gift_type=2".
        String request = "gift_type=" + type;
        action.path = "new_user_gift?" + request;
        return action;
    }

    public static Action createVipVideoPageAction(){
        Action action = new Action();
        action.scheme = "detail";
        action.host = "gala";
        action.path = "album" + File.separator + "vip_video";
        return action;
    }

    public static Action createaSubscribebtnAction(String subscribe_qpid, String subscribe_type,
                                                   String subscribe_album_name, String subscribe_rpage, String subscribe_block,
                                                   String subscribe_rseat) {
        Action action = new Action();
         action.scheme = "global";
         action.host = "gala";

        // The split literals join into the keys subscribe_type, subscribe_rpage and
        // subscribe_rseat. The six values are concatenated without change, so a null argument
        // appears as the text "null".
        String falsh = "subscribe_qpid=" + subscribe_qpid + "&subscribe" + "_type=" + subscribe_type
                + "&subscribe_album_name=" + subscribe_album_name + "&subscribe" + "_rpage=" + subscribe_rpage
                + "&subscribe_block=" + subscribe_block + "&subscribe" + "_rseat=" + subscribe_rseat;
         action.path = "subscribe" + "?" + falsh;
        
        return action;
    }

    /**
     * 创建跳转历史页面（会自动进入播放器页或专辑详情页）
     */
    public static JSONObject createHistoryJumpData(Album album, String from, String buySource) {
        return createHistoryJumpData(album, from, buySource, false);
    }

    /**
     * 创建跳转历史页面（会自动进入播放器页或专辑详情页）
     */
    public static JSONObject createHistoryJumpData(Album album, String from, String buySource,
                                                   boolean moveTaskBack) {
        // A null album gives null instead of a payload.
        if(album == null){
            return null;
        }
        HistoryJumpData historyJumpData = new HistoryJumpData();
        historyJumpData.setBuySource(buySource);
        historyJumpData.setFrom(from);
        // complete is set to false only when the album opens on its detail page. For other kinds
        // the bean's own default is kept.
        if (IAlbumInfoHelper.HistoryJumpKind.HISTORY_DETAILS == AlbumListHandler.getAlbumInfoHelper().getHistoryJumpKind(album)){
            historyJumpData.setComplete(false);
        }
        // Play params are always marked VOD here.
        PlayParams playParams = new PlayParams();
        playParams.sourceType = SourceType.VOD;
        historyJumpData.setPlayParams(playParams);

        // album and move_task_back are added after the bean conversion, so they sit next to the
        // bean's fields. The album is serialized by its own toJsonObject.
        JSONObject object = (JSONObject) JSON.toJSON(historyJumpData);
        object.put("album", album.toJsonObject());
        object.put("move_task_back", moveTaskBack);
        return object;
    }

    public static JSONObject createMoreSourceJumpData(Item item, int sourceId ,long cardId,
                                                      String subcardId, String extParam){
        JSONObject params = new JSONObject();
        params.put("sourceId", String.valueOf(sourceId));
        params.put("cardId", String.valueOf(cardId));
        params.put("subcardId", subcardId);
        params.put("moreParams", extParam);
        // item, its model and its tag holder are dereferenced in a chain, so all must be non-null.
        // personQipuId is added only when the tag implements IMultiSubjectInfoModel.
        Object multiSubjectInfoModel =  item.getModel().getMyTags().getTag("MultiSubjectInfoModel");
        if(multiSubjectInfoModel != null && multiSubjectInfoModel instanceof IMultiSubjectInfoModel){
            params.put("personQipuId", ((IMultiSubjectInfoModel) multiSubjectInfoModel).getPersonQiPuId());
        }
        return params;
    }

    /**
     * 创建跳转声音页（会自动进入声音播放页或声音详情页）
     */
    public static JSONObject createVoiceJumpData(Album album, String from, String buySource, String voiceUserActionReport) {
        // A null album gives null instead of a payload.
        if(album == null){
            return null;
        }
        // Built like the history payload, but with the voice report string added and without the
        // complete flag or move_task_back.
        VoiceJumpData voiceJumpData = new VoiceJumpData();
        voiceJumpData.setBuySource(buySource);
        voiceJumpData.setFrom(from);
        voiceJumpData.setVoiceUserActionReport(voiceUserActionReport);
        PlayParams playParams = new PlayParams();
        playParams.sourceType = SourceType.VOD;
        voiceJumpData.setPlayParams(playParams);

        // The album JSON is added after conversion, next to the bean's fields.
        JSONObject object = (JSONObject) JSON.toJSON(voiceJumpData);
        object.put("album", album.toJsonObject());
        return object;
    }

    public static Action createVoiceToAlbumDetailPageAction(){
        Action action = new Action();
        action.scheme = "detail";
        action.host = "gala";
        action.path = "album_detail" + File.separator +
                "voice";
        return action;
    }

    public static Action createVoiceToPlayerPageAction(){
        Action action = new Action();
        action.scheme = "detail";
        action.host = "gala";
        action.path = "player" + File.separator +
                "voice";
        return action;
    }

    public static Action createVoiceVodToPlayAction(Album mAlbum) {
        // getJumpType decides the target: PLAY leads to "player/voice" and DETAILS to
        // "album_detail/voice". Any other kind returns null after the kind is logged.
        IAlbumInfoHelper.JumpKind jumpKind = AlbumListHandler.getAlbumInfoHelper().getJumpType(mAlbum);
        LogUtils.i("ActionFactory", "jumpKind :", jumpKind);
        Action action = null;
        switch (jumpKind) {
            case PLAY:
                action = createVoiceToPlayerPageAction();
                break;
            case DETAILS:
                action = createVoiceToAlbumDetailPageAction();
                break;
            default:
                break;
        }
        return action;
    }
}
