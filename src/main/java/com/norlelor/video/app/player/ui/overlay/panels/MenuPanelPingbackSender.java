/*
 * Builds and sends click and block-show statistics events (pingbacks) for the player's menu panel
 * through BabelPingbackService. Each send method obtains a BabelPingback, sets its type and tag,
 * and adds a fixed block and rseat pair plus the operation type and protect type (PRTCT) shared by
 * every event. The block-show event and the playlist click event also need r_source. That value
 * comes from a chain: getVisibleRange finds the window of list items around the current video,
 * getRSourceList walks that window, and getRSource reads each item's recommendation JSON. The
 * operation type is instance state held in opType. Callers set it with setOpType before sending;
 * until then the events carry a null OPTYPE.
 */
package com.norlelor.video.app.player.ui.overlay.panels;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.sdk.player.ILanguage;
import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.video.app.player.common.BitStreamHelper;
import com.norlelor.video.app.player.utils.BundleUtils;
import com.norlelor.video.app.player.utils.PlayerPingbackUtils;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.player.PlayerCapabilityManager;
import com.norlelor.video.player.feature.pingback.PingbackHelper;
import com.norlelor.video.player.pingback.babel.BabelPingback;
import com.norlelor.video.player.pingback.babel.BabelPingbackCoreDefinition;
import com.norlelor.video.player.pingback.babel.BabelPingbackCoreDefinition;
import com.norlelor.video.player.pingback.babel.BabelPingbackService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MenuPanelPingbackSender {

    /**
     * Contains the identity hash of this instance, so log lines from several senders that exist at
     * the same time can be told apart.
     */
    private final String logTag;
    /**
     * Fixed at construction. It decides the PRTCT value of every event and whether content types 7
     * and 33 map to the "playlist" block or the "videolist" block.
     */
    private SourceType sourceType;
    /**
     * Added as OPTYPE to every event. It stays null until setOpType is called, and nothing in this
     * class resets it.
     */
    private String opType;


    // block name -> block show pingback tag
    private static Map<String, String> blockShowNames = new HashMap<>();

    static {
        // Every non-empty block name that getBlockByContentType can return is a key in this map.
        // Because of that, the tag lookup in sendMenuPanelBlockShowPingback finds a tag for any
        // block that gets past its empty-block check.
        blockShowNames.put("more", "blockshow_menupanel_more");
        blockShowNames.put("quality", "blockshow_menupanel_quality");
        blockShowNames.put("rec", "blockshow_menupanel_rec");
        blockShowNames.put("videolist", "blockshow_menupanel_videolist");
        blockShowNames.put("previous", "blockshow_menupanel_previous");
        blockShowNames.put("common_function", "blockshow_menupanel_common_function");
        blockShowNames.put("playlist", "blockshow_menupanel_playlist");
    }

    /**
     * The Context argument is not kept. Only sourceType becomes state, and opType starts out null.
     */
    public MenuPanelPingbackSender(Context context, SourceType sourceType) {
        this.logTag = "MenuPanelBabelPingbackSender@" + Integer.toHexString(this.hashCode());
        this.sourceType = sourceType;
    }

    /**
     * Does a linear scan and returns the index of the first video whose tvId equals the argument,
     * so with duplicate ids the earliest one wins. It returns -1 when tvId is empty, when the list
     * is empty, or when no item matches.
     */
    private int findIndexByTvId(String tvId, List<IVideo> vList) {
        LogUtils.d(this.logTag, "findIndexByTvIdFromVideoList() tvId:", tvId);
        int result = -1;
        // This guard skips the loop and the result log. An empty id or an empty list therefore
        // returns -1 without a second log line.
        if(!StringUtils.isEmpty(tvId) && !ListUtils.isEmpty(vList)) {
            int size = vList.size();

            for(int i = 0; i < size; ++i) {
                IVideo v = vList.get(i);
                if(tvId.equals(v.getTvId())) {
                    result = i;
                    break;
                }
            }

            LogUtils.d(this.logTag, "<<findIndexByTvId ret=", Integer.valueOf(result));
        }

        return result;
    }

    /**
     * Maps the panel's numeric content type to the block name used in events. Codes 1, 2, 15 and
     * 28 all give "videolist", and any code not listed gives "" so callers can detect it.
     */
    private String getBlockByContentType(int contentType) {
        switch(contentType) {
            case 1:
            case 2:
                return "videolist";
            case 3:
                return "rec";
            case 7:
            case 33:
                // For codes 7 and 33 the block depends on sourceType. When BundleUtils reports the
                // source as neither of its two named kinds, the result is "videolist"; otherwise
                // it is "playlist". For example, code 33 gives "playlist" only for those sources.
                if (!BundleUtils.isBodanOrDailyNews(sourceType)) {
                    return "videolist";
                }

                return "playlist";
            case 8:
                return "quality";
            case 14:
                return "previous";
            case 15:
                return "videolist";
            case 16:
                return "common_function";
            case 18:
                return "more";
            case 28:
                return "videolist";
            default:
                return "";
        }
    }


    /**
     * Derived from sourceType on every call rather than cached. A sourceType change would need a
     * new instance, since no setter exists.
     */
    public String getProtectType() {
        return PlayerPingbackUtils.getSourceTypeTag(this.sourceType);
    }

    /**
     * Returns the "r_source" string found under the "pingback" object of the album's recItemV2
     * JSON. It returns "" for a null video, a missing recItemV2 or a missing "pingback" object.
     */
    private String getRSource(IVideo video) {
        if(video == null) {
            return "";
        } else {
            String result = "";
            JSONObject recItem = video.getAlbum().recItemV2;
            LogUtils.d(this.logTag, "getRSource(): recItem:", recItem);
            if(recItem != null) {
                // fastjson's getJSONObject throws when "pingback" holds a value that cannot be
                // converted to an object. The catch keeps that failure local: result stays "" and
                // the list-building caller simply skips this item.
                try {
                    JSONObject pingbackJson = recItem.getJSONObject("pingback");
                    if(pingbackJson != null) {
                        result = pingbackJson.getString("r_source");
                    }
                } catch (Exception ex) {
                    LogUtils.w(this.logTag, "getRSource(): cast to json exception");
                }
            }

            LogUtils.d(this.logTag, "getRSource(): r_source:", result);
            return result;
        }
    }

    /**
     * Joins the r_source values of the items from start to end, both inclusive, into one
     * comma-separated string. Items whose value is empty are skipped without leaving an empty
     * slot. For example, with indexes 0 to 2 holding "a", "", "b" the result is "a,b". A null
     * current video or an empty list gives "".
     */
    public String getRSourceList(IVideo current, int start, int end, List<IVideo> videoList) {
        LogUtils.d(this.logTag, ">> getR_Source() :"  + start + "/" + end);
        if(current == null) {
            LogUtils.e(this.logTag, "getR_Source(): current video is null!");
            return "";
        } else if(ListUtils.isEmpty(videoList)) {
            LogUtils.e(this.logTag, "getR_Source(): list is empty!");
            return "";
        } else {
            StringBuilder result = new StringBuilder();
            // Lowers end so it is at most the list size. The caller's end is reassigned here, so
            // the logged value at entry can differ from the range actually walked.
            end = Math.min(end, videoList.size());

            for(int i = start; i <= end; ++i) {
                IVideo video = videoList.get(i);
                String r_source = this.getRSource(video);
                if(!StringUtils.isEmpty(r_source)) {
                    // A comma goes before every appended item except the first, so a full run such
                    // as a, b, c gives "a,b,c".
                    if(result.length() == 0) {
                        result.append(r_source);
                    } else {
                        result.append(",");
                        result.append(r_source);
                    }
                }
            }

            String rSource = result.toString();
            LogUtils.d(this.logTag, "<<getR_Source(): r_source:", rSource);
            return rSource;
        }
    }

    // Returns [start, end] indexes of the items shown around the current video.
    public List<Integer> getVisibleRange(IVideo current, List<IVideo> videoList) {
        // Stays null when the list is empty, and that null is returned as is. Callers in this
        // class test the result with ListUtils.isEmpty before reading its two entries.
        List ret = null;
        if(ListUtils.isEmpty(videoList)) {
            return ret;
        } else {
            // An id that is not in the list gives -1. That value goes into the first branch below,
            // so the window then starts at the top of the list.
            int foucsIndex = this.findIndexByTvId(current.getTvId(), videoList);
            int listSize = -1;
            int start = -1;
            int end = -1;
            if(!ListUtils.isEmpty(videoList)) {
                listSize = videoList.size();
            }

            // When the current item is among the first four (index 0 to 3) or missing, the window
            // is fixed at indexes 0 to 5, or shorter for small lists. For example, a focus of 2 in
            // a 20-item list gives [0, 5], and a 4-item list gives [0, 3].
            if(foucsIndex <= 3) {
                if(listSize <= 5) {
                    end = listSize - 1;
                } else {
                    end = 5;
                }

                start = 0;
            } else {
                // Otherwise the window runs from three before the focus to three after it, with
                // the end capped at the last index. A focus of 10 in 20 items gives [7, 13], and a
                // focus of 18 in 20 items gives [15, 19].
                if(listSize <= foucsIndex + 3) {
                    end = listSize - 1;
                } else {
                    end = foucsIndex + 3;
                }

                start = foucsIndex - 3;
            }

            ret = new ArrayList();
            ret.add(Integer.valueOf(start));
            ret.add(Integer.valueOf(end));
            return ret;
        }
    }

    /**
     * Uses the same pattern as most click events below: obtain a pooled event, set CLICK type and
     * tag, add block, rseat and the 1-based or caller-supplied position, then the shared OPTYPE
     * and PRTCT, and hand it to the service.
     */
    protected void sendAiRecognizePingback(int position) {
        BabelPingback pingback = BabelPingback.obtain();
        pingback.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
        pingback.setTag("click_com_setting_ai_recognize");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "common_function");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), "airecog_tip");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.IPOSITION.getKey(), String.valueOf(position));
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.OPTYPE.getKey(), this.getOpType());
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.PRTCT.getKey(), this.getProtectType());
        BabelPingbackService.INSTANCE.send(pingback);
    }

    /**
     * Sends the quality-block click with the fixed rseat "abs" and no stream details, unlike
     * sendBitstreamClickPingback, which names the chosen stream.
     */
    public void sendBitstreamCardPingback() {
        BabelPingback pingback = BabelPingback.obtain();
        pingback.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
        pingback.setTag("click_bitstream_card");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "quality");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), "abs");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.OPTYPE.getKey(), this.getOpType());
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.PRTCT.getKey(), this.getProtectType());
        BabelPingbackService.INSTANCE.send(pingback);
    }

    public void sendBitstreamClickPingback(ILevelBitStream bitStream) {
        if(bitStream != null && !StringUtils2.isEmpty(bitStream.getFrontName())) {
            // Combines the stream's front name and id into one field. For example, front name "HD"
            // with id 5 gives "ra_HD_5".
            String frontName = "ra_" + bitStream.getFrontName() + "_" + bitStream.getId();
            // STAT is "test" when BitStreamHelper says the stream needs inspection and "normal"
            // otherwise. The same rule is used in sendBitstreamSettingPingback.
            String stat = BitStreamHelper.isNeedInspect(bitStream)?"test":"normal";
            BabelPingback pingback = BabelPingback.obtain();
            pingback.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
            pingback.setTag("click_bitstream_card");
            pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "quality");
            pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), "ra");
            pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.FRONTNAME.getKey(), frontName);
            pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.STAT.getKey(), stat);
            pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.OPTYPE.getKey(), this.getOpType());
            pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.PRTCT.getKey(), this.getProtectType());
            BabelPingbackService.INSTANCE.send(pingback);
        } else {
            // Streams that are null or have no front name produce only this error log and no
            // event.
            LogUtils.e(this.logTag, "bitStream getDescription is empty");
        }

    }

    public void sendBitstreamSettingPingback(ILevelBitStream bitStream, int position) {
        // Builds the same frontName and stat as the click variant but under the common_function
        // block with a position. A null stream or an empty front name returns silently, without
        // the error log the click variant writes.
        if(bitStream != null && !StringUtils2.isEmpty(bitStream.getFrontName())) {
            String frontName = "ra_" + bitStream.getFrontName() + "_" + bitStream.getId();
            String stat = BitStreamHelper.isNeedInspect(bitStream)?"test":"normal";
            BabelPingback pingback = BabelPingback.obtain();
            pingback.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
            pingback.setTag("click_com_setting_bitstream");
            pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "common_function");
            pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), "ra");
            pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.IPOSITION.getKey(), String.valueOf(position));
            pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.FRONTNAME.getKey(), frontName);
            pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.STAT.getKey(), stat);
            pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.OPTYPE.getKey(), this.getOpType());
            pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.PRTCT.getKey(), this.getProtectType());
            BabelPingbackService.INSTANCE.send(pingback);
        }

    }

    public void sendDanmakuSettingPingback(boolean isDown, int position) {
        BabelPingback pingback = BabelPingback.obtain();
        pingback.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
        pingback.setTag("click_com_setting_danmaku");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "common_function");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), "bullet");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.IPOSITION.getKey(), String.valueOf(position));
        // isDown true is reported as "close" and false as "open".
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.STAT.getKey(), isDown?"close":"open");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.OPTYPE.getKey(), this.getOpType());
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.PRTCT.getKey(), this.getProtectType());
        BabelPingbackService.INSTANCE.send(pingback);
    }

    public void sendStorySettingPingback(int position) {
        BabelPingback pingback = BabelPingback.obtain();
        pingback.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
        pingback.setTag("click_com_setting_story");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "common_function");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), "hdmap");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.IPOSITION.getKey(), String.valueOf(position));
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.OPTYPE.getKey(), this.getOpType());
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.PRTCT.getKey(), this.getProtectType());
        BabelPingbackService.INSTANCE.send(pingback);
    }

    /**
     * The item string is sent as IPOSITION as given. String.valueOf turns a null item into the
     * text "null" rather than failing.
     */
    public void sendJustLookCardPingback(String item) {
        BabelPingback pingback = BabelPingback.obtain();
        pingback.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
        pingback.setTag("click_just_look_card");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "isOnlyTA");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), "item");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.IPOSITION.getKey(), String.valueOf(item));
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.OPTYPE.getKey(), this.getOpType());
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.PRTCT.getKey(), this.getProtectType());
        BabelPingbackService.INSTANCE.send(pingback);
    }

    public void sendJustLookSettingPingback(int position) {
        BabelPingback pingback = BabelPingback.obtain();
        pingback.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
        pingback.setTag("click_com_setting_just_look");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "common_function");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), "isOnlyTA");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.IPOSITION.getKey(), String.valueOf(position));
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.OPTYPE.getKey(), this.getOpType());
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.PRTCT.getKey(), this.getProtectType());
        BabelPingbackService.INSTANCE.send(pingback);
    }

    /**
     * Returns with no event when the language or its name is missing. Otherwise FRONTNAME is
     * "dub_" followed by the language name, under the "dub" block and rseat.
     */
    public void sendDubCardPingback(ILanguage item) {
        if(item == null) {
            return;
        }
        if(StringUtils2.isEmpty(item.getLanguageName())){
            return;
        }

        String frontName = "dub_" + item.getLanguageName();
        BabelPingback pingback = BabelPingback.obtain();
        pingback.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
        pingback.setTag("click_language_card");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "dub");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), "dub");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.FRONTNAME.getKey(), frontName);
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.OPTYPE.getKey(), this.getOpType());
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.PRTCT.getKey(), this.getProtectType());
        BabelPingbackService.INSTANCE.send(pingback);
    }

    public void sendLanguageSettingPingback(int position) {
        BabelPingback pingback = BabelPingback.obtain();
        pingback.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
        pingback.setTag("click_com_setting_language");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "common_function");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), "dub");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.IPOSITION.getKey(), String.valueOf(position));
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.OPTYPE.getKey(), this.getOpType());
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.PRTCT.getKey(), this.getProtectType());
        BabelPingbackService.INSTANCE.send(pingback);
    }

    /**
     * Reports that a menu panel block became visible, delayed by defaultDelayTime ms under the
     * "scene_menupanel" scene. The isClear argument is not read here.
     */
    public void sendMenuPanelBlockShowPingback(IVideo video, int contentType, int defaultDelayTime, boolean isClear, List<IVideo> vList) {
        LogUtils.d(this.logTag, "sendMenuPanelBlockShowPingback contentType = ", Integer.valueOf(contentType));
        // Any block-show still waiting in this scene is cancelled first. Moving quickly between
        // blocks therefore sends only the last one once its delay has passed, not one event per
        // block passed through.
        BabelPingbackService.INSTANCE.cancelDelaySendByScene("scene_menupanel");
        BabelPingback pingback = BabelPingback.obtain();
        String block = this.getBlockByContentType(contentType);
        // Content types with no block mapping stop here, after the earlier pending event has
        // already been cancelled, so nothing is reported for them.
        if (StringUtils2.isEmpty(block)) {
            return;
        }
        pingback.setType(BabelPingbackCoreDefinition.PingbackType.BLOCKSHOW);
        pingback.setTag(blockShowNames.get(block));
        pingback.setScene("scene_menupanel");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), block);
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.PRTCT.getKey(), this.getProtectType());
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.OPTYPE.getKey(), this.getOpType());
        pingback.setScene("scene_menupanel");
        // The event is not sent at once. The delay is what gives the cancel call above something
        // to cancel on the next call.
        pingback.setDelayMs(defaultDelayTime);

        // Only codes 33 and 3 attach r_source. They are the codes that map to "playlist" or
        // "videolist" (for 33) or "rec" (for 3), and their rows carry recommendation data. The
        // window comes from getVisibleRange around the given video.
        if (contentType == 33 || contentType == 3){
            List<Integer> visibleList = this.getVisibleRange(video, vList);
            String r_source = "";
            if (!ListUtils.isEmpty(visibleList)) {
                LogUtils.d(this.logTag, "sendPlaylistShowPingback() related visibleList:", visibleList.toString());
                // The first and last entries of the two-element range are used as start and end,
                // both inclusive.
                r_source = this.getRSourceList(video, visibleList.get(0).intValue(), visibleList.get(visibleList.size() - 1).intValue(), vList);
            }

            pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.R_SOURCE.getKey(), r_source);
        }

        BabelPingbackService.INSTANCE.send(pingback);
    }

    public void sendJumpSettingPingback(int position) {
        BabelPingback pingback = BabelPingback.obtain();
        pingback.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
        pingback.setTag("click_com_setting_jump");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "common_function");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), "jump");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.IPOSITION.getKey(), String.valueOf(position));
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.OPTYPE.getKey(), this.getOpType());
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.PRTCT.getKey(), this.getProtectType());
        BabelPingbackService.INSTANCE.send(pingback);
    }

    public void sendMoreCardPingback(String item, String stat) {
        BabelPingback pingback = BabelPingback.obtain();
        pingback.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
        pingback.setTag("click_more_card");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "more");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), item);
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.OPTYPE.getKey(), this.getOpType());
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.PRTCT.getKey(), this.getProtectType());
        if(!StringUtils2.isEmpty(stat)) {
            pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.STAT.getKey(), stat);
        }

        BabelPingbackService.INSTANCE.send(pingback);
    }

    public void sendNextEpisodeSettingPingback(int position) {
        BabelPingback pingback = BabelPingback.obtain();
        pingback.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
        pingback.setTag("click_com_setting_next");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "common_function");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), "nextepi");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.IPOSITION.getKey(), String.valueOf(position));
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.OPTYPE.getKey(), this.getOpType());
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.PRTCT.getKey(), this.getProtectType());
        BabelPingbackService.INSTANCE.send(pingback);
    }

    /**
     * Reports a click on a list card. Nothing is sent, only a debug log, when either the target or
     * the current video is null.
     */
    public void sendPlaylistClickPingback2(IVideo current, List<IVideo> vList, IVideo target, int targetIndex, int contentType) {
        if(target != null && current != null) {
            // An unmapped content type is not rejected here. The event is sent with an empty
            // block.
            String block = this.getBlockByContentType(contentType);
            BabelPingback pingback = BabelPingback.obtain();
            pingback.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
            pingback.setTag("click_playlist_card");
            pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), block);
            pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), "item");
            // targetIndex is zero-based while IPOSITION is one-based, so index 0 is reported as
            // "1".
            pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.IPOSITION.getKey(), String.valueOf(targetIndex + 1));
            pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.C1.getKey(), String.valueOf(target.getChannelId()));
            pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.R.getKey(), target.getTvId());
            pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.AID.getKey(), target.getAlbumId());
            pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.OPTYPE.getKey(), this.getOpType());
            pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.PRTCT.getKey(), this.getProtectType());
            // r_source is attached only when the block is "videolist". Clicks on "rec" or
            // "playlist" blocks omit it, even though the block-show event for code 3 includes it.
            if(StringUtils2.isEqual(block, "videolist")) {
                // The window is centred on the currently playing video, not on the clicked target,
                // so it matches what was on screen when the click happened.
                List visibleList = this.getVisibleRange(current, vList);
                String r_source = "";
                if(!ListUtils.isEmpty(visibleList)) {
                    LogUtils.d(this.logTag, "sendPlaylistClickPingback() related visibleList:", visibleList.toString());
                    r_source = this.getRSourceList(current, ((Integer)visibleList.get(0)).intValue(), ((Integer)visibleList.get(visibleList.size() - 1)).intValue(), vList);
                }

                pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.R_SOURCE.getKey(), r_source);
            }

            BabelPingbackService.INSTANCE.send(pingback);
        } else {
            LogUtils.d(this.logTag, "sendPlaylistClickPingback video is null");
        }

    }

    /**
     * STAT is one of "close" or "open", chosen by isOpen, and IPOSITION is the caller's position
     * as given.
     */
    public void sendSingleMovieLoopSettingPingback(boolean isOpen, int position) {
        BabelPingback pingback = BabelPingback.obtain();
        pingback.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
        pingback.setTag("click_com_setting_single_movie_loop");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "common_function");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), "single");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.IPOSITION.getKey(), String.valueOf(position));
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.STAT.getKey(), isOpen?"close":"open");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.OPTYPE.getKey(), this.getOpType());
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.PRTCT.getKey(), this.getProtectType());
        BabelPingbackService.INSTANCE.send(pingback);
    }

    public void sendSpeedCardPingback(int speed) {
        // STAT is "test" when the player capability manager reports 0 for the "SpeedPlayback"
        // hybrid capability, and "normal" for any other value. sendSpeedSettingPingback uses the
        // same rule.
        boolean isNeedInspect = PlayerCapabilityManager.getInstance().getHybridCapability("SpeedPlayback") == 0;
        String stat = isNeedInspect?"test":"normal";
        BabelPingback pingback = BabelPingback.obtain();
        pingback.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
        pingback.setTag("click_speed_card");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "speed");
        // The rseat is the display name PingbackHelper gives for the numeric speed, so the event
        // names the chosen speed rather than its raw integer.
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), PingbackHelper.speedName(speed));
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.STAT.getKey(), stat);
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.OPTYPE.getKey(), this.getOpType());
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.PRTCT.getKey(), this.getProtectType());
        BabelPingbackService.INSTANCE.send(pingback);
    }

    public void sendSpeedSettingPingback(int position) {
        // The capability is queried again on every call rather than cached, so the stat follows
        // any change in capability between sends.
        boolean isNeedInspect = PlayerCapabilityManager.getInstance().getHybridCapability("SpeedPlayback") == 0;
        String stat = isNeedInspect?"test":"normal";
        BabelPingback pingback = BabelPingback.obtain();
        pingback.setType(BabelPingbackCoreDefinition.PingbackType.CLICK);
        pingback.setTag("click_com_setting_speed");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.BLOCK.getKey(), "common_function");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.RSEAT.getKey(), "speed");
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.IPOSITION.getKey(), String.valueOf(position));
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.STAT.getKey(), stat);
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.OPTYPE.getKey(), this.getOpType());
        pingback.addParam(BabelPingbackCoreDefinition.PingbackParams.PRTCT.getKey(), this.getProtectType());
        BabelPingbackService.INSTANCE.send(pingback);
    }

    public String getOpType() {
        return this.opType;
    }

    /**
     * Sets the OPTYPE for every later event from this instance. Events already handed to the
     * service keep the value they were built with.
     */
    public void setOpType(String opType) {
        this.opType = opType;
    }
}
