/*
 * Turns JSON voice-directive payloads into CompositeResult objects and into live-channel and video
 * models. parseCueWords and parseVoiceStatus cache cue words and a VoiceStatus in static maps
 * keyed by dialog request id. Later result parsers copy those cached values into any result
 * carrying the same id, so the caches must be filled before the matching result is parsed. parse()
 * empties both caches after each list parse, while parseProgrammeResult and parseStarResult leave
 * them in place. Most failures are caught and logged, and the caller gets back whatever was filled
 * in before the failure.
 */
package com.norlelor.video.lib.share.voice.data.parser;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.norlelor.tvapi.tv2.model.Star;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;
import com.norlelor.video.lib.share.voice.data.model.ChannelInfoModel;
import com.norlelor.video.lib.share.voice.data.model.CompositeResult;
import com.norlelor.video.lib.share.voice.data.model.LiveChannelInfoModel;
import com.norlelor.video.lib.share.voice.data.model.PlaybackChannelInfoModel;
import com.norlelor.video.lib.share.voice.data.model.ProgrammeInfoModel;
import com.norlelor.video.lib.share.voice.data.model.VodInfoModel;
import com.norlelor.video.lib.share.voice.data.model.VoiceStatus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayloadParser {
    private static final String TAG = "PayloadParser";

    //decode payload
    public static CompositeResult parse(ParserType type, String dialogRequestId, String payload) {
        // Picks the decoder from the type. Any type not listed returns null and leaves both caches
        // as they were, whereas each listed type returns a result object even when its payload
        // fails to parse.
        CompositeResult result = null;
        switch (type) {
            case COMPOSITE_LIST:
                result = parseCompositeResult(dialogRequestId, payload);
                // Clearing straight after the parse means cue words and voice status cached for
                // one dialog are used by at most one list result and cannot appear on the next
                // dialog's result.
                clearAll();
                break;
            case LIVE_PLAYBACK_LIST:
                result = parseLiveAndPlayBackResult(dialogRequestId, payload);
                clearAll();
                break;
            case VIDEO_RECOMMEND_LIST:
                result = parseVideosAndRecommendsResult(dialogRequestId, payload);
                clearAll();
                break;
            default:
                break;
        }
        return result;
    }

    //hint directive
    private static Map<String, List<String>> hintDirectives = new HashMap<>();
    /**
     * Clears the map first, so it only ever holds the cue words of the most recent call. For
     * example, id "d1" with {"cueWords":["a","b"]} leaves the map as {d1:[a,b]}. If the key is
     * missing or the payload is not valid JSON, the map stays empty.
     */
    public static void parseCueWords(String dialogRequestId, String payload) {
        clearHintDirectives();
        try {
            JSONObject object = new JSONObject(payload);
            List<String> directives = new ArrayList<>();
            if (object.has("cueWords")) {
                JSONArray jsonArray = object.getJSONArray("cueWords");
                for (int i = 0; i < jsonArray.length(); i ++) {
                    directives.add(jsonArray.getString(i));
                }
                // The list is stored only after every element has been read, so an error partway
                // through the array stores nothing for this id.
                hintDirectives.put(dialogRequestId, directives);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //voice status
    private static Map<String, VoiceStatus> voiceStatuses = new HashMap<>();
    /**
     * Like parseCueWords, it keeps only the latest id. A VoiceStatus is stored even when neither
     * key is present, as long as the payload is valid JSON. The fields that are absent keep their
     * defaults.
     */
    public static void parseVoiceStatus(String dialogRequestId, String payload) {
        clearVoiceStatuses();
        try {
            VoiceStatus status = new VoiceStatus();
            JSONObject object = new JSONObject(payload);
            if (object.has("value")) {
                status.setValue(object.getLong("value"));
            }
            if (object.has("confidence")) {
                status.setConfidence(object.getLong("confidence"));
            }
            LogUtils.d(TAG, "voice status = ", status);
            // If reading value or confidence throws, the put is skipped, so the cache stays empty
            // rather than holding a half-filled status.
            voiceStatuses.put(dialogRequestId, status);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties both caches. Only parse() calls it, once per listed type.
     */
    private static void clearAll() {
        clearHintDirectives();
        clearVoiceStatuses();
    }

    private static void clearHintDirectives() {
        hintDirectives.clear();
    }

    private static void clearVoiceStatuses() {
        voiceStatuses.clear();
    }

    /**
     * Returns the list instance held in the map when the id matches. Otherwise it returns a new
     * empty list, so parseVideos never hands a missing entry to the result. Callers pass the
     * static map as the second argument.
     */
    private static List<String> getHintDirectives(
            String dialogRequestId, Map<String, List<String>> hintDirectives) {
        List<String> directiveList = new ArrayList<>();
        if (hintDirectives.containsKey(dialogRequestId)) {
            directiveList = hintDirectives.get(dialogRequestId);
        }
        return directiveList;
    }

    /**
     * Expects {"results":[{"directive":{"header":{"namespace":...},"payload":{...}}}]} and sends
     * each directive's payload to a decoder chosen by its namespace. If "results" is missing,
     * getJSONArray throws, and the caught exception leaves an empty CompositeResult rather than
     * null.
     */
    private static CompositeResult parseCompositeResult(String dialogRequestId, String payload) {
        LogUtils.d(TAG, "parser composite result");
        CompositeResult result = new CompositeResult();
        try {
            JSONObject compositeObject = new JSONObject(payload);
            JSONArray payloadArray = compositeObject.getJSONArray("results");
            if (payloadArray == null) {
                return null;
            }

            LogUtils.d(TAG, "result array =", payloadArray.length());
            // Each entry needs directive, header, namespace and payload. A missing one throws,
            // ends the loop and skips guideV1, but whatever earlier entries wrote into the result
            // stays.
            for (int i = 0; i < payloadArray.length(); i++) {
                JSONObject directiveObject = payloadArray.getJSONObject(i);
                JSONObject object = directiveObject.getJSONObject("directive");
                JSONObject headerObject = object.getJSONObject("header");
                String namespace = headerObject.getString("namespace");
                JSONObject jsonObject = object.getJSONObject("payload");
                LogUtils.d(TAG, "parser namespace = ", namespace);
                // Both video namespaces are decoded by parseVideos into the same result. The
                // live-TV namespace is decoded by parseLiveChannels. Any other namespace is
                // ignored.
                if (namespace.equals(
                        "ai.dueros.device_interface.extensions.video_on_demand_metadata")
                        || namespace.equals(
                                "ai.dueros.device_interface.extensions.video_player")) {
                    parseVideos(result, dialogRequestId, jsonObject);
                } else if (namespace.equals("ai.dueros.device_interface.tv_live")) {
                    parseLiveChannels(result, dialogRequestId, jsonObject);
                }
            }
            // guideV1 is read from the top-level object, not from any directive payload.
            if (compositeObject.has("guideV1")) {
                List<String> guideV1List = parseGuideV1(compositeObject);
                result.setGuideV1(guideV1List);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    private static CompositeResult parseLiveAndPlayBackResult(String dialogRequestId,
                                                             String payload) {
        // Here the payload itself carries "channels" and an optional top-level "guideV1". There is
        // no directive wrapper.
        CompositeResult result = new CompositeResult();
        try {
            JSONObject jsonObject = new JSONObject(payload);
            parseLiveChannels(result, dialogRequestId, jsonObject);
            if (jsonObject.has("guideV1")) {
                List<String> guideV1List = parseGuideV1(jsonObject);
                result.setGuideV1(guideV1List);
            }
        } catch (JSONException e) {
            LogUtils.d(TAG, "LiveAndPlayBackParser JSONException = ", e);
            e.printStackTrace();
        }
        return result;
    }

    private static CompositeResult parseVideosAndRecommendsResult(String dialogRequestId,
                                                                 String payload) {
        // The payload itself holds "videos" or "video", plus optional "recommendLists", "guide"
        // and "guideV1".
        CompositeResult result = new CompositeResult();
        try {
            JSONObject jsonObject = new JSONObject(payload);
            parseVideos(result, dialogRequestId, jsonObject);
            if (jsonObject.has("guideV1")) {
                List<String> guideV1List = parseGuideV1(jsonObject);
                result.setGuideV1(guideV1List);
            }
        } catch (JSONException e) {
            LogUtils.d(TAG, "VideosAndRecommendsParser JSONException = ", e);
            e.printStackTrace();
        }
        return result;
    }

    public static LiveChannelModel parseLiveChannelByName(String payload) {
        // channelExtend is read with getString and parsed again, so it can arrive as JSON text
        // embedded in a string. If it is missing or malformed, the empty model is converted, and
        // every string field becomes "".
        LiveChannelInfoModel channelInfo = new LiveChannelInfoModel();
        try {
            JSONObject object = new JSONObject(payload);
            if (object.has("channelExtend")) {
                JSONObject jsonObject = new JSONObject(object.getString("channelExtend"));
                channelInfo = parseLiveChannelInfo(jsonObject);
            }
        } catch (JSONException e) {
            Log.e(TAG, "parser live by name, exception = ", e);
            e.printStackTrace();
        }
        return toLiveChannelModel(channelInfo);
    }

    public static LiveChannelModel parseLiveChannelByNumber(String payload) {
        // Only the channel number is filled in. toLiveChannelModel then sets id, name and
        // canPlayBack to "".
        LiveChannelInfoModel channelInfo = new LiveChannelInfoModel();
        try {
            JSONObject object = new JSONObject(payload);
            if (object.has("channelNumber")) {
                channelInfo.setChannelNumber(object.getString("channelNumber"));
            }
        } catch (JSONException e) {
            Log.e(TAG, "parser live by number, exception = ", e);
            e.printStackTrace();
        }
        return toLiveChannelModel(channelInfo);
    }

    /**
     * channelID, channelName and channelNumber are required and are read in that order. For
     * example, if channelNumber is missing, id and name are set but the replay, type, charge and
     * delay fields are skipped. The partly filled channel is still returned, never null.
     */
    private static LiveChannelInfoModel parseLiveChannelInfo(JSONObject jsonObject) {
        LiveChannelInfoModel channel = new LiveChannelInfoModel();
        try {
            channel.setChannelId(jsonObject.getString("channelID"));
            channel.setChannelName(jsonObject.getString("channelName"));
            channel.setChannelNumber(jsonObject.getString("channelNumber"));
            if (jsonObject.has("isCanReplay")) {
                channel.setIsCanReplay(jsonObject.getString("isCanReplay"));
            }
            // -1 means is_free was absent, so the model keeps its default channel type instead of
            // being given one.
            int isFree = parseIsFree(jsonObject);
            if (isFree >= 0) {
                channel.setChannelType(isFree);
            }
            String chargeType = parseChargeType(jsonObject);
            if (!TextUtils.isEmpty(chargeType)) {
                channel.setChargeType(chargeType);
            }
            if (jsonObject.has("has_delay")) {
                channel.setHasDelay(jsonObject.getInt("has_delay"));
            }
        } catch (JSONException e) {
            Log.e(TAG, "parser live by name, exception = ", e);
            e.printStackTrace();
        }
        return channel;
    }

    /**
     * Gives 1 only when is_free equals 1. Any other integer, such as 0 or 2, gives 0. A null
     * object or a missing key gives -1. A value that is not a number throws to the caller.
     */
    private static int parseIsFree(JSONObject object) throws JSONException {
        if (object == null || !object.has("is_free")) {
            return -1;
        }
        return object.getInt("is_free") == 1 ? 1 : 0;
    }

    /**
     * Returns "" when the key is absent. The caller's emptiness check also skips a charge_type
     * sent as "".
     */
    private static String parseChargeType(JSONObject object) throws JSONException {
        if (object == null || !object.has("charge_type")) {
            return "";
        }
        return object.getString("charge_type");
    }

    /**
     * The five keys are required and read in order. A missing one stops at that point, so the
     * programme returned keeps only the fields read before it.
     */
    private static ProgrammeInfoModel parseProgrammeInfo(JSONObject jsonObject) {
        ProgrammeInfoModel programme = new ProgrammeInfoModel();
        try {
            programme.setProgrameName(jsonObject.getString("eventName"));
            programme.setDate(jsonObject.getString("eventDate"));
            programme.setBeginTime(jsonObject.getString("beginTime"));
            programme.setEndTime(jsonObject.getString("endTime"));
            programme.setProgramId(jsonObject.getString("programId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return programme;
    }

    public static CompositeResult parseProgrammeResult(String dialogRequestId, String payload) {
        // Unlike the list parsers, this attaches the cached voice status but no cue words, and it
        // does not clear either cache.
        CompositeResult result = new CompositeResult();
        try {
            if (voiceStatuses.containsKey(dialogRequestId)) {
                result.setVoiceStatus(voiceStatuses.get(dialogRequestId));
                LogUtils.d(TAG, "voice status = ", result.getVoiceStatus());
            }
            result.setDialogRequestId(dialogRequestId);
            JSONObject jsonObject = new JSONObject(payload);
            LiveChannelModel channel = new LiveChannelModel();
            // Every programme below shares this one LiveChannelModel. Without channelExtend it
            // stays a bare new LiveChannelModel.
            if (jsonObject.has("channelExtend")) {
                JSONObject channelExtend = new JSONObject(jsonObject.getString("channelExtend"));
                LiveChannelInfoModel channelInfo = parseLiveChannelInfo(channelExtend);
                channel.setId(channelInfo.getChannelId());
                channel.setName(channelInfo.getChannelName());
                channel.setNumber(channelInfo.getChannelNumber());
                channel.setCanPlayBack(channelInfo.getIsCanReplay());
                channel.setHasDelay(channelInfo.getHasDelay());
            }
            List<ProgrammeInfoModel> programmes = new ArrayList<>();
            // "programs" is required. If it is absent, the method throws before guide, guideV1 and
            // the programme list are set, leaving only the id and voice status on the result.
            JSONArray array = jsonObject.getJSONArray("programs");
            LogUtils.d(TAG, "array = ", array.length());
            for (int i = 0; i < array.length(); i++) {
                // This log call reads "programType" leniently, so an entry without it logs 0 and
                // is still parsed.
                LogUtils.d(TAG, "programType = ",
                        array.getJSONObject(i).optInt("programType"));
                JSONObject programmeObject = array.getJSONObject(i);
                // An entry whose programExtend is missing or empty is skipped without any log
                // entry.
                if (programmeObject.has("programExtend")) {
                    String programmeInfoStr = programmeObject.getString("programExtend");
                    if (!StringUtils.isEmpty(programmeInfoStr)) {
                        JSONObject programmeInfo = new JSONObject(programmeInfoStr);
                        ProgrammeInfoModel programme = parseProgrammeInfo(programmeInfo);
                        // programType and reviewAvailable are optional. When absent, the programme
                        // keeps its defaults.
                        if (programmeObject.has("programType")) {
                            programme.setType(programmeObject.getInt("programType"));
                        }
                        if (programmeObject.has("reviewAvailable")) {
                            programme.setReviewAvailable(
                                    programmeObject.getBoolean("reviewAvailable"));
                        }
                        programme.setLiveChannelModel(channel);
                        programmes.add(programme);
                    }
                }
            }
            ChannelInfoModel channelInfoModel = new ChannelInfoModel();
            channelInfoModel.setLiveChannelModel(channel);
            channelInfoModel.setProgrammeList(programmes);
            // Here "guide" is stored as raw text, while "guideV1" is split into a list of strings.
            if (jsonObject.has("guide")) {
                result.setGuide(jsonObject.getString("guide"));
            }
            if (jsonObject.has("guideV1")) {
                List<String> guideV1List = parseGuideV1(jsonObject);
                result.setGuideV1(guideV1List);
            }
            // The programme is attached last, so any earlier exception leaves the result with no
            // programme.
            result.setProgramme(channelInfoModel);
        } catch (JSONException e) {
            LogUtils.d(TAG, "getProgrammeResult JSONException = ", e);
            e.printStackTrace();
        }
        return result;
    }

    public static CompositeResult parseStarResult(String dialogRequestId, String payload) {
        CompositeResult result = new CompositeResult();
        try {
            // The star and the video lists come from the same top-level object. The star is
            // decoded from the additionalInformation text with fastjson.
            JSONObject jsonObject = new JSONObject(payload);
            if (jsonObject.has("additionalInformation")) {
                Star star = JSON.parseObject(jsonObject.getString("additionalInformation"),
                        Star.class);
                LogUtils.d(TAG, "star = ", star);
                result.setStar(star);
            }
            parseVideos(result, dialogRequestId, jsonObject);
        } catch (JSONException e) {
            LogUtils.d(TAG, "getStarResult JSONException = ", e);
            e.printStackTrace();
        }
        return result;
    }

    private static void parseVideos(CompositeResult result, String dialogRequestId,
            JSONObject jsonObject) {
        // Cue words are always set, even if only as an empty list. The voice status is set only
        // when one is cached for this exact id.
        result.setHintDirective(getHintDirectives(dialogRequestId, hintDirectives));
        if (voiceStatuses.containsKey(dialogRequestId)) {
            result.setVoiceStatus(voiceStatuses.get(dialogRequestId));
            LogUtils.d(TAG, "voice status = ", result.getVoiceStatus());
        }
        result.setDialogRequestId(dialogRequestId);
        // "videos" takes precedence. When both keys are present, the single "video" object is
        // ignored.
        if (jsonObject.has("videos")) {
            LogUtils.d(TAG, "parser videos");
            result.setVodList(parseVodList(jsonObject, "videos"));
        } else if (jsonObject.has("video")) {
            LogUtils.d(TAG, "parser videos");
            result.setVodList(parseVodList(jsonObject, "video"));
        }

        // Recommendations are read whether or not any videos were found.
        if (jsonObject.has("recommendLists")) {
            LogUtils.d(TAG, "parser recommendLists");
            result.setRecommendVodList(parseVodList(jsonObject, "recommendLists"));
        }

        if (jsonObject.has("guide")) {
            String guide = parseGuide(jsonObject);
            result.setGuide(guide);
        }
    }

    private static List<VodInfoModel> parseVodList(JSONObject jsonObject, String type) {
        // The type chooses the shape. "video" is a single object and gives at most one item.
        // "videos" and "recommendLists" are arrays. Any other type gives an empty list. Because
        // the catch covers every Exception, a failing element ends the loop but keeps earlier
        // items. For example, if the 2nd of 3 array entries is not an object, the list holds only
        // the 1st.
        List<VodInfoModel> vodList = new ArrayList<>();
        try {
            if ("video".equals(type)) {
                JSONObject object = jsonObject.getJSONObject("video");
                if (object == null) {
                    Log.e(TAG, "parser video and recommend, object is null");
                    return vodList;
                } else {
                    addVodInfo(vodList, object);
                }
            } else if ("videos".equals(type) || "recommendLists".equals(type)) {
                JSONArray array = jsonObject.getJSONArray(type);
                if (array == null) {
                    Log.e(TAG, "parser video and recommend, array is null");
                    return vodList;
                }
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject1 = array.getJSONObject(i);
                    addVodInfo(vodList, jsonObject1);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "parser epg exception = ", e);
        }
        return vodList;
    }

    /**
     * Entries without additionalInformation are skipped. A decoding error is caught here, per
     * entry, so one bad entry does not stop the caller's loop.
     */
    private static void addVodInfo(List<VodInfoModel> vodList, JSONObject jsonObject) {
        try {
            if (jsonObject.has("additionalInformation")) {
                VodInfoModel model = JSON.parseObject(
                        jsonObject.getString("additionalInformation"), VodInfoModel.class);
                vodList.add(model);
            }
        } catch (Exception e) {
            Log.e(TAG, "create epg list exception = ", e);
        }
    }

    public static VodInfoModel parseVodInfo(String payload) {
        // The source of additionalInformation is chosen in this order. If "items" holds exactly
        // one element, that element's text is used. Otherwise, with zero or several items or no
        // "items", the text comes from the video object itself. For example, two items fall back
        // to video.additionalInformation. If "video" is missing, the fresh empty model is
        // returned.
        VodInfoModel vodInfoModel = new VodInfoModel();

        try {
            JSONObject jsonObject = new JSONObject(payload);
            JSONObject object = jsonObject.getJSONObject("video");
            if (object.has("items")) {
                JSONArray array = object.getJSONArray("items");
                if (array.length() == 1) {
                    JSONObject jsonObject1 = array.getJSONObject(0);
                    if (jsonObject1.has("additionalInformation")) {
                        vodInfoModel = JSON.parseObject(
                                jsonObject1.getString("additionalInformation"), VodInfoModel.class);
                    }
                } else {
                    if (object.has("additionalInformation")) {
                        vodInfoModel =
                                JSON.parseObject(object.getString("additionalInformation"),
                                        VodInfoModel.class);
                    }
                }
            } else {
                if (object.has("additionalInformation")) {
                    vodInfoModel = JSON.parseObject(object.getString("additionalInformation"),
                            VodInfoModel.class);
                }
            }
            // This is read after the model is decoded, so it overrides any playTime decoded from
            // additionalInformation. Only a positive offset is applied. For example, 95 sets
            // playTime to 95, while 0 or a negative value keeps the decoded value.
            if (object.has("offsetInSeconds")) {
                long offsetInSeconds = object.getLong("offsetInSeconds");
                LogUtils.d(TAG, "albumPlayTimeCompletion(), offsetInSeconds = ", offsetInSeconds);
                if (offsetInSeconds > 0) {
                    LogUtils.d(TAG, "albumPlayTimeCompletion(), set offsetInSeconds");
                    vodInfoModel.playTime = ((int) offsetInSeconds);
                }
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "JSONException = ", e.getMessage());
            e.printStackTrace();
        }

        return vodInfoModel;
    }

    private static void parseLiveChannels(CompositeResult result, String dialogRequestId,
                                          JSONObject jsonObject) {
        // If "channels" is missing, the method returns early and leaves the result untouched: no
        // id, no voice status and no lists.
        JSONArray array = null;
        try {
            array = jsonObject.getJSONArray("channels");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtils.d(TAG, "payloadArray = ", array);
        if (null == array) {
            return;
        }
        if (voiceStatuses.containsKey(dialogRequestId)) {
            result.setVoiceStatus(voiceStatuses.get(dialogRequestId));
            LogUtils.d(TAG, "voice status = ", result.getVoiceStatus());
        }
        result.setDialogRequestId(dialogRequestId);
        LogUtils.d(TAG, "array = ", array.length());

        // LinkedHashMap keeps insertion order, so playback channels come out in the order their
        // first programme appears in "channels".
        Map<String, List<ProgrammeInfoModel>> programmeMap = new LinkedHashMap<>();
        List<LiveChannelInfoModel> liveChannels = new ArrayList<>();
        try {
            for (int i = 0; i < array.length(); i++) {
                // This logs programType with optInt before the has() check. An entry without
                // programType logs 0 and is then skipped by the check below.
                LogUtils.d(TAG, "programType = ",
                        array.getJSONObject(i).optInt("programType"));
                if (array.getJSONObject(i).has("programType")) {
                    // programType 0 is a live channel and 1 is a playback programme. Other values,
                    // and entries without the key, are ignored.
                    switch (array.getJSONObject(i).getInt("programType")) {
                        case 0:
                            addLiveChannel(liveChannels, array.getJSONObject(i));
                            break;
                        case 1:
                            addPlaybackProgramme(programmeMap, array.getJSONObject(i));
                            break;
                    }
                }
            }
            // Both lists are set only after the whole loop. A programType that is not a number, or
            // an entry that is not an object, throws and leaves both lists unset.
            result.setLiveChannelList(liveChannels);
            result.setPlaybackChannelList(buildPlaybackChannelList(programmeMap));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * parseLiveChannelInfo never returns null, so channel stays null only when channelExtend is
     * absent or its text is not JSON. In either case the entry is dropped.
     */
    private static void addLiveChannel(List<LiveChannelInfoModel> liveChannels, JSONObject object) {
        LiveChannelInfoModel channel;
        LogUtils.d(TAG, "parser live");
        channel = null;
        if (object.has("channelExtend")) {
            try {
                JSONObject channelExtend = new JSONObject(object.getString("channelExtend"));
                channel = parseLiveChannelInfo(channelExtend);
            } catch (JSONException e) {
                Log.e(TAG, "parser live exception = ", e);
                e.printStackTrace();
            }
        }

        if (channel != null) {
            // The current-programme fields are optional and are copied only when present.
            if (object.has("programName")) {
                channel.setProgramName(object.optString("programName"));
            }
            if (object.has("programStarttime")) {
                channel.setProgramStarttime(object.optString("programStarttime"));
            }
            if (object.has("programEndtime")) {
                channel.setProgramEndTime(object.optString("programEndtime"));
            }

            liveChannels.add(channel);
        }
    }

    private static void addPlaybackProgramme(Map<String, List<ProgrammeInfoModel>> programmeMap,
                                             JSONObject object) {
        LogUtils.d(TAG, "parser playback");
        // Starts from an empty channel so that a missing channelExtend still lets the programme be
        // grouped, with a null channel name as its map key.
        LiveChannelInfoModel channel = new LiveChannelInfoModel();
        if (object.has("channelExtend")) {
            try {
                JSONObject channelExtend = new JSONObject(
                        object.getString("channelExtend"));
                channel = parseLiveChannelInfo(channelExtend);
            } catch (JSONException e) {
                Log.e(TAG, "parserPlayBack exception = ", e);
                e.printStackTrace();
            }
        }
        if (object.has("programExtend")) {
            try {
                String channelName = channel.getChannelName();
                String programmeInfoStr = object.getString("programExtend");
                if (!StringUtils.isEmpty(programmeInfoStr)) {
                    JSONObject programmeInfo = new JSONObject(programmeInfoStr);
                    ProgrammeInfoModel programme = parseProgrammeInfo(programmeInfo);
                    // The type is forced to 1 because only programType 1 entries reach this
                    // method.
                    programme.setType(1);
                    LiveChannelModel channelModel = new LiveChannelModel();
                    // The channel id comes from programExtend, not channelExtend, and is required
                    // there. If it is missing, the throw is caught and the programme is never
                    // added to the map.
                    channelModel.setId(programmeInfo.getString("channelID"));
                    channelModel.setName(channelName);
                    channelModel.setNumber(channel.getChannelNumber());
                    channelModel.setCanPlayBack(channel.getIsCanReplay());
                    channelModel.setHasDelay(channel.getHasDelay());
                    // The channel type is copied only when parseIsFree gave a value that is not
                    // negative, and the charge type only when it is not empty. Otherwise the new
                    // model keeps its defaults.
                    if (channel.getChannelType() >= 0) {
                        channelModel.setChannelType(channel.getChannelType());
                    }
                    if (!TextUtils.isEmpty(channel.getChargeType())) {
                        channelModel.setChargeType(channel.getChargeType());
                    }
                    programme.setLiveChannelModel(channelModel);
                    // Programmes are grouped by channel name. For example, two programmes on "X"
                    // and one on "Y" give {X:[p1,p2], Y:[p3]}.
                    if (programmeMap.containsKey(channelName)) {
                        List<ProgrammeInfoModel> programmes = programmeMap.get(channelName);
                        programmes.add(programme);
                    } else {
                        List<ProgrammeInfoModel> programmes = new ArrayList<>();
                        programmes.add(programme);
                        programmeMap.put(channelName, programmes);
                    }
                    LogUtils.d(TAG, "map = ", programmeMap);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so each of the four string fields is
     * non-null on the returned model. The channel type is copied as is. hasDelay and chargeType
     * are not carried over.
     */
    private static LiveChannelModel toLiveChannelModel(LiveChannelInfoModel channelInfo) {
        LiveChannelModel model = new LiveChannelModel();
        model.setId(TextUtils.isEmpty(channelInfo.getChannelId()) ?
                "" : channelInfo.getChannelId());
        model.setName(TextUtils.isEmpty(channelInfo.getChannelName()) ?
                "" : channelInfo.getChannelName());
        model.setNumber(TextUtils.isEmpty(channelInfo.getChannelNumber()) ?
                "" : channelInfo.getChannelNumber());
        model.setCanPlayBack(TextUtils.isEmpty(channelInfo.getIsCanReplay()) ?
                "" : channelInfo.getIsCanReplay());
        model.setChannelType(channelInfo.getChannelType());
        return model;
    }

    private static List<PlaybackChannelInfoModel> buildPlaybackChannelList(
            Map<String, List<ProgrammeInfoModel>> programmeMap) {
        List<PlaybackChannelInfoModel> playbackChannels = new ArrayList<>();
        // Builds one playback channel per map key, in insertion order. The channel model is taken
        // from the group's first programme. So if programmes under one name carry different
        // channel ids, the first one's id is the one shown.
        for (String key : programmeMap.keySet()) {
            PlaybackChannelInfoModel playbackChannel = new PlaybackChannelInfoModel();
            List<ProgrammeInfoModel> programmes = programmeMap.get(key);
            if (!ListUtils.isEmpty(programmes)) {
                playbackChannel.setLiveChannelModel(programmes.get(0).getLiveChannelModel());
                playbackChannel.setProgrammeList(programmes);
            }
            playbackChannels.add(playbackChannel);
        }
        return playbackChannels;
    }

    /**
     * Returns "" if the value cannot be read as a string. Callers call it only after has("guide")
     * succeeds.
     */
    private static String parseGuide(JSONObject jsonObject) {
        String guide = "";
        try {
            guide = jsonObject.getString("guide");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return guide;
    }

    /**
     * Reads an array of strings, such as ["a","b"] giving [a,b]. Because the list is returned
     * after the catch, an error midway keeps the strings already read. A missing key gives an
     * empty list.
     */
    private static List<String> parseGuideV1(JSONObject jsonObject) {
        List<String> guideV1List = new ArrayList<>();
        try {
            if (jsonObject.has("guideV1")) {
                JSONArray array = jsonObject.getJSONArray("guideV1");
                if (array == null) {
                    Log.e(TAG, "parserGuideV1, array is null");
                    return guideV1List;
                }
                for (int i = 0; i < array.length(); i++) {
                    String guideV1String = array.getString(i);
                    guideV1List.add(guideV1String);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return guideV1List;
    }
}
