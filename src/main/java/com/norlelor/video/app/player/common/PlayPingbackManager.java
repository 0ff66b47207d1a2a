/*
 * Gathers the playback reporting fields into one key/value store as player events arrive, and
 * pushes grouped maps of them to PlayerSdk through invokeParams. onVideoStart seeds the fields
 * from the launch Bundle. Later callbacks, such as video changes, seeks, screen mode, account and
 * AI program changes, write keys through onKeyValueChanged. Most of those callbacks end in
 * onVideoStateChanged, which refreshes the per-video fields and sends the flag 1, 2 and 16 groups.
 * State shared across calls includes ext1Map (tvId to ext1), the cached ext1 string, lastS2 for
 * restoring s2, and locationStack for restoring playlocation on onRelease.
 */
package com.norlelor.video.app.player.common;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.sdk.player.Parameter;
import com.norlelor.sdk.player.PlayerSdk;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.tvapi.tv2.model.TVChannelCarousel;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.app.player.hotVideo.HotVideoDataList;
import com.norlelor.video.app.player.inspectcap.InspectCapPingProvider;
import com.norlelor.video.app.player.utils.PlayerPingbackUtils;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.IEventInput;
import com.norlelor.video.lib.share.sdk.player.PingbackBizType;
import com.norlelor.video.lib.share.sdk.player.PlayParams;
import com.norlelor.video.lib.share.sdk.player.PlayerCallback;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.VideoSource;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.module.aiwatch.AIWatchTrackRecord;
import com.norlelor.video.share.player.module.aiwatch.OnAIProgramChangeListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * <pre>
 * 播放器上报 将所有字段进行收口
 * </pre>
 */
public class PlayPingbackManager implements PlayerListener {

    /**
     * The instance hash in the tag tells apart log lines from several managers alive at once.
     */
    private final String logTag = "Player/Lib/Pingback/LongYuanPingbackSenderHandler@" + Integer.toHexString(hashCode());
    //start pingback + vv pingback params;
    private PlayPingbackParamsDataModel paramsModel = new PlayPingbackParamsDataModel();
    /**
     * Launch parameters, read in the constructor, onVideoStart, onVideoStateChanged and
     * onPlayerReset.
     */
    private Bundle playBundle;
    /**
     * Per-tvId ext1 values, preloaded in the constructor for REPLACE_EXT1_FOR_VV, merged by
     * onExtraParamsChanged and replaced wholesale by onPlayerStatsChanged.
     */
    private Map<String, String> ext1Map = new ConcurrentHashMap<>();
    private SourceType sourceType;
    /**
     * Cached ext1 string: mergeExt1Json parses it as its base object and onStartupHint writes it
     * back as the ext1 param.
     */
    private String ext1 = "";
    /**
     * Kept until replaced and applied on every onVideoStateChanged call, not just the next one.
     */
    private String switchVideoReason = "";
    /**
     * Saved s2: onAccountStateChanged stores the current s2 here before forcing "player_recom" and
     * writes it back on the next non-"becontinue" call; onEventTag and onVideoStart also overwrite
     * it.
     */
    private String lastS2;
    /**
     * Set from isLogin; when false, putFromC1, putVvFromClick and onVideoPrepared skip their
     * vvfrom/fromc1 writes.
     */
    private boolean vvFromEnabled = true;
    /**
     * Created lazily by onPingbackParamAdded; LinkedList push/pop work on the head, so onRelease
     * restores the most recently saved playlocation first.
     */
    private LinkedList<String> locationStack;
    /**
     * Only onPlayModeChanged assigns it; onSeekPosition divides it by 1000 for the "from" value.
     */
    private int currentPosition;
    private PingbackBizType pingbackBizType;
    /**
     * Read only by onSeekPosition to label the seek as "aiseek" or "normal".
     */
    private IEventInput.SeekMode seekMode = IEventInput.SeekMode.MODE_NORMAL;
    private PlayerCallback userInfo;

    /**
     * playBundle must be non-null, since getSerializable is called on it directly. A missing biz
     * type falls back to NORMAL, and only REPLACE_EXT1_FOR_VV preloads ext1Map from
     * "itemplay_video_ext1_list".
     */
    public PlayPingbackManager(PlayerCallback userInfo, Bundle playBundle, SourceType sourceType) {
        this.userInfo = userInfo;
        this.playBundle = playBundle;
        this.sourceType = sourceType;
        pingbackBizType = (PingbackBizType) playBundle.getSerializable("pingbackBizType");
        if (pingbackBizType == null) {
            pingbackBizType = PingbackBizType.NORMAL;
        }

        if (pingbackBizType.equals(PingbackBizType.REPLACE_EXT1_FOR_VV)) {
            // Unchecked cast: a bundle value of another type would throw ClassCastException here.
            Map<String, String> temp = (Map<String, String>) playBundle.getSerializable("itemplay_video_ext1_list");
            LogUtils.d(logTag, "ext1Map = ", temp);
            if (temp != null) {
                ext1Map.putAll(temp);
            }
        }
    }

    /**
     * fromc1 is cleared unless vvfrom is "becontinue", so a continue-play keeps its channel
     * source.
     */
    private void resetFromC1() {
        String vvFrom = getPlayerParam("vvfrom");
        if (StringUtils2.isSameValue(vvFrom, "becontinue")) {
            return;
        }

        onKeyValueChanged("fromc1", "");
    }

    /**
     * Only VOD sources are affected; plid is blanked when isFromSameAlbum says the two videos
     * differ in album, so a stale playlist id is not reported.
     */
    private void putPlidIfChanged(IVideo oldV, IVideo newV) {
        if (SourceType.VOD == sourceType && !PlayerPingbackUtils.isFromSameAlbum(oldV, newV)) {
            onKeyValueChanged("plid", "");
        }
    }

    /**
     * Starts from the bundle "ext1" (default "") and caches it in the field. In the non-AI branch
     * with REPLACE_EXT1_FOR_VV, the value is replaced by ext1Map's entry for the tvId, which is
     * null when there is none. In the AI branch, the returned value is blanked if there is no
     * "aiwatch_qpid" EPGData, or s3 is "fatherback", or s2 is "aiplayfather". The field keeps the
     * bundle value in that case.
     */
    private String getBiRecommendExt1(boolean isAiPlay, Bundle playBundle, IVideo videoInfo) {
        String ext1 = "";
        ext1 = playBundle.getString("ext1", "");
        this.ext1 = ext1;
        LogUtils.d(logTag, " getBIRecommendParamsFromBundle: isAiPlay = ", isAiPlay, ", ext1=", ext1);
        if (!isAiPlay) {
            if (pingbackBizType.equals(PingbackBizType.REPLACE_EXT1_FOR_VV) && videoInfo != null) {
                ext1 = ext1Map.get(videoInfo.getTvId());
                this.ext1 = ext1;
            }
        } else if (isAiPlay && !StringUtils2.isEmpty(ext1)) {
            // 若是AI连播则需要判定qpid是否为空，如果为空不需要上传ext1
            EPGData epgData = (EPGData) playBundle.getSerializable("aiwatch_qpid");
            if (epgData == null || StringUtils2.isSameValue(playBundle.getString("s3", ""), "fatherback")
                    || StringUtils2.isSameValue(getPlayerParam("s2"), "aiplayfather")) {
                ext1 = "";
            }

        }
        return ext1;
    }

    /**
     * The only preparing field filled here is fromc1, and putFromC1 skips it when vvFromEnabled is
     * false.
     */
    private void fillPreparingParams(IVideo videoInfo) {
        LogUtils.d(logTag, ">> onIVPlayblockChangeFillPreparingParams");
        putFromC1(videoInfo);
    }

    /**
     * Returns whatever the model gives back for the removed key; callers here ignore it.
     */
    private String removePlayParam(String param) {
        return paramsModel.removePlayParams(param);
    }

    private void putContinueId(String vvContinueId) {
        onKeyValueChanged("continueid", vvContinueId);
    }

    /**
     * The parameter shadows the field of the same name; callers pass the field in.
     */
    private void putVvFromClick(boolean vvFromEnabled) {
        if (!vvFromEnabled) {
            return;
        }

        onKeyValueChanged("vvfrom", "click");
    }

    /**
     * Runs only for the AIWATCH_NEW, SHORT_EXPLORE and UPLOADER_DETAIL sources, or when
     * isFatherSwitch is set. It collects the recItemV2 "pingback" object and then recAttributes
     * into one JSON object; with putAll, a recAttributes key overwrites the same key from
     * pingback. The merge into ext1 then happens only for those three sources or when s2 is one of
     * the three father tags, so a father switch with any other s2 builds mergeJo and discards it.
     */
    private void setExt1ForShortVideo(IVideo videoInfo, boolean isFatherSwitch) {
        if (videoInfo == null) {
            return;
        }
        if (sourceType != SourceType.AIWATCH_NEW && sourceType != SourceType.SHORT_EXPLORE && sourceType != SourceType.UPLOADER_DETAIL && !isFatherSwitch) {
            return;
        }
        JSONObject mergeJo = new JSONObject();
        // Any exception, such as a null album, is logged and leaves mergeJo holding whatever was
        // added before it.
        try {
            if (videoInfo.getAlbum().recItemV2 != null && videoInfo.getAlbum().recItemV2.getJSONObject("pingback") != null) {
                mergeJo.putAll(videoInfo.getAlbum().recItemV2.getJSONObject("pingback"));
            }
            if (videoInfo.getAlbum().recAttributes != null) {
                mergeJo.putAll(videoInfo.getAlbum().recAttributes);
            }
        } catch (Exception e) {
            LogUtils.e(logTag, "doSendPlayerCreate videoList = ", e);
        }
        LogUtils.d(logTag, "setExt1ForShortVideo mergeJo = ", mergeJo.toJSONString());
        if (sourceType == SourceType.AIWATCH_NEW || StringUtils2.isSameValue(getPlayerParam("s2"), "short_mix_father") ||
                sourceType == SourceType.SHORT_EXPLORE || sourceType == SourceType.UPLOADER_DETAIL ||
                StringUtils2.isSameValue(getPlayerParam("s2"), "st_exp_father") ||
                StringUtils2.isSameValue(getPlayerParam("s2"), "player_hint_video")) {
            mergeExt1Json(mergeJo);
        }
    }

    /**
     * For REPLACE_EXT1_FOR_VV, ext1 follows the new video's tvId entry and becomes null when
     * ext1Map has no entry for it.
     */
    private void putExt1ForVv(IVideo videoInfo) {
        if (pingbackBizType.equals(PingbackBizType.REPLACE_EXT1_FOR_VV) && videoInfo != null && ext1Map != null) {
            String ext1 = ext1Map.get(videoInfo.getTvId());
            onKeyValueChanged("ext1", ext1);
        }
    }

    /**
     * The channel id is derived from the video and source type.
     */
    private void putFromC1(IVideo videoInfo) {
        if (vvFromEnabled) {
            onKeyValueChanged("fromc1", PlayerPingbackUtils.getChannelId(videoInfo, sourceType));
        }
    }

    /**
     * Command 17 is the one setPlayerRequiredParams uses directly; onVideoStateChanged switches to
     * 16 when it also attaches the common map, and onSeekPosition uses 18.
     */
    private void invokeParams2(Parameter parameter) {
        PlayerSdk.getInstance().invokeParams(17, parameter);
    }

    /***************************implement PlayerListener ****************************/

    @Override
    public void onAccountStateChanged(@NonNull String vvFrom, boolean isLogin) {
        // vvfrom is written before the s2 branch. Example: with s2 "tab", a "becontinue" call
        // saves "tab" to lastS2 and sets s2 to "player_recom"; a later "click" call puts "tab"
        // back.
        onKeyValueChanged("vvfrom", vvFrom);
        this.vvFromEnabled = isLogin;
        if (StringUtils2.isSameValue(vvFrom, "becontinue")) {
            lastS2 = getPlayerParam("s2");
            onKeyValueChanged("s2", "player_recom");
        } else {
            onKeyValueChanged("s2", lastS2);
        }
    }

    @Override
    public void onKeyValueChanged(String key, String value) {
        paramsModel.setPlayParams(key, value);
    }

    @Override
    public void onVideoStateChanged(boolean isFullPingback, IVideo videoInfo, boolean isPutOtherPingbackMap) {
        Parameter parameter = Parameter.createInstance();
        String tvqid = videoInfo == null ? "" : videoInfo.getTvId();
        onKeyValueChanged("r", tvqid);
        // Concatenating with "" turns the numeric content type value into a string.
        onKeyValueChanged("diy_conttype", videoInfo == null ? "" : videoInfo.getContentTypeV2().getValue() + "");
        onKeyValueChanged("tvname", videoInfo == null ? "" : videoInfo.getTvName());
        onKeyValueChanged("stype", videoInfo == null ? "" : videoInfo.getDataSourceType());
        // 如果是高能片段，则需要保存一下主视频id
        if (videoInfo != null && videoInfo.getVideoSource() == VideoSource.HIGHLIGHT) {
            IVideo original = videoInfo.getFeatureEpisodeVideoData();
            String tvid = original == null ? "" : original.getTvId();
            onKeyValueChanged("origin_r", tvid);
        }
        boolean isVipVideo = videoInfo != null && videoInfo.isVip();
        // "ht" goes into flag group 1: empty with no video, "1" for VIP, "0" otherwise.
        paramsModel.setParam("ht", videoInfo == null ? "" : isVipVideo ? "1" : "0", 1);
        onKeyValueChanged("hd_type", PlayerPingbackUtils.getVideoHdtype2(videoInfo).getHdtypeValue());

        String aiNew = "ainew";
        String from = getPlayerParam("s2");
        // ainew is "1" when s2 is "aiplay", or when the source is AIWATCH_NEW and
        // AIWatchTrackRecord has no tracks.
        if (StringUtils2.isSameValue(from, "aiplay") || (sourceType == SourceType.AIWATCH_NEW && AIWatchTrackRecord.getInstance().isTracksEmpty())) {
            onKeyValueChanged(aiNew, "1");
        } else {
            onKeyValueChanged(aiNew, "0");
        }

        onKeyValueChanged("ishotvideo", HotVideoDataList.INSTANCE.isHotVideo(videoInfo == null ? "" : videoInfo.getTvId()));
        onKeyValueChanged("ext2", PlayerPingbackUtils.getAIWatchExt2(from, videoInfo));
        // With isFatherSwitch false, this only acts for the three short-video source types.
        setExt1ForShortVideo(videoInfo, false);

        // On a full pingback with a father-tag s2, the merge is forced, and the merged ext1 is
        // cached in the field so later merges build on it.
        if ((StringUtils2.isSameValue(from, "st_exp_father") || StringUtils2.isSameValue(from, "short_mix_father")
                || StringUtils2.isSameValue(from, "player_hint_video")) && isFullPingback) {
            setExt1ForShortVideo(videoInfo, true);
            this.ext1 = getPlayerParam("ext1");
        }

        // push params only apply when s2 is phone
        if (!StringUtils2.isSameValue(from, "phone")) {
            removePlayParam("push_pu");
            paramsModel.removeParam("mbversion", 52);
            paramsModel.removeParam("mbplatform", 52);
            paramsModel.removeParam("push_hu", 52);
        }
        // The stored reason is applied on every refresh, and the helper receives this manager to
        // act on its params.
        SwitchReasonHelper.applyVideoSwitchReason(switchVideoReason, this);
        if (isFullPingback) {
            // isfirstplay lives in flag group 2, so it goes out with the play map below.
            paramsModel.setParam("isfirstplay", "1", 2);
        } else {
            paramsModel.setParam("isfirstplay", "0", 2);
        }
        paramsModel.setParam("swistat", InspectCapPingProvider.getInstance().getSwistatValue(), 16);

        String cycleMode;
        final Map<String, String> longYuanCommonMap;
        if (isFullPingback) {
            cycleMode = "normal";
            // Without isPutOtherPingbackMap, the empty map created here is never attached to the
            // parameter.
            longYuanCommonMap = isPutOtherPingbackMap ? PlayerPingbackUtils.getLongYuanNewPlayerUpdateGlobalParams() : new HashMap<String, String>();
        } else {
            longYuanCommonMap = isPutOtherPingbackMap ? PlayerPingbackUtils.getLongYuanNewVVUpdateGlobalParams() : new HashMap<String, String>();
            if (StringUtils2.isEmpty(getPlayerParam("fromc1"))) {
                onKeyValueChanged("fromc1", PlayerPingbackUtils.getChannelId(videoInfo, sourceType));
            }
            cycleMode = PlayerPingbackUtils.getCycleMode(videoInfo);
        }
        paramsModel.setParam("cycle_mode", cycleMode, 16);

        if (isPutOtherPingbackMap) {
            parameter.setGroupParams("m_pingback_common_map", longYuanCommonMap);
        }

        //public params map
        parameter.setGroupParams(PlayerPingbackUtils.getMapKeyByType(1), paramsModel.getPingbackMapByFlag(1));
        parameter.setGroupParams(PlayerPingbackUtils.getMapKeyByType(2), paramsModel.getPingbackMapByFlag(2));
        parameter.setGroupParams(PlayerPingbackUtils.getMapKeyByType(16), paramsModel.getPingbackMapByFlag(16));

        if (isPutOtherPingbackMap) {
            LogUtils.d(logTag, "sendPlayerCreate playmaps:{" + paramsModel.getPingbackMapByFlag(2) + "}");
            PlayerSdk.getInstance().invokeParams(16, parameter);
        } else {
            invokeParams2(parameter);
        }
    }

    @Override
    public void onSeekPosition(int position) {
        Map<String, String> groupMap = new HashMap<>();
        groupMap.put("from", String.valueOf(currentPosition / 1000));
        groupMap.put("to", String.valueOf(position / 1000));
        groupMap.put("seekmode", seekMode == IEventInput.SeekMode.MODE_AISEEK ? "aiseek" : "normal");
        Parameter parameter = Parameter.createInstance();
        parameter.setGroupParams("m_pingback_seek_map", groupMap);
        PlayerSdk.getInstance().invokeParams(18, parameter);
    }

    @Override
    public void onVideoSwitchStart(IVideo videoInfo) {
        // Unlike the other switch callbacks, this one refreshes without touching plid, fromc1 or
        // ext1.
        onVideoStateChanged(false, videoInfo, true);
    }

    /**
     * merge ext1 json
     *
     * @param mergeJo merge Json
     * @return mergeJson
     */
    public JSONObject mergeExt1Json(JSONObject mergeJo) {
        JSONObject finalJo = null;
        if (mergeJo == null) {
            return null;
        }
        JSONObject jo;
        try {
            jo = JSON.parseObject(ext1);
        } catch (Exception e) {
            jo = null;
        }
        finalJo = jo == null ? new JSONObject() : jo;
        Set<String> keys = mergeJo.keySet();
        for (String key : keys) {
            PlayerPingbackUtils.appendJsonValue(finalJo, key, mergeJo.getString(key));
        }
        onKeyValueChanged("ext1", finalJo.toJSONString());
        return finalJo;
    }

    @Override
    public void onRelease() {
        if (locationStack == null || locationStack.size() == 0) {
            LogUtils.i(logTag, "illegal operation null playlocation stack");
            return;
        }
        onKeyValueChanged("playlocation", locationStack.pop());
    }

    @Override
    public void onExtraParamsChanged(Map<String, String> extMap) {
        if (extMap != null && !extMap.isEmpty()) {
            ext1Map.putAll(extMap);
        }
    }

    @Override
    public void onVideoChanged(IVideo oldV, IVideo newV) {
        putPlidIfChanged(oldV, newV);
        putExt1ForVv(newV);
        onVideoStateChanged(false, newV, true);
    }

    @Override
    public void onPlayerReset() {
        Parameter parameter = Parameter.createInstance();
        Map<String, String> groupMap = new HashMap<>();
        String from = getPlayerParam("s2");
        if (StringUtils2.isSameValue(from, "phone")) {
            String pchu = PlayerPingbackUtils.getPushHuField(userInfo);
            String pchn = userInfo.getUid();
            String context = playBundle.getString("push_mb_version", "");
            String cauth = playBundle.getString("push_auth_platform", "");

            onKeyValueChanged("push_pu", pchn);
            paramsModel.setParam("mbversion", context, 52);
            paramsModel.setParam("mbplatform", cauth, 52);
            paramsModel.setParam("push_hu", pchu, 52);

            groupMap.put("push_pu", pchn);
            parameter.setGroupParams(PlayerPingbackUtils.getMapKeyByType(4), paramsModel.getPingbackMapByFlag(4));
            parameter.setGroupParams(PlayerPingbackUtils.getMapKeyByType(32), paramsModel.getPingbackMapByFlag(32));
        } else {
            removePlayParam("push_pu");
            paramsModel.removeParam("mbversion", 52);
            paramsModel.removeParam("mbplatform", 52);
            paramsModel.removeParam("push_hu", 52);
        }

        parameter.setGroupParams(PlayerPingbackUtils.getMapKeyByType(2), groupMap);
        parameter.setGroupParams(PlayerPingbackUtils.getMapKeyByType(16), paramsModel.getPingbackMapByFlag(16));
        invokeParams2(parameter);
    }

    @Override
    public void onSeekModeChanged(IEventInput.SeekMode seekMode) {
        // Used only when the next onSeekPosition labels its report.
        this.seekMode = seekMode;
    }

    @Override
    public String getPlayerParam(String paramName) {
        return paramsModel.getPlayParams(paramName);
    }

    @Override
    public void fixStartupVideoPingbackParams(IVideo videoInfo) {
        // The startup path: a full pingback sent through invokeParams2 without the common map.
        onVideoStateChanged(true, videoInfo, false);
    }

    @Override
    public void onVideoPrepared(IVideo oldV, IVideo newV) {
        // vvfrom is set to "continue" only when enabled, unlike onNextVideoChanged, which writes
        // it unconditionally.
        if (vvFromEnabled) {
            onKeyValueChanged("vvfrom", "continue");
        }
        putPlidIfChanged(oldV, newV);
        putExt1ForVv(newV);
        onVideoStateChanged(false, newV, true);
    }

    @Override
    public void onSourceChanged(String jsonStr) {
        // Empty input is ignored. fastjson throws on malformed JSON and nothing here catches it; a
        // null parse result makes mergeExt1Json return without writing.
        if (StringUtils2.isEmpty(jsonStr)) {
            return;
        }
        JSONObject object = JSON.parseObject(jsonStr);
        mergeExt1Json(object);
    }

    @Override
    public void onStartupHint() {
        // Writes back the cached field, replacing any ext1 set since, such as the one from
        // putExt1ForVv.
        onKeyValueChanged("ext1", ext1);
    }

    @Override
    public void onVideoLoaded(IVideo videoInfo) {
        // Skipped once ext2 is set, so ext2 is computed at most once until onEventTag clears it.
        if (!StringUtils2.isEmpty(getPlayerParam("ext2"))) {
            return;
        }
        Parameter parameter = Parameter.createInstance();
        Map<String, String> groupMap = new HashMap<>();
        String from = getPlayerParam("s2");
        // Only the AI sources get ext2; for other s2 values an empty flag 2 map is still sent.
        if (StringUtils2.isSameValue(from, "aiplayfather") || StringUtils2.isSameValue(from, "aiplay")) {
            String ext2 = PlayerPingbackUtils.getAIWatchExt2(from, videoInfo);
            groupMap.put("ext2", ext2);
            onKeyValueChanged("ext2", ext2);
        }
        parameter.setGroupParams(PlayerPingbackUtils.getMapKeyByType(2), groupMap);
        invokeParams2(parameter);
    }

    @Override
    public void onVideoSwitched(IVideo oldV, IVideo newV) {
        // Only fromc1 is refreshed; no pingback is sent from here.
        putFromC1(newV);
    }

    @Override
    public void onNextVideoChanged(IVideo oldV, IVideo newV) {
        // vvfrom is written even when vvFromEnabled is false; then plid, fromc1 and ext1 are set,
        // and the refresh sends them.
        onKeyValueChanged("vvfrom", "continue");

        putPlidIfChanged(oldV, newV);
        fillPreparingParams(newV);
        putExt1ForVv(newV);
        onVideoStateChanged(false, newV, true);
    }

    @Override
    public void onScreenModeChanged(ScreenMode mode, ViewGroup.LayoutParams params, float ratio) {
        Parameter parameter = Parameter.createInstance();
        Map<String, String> groupMap = new HashMap<>();
        // is_window is "1" for any mode but FULLSCREEN, while windowmode is "1" only for
        // SCROLL_WINDOWED. Example: SCROLL_WINDOWED gives 1/1 and FULLSCREEN gives 0/0.
        String isWindow = mode != ScreenMode.FULLSCREEN ? "1" : "0";
        // The switch overwrites this initial value in every case.
        String windowMode = "1";
        switch (mode) {
            case SCROLL_WINDOWED:
                windowMode = "1";
                break;

            default:
                windowMode = "0";
                break;
        }
        onKeyValueChanged("windowmode", windowMode);
        onKeyValueChanged("is_window", isWindow);
        groupMap.put("windowmode", windowMode);
        groupMap.put("is_window", isWindow);
        parameter.setGroupParams("m_pingback_play_map", groupMap);
        invokeParams2(parameter);
    }

    @Override
    public void onEventTag(@NonNull String s2) {
        // The old s2 is read before it is overwritten, so ext2 is cleared only when leaving
        // "aiplayfather".
        final String from = getPlayerParam("s2");
        if (StringUtils2.isSameValue(from, "aiplayfather")) {
            // if left from father recommend, clear ext2
            onKeyValueChanged("ext2", "");
        }
        onKeyValueChanged("s2", s2);
        // Keeping lastS2 in step means a later non-"becontinue" account change restores this tag.
        lastS2 = s2;
    }

    @Override
    public void onAIProgramChanged(OnAIProgramChangeListener.Type type, IVideo newProgram) {
        // Types not listed leave vvfrom unchanged. vvfrom is written even when newProgram is null,
        // though the refresh is then skipped.
        switch (type) {
            case USER_PLAY_PREV:
                onKeyValueChanged("vvfrom", "aiup");
                break;
            case AUTO_PLAY_NEXT:
                onKeyValueChanged("vvfrom", "continue");
                break;
            case USER_PLAY_NEXT:
                onKeyValueChanged("vvfrom", "aidown");
                break;
            case ALBUM_AUTO_PLAY_NEXT:
                onKeyValueChanged("vvfrom", "continue");
                break;
            case DIS_LIKE:
                onKeyValueChanged("vvfrom", "aidown");
                break;
            case USER_SWITCH_CHANNEL:
                onKeyValueChanged("vvfrom", "aichannel");
                break;
            default:
                break;
        }

        if (newProgram == null) {
            LogUtils.e(logTag, "doOnAIWatchVideoChange null Video");
            return;
        }

        onVideoStateChanged(false, newProgram, true);
    }

    @Override
    public void onPingbackParamAdded(@NonNull String location) {
        if (locationStack == null) {
            locationStack = new LinkedList<>();
        }
        // The current playlocation, which may be null before onVideoStart, is saved first so
        // onRelease can restore it.
        locationStack.push(getPlayerParam("playlocation"));
        onKeyValueChanged("playlocation", location);
    }

    @Override
    public void onPlayModeChanged(int mode) {
        // The int stored here is what onSeekPosition reports, divided by 1000, as the seek start.
        currentPosition = mode;
    }

    @Override
    public void onCarouselChannelChanged(TVChannelCarousel carouselChannel, IVideo currentVideo) {
        // The carousel channel is not read; only the current video is refreshed.
        onVideoStateChanged(false, currentVideo, true);
    }

    @Override
    public void onFlagChanged(@NonNull String cause) {
        //add bi pingback cause
        Parameter parameter = Parameter.createInstance();
        Map<String, String> groupMap = new HashMap<>();
        groupMap.put("cause", cause);
        parameter.setGroupParams("m_pingback_map", groupMap);
        invokeParams2(parameter);
    }

    @Override
    public void setPlayerRequiredParams(@NonNull String key, String value) {
        // Stored locally first so later group snapshots include it, then sent at once as a
        // one-entry play map.
        onKeyValueChanged(key, value);
        Parameter parameter = Parameter.createInstance();
        HashMap<String, String> map = new HashMap<>();
        map.put(key, value);
        parameter.setGroupParams("m_pingback_play_map", map);
        PlayerSdk.getInstance().invokeParams(17, parameter);
    }

    @Override
    public void setSwitchVideoReason(String reason) {
        // The reason is never cleared, so it applies to every later refresh until replaced.
        switchVideoReason = reason;
    }

    @Override
    public void onVideoStart(IVideo videoInfo) {
        PlayParams playParams = (PlayParams) playBundle.getSerializable("play_list_info");
        String plid = PlayerPingbackUtils.getPlayListId(playParams);
        String resourceId = playParams != null ? playParams.resId : "";
        String rsclistid = playParams != null ? playParams.resGroupId : "";

        String s2 = playBundle.getString("from");

        lastS2 = s2;
        String s3 = playBundle.getString("s3");
        String plywint = playBundle.getString("plywint");
        String ext1;
        if (!StringUtils2.isSameValue(s2, "aiplay") && !StringUtils2.isSameValue(s2, "aiplayfather")) {
            ext1 = getBiRecommendExt1(false, playBundle, videoInfo);
        } else {
            ext1 = getBiRecommendExt1(true, playBundle, videoInfo);
        }

        String tabsrc = playBundle.getString("tab_source");
        String vvfrom = playBundle.getString("vvfrom");
        String fromc1 = playBundle.getString("fromc1", "");
        String vvContinueId = playBundle.getString("continueid");
        String playlocation = playBundle.getString("playlocation", "other");
        ScreenMode initScreenMode = (ScreenMode) playBundle.getSerializable("init_screenmode");
        // A missing init mode counts as fullscreen, so is_window is "0".
        String isWindow = initScreenMode != null && initScreenMode != ScreenMode.FULLSCREEN ? "1" : "0";

        onKeyValueChanged("s2", s2);
        onKeyValueChanged("tabsrc", tabsrc);
        onKeyValueChanged("plid", plid);
        onKeyValueChanged("resourceid", resourceId);
        onKeyValueChanged("rsclistid", rsclistid);
        onKeyValueChanged("is_window", isWindow);
        onKeyValueChanged("playlocation", playlocation);
        onKeyValueChanged("plywint", plywint);
        onKeyValueChanged("s3", s3);
        onKeyValueChanged("ext1", ext1);
        onKeyValueChanged("windowmode", "0");
        if (!StringUtils2.isEmpty(vvfrom)) {
            onKeyValueChanged("vvfrom", vvfrom);
        }
        onKeyValueChanged("fromc1", fromc1);
        if (!StringUtils2.isEmpty(vvContinueId)) {
            onKeyValueChanged("continueid", vvContinueId);
        }
    }

    @Override
    public void onVideoSwitchStarted(IVideo oldV, IVideo newV) {
        putPlidIfChanged(oldV, newV);
        fillPreparingParams(newV);
        putExt1ForVv(newV);
        onVideoStateChanged(false, newV, true);
    }

    @Override
    public void onVideoPlayParams(IVideo oldV, IVideo newV, PlayParams playParams) {
        // A null playParams gives "" for resourceid and rsclistid; plid comes from the utility.
        String plid = PlayerPingbackUtils.getPlayListId(playParams);
        String resourceId = playParams != null ? playParams.resId : "";
        String rsclistid = playParams != null ? playParams.resGroupId : "";

        onKeyValueChanged("plid", plid);
        onKeyValueChanged("resourceid", resourceId);
        onKeyValueChanged("rsclistid", rsclistid);

        onVideoStateChanged(false, newV, true);
    }

    @Override
    public void onVideoTagChanged(IVideo video, String continueId) {
        // The order matters: with vvFromEnabled true, vvfrom becomes "click", so resetFromC1
        // always clears fromc1. With it false, the earlier vvfrom decides, and "becontinue" keeps
        // fromc1.
        putVvFromClick(vvFromEnabled);
        resetFromC1();
        putContinueId(continueId);
    }

    @Override
    public void onVideoRelease(IVideo videoInfo) {
        // A release still triggers a full refresh and send for the given video.
        onVideoStateChanged(false, videoInfo, true);
    }

    @Override
    public void onPlayEnd() {
        onFlagChanged("quit");
    }

    @Override
    public void onPlayerStatsChanged(Map<String, String> playerStatistics) {
        // Replaces ext1Map wholesale, unlike onExtraParamsChanged, which merges; null or empty
        // input leaves it empty.
        ext1Map.clear();
        if (playerStatistics != null && !playerStatistics.isEmpty()) {
            ext1Map.putAll(playerStatistics);
        }
    }
}
