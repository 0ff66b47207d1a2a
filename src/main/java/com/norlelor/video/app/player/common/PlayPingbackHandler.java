/*
 * Keeps the player's pingback parameters in a PlayPingbackParamsDataModel and pushes them to
 * PlayerSdk through invokeParams. Callbacks write single keys with onKeyValueChanged and read them
 * back with getPlayerParam. Many video lifecycle callbacks end in onVideoStateChanged, which
 * refreshes the per-video keys and sends grouped maps, while screen mode, seek, quit and
 * required-param callbacks send small maps of their own. onVideoStart seeds the base values from
 * the init bundle. ext1 is built from a per-tvId map and a base string in currentExt1, and
 * savedTvs2 and startPlayStack let tvs2 and start_plyert be restored later.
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
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.share.player.module.aiwatch.OnAIProgramChangeListener;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PlayPingbackHandler implements PlayerListener
{
    /**
     * The instance hash in the tag tells apart the logs of several handlers that live at the same
     * time.
     */
    private final String logTag = "Player/Lib/Pingback/BabelPingbackSenderHandler@" + Integer.toHexString(hashCode());

    private PlayPingbackParamsDataModel pingbackParamsModel = new PlayPingbackParamsDataModel();

    /**
     * Holds earlier start_plyert values, newest on top. It is created lazily in
     * onPingbackParamAdded and popped in onRelease.
     */
    private LinkedList<String> startPlayStack;
    /**
     * Maps a video's tvId to its ext1 string. As a ConcurrentHashMap it throws
     * NullPointerException on any null key or value passed in through putAll.
     */
    private Map<String, String> playExt1Map = new ConcurrentHashMap<String, String>();

    private PingbackBizType bizType;
    private PlayerCallback userInfo;
    private PlayParams playParams;

    /**
     * tvs2 value restored by onAccountStateChanged when the account state is not becontinue.
     */
    private String savedTvs2;
    /**
     * Base JSON text that mergeExt1 merges new fields onto. The ext1 parameter it writes does not
     * update this field.
     */
    private String currentExt1 = "";
    /**
     * Start position of the next seek, reported in seconds by onSeekPosition.
     */
    private int seekFromMs;
    private IEventInput.SeekMode seekMode = IEventInput.SeekMode.MODE_NORMAL;
    private Bundle initBundle;
    private String switchVideoReason = "";
    private SourceType sourceType;

    public PlayPingbackHandler(PlayerCallback userInfo, Bundle initBundle, SourceType sourceType)
    {
        this.userInfo = userInfo;
        this.initBundle = initBundle;
        this.sourceType = sourceType;
        // A bundle without this key falls back to NORMAL, so bizType is never null after the
        // constructor.
        bizType = (PingbackBizType) initBundle.getSerializable("pingbackBizType");
        if (bizType == null)
        {
            bizType = PingbackBizType.NORMAL;
        }
        // Only REPLACE_EXT1_FOR_VV preloads the per-tvId ext1 values. Other types start with an
        // empty map until onExtraParamsChanged or onPlayerStatsChanged fills it.
        if (bizType.equals(PingbackBizType.REPLACE_EXT1_FOR_VV))
        {
            Map<String, String> ext1Map = (Map<String, String>) initBundle.getSerializable("itemplay_video_ext1_list");
            LogUtils.d(logTag, "ext1Map = ", ext1Map);
            if (ext1Map != null)
            {
                playExt1Map.putAll(ext1Map);
            }
        }
    }

    private void fillPreparingParams(IVideo video) {
        LogUtils.d(logTag, ">> onIVPlayblockChangeFillPreparingParams");
        setPsc1FromVideo(video);
    }

    private void mergeShortVideoExt1(IVideo video, boolean isTvyd) {
        if (video == null) {
            return;
        }
        // First gate: without isTvyd, only AIWATCH_NEW and SHORT_EXPLORE sources go on, so an
        // UPLOADER_DETAIL source with isTvyd false returns here.
        if ((sourceType != SourceType.AIWATCH_NEW && sourceType != SourceType.SHORT_EXPLORE) && !isTvyd) {
            return;
        }

        JSONObject jsonExt1 = new JSONObject();
        try {
            // The recommendation's pingback object is copied first and recAttributes second, so
            // recAttributes wins on a shared key. A failure part way is logged and the fields
            // copied so far are kept.
            if (video.getAlbum().recItemV2 != null && video.getAlbum().recItemV2.getJSONObject("pingback") != null) {
                jsonExt1.putAll(video.getAlbum().recItemV2.getJSONObject("pingback"));
            }
            if (video.getAlbum().recAttributes != null) {
                jsonExt1.putAll(video.getAlbum().recAttributes);
            }
        } catch (Exception e) {
            LogUtils.e(logTag, "doSendPlayerCreate videoList = ", e);
        }
        LogUtils.d(logTag, "setExt1ForShortVideo mergeJo = ", jsonExt1.toJSONString());
        // Second gate: AIWATCH_NEW or tvs2 short_mix_father always merges. Otherwise it merges
        // only for SHORT_EXPLORE or UPLOADER_DETAIL sources, or tvs2 st_exp_father or
        // player_hint_video.
        if (sourceType != SourceType.AIWATCH_NEW && !StringUtils2.equal(getPlayerParam("tvs2"), "short_mix_father")) {
            if (sourceType != SourceType.SHORT_EXPLORE && sourceType != SourceType.UPLOADER_DETAIL && !StringUtils2.equal(getPlayerParam("tvs2"), "st_exp_father") && !StringUtils2.equal(getPlayerParam("tvs2"), "player_hint_video")) {
                return;
            }
        }

        mergeExt1(jsonExt1);
    }

    private String getBiRecommendParams(boolean isAiPlay, Bundle bundle, IVideo video) {
        String ext1 = bundle.getString("ext1", "");
        // currentExt1 takes the bundle value even when the AI branch below returns an empty
        // string, so later merges still build on it.
        currentExt1 = ext1;
        LogUtils.d(logTag, " getBIRecommendParamsFromBundle: isAiPlay = ", Boolean.valueOf(isAiPlay), ", ext1=", ext1);
        if (isAiPlay) {
            if (isAiPlay) {
                // AI play drops the bundle's ext1 unless it came with an AI watch program that is not a father-back play
                if (!StringUtils2.isEmpty(ext1) && (((EPGData) bundle.getSerializable("aiwatch_qpid")) == null || StringUtils2.equal(bundle.getString("s3", ""), "fatherback") || StringUtils2.equal(getPlayerParam("tvs2"), "aiplayfather"))) {
                    return "";
                }
            }
        } else if (bizType.equals(PingbackBizType.REPLACE_EXT1_FOR_VV) && video != null) {
            // A tvId absent from the map yields null, and that null becomes both currentExt1 and
            // the returned ext1.
            ext1 = playExt1Map.get(video.getTvId());
            currentExt1 = ext1;
            return ext1;
        }
        return ext1;
    }

    private void sendParams(Parameter params)
    {
        PlayerSdk.getInstance().invokeParams(44, params);
    }

    private void setExt1ByTvId(IVideo video)
    {
        // Writes the mapped ext1 for the video's tvId, or null when the map has no entry for it.
        if (bizType.equals(PingbackBizType.REPLACE_EXT1_FOR_VV) && video != null && playExt1Map != null)
        {
            onKeyValueChanged("ext1", playExt1Map.get(video.getTvId()));
        }
    }

    private String removeParamValue(String name) {
        return this.pingbackParamsModel.removePlayParams(name);
    }

    private void resetPsc1() {
        // Under tvs2 player_recom the current psc1 is kept, and setPsc1FromVideo follows the same
        // rule.
        if (!StringUtils2.equal(getPlayerParam("tvs2"), "player_recom")) {
            onKeyValueChanged("psc1", "");
        }
    }

    private void setPlayEntry(String playEntry) {
        onKeyValueChanged("pe", playEntry);
    }

    private void resetPlayMode() {
        onKeyValueChanged("playmode", "0");
    }

    private void setPsc1FromVideo(IVideo video) {
        if (!StringUtils2.equal(getPlayerParam("tvs2"), "player_recom")) {
            onKeyValueChanged("psc1", PlayerPingbackUtils.getChannelId(video, sourceType));
        }
    }

    @Override
    public void onRelease() {
        // Restores the start_plyert value saved by the matching onPingbackParamAdded. Pops follow
        // reverse order, so nested additions unwind one by one, and an empty stack only logs.
        if (this.startPlayStack == null || this.startPlayStack.size() == 0) {
            LogUtils.i(logTag, "illegal operation null startPlayt stack");
        } else {
            onKeyValueChanged("start_plyert", this.startPlayStack.pop());
        }
    }

    @Override
    public void onExtraParamsChanged(Map<String, String> params) {
        if (!(params == null || params.isEmpty())) {
            // Adds to the per-tvId ext1 map and overwrites duplicate tvIds; it does not clear the
            // map first as onPlayerStatsChanged does.
            this.playExt1Map.putAll(params);
        }
    }

    @Override
    public void onPlayModeChanged(int seekFromMs) {
        this.seekFromMs = seekFromMs;
    }

    @Override
    public void onCarouselChannelChanged(TVChannelCarousel carousel, IVideo nextVideo) {
        onVideoStateChanged(false, nextVideo, true);
    }

    @Override
    public void onSourceChanged(String ext1) {
        if (!StringUtils2.isEmpty(ext1)) {
            mergeExt1(JSON.parseObject(ext1));
        }
    }

    public JSONObject mergeExt1(JSONObject ext1Obj) {
        if (ext1Obj == null) {
            return null;
        }
        // When currentExt1 does not parse to an object, the merge starts from an empty object.
        // Because currentExt1 is not changed here, repeated calls each start from the same base.
        JSONObject modifiedExtJo = JSON.parseObject(this.currentExt1);
        if (modifiedExtJo == null) {
            modifiedExtJo = new JSONObject();
        }
        for (String key : ext1Obj.keySet()) {
            PlayerPingbackUtils.appendJsonValue(modifiedExtJo, key, ext1Obj.getString(key));
        }
        onKeyValueChanged("ext1", modifiedExtJo.toJSONString());
        return modifiedExtJo;
    }

    @Override
    public void onSeekModeChanged(IEventInput.SeekMode seekMode) {
        this.seekMode = seekMode;
    }

    @Override
    public void onKeyValueChanged(String key, String value) {
        this.pingbackParamsModel.setPlayParams(key, value);
    }

    @Override
    public String getPlayerParam(String key) {
        return this.pingbackParamsModel.getPlayParams(key);
    }

    @Override
    public void onEventTag(@NonNull String eventTag) {
        // Leaving the aiplayfather tag clears its ext2 before the new tag is stored.
        if (StringUtils2.equal(getPlayerParam("tvs2"), "aiplayfather")) {
            onKeyValueChanged("ext2", "");
        }
        onKeyValueChanged("tvs2", eventTag);
        this.savedTvs2 = eventTag;
    }

    @Override
    public void onPingbackParamAdded(@NonNull String pingbackParam) {
        if (this.startPlayStack == null) {
            this.startPlayStack = new LinkedList<>();
        }
        // Saves the current start_plyert before overwriting it, so the matching onRelease can put
        // it back.
        this.startPlayStack.push(getPlayerParam("start_plyert"));
        onKeyValueChanged("start_plyert", pingbackParam);
    }

    @Override
    public void onFlagChanged(@NonNull String state) {
        Parameter params = Parameter.createInstance();
        // diy_cause goes straight to the SDK and is not stored in the parameter model.
        Map map = new HashMap();
        map.put("diy_cause", state);
        params.setGroupParams("m_pingback_map", map);
        sendParams(params);
    }

    @Override
    public void fixStartupVideoPingbackParams(IVideo ivideo) {
        onVideoStateChanged(true, ivideo, false);
    }

    @Override
    public void onStartupHint() {
        onKeyValueChanged("ext1", this.currentExt1);
    }

    @Override
    public void onVideoLoaded(IVideo ivideo) {
        // Runs only while ext2 is still empty. For tvs2 other than aiplay or aiplayfather, an
        // empty map is sent in that group.
        if (StringUtils2.isEmpty(getPlayerParam("ext2"))) {
            Parameter parameters = Parameter.createInstance();
            Map<String, String> map = new HashMap<>();
            String tvs2 = getPlayerParam("tvs2");
            if (StringUtils2.equal(tvs2, "aiplayfather") || StringUtils2.equal(tvs2, "aiplay")) {
                String ext2 = PlayerPingbackUtils.getAIWatchExt2(tvs2, ivideo);
                map.put("ext2", ext2);
                onKeyValueChanged("ext2", ext2);
            }
            parameters.setGroupParams(PlayerPingbackUtils.getMapKeyByType(2), map);
            sendParams(parameters);
        }
    }

    @Override
    public void onVideoStart(IVideo video) {
        this.playParams = (PlayParams) this.initBundle.getSerializable("play_list_info");
        this.savedTvs2 = this.initBundle.getString("from");
        String tab_source = this.initBundle.getString("tab_source");
        String plyert = this.initBundle.getString("playlocation", "other");
        String ext1 = null;
        // The AI check reads tvs2 from the model before it is overwritten with the bundle's from
        // value below, so it uses the tag set earlier.
        if (StringUtils2.equal(getPlayerParam("tvs2"), "aiplay") || StringUtils2.equal(getPlayerParam("tvs2"), "aiplayfather")) {
            ext1 = getBiRecommendParams(true, this.initBundle, video);
        } else {
            ext1 = getBiRecommendParams(false, this.initBundle, video);
        }
        String playmode = "0";
        String str = "0";
        String vvFrom = this.initBundle.getString("vvfrom");
        // A single-cycle video gives playmode 1 whatever vvfrom says; otherwise continue gives 6,
        // and click or anything else gives 0.
        if (StringUtils2.equal(PlayerPingbackUtils.getCycleMode(video), "single")) {
            playmode = "1";
        } else if (StringUtils2.equal(vvFrom, "click")) {
            playmode = "0";
        } else if (StringUtils2.equal(vvFrom, "continue")) {
            playmode = "6";
        }
        String psc1 = this.initBundle.getString("fromc1", "");
        String plywint = this.initBundle.getString("plywint");
        String continueId = this.initBundle.getString("continueid");
        ScreenMode screenMode = (ScreenMode) this.initBundle.getSerializable("init_screenmode");
        // Window type codes: fullscreen 4, windowed 3, scroll windowed 2, and 0 for any other or
        // missing mode. onScreenModeChanged uses the same codes.
        if (screenMode == ScreenMode.FULLSCREEN) {
            str = "4";
        } else if (screenMode == ScreenMode.WINDOWED) {
            str = "3";
        } else if (screenMode == ScreenMode.SCROLL_WINDOWED) {
            str = "2";
        }
        onKeyValueChanged("tvs2", this.savedTvs2);
        onKeyValueChanged("s2", tab_source);
        onKeyValueChanged("wint", str);
        onKeyValueChanged("start_plyert", plyert);
        onKeyValueChanged("plywint", plywint);
        onKeyValueChanged("ext1", ext1);
        onKeyValueChanged("wint", str);
        onKeyValueChanged("playmode", playmode);
        onKeyValueChanged("psc1", psc1);
        // pe is set only when a continue id exists; otherwise any earlier pe stays.
        if (!StringUtils2.isEmpty(continueId)) {
            onKeyValueChanged("pe", continueId);
        }
    }

    @Override
    public void onVideoSwitchStart(IVideo video) {
        onVideoStateChanged(false, video, true);
    }

    @Override
    public void onVideoSwitchStarted(IVideo from, IVideo to) {
        new HashMap();
        fillPreparingParams(to);
        setExt1ByTvId(to);
        onVideoStateChanged(false, to, true);
    }

    @Override
    public void onVideoSwitched(IVideo from, IVideo to) {
        setPsc1FromVideo(to);
    }

    @Override
    public void onVideoChanged(IVideo oldVideo, IVideo nextVideo) {
        setExt1ByTvId(nextVideo);
        onVideoStateChanged(false, nextVideo, true);
    }

    @Override
    public void onVideoPrepared(IVideo from, IVideo to) {
        onKeyValueChanged("playmode", "6");
        setExt1ByTvId(to);
        onVideoStateChanged(false, to, true);
    }

    @Override
    public void onVideoStateChanged(boolean isFirstVideo, IVideo video, boolean isSendPlayer) {
        Parameter params = Parameter.createInstance();
        // With a null video, r, diy_conttype and ht become empty strings.
        onKeyValueChanged("r", video == null ? "" : video.getTvId());
        onKeyValueChanged("diy_conttype", video == null ? "" : String.valueOf(video.getContentTypeV2().getValue()));
        this.pingbackParamsModel.setParam("ht", video == null ? "" : video.isVip() ? "1" : "0", 1);
        // tvs2 is read once here, so every branch below uses the tag as it stood on entry.
        String tvs2 = getPlayerParam("tvs2");

        onKeyValueChanged("ishotvideo", HotVideoDataList.INSTANCE.isHotVideo(video != null ? video.getTvId() : ""));
        onKeyValueChanged("ext2", PlayerPingbackUtils.getAIWatchExt2(tvs2, video));
        onKeyValueChanged("fatherid", PlayerPingbackUtils.getFatherId(this.playParams));
        mergeShortVideoExt1(video, false);
        // For a first video under these short-video tags the merge runs again with isTvyd true.
        // The merged ext1 then becomes currentExt1, so later merges build on it.
        if ((StringUtils2.equal(tvs2, "st_exp_father") || StringUtils2.equal(tvs2, "short_mix_father") || StringUtils2.equal(tvs2, "player_hint_video")) && isFirstVideo) {
            mergeShortVideoExt1(video, true);
            this.currentExt1 = getPlayerParam("ext1");
        }
        onKeyValueChanged("stype", "0");
        // Any tag but phone drops the push fields written by onPlayerReset.
        if (!StringUtils2.equal(tvs2, "phone")) {
            removeParamValue("mobile_pu");
            this.pingbackParamsModel.removeParam("sedv", 52);
            this.pingbackParamsModel.removeParam("sep1", 52);
            this.pingbackParamsModel.removeParam("mobile_hu", 52);
        }
        SwitchReasonHelper.applyVideoSwitchReason(this.switchVideoReason, this);
        if (isFirstVideo) {
            this.pingbackParamsModel.setParam("isfirstplay", "1", 2);
        } else {
            this.pingbackParamsModel.setParam("isfirstplay", "0", 2);
            // For later videos psc1 falls back to the video's channel id only when empty, keeping
            // a value set earlier.
            if (StringUtils2.isEmpty(getPlayerParam("psc1"))) {
                onKeyValueChanged("psc1", PlayerPingbackUtils.getChannelId(video, sourceType));
            }
            if (StringUtils2.equal(PlayerPingbackUtils.getCycleMode(video), "single")) {
                onKeyValueChanged("playmode", "1");
            }
        }
        this.pingbackParamsModel.setParam("swistat", InspectCapPingProvider.getInstance().getSwistatValue(), 16);
        params.setGroupParams(PlayerPingbackUtils.getMapKeyByType(1), this.pingbackParamsModel.getPingbackMapByFlag(1));
        params.setGroupParams(PlayerPingbackUtils.getMapKeyByType(2), this.pingbackParamsModel.getPingbackMapByFlag(2));
        params.setGroupParams(PlayerPingbackUtils.getMapKeyByType(16), this.pingbackParamsModel.getPingbackMapByFlag(16));

        if (isSendPlayer) {
            if (isFirstVideo) {
                PlayerPingbackUtils.setBabelNewPlayerUpdateGlobalParams(params);
            } else {
                PlayerPingbackUtils.setBabelNewVVUpdateGlobalParams(params);
            }
        }

        if (isSendPlayer) {
            LogUtils.d(this.logTag, "sendPlayerCreate playmaps:{" + this.pingbackParamsModel.getPingbackMapByFlag(2) + "}");
            PlayerSdk.getInstance().invokeParams(43, params);
            return;
        }

        PlayerSdk.getInstance().invokeParams(44, params);
    }

    @Override
    public void onVideoPlayParams(IVideo fromVideo, IVideo toVideo, PlayParams playParams) {
        // Stored before the snapshot, so fatherid is computed from the new play list.
        this.playParams = playParams;
        onVideoStateChanged(false, toVideo, true);
    }

    @Override
    public void onVideoTagChanged(IVideo ivideo, String eventTag) {
        // Resets playmode to 0, clears psc1 unless tvs2 is player_recom, and records the tag as
        // the play entry.
        resetPlayMode();
        resetPsc1();
        setPlayEntry(eventTag);
    }

    @Override
    public void onVideoRelease(IVideo ivideo) {
        onVideoStateChanged(false, ivideo, true);
    }

    @Override
    public void onPlayEnd() {
        onFlagChanged("quit");
    }

    @Override
    public void onAIProgramChanged(OnAIProgramChangeListener.Type type, IVideo to) {
        // User actions set playmode 0 and automatic next plays set 6; other types leave playmode
        // as it was.
        switch (type) {
            case USER_SWITCH_CHANNEL:
            case USER_PLAY_NEXT:
            case USER_PLAY_PREV:
            case DIS_LIKE:
                onKeyValueChanged("playmode", "0");
                break;
            case AUTO_PLAY_NEXT:
            case ALBUM_AUTO_PLAY_NEXT:
                onKeyValueChanged("playmode", "6");
                break;
            default:
                break;
        }
        // A null target only logs, so no snapshot is sent.
        if (to == null) {
            LogUtils.e(this.logTag, "doOnAIWatchVideoChange null Video");
        } else {
            onVideoStateChanged(false, to, true);
        }
    }

    @Override
    public void onAccountStateChanged(@NonNull String accountState, boolean becontinue) {
        // becontinue saves the current tag and switches to player_recom, which also keeps psc1
        // from being reset. Any other state restores the saved tag, which may be the value from
        // onEventTag or onVideoStart.
        if (StringUtils2.equal(accountState, "becontinue")) {
            this.savedTvs2 = getPlayerParam("tvs2");
            onKeyValueChanged("tvs2", "player_recom");
        } else {
            onKeyValueChanged("tvs2", this.savedTvs2);
        }
    }

    @Override
    public void setSwitchVideoReason(String reason) {
        this.switchVideoReason = reason;
    }

    @Override
    public void onPlayerStatsChanged(Map<String, String> playerStats) {
        // Replaces the whole per-tvId map; a null or empty argument leaves it empty.
        this.playExt1Map.clear();
        if (playerStats != null && !playerStats.isEmpty()) {
            this.playExt1Map.putAll(playerStats);
        }
    }

    @Override
    public void onScreenModeChanged(ScreenMode newMode, ViewGroup.LayoutParams params, float ratio) {
        Parameter bareParams = Parameter.createInstance();
        Map<String, String> playerMap = new HashMap<>();
        String wint = "0";
        if (newMode == ScreenMode.FULLSCREEN) {
            wint = "4";
        } else if (newMode == ScreenMode.WINDOWED) {
            wint = "3";
        } else if (newMode == ScreenMode.SCROLL_WINDOWED) {
            wint = "2";
        }
        // The new code is stored for later snapshots and also sent alone at once.
        onKeyValueChanged("wint", wint);
        playerMap.put("wint", wint);
        bareParams.setGroupParams("m_pingback_play_map", playerMap);
        sendParams(bareParams);
    }

    @Override
    public void onNextVideoChanged(IVideo currentVideo, IVideo nextVideo) {
        onKeyValueChanged("playmode", "6");
        fillPreparingParams(nextVideo);
        setExt1ByTvId(nextVideo);
        onVideoStateChanged(false, nextVideo, true);
    }

    @Override
    public void onPlayerReset() {
        Parameter parameter = Parameter.createInstance();
        Map<String, String> generalParams = new HashMap<>();
        // Only under tvs2 phone are the uid and push version, platform and hu fields stored and
        // sent. Any other tag removes them, and the group-2 map is then sent empty.
        if (StringUtils2.equal(getPlayerParam("tvs2"), "phone")) {
            String sep1 = PlayerPingbackUtils.getPushHuField(this.userInfo);
            String uid = this.userInfo.getUid();
            String version = this.initBundle.getString("push_mb_version", "");
            String authPlatform = this.initBundle.getString("push_auth_platform", "");
            onKeyValueChanged("mobile_pu", uid);
            generalParams.put("mobile_pu", uid);
            this.pingbackParamsModel.setParam("sedv", version, 52);
            this.pingbackParamsModel.setParam("sep1", authPlatform, 52);
            this.pingbackParamsModel.setParam("mobile_hu", sep1, 52);
            parameter.setGroupParams(PlayerPingbackUtils.getMapKeyByType(4), this.pingbackParamsModel.getPingbackMapByFlag(4));
            parameter.setGroupParams(PlayerPingbackUtils.getMapKeyByType(16), this.pingbackParamsModel.getPingbackMapByFlag(16));
            parameter.setGroupParams(PlayerPingbackUtils.getMapKeyByType(32), this.pingbackParamsModel.getPingbackMapByFlag(32));
        } else {
            removeParamValue("mobile_pu");
            this.pingbackParamsModel.removeParam("sedv", 52);
            this.pingbackParamsModel.removeParam("sep1", 52);
            this.pingbackParamsModel.removeParam("mobile_hu", 52);
        }
        parameter.setGroupParams(PlayerPingbackUtils.getMapKeyByType(2), generalParams);
        sendParams(parameter);
    }

    @Override
    public void setPlayerRequiredParams(@NonNull String key, String value) {
        // Stores the key for later snapshots and also sends it alone at once.
        onKeyValueChanged(key, value);
        Parameter params = Parameter.createInstance();
        HashMap generalParams = new HashMap();
        generalParams.put(key, value);
        params.setGroupParams("m_pingback_play_map", generalParams);
        PlayerSdk.getInstance().invokeParams(44, params);
    }

    @Override
    public void onSeekPosition(int from) {
        HashMap pingbackMap = new HashMap();
        // Integer division truncates to whole seconds. For example from 65432 gives drgto 65, and
        // a stored 12999 gives drgfr 12. Any seek mode but MODE_AISEEK is reported as normal.
        int deltaTimeSeconds = from / 1000;
        String seekMode = (this.seekMode == IEventInput.SeekMode.MODE_AISEEK) ? "aiseek" : "normal";
        pingbackMap.put("drgfr", String.valueOf(this.seekFromMs / 1000));
        pingbackMap.put("drgto", String.valueOf(deltaTimeSeconds));
        pingbackMap.put("seekmode", seekMode);
        Parameter paramters = Parameter.createInstance();
        paramters.setGroupParams("m_pingback_seek_map", pingbackMap);
        PlayerSdk.getInstance().invokeParams(45, paramters);
    }
}
