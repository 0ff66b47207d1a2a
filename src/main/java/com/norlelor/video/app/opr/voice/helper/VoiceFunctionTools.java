/*
 * Connects voice search results to voice commands and playback. pushVoiceMap publishes a map of
 * spoken phrases, built from the result list that the page type selects, with keys made of
 * "qipuid_" or "ronghe_" plus an item id. getSupportedVoices returns an action whose handler
 * parses such a key back into an id; navigateToVod then looks the id up in the result list for
 * that page type and opens or plays the item, reporting the choice. An id resolves only if the
 * CompositeResult given to getSupportedVoices contains that item. speakTts2 separately asks the
 * voice client to speak a guide line, off the caller's thread.
 */
package com.norlelor.video.app.opr.voice.helper;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tv.voice.VoiceEvent;
import com.norlelor.tv.voice.VoiceEventFactory;
import com.norlelor.tv.voice.service.AbsVoiceAction;
import com.norlelor.tv.voice.service.KeyWordType;
import com.norlelor.uikit.model.Action;
import com.norlelor.video.app.opr.channel.VoiceSearchKeywords;
import com.norlelor.video.app.opr.voice.model.VoiceSearchPageType;
import com.norlelor.video.app.opr.voicepingback.VoicePingbackUtils;
import com.norlelor.video.job.JM;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.albumlist.AlbumListHandler;
import com.norlelor.video.lib.share.data.search.SearchUtils;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.ICornerProvider;
import com.norlelor.video.lib.share.uikit2.action.ActionFactory;
import com.norlelor.video.lib.share.uikit2.utils.ActionUriUtil;
import com.norlelor.video.lib.share.voice.aidl.VoiceTransClientProvider;
import com.norlelor.video.lib.share.voice.data.model.CompositeResult;
import com.norlelor.video.lib.share.voice.data.model.VodInfoModel;
import com.norlelor.video.lib.share.voice.util.VoiceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VoiceFunctionTools {

    /**
     * 生成VoiceUrlMap
     */
    private Map<String, String> getVoiceMap2(VoiceSearchPageType type, CompositeResult result) {
        // Page types outside the six listed, such as PROGRAMLIST, match no case, and the method
        // returns the empty map.
        Map<String, String> map = new HashMap<String, String>();
        LogUtils.d("VoiceFuntionSupportTools", "getVoiceMap()->mPageType ", type);

        List<VodInfoModel> vodList = new ArrayList<VodInfoModel>();
        try {
            switch (type) {
                case ONLY_VOD:
                case STAR_VOD:
                case LIVE_VOD:
                case LIVE_VOD_PLAYBACK:
                case VOD_PLAYBACK:
                    vodList = result.getVodList();
                    map = buildVoiceMap(vodList);
                    break;
                case ONLY_RECOMMEND:
                    vodList = result.getRecommendVodList();
                    map = buildVoiceMap(vodList);
                    break;
            }
        } catch (Exception e) {
            // A failure while building is logged, and the map held at that point is returned; that
            // is the empty map, because the assignment from buildVoiceMap never completed.
            LogUtils.e("VoiceFuntionSupportTools", "getVoiceMap()->Exception::e.getMessage() ", e.getMessage());
            e.printStackTrace();
        }
        return map;

    }

    /**
     * Builds one entry per item, keyed by prefix plus qipuId. Two items with the same prefix and
     * id share one key, and the later item's value wins.
     */
    private Map<String, String> buildVoiceMap(List<VodInfoModel> vodList) {
        Map<String, String> map = new HashMap<String, String>();
        String qipuidKey;
        String qipuidValue;
        ICornerProvider mCornerProvider = AlbumListHandler.getCornerProvider();
        for (int i = 0; i < vodList.size(); i++) {
            VodInfoModel vod = vodList.get(i);
            String subTitle = mCornerProvider.getSubTitle(vod.toAlbum());
            // Subtitles longer than 16 characters are cut to their first 16; for example, a
            // 20-character subtitle keeps characters 0 to 15.
            if (!subTitle.isEmpty() && subTitle.length() > 16) {
                LogUtils.w("VoiceFuntionSupportTools", "getVoiceMap()->subTitle.length()>16:subTitle =  ",
                        subTitle);
                subTitle = subTitle.substring(0, 16);
                LogUtils.w("VoiceFuntionSupportTools", "getVoiceMap()->:subTitle.substring(0,16) =  ", subTitle);
            }
            // Items whose provider is "scn" get the "ronghe_" prefix and all others get "qipuid_".
            // The handler in getSupportedVoices strips these same two prefixes.
            if (!vod.provider.isEmpty() && vod.provider.equals("scn")) {
                qipuidKey = "ronghe_";
            } else {
                qipuidKey = "qipuid_";
            }
            // Only the first 12 items get their 1-based position appended. The item at i = 2 with
            // subtitle "ABC" maps to "ABC;播放第3个", while the item at i = 12 maps to the bare
            // subtitle.
            if (i < 12) {
                qipuidValue = subTitle + ";播放第" + (i + 1) + "个";

            } else {
                qipuidValue = subTitle;
            }
            map.put(qipuidKey + vod.qipuId, qipuidValue);
        }
        LogUtils.d("VoiceFuntionSupportTools", "getVoiceMap()->voiceMap.size() ", map.size());
        return map;
    }

    /**
     * 执行播放跳转
     *
     * @param qipuid    专辑qipuid
     * @param type      页面类型
     * @param OprResult 原始数据
     * @param context   上下文
     */
    private void navigateToVod(long qipuid, VoiceSearchPageType type, CompositeResult OprResult, Context context) {

        // isStar is true only for STAR_VOD, and it later selects the star type in the usage
        // report.
        List<VodInfoModel> vodList = new ArrayList<VodInfoModel>();
        String dialogRequestId = OprResult.getDialogRequestId();
        boolean isStar = false;
        switch (type) {
            case STAR_VOD:
                isStar = true;
                break;
            default:
                break;
        }
        // The list is chosen exactly as in getVoiceMap2. For any other page type the list stays
        // empty, no item matches, and only the final error is logged.
        switch (type) {
            case ONLY_VOD:
            case STAR_VOD:
            case LIVE_VOD:
            case LIVE_VOD_PLAYBACK:
            case VOD_PLAYBACK:
                vodList = OprResult.getVodList();
                break;
            case ONLY_RECOMMEND:
                vodList = OprResult.getRecommendVodList();
                break;
        }
        VodInfoModel vodInfoModel = null;
        int index = 0;
        // A linear search finds the first item carrying the spoken id, and index is its 0-based
        // position. A qipuid of 0 from an unparsed keyword matches only an item whose id is 0.
        for (int i = 0; i < vodList.size(); i++) {
            VodInfoModel vodInfo = vodList.get(i);
            if (qipuid == vodInfo.qipuId) {
                vodInfoModel = vodInfo;
                index = i;
                break;
            }
        }

        if (vodInfoModel != null) {
            // There are three outcomes. Third-party content opens the album detail route and sends
            // no report. "scn" items follow their own action route and report with isScn true.
            // Every other item starts EPG playback, sends a play-card pingback and reports with
            // isScn false.
            if (SearchUtils.isThirdPartyContent(qipuid)) {
                ARouter.getInstance()
                        .build(ActionUriUtil
                                .toRouteUri(ActionFactory.create3PartyContToAlbumDetailAction(vodInfoModel)))
                        .navigation(context);
            } else if (!vodInfoModel.provider.isEmpty() && vodInfoModel.provider.equals("scn")) {
                LogUtils.d("VoiceFuntionSupportTools", "dispatchVoiceEvent,RouteUtil.getRouteUri(vodInfoModel"
                                + ".customAction) = ",
                        ActionUriUtil.toRouteUri(vodInfoModel.getAction()));
                ARouter.getInstance().build(ActionUriUtil.toRouteUri(vodInfoModel.getAction())).navigation(context);
                //播放来源上报
                reportUserAction(vodInfoModel, isStar, index, true, dialogRequestId);
            } else {
                VoiceUtils.startEpgPlay(context, vodInfoModel, "duervoicesearch");
                new VoicePingbackUtils().sendPlayCardPingback("" + qipuid);
                reportUserAction(vodInfoModel, isStar, index, false, dialogRequestId);
            }

        } else {
            LogUtils.e("VoiceFuntionSupportTools", "vodInfoModel is null.");
        }
    }

    /**
     * 用户语音交互的推荐内容数据上报
     */
    private void reportUserAction(VodInfoModel vodInfoModel,boolean isStar,int index,boolean isScn,String dialogRequestId) {
        // The JSON from generateReportContent is sent to the voice client under
        // "searchResultData".
        String content = generateReportContent(vodInfoModel, isStar, index, isScn, dialogRequestId);
        LogUtils.d("VoiceFuntionSupportTools", "userActionReport = ", content);
        VoiceTransClientProvider.getClient().sendVoiceInfo("searchResultData", content, "");
    }

    /**
     * 生成SupportedVoices
     */
    public List<AbsVoiceAction> getSupportedVoices(final Context context, final VoiceSearchPageType pageType,
            final CompositeResult OprResult) {
        List<AbsVoiceAction> list = new ArrayList<AbsVoiceAction>();
        try {
            // This is the only action in the list. Its handler returns true after attempting
            // navigation, even when no item matches.
            list.add(new AbsVoiceAction(VoiceEventFactory.createVoiceEvent(19, ""), KeyWordType
                    .DEFAULT) {
                @Override
                protected boolean dispatchVoiceEvent(VoiceEvent voiceEvent) {

                    LogUtils.e("VoiceFuntionSupportTools", "SupportedVoices()->dispatchVoiceEvent::voiceEvent ",
                            voiceEvent);
                    String qipuidInfo = voiceEvent.getKeyword();
                    LogUtils.d("VoiceFuntionSupportTools", "String>Qipuid = ", qipuidInfo);
                    long qipuid = 0;
                    // A keyword "qipuid_555" becomes "555" and parses to 555. An unparsable
                    // remainder gives the default 0, and a keyword with neither prefix leaves
                    // qipuid at 0.
                    if (qipuidInfo.startsWith("qipuid_")) {
                        String qipuidValueStr = qipuidInfo.replace("qipuid_", "");
                        qipuid = StringUtils.parse(qipuidValueStr, 0l);
                    } else if (qipuidInfo.startsWith("ronghe_")) {
                        String qipuidValueStr = qipuidInfo.replace("ronghe_", "");
                        qipuid = StringUtils.parse(qipuidValueStr, 0l);
                    }
                    LogUtils.d("VoiceFuntionSupportTools", "Long>qipuid = ", qipuid);
                    //执行播放跳转
                    navigateToVod(qipuid, pageType, OprResult, context);

                    return true;
                }
            });
        } catch (Exception e) {
            // If building the action throws, the exception is logged and the empty list is
            // returned.
            LogUtils.e("VoiceFuntionSupportTools", "SupportedVoices()->Exception::e.getMessage() ", e.getMessage());
            e.printStackTrace();
        }
        return list;
    }

    public void pushVoiceMap(VoiceSearchPageType type, CompositeResult oprResult) {
        // The map is rebuilt from the given result on every call and stored under the
        // "voice_search" key.
        ModuleApiProvider.getVoiceExtendApi().getCustomUserInteactions().put("voice_search", getVoiceMap2(type, oprResult));
    }

    /**
     * Builds JSON with "type", "dialogRequestId" and "body"; the parameter named query carries the
     * dialog request id. The body's index is 1-based, so index 0 is written as 1, and name uses
     * shortName unless it is empty, in which case it uses name.
     */
    public String generateReportContent(VodInfoModel vodModel, boolean isStar, int index, boolean isScn,
            String query) {
        JSONObject json_content = new JSONObject();
        String type = isStar ? VoiceSearchKeywords.starType : VoiceSearchKeywords.vodType;
        json_content.put("type", type);
        json_content.put("dialogRequestId", query);
        JSONObject body = new JSONObject();
        body.put("index", index + 1);
        body.put("name", StringUtils.isEmpty(vodModel.shortName) ? vodModel.name : vodModel.shortName);

        // For "scn" items the id comes from the action's album_doc_id, falling back to
        // video_doc_id when album_doc_id is missing or empty. With no action, the body has no id
        // key at all.
        if (isScn) {
            body.put("provider", "scn");
            String id = "";
            Action action = vodModel.getAction();
            if (action != null) {
                if (action.query.containsKey("album_doc_id")) {
                    id = action.query.get("album_doc_id");
                }
                id = id.isEmpty() && action.query.containsKey("video_doc_id") ? action.query.get("video_doc_id") : id;
                body.put("id", id);
            }

        } else {
            // Other items report an empty provider and the numeric qipuId.
            body.put("provider", "");
            body.put("id", vodModel.qipuId);
        }
        json_content.put("body", body);
        LogUtils.d("VoiceFuntionSupportTools", "generateReportContent = ", json_content.toJSONString());
        return json_content.toJSONString();
    }


    /**
     * The work is posted through JM.postAsync, so this method returns before anything is sent.
     */
    public void speakTts2(final VoiceSearchPageType pageType,
            final String guide) {
        LogUtils.d("VoiceFuntionSupportTools", "speakTts()->pageType =  ", pageType, " ;guide = ", guide);

        JM.postAsync(new Runnable() {
            @Override
            public void run() {
                // The four listed page types speak nothing. Every other type sends
                // "speakOnlineTts" with the guide, or with a fixed default phrase when the guide
                // is empty.
                switch (pageType) {
                    case PROGRAMLIST:
                    case ONLY_RECOMMEND:
                    case STAR_VOD:
                    case ONLY_VOD:
                        return;
                    default:
                        LogUtils.e("VoiceFuntionSupportTools", "speakTts()->guide =  ", guide);
                        VoiceTransClientProvider.getClient().sendVoiceInfo("speakOnlineTts",
                                guide.isEmpty() ? "为你找到以下相关结果" : guide, "");
                        break;

                }
            }
        });

    }


}
