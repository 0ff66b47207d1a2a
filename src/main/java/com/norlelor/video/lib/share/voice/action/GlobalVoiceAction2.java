/*
 * Turns global voice commands into app actions: history and settings pages, live TV screens,
 * external activities opened by intent action and URI, power controls, channel switching, player
 * pages and a voice search results page. dispatchVoiceEvent matches the event keyword against
 * fixed strings. Each branch reads the extras it needs ("payload", "dialogRequestId", "pingback"),
 * parses them through PayloadParser and reports the event handled, while unknown keywords go to
 * the parent class. List-style results pass through openVoiceSearch, which filters channels before
 * routing, and single-video results either open a player page and send a click pingback or follow
 * a route URI.
 */
package com.norlelor.video.lib.share.voice.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.tv.voice.VoiceEvent;
import com.norlelor.tv.voice.service.IVoiceFilter;
import com.norlelor.tv.voice.service.VoiceManager;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.job.JM;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.RunUtil;
import com.norlelor.video.lib.share.common.model.player.AlbumDetailPlayParamBuilder;
import com.norlelor.video.lib.share.common.model.player.BasePlayParamBuilder;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.modulemanager.LiveModuleAccessor;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.uikit2.action.ActionFactory;
import com.norlelor.video.lib.share.uikit2.utils.ActionUriUtil;
import com.norlelor.video.lib.share.utils.PageIOUtils;
import com.norlelor.video.lib.share.voice.aidl.VoiceTransClientProvider;
import com.norlelor.video.lib.share.voice.data.model.CompositeResult;
import com.norlelor.video.lib.share.voice.data.model.VodInfoModel;
import com.norlelor.video.lib.share.voice.data.parser.ParserType;
import com.norlelor.video.lib.share.voice.data.parser.PayloadParser;
import com.norlelor.video.lib.share.voice.util.ContentTypeMapper;
import com.sccngitv.rzd.R;

import org.json.JSONObject;

/**
 * Global voice action whose events are limited by GlobalVoiceFilter; the constructor hands the
 * event it matches to the parent.
 */
public class GlobalVoiceAction2 extends GlobalVoiceAction {
    private static final String TAG = "GlobalAbsVoiceAction";

    public GlobalVoiceAction2(VoiceEvent event) {
        super(event);
    }

    /**
     * Returns false only in three cases: a channel-by-name payload whose id is null or empty, and
     * a video detail or Play payload that parses to null. Every other matched keyword returns
     * true, even when the feature is refused with a toast or skipped in child mode. Keywords are
     * compared with the literal on the left, so a null keyword falls through to the parent instead
     * of throwing.
     */
    @Override
    protected boolean dispatchVoiceEvent(VoiceEvent event) {
        LogUtils.d(TAG, "voice event key word, receive event time = ", event.getKeyword(), ", ", Long.valueOf(SystemClock.elapsedRealtime()));
        if ("OpenPlayHistory".equals(event.getKeyword())) {
            // Unlike the other page launches here, this call passes an extra integer argument to
            // startAction, with the same value the class uses as launch flags elsewhere.
            GetInterfaceTools.getIActionRouter().startAction(VoiceManager.instance().getSmartContext(), ActionFactory.createHistoryPageAction(), null, null, Integer.valueOf(335544320));
            return true;
        } else if ("OpenPlaybackHistory".equals(event.getKeyword())) {
            // In child mode nothing opens, but the event still counts as handled, so the parent
            // never sees it.
            if (!GetInterfaceTools.getHomeModeHelper().isChildMode()) {
                GetInterfaceTools.getIActionRouter().startAction(VoiceManager.instance().getSmartContext(), ActionFactory.createPlaybackHistoryPageAction(), null, null);
            }
            return true;
        } else if ("OpenSetting".equals(event.getKeyword())) {
            SystemFuncController.openCallSettings(VoiceManager.instance().getSmartContext());
            return true;
        } else if ("OpenDVBLive".equals(event.getKeyword())) {
            // Each live branch checks the build's live card support first; without it the user
            // gets a toast and an error log, and the event is still consumed.
            if (Project.getInstance().getBuild().isSupportLiveCard()) {
                LiveModuleAccessor.getLiveEntry().matchesProgram(new LiveChannelModel(), "duervoice");
            } else {
                IQToast.showText(R.string.a_opr_voice_not_support_live, 2000);
                LogUtils.e(TAG, "not support live");
            }
            return true;
        } else if ("OpenDVBLiveAllChannels".equals(event.getKeyword())) {
            if (Project.getInstance().getBuild().isSupportLiveCard()) {
                LiveModuleAccessor.getLiveEntry().canSwitchChannel(new LiveChannelModel(), "duervoice", true);
            } else {
                IQToast.showText(R.string.a_opr_voice_not_support_live, 2000);
                LogUtils.e(TAG, "not support live all channels");
            }
            return true;
        } else if ("OpenDVBReplay".equals(event.getKeyword())) {
            if (Project.getInstance().getBuild().isSupportLiveCard()) {
                // init (opens the playback EPG) takes null here. The live entry decides what a null
                // argument means.
                LiveModuleAccessor.getLiveEntry().init(null);
            } else {
                IQToast.showText(R.string.a_opr_voice_not_support_live, 2000);
                LogUtils.e(TAG, "not support live playback epg");
            }
            return true;
        } else if ("OpenAppList".equals(event.getKeyword())) {
            // The three store branches differ only in the URI string; any launch failure is caught
            // inside startIntentActivity, so these branches always return true.
            startIntentActivity(VoiceManager.instance().getSmartContext(), ContentTypeMapper.getDvbActivityAction(), "dangbeistore://appall");
            return true;
        } else if ("OpenAppSearch".equals(event.getKeyword())) {
            startIntentActivity(VoiceManager.instance().getSmartContext(), ContentTypeMapper.getDvbActivityAction(), "dangbeistore://search");
            return true;
        } else if ("OpenAppShop".equals(event.getKeyword())) {
            startIntentActivity(VoiceManager.instance().getSmartContext(), ContentTypeMapper.getDvbActivityAction(), "dangbeistore://appmain");
            return true;
        } else if ("OpenNews".equals(event.getKeyword())) {
            if (Project.getInstance().getBuild().isSupportLiveCard()) {
                // Called only for its effect with the smart context and the shared flag value; any
                // return value is ignored.
                LiveModuleAccessor.getLiveEntry().isPlayable(VoiceManager.instance().getSmartContext(), 335544320);
            } else {
                IQToast.showText(R.string.a_opr_voice_not_support_live, 2000);
                LogUtils.e(TAG, "not support live ai news");
            }
            return true;
        } else if ("TurnOn".equals(event.getKeyword())) {
            SystemFuncController.turnOn();
            return true;
        } else if ("Restart".equals(event.getKeyword())) {
            SystemFuncController.restart();
            return true;
        } else if ("PowerOff".equals(event.getKeyword())) {
            SystemFuncController.powerOff();
            return true;
        } else if ("SwitchChannelByName".equals(event.getKeyword())) {
            if (Project.getInstance().getBuild().isSupportLiveCard()) {
                // Assumes the event carries extras; the payload string may still be null, and the
                // parser receives it as is.
                String payload = event.getExtras().getString("payload");
                LogUtils.d(TAG, "payload = ", payload);
                LiveChannelModel chennalInfo = PayloadParser.parseLiveChannelByName(payload);
                // A channel with no id is treated as unrecognised, so false lets the caller know
                // the command was not acted on.
                if (chennalInfo.getId() == null || "".equals(chennalInfo.getId())) {
                    return false;
                }
                LiveModuleAccessor.getLiveEntry().matchesProgram(chennalInfo, "duervoice");
            } else {
                IQToast.showText(R.string.a_opr_voice_not_support_live, 2000);
                LogUtils.e(TAG, "not support SwitchChannelByName");
            }
            return true;
        } else if ("SwitchChannelByNumber".equals(event.getKeyword())) {
            if (Project.getInstance().getBuild().isSupportLiveCard()) {
                String payload = event.getExtras().getString("payload");
                LogUtils.d(TAG, "payload = ", payload);
                LiveChannelModel channelModel = PayloadParser.parseLiveChannelByNumber(payload);
                // When the live entry does not match the numbered channel, a fixed message is sent
                // to the voice client to be spoken, instead of showing a toast.
                if (!LiveModuleAccessor.getLiveEntry().matchesProgram(channelModel, "duervoice")) {
                    LogUtils.e(TAG, "speakTts()-> ", "抱歉，没有该台号或当前场景不支持。");
                    VoiceTransClientProvider.getClient().sendVoiceInfo("speakOnlineTts", "抱歉，没有该台号或当前场景不支持。", "");
                }
            } else {
                IQToast.showText(R.string.a_opr_voice_not_support_live, 2000);
                LogUtils.e(TAG, "not support SwitchChannelByNumber");
            }
            return true;
        } else if ("SearchChannelByProgram".equals(event.getKeyword())) {
            String payload = event.getExtras().getString("payload");
            LogUtils.d(TAG, "payload = ", payload);
            String requestId = event.getExtras().getString("dialogRequestId");
            LogUtils.d(TAG, "dialogRequestId = ", requestId);
            String pingback = event.getExtras().getString("pingback");
            LogUtils.d(TAG, "pingback = ", pingback);
            // This branch, RenderVideoList and RenderCompositeExtendedCards follow the same steps
            // and differ only in ParserType. setPingback is called on the parse result straight
            // away, so the parser must return a non-null result here.
            CompositeResult result = PayloadParser.parse(ParserType.LIVE_PLAYBACK_LIST, requestId, payload);
            result.setPingback(pingback);
            openVoiceSearch(result);
            return true;
        } else if ("RenderVideoList".equals(event.getKeyword())) {
            String payload = event.getExtras().getString("payload");
            LogUtils.d(TAG, "payload = ", payload);
            String requestId = event.getExtras().getString("dialogRequestId");
            LogUtils.d(TAG, "dialogRequestId = ", requestId);
            String pingback = event.getExtras().getString("pingback");
            LogUtils.d(TAG, "pingback = ", pingback);
            CompositeResult result = PayloadParser.parse(ParserType.VIDEO_RECOMMEND_LIST, requestId, payload);
            result.setPingback(pingback);
            openVoiceSearch(result);
            return true;
        } else if ("RenderVideoDetail".equals(event.getKeyword())) {
            String payload = event.getExtras().getString("payload");
            LogUtils.d(TAG, "payload = ", payload);
            // A null model means the payload could not be read, and the event is reported as
            // unhandled.
            VodInfoModel vodInfoModel = PayloadParser.parseVodInfo(payload);
            if (vodInfoModel == null) {
                return false;
            }
            // The first branch is taken for any provider other than "scn"; a null model returns
            // above as unhandled. Only "scn" content goes through the route URI.
            if (vodInfoModel == null || vodInfoModel.provider.isEmpty() || !vodInfoModel.provider.equals("scn")) {
                // Opens the album detail player page with empty PlayParams and the fixed source
                // tag used by the live branches.
                Album videoInfo = vodInfoModel.toAlbum();
                AlbumDetailPlayParamBuilder albumDetailPlayParamBuilder = new AlbumDetailPlayParamBuilder();
                albumDetailPlayParamBuilder.setAlbumInfo(videoInfo);
                albumDetailPlayParamBuilder.setPlayParam(new PlayParams());
                albumDetailPlayParamBuilder.setFrom("duervoice");
                GetInterfaceTools.getPlayerProvider().getPlayerPageProvider().startAlbumDetailPlayerPage(VoiceManager.instance().getSmartContext(), albumDetailPlayParamBuilder);
                String pingback = event.getExtras().getString("pingback");
                LogUtils.d(TAG, "pingback = ", pingback);
                String str = videoInfo != null ? videoInfo.qpId : "";
                // The click pingback uses the album's qpId as "r" and the "e" field pulled from
                // the pingback JSON; an absent or bad pingback gives an empty "e".
                sendPageClickAsync(str, parsePingbackE(pingback));
            } else {
                // The route URI gets the extra parameter read_video_history_type=read_album; the
                // Play branch sends read_current_video for the same parameter.
                Uri uri = ActionUriUtil.toRouteUriWithParam(vodInfoModel.getAction(), "read_video_history_type", "read_album");
                LogUtils.d(TAG, "RenderVideoDetail,RouteUtil.getRouteUri(vodInfoModel.customAction) = ", uri);
                navigateToUri(uri, VoiceManager.instance().getSmartContext());
            }
            return true;
        } else if ("RenderCompositeExtendedCards".equals(event.getKeyword())) {
            String payload = event.getExtras().getString("payload");
            LogUtils.d(TAG, "payload = ", payload);
            String requestId = event.getExtras().getString("dialogRequestId");
            LogUtils.d(TAG, "dialogRequestId = ", requestId);
            String pingback = event.getExtras().getString("pingback");
            LogUtils.d(TAG, "pingback = ", pingback);
            CompositeResult result = PayloadParser.parse(ParserType.COMPOSITE_LIST, requestId, payload);
            result.setPingback(pingback);
            openVoiceSearch(result);
            return true;
        } else if ("Play".equals(event.getKeyword())) {
            String payload = event.getExtras().getString("payload");
            LogUtils.d(TAG, "payload = ", payload);
            VodInfoModel vodInfoModel2 = PayloadParser.parseVodInfo(payload);
            if (vodInfoModel2 == null) {
                return false;
            }
            if (vodInfoModel2 == null || vodInfoModel2.provider.isEmpty() || !vodInfoModel2.provider.equals("scn")) {
                // Mirrors the detail branch above, but opens the base player page so playback
                // starts directly.
                Album videoInfo2 = vodInfoModel2.toAlbum();
                BasePlayParamBuilder basePlayParamBuilder = new BasePlayParamBuilder();
                basePlayParamBuilder.setPlayParams(new PlayParams());
                basePlayParamBuilder.setFrom("duervoice");
                basePlayParamBuilder.setAlbumInfo(videoInfo2);
                LogUtils.d(TAG, "album.playTime = ", Integer.valueOf(videoInfo2.playTime));
                GetInterfaceTools.getPlayerProvider().getPlayerPageProvider().startBasePlayerPage(VoiceManager.instance().getSmartContext(), basePlayParamBuilder);
                String pingback2 = event.getExtras().getString("pingback");
                LogUtils.d(TAG, "pingback = ", pingback2);
                String str2 = videoInfo2 != null ? videoInfo2.qpId : "";
                sendPageClickAsync(str2, parsePingbackE(pingback2));
            } else {
                Uri uri2 = ActionUriUtil.toRouteUriWithParam(vodInfoModel2.getAction(), "read_video_history_type", "read_current_video");
                LogUtils.d(TAG, "Play,RouteUtil.getRouteUri(vodInfoModel.customAction) = ", uri2);
                navigateToUri(uri2, VoiceManager.instance().getSmartContext());
            }
            return true;
        } else if ("RenderHint".equals(event.getKeyword())) {
            String cueWordsPayload = event.getExtras().getString("payload");
            String requestId2 = event.getExtras().getString("dialogRequestId");
            LogUtils.d(TAG, "dialogRequestId = ", requestId2);
            LogUtils.d(TAG, "payload = ", cueWordsPayload);
            // Hint words and voiceprint status are only handed to the parser with their request
            // id; no page is opened from here.
            PayloadParser.parseCueWords(requestId2, cueWordsPayload);
            return true;
        } else if ("VoicePrintStatus".equals(event.getKeyword())) {
            String voiceStatusPayload = event.getExtras().getString("payload");
            String requestId3 = event.getExtras().getString("dialogRequestId");
            LogUtils.d(TAG, "dialogRequestId = ", requestId3);
            LogUtils.d(TAG, "payload = ", voiceStatusPayload);
            PayloadParser.parseVoiceStatus(requestId3, voiceStatusPayload);
            return true;
        } else if ("StarDetail".equals(event.getKeyword())) {
            String payload2 = event.getExtras().getString("payload");
            LogUtils.d(TAG, "payload = ", payload2);
            String requestId4 = event.getExtras().getString("dialogRequestId");
            LogUtils.d(TAG, "dialogRequestId = ", requestId4);
            String pingback3 = event.getExtras().getString("pingback");
            LogUtils.d(TAG, "pingback = ", pingback3);
            // Star and programme results go to the same voice search page as the list results,
            // with the pingback attached first.
            CompositeResult result2 = PayloadParser.parseStarResult(requestId4, payload2);
            result2.setPingback(pingback3);
            openVoiceSearch(result2);
            return true;
        } else if ("CustomSearchProgramByChannel".equals(event.getKeyword())) {
            String payload3 = event.getExtras().getString("payload");
            LogUtils.d(TAG, "payload = ", payload3);
            String requestId5 = event.getExtras().getString("dialogRequestId");
            LogUtils.d(TAG, "dialogRequestId = ", requestId5);
            String pingback4 = event.getExtras().getString("pingback");
            LogUtils.d(TAG, "pingback = ", pingback4);
            CompositeResult result3 = PayloadParser.parseProgrammeResult(requestId5, payload3);
            result3.setPingback(pingback4);
            openVoiceSearch(result3);
            return true;
        } else if ("GlobalImageRecognize".equals(event.getKeyword())) {
            // The voice window is closed first, with false as the argument, before global image
            // recognition starts.
            ModuleApiProvider.getVoiceExtendApi().dismissVoiceWindow(false);
            ModuleApiProvider.getGlobalAIRecognizeApi().startGlobalAIRecognize();
            return true;
        } else {
            return super.dispatchVoiceEvent(event);
        }
    }

    @Override
    protected IVoiceFilter getVoiceFilter() {
        return new GlobalVoiceFilter();
    }

    /**
     * Builds an ARouter route from the URI and navigates with the class's shared launch flags,
     * using the given context.
     */
    private void navigateToUri(Uri customTypeUri, Context context) {
        ARouter.getInstance().build(customTypeUri).withFlags(335544320).navigation(context);
    }

    /**
     * The result is filtered in place, and the time taken is logged, before it is passed to
     * "/opr/voice/voiceSearch" as the "data" object. A null result is only logged, not routed.
     */
    private void openVoiceSearch(CompositeResult result) {
        LogUtils.d(TAG, "goVoiceSearchActivity， result = ", result);
        long start = SystemClock.elapsedRealtime();
        // Rewrites the result's live and playback channel lists, so the search page receives only
        // channels that the live data provider lists.
        LiveChannelFilter.filterResult(result);
        LogUtils.d(TAG, "goVoiceSearchActivity， remake time = ", Long.valueOf(SystemClock.elapsedRealtime() - start));
        if (result != null) {
            ARouter.getInstance().build("/opr/voice/voiceSearch").withObject("data", result).withFlags(335544320).navigation(VoiceManager.instance().getSmartContext());
        } else {
            LogUtils.w(TAG, "goVoiceSearchActivity(), composite result is null!");
        }
    }

    /**
     * Returns the "e" string from a pingback JSON object, or "" when the input is null or empty,
     * is not valid JSON, or has no "e" key. For example, {"e":"x1","r":"7"} yields "x1" and
     * {"r":"7"} yields "".
     */
    private String parsePingbackE(String pingback) {
        LogUtils.d(TAG, "pingback = ", pingback);
        String pingbackE = "";
        try {
            if (!TextUtils.isEmpty(pingback)) {
                JSONObject jsonObject = new JSONObject(pingback);
                if (jsonObject.has("e")) {
                    pingbackE = jsonObject.getString("e");
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "getE JSONException = ", e);
            e.printStackTrace();
        }
        return pingbackE;
    }

    /**
     * Builds an intent from the action and the parsed URI and sets the shared flag value. Any
     * exception, such as no matching activity, is caught: the message is logged only in debug
     * builds, and the stack trace is always printed.
     */
    private void startIntentActivity(Context context, String intentAction, String intentUriString) {
        try {
            Intent intent = new Intent(intentAction);
            intent.setData(Uri.parse(intentUriString));
            intent.setFlags(335544320);
            PageIOUtils.activityIn(context, intent);
        } catch (Exception e) {
            if (LogUtils.mIsDebug) {
                LogUtils.e(TAG, "onApplickByActionAndUri() -> exception :", e.getMessage());
            }
            e.printStackTrace();
        }
    }

    // Pingback posting must not run on the UI thread.
    private void sendPageClickAsync(final String r, final String e) {
        // Off the UI thread the pingback is sent on the caller's thread; on it, the work is posted
        // through JM.postAsync.
        if (RunUtil.isUiThread()) {
            JM.postAsync(new Runnable() {
                @Override
                public void run() {
                    GlobalVoiceAction2.this.sendPageClick(r, e);
                }
            });
        } else {
            sendPageClick(r, e);
        }
    }

    /**
     * Package-private so the anonymous Runnable can call it. Only "r" and "e" vary; every other
     * field is a constant or an empty string, and the params are posted to the pingback service.
     */
    void sendPageClick(String r, String e) {
        PingBackParams params = new PingBackParams();
        params.add("t", "20").add("rt", "i").add("rpage", "voice_vod").add("r", r).add("e", e).add("optype", "1").add("block", "voice_play").add("rseat", "").add("c1", "").add("suggest", "").add("intention", "").add("count", "");
        PingBack.getInstance().postPingBackToLongYuan(params.build());
        LogUtils.d(TAG, "sendPageClick()->", "rpage = \"voice_vod\"  ;", "r= ", r, " ;", "e = ", e, " ;", "optype = 1.", "block = voice_play");
    }
}
