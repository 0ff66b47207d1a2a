/*
 * Turns a CompositeResult from a voice search into the data for one result page. filter copies the
 * chosen fields into a fresh result, builds the hint line, picks a VoiceSearchPageType from which
 * lists are filled, and cuts some lists to fixed caps. The copy, page type, hint text and
 * programme-today flag are kept as fields, so the getters reflect the latest filter call and hold
 * their defaults before the first one. buildGuideText is separate and reads whatever result it is
 * given.
 */
package com.norlelor.video.app.opr.voice.card;

import android.text.TextUtils;
import android.text.format.DateUtils;

import com.norlelor.video.app.opr.channel.VoiceSearchKeywords;
import com.norlelor.video.app.opr.voice.model.VoiceSearchPageType;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.pingback.PingBackCollectionFieldUtils;
import com.norlelor.video.lib.share.voice.data.model.ChannelInfoModel;
import com.norlelor.video.lib.share.voice.data.model.CompositeResult;
import com.norlelor.video.lib.share.voice.data.model.ProgrammeInfoModel;
import com.norlelor.video.lib.share.voice.util.VoiceUtils;

import java.util.List;

import org.json.JSONObject;

public class VoiceDataFilterTools {
    /**
     * Starts as an empty result, so getCompositeResult returns a non-null result even before
     * filter runs.
     */
    private CompositeResult compositeResult = new CompositeResult();
    private VoiceSearchPageType pageType = VoiceSearchPageType.NONE;
    private boolean programmeToday = false;
    private String hintText = "";

    /**
     * Keeps only the first 12 vods; a list of 12 or fewer is left as is.
     */
    private void trimVodList() {
        if (this.compositeResult.getVodList().size() > 12) {
            this.compositeResult.setVodList(this.compositeResult.getVodList().subList(0, 12));
        }
    }

    /**
     * Keeps only the first 4 live channels; shorter lists are left as is.
     */
    private void trimLiveChannelList() {
        if (this.compositeResult.getLiveChannelList().size() > 4) {
            this.compositeResult.setLiveChannelList(this.compositeResult.getLiveChannelList().subList(0, 4));
        }
    }

    /**
     * Keeps only the first 6 playback channels; shorter lists are left as is.
     */
    private void trimPlaybackChannelList() {
        if (this.compositeResult.getPlaybackChannelList().size() > 6) {
            this.compositeResult.setPlaybackChannelList(this.compositeResult.getPlaybackChannelList().subList(0, 6));
        }
    }

    /**
     * Uses the result's hint directives, or two random phrases from VoiceSearchKeywords when there
     * are none. With two or more directives, two are kept if the first is empty or at most 28
     * characters long, and only the first is kept otherwise; a single directive is used as is.
     * Items are joined with " | " after a fixed prefix. For example, ["a","b","c"] gives prefix +
     * "a | b", while a 30-character first item gives prefix + that item alone.
     */
    private String buildHintText(CompositeResult result) {
        List<String> hintTextList = result.getHintDirective();
        if (hintTextList.isEmpty()) {
            hintTextList = VoiceUtils.pickRandomItems(VoiceSearchKeywords.phrases, 2);
        } else if (hintTextList.size() >= 2) {
            String itemZeroText = hintTextList.get(0);
            if (itemZeroText.isEmpty() || itemZeroText.length() <= 28) {
                hintTextList = hintTextList.subList(0, 2);
            } else {
                hintTextList = hintTextList.subList(0, 1);
            }
        }
        String hintTextFinal = "接着说：";
        for (int i = 0; i < hintTextList.size(); i++) {
            hintTextFinal = hintTextFinal + hintTextList.get(i);
            if (i != hintTextList.size() - 1) {
                hintTextFinal = hintTextFinal + " | ";
            }
        }
        return hintTextFinal;
    }

    /**
     * Returns the string under key "e" of the pingback JSON. It returns "" when the pingback is
     * null or empty, has no "e" key or fails to parse; parse errors are logged, not thrown.
     */
    private String parsePingbackE(String pingback) {
        LogUtils.d("VoiceDataFilterTools", "pingback = ", pingback);
        try {
            if (!TextUtils.isEmpty(pingback)) {
                JSONObject jsonObject = new JSONObject(pingback);
                if (jsonObject.has("e")) {
                    return jsonObject.getString("e");
                }
            }
        } catch (Exception e) {
            LogUtils.e("VoiceDataFilterTools", "getE JSONException = ", e);
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Only the first programme's begin time is checked. With an empty list or a null first entry,
     * the flag keeps the false value that saveResult set.
     */
    private void checkProgrammeToday(ChannelInfoModel channelInfoModel) {
        if (!channelInfoModel.getProgrammeList().isEmpty()) {
            ProgrammeInfoModel programmeInfoModel = channelInfoModel.getProgrammeList().get(0);
            if (programmeInfoModel != null) {
                this.programmeToday = DateUtils.isToday(programmeInfoModel.getBeginTimeDate().getTime());
            }
        }
    }

    /**
     * Resets the page type and the today flag, then copies the listed fields into a new
     * CompositeResult, so nothing from an earlier filter call carries over. It also publishes the
     * pingback's "e" value for pingback collection, overwriting the value from the previous call.
     */
    private void saveResult(CompositeResult result) {
        this.pageType = VoiceSearchPageType.NONE;
        this.programmeToday = false;
        this.compositeResult = new CompositeResult();
        this.compositeResult.setGuideV1(result.getGuideV1());
        this.compositeResult.setHintDirective(result.getHintDirective());
        this.compositeResult.setVodList(result.getVodList());
        this.compositeResult.setLiveChannelList(result.getLiveChannelList());
        this.compositeResult.setPlaybackChannelList(result.getPlaybackChannelList());
        this.compositeResult.setRecommendVodList(result.getRecommendVodList());
        this.compositeResult.setStar(result.getStar());
        this.compositeResult.setProgramme(result.getProgramme());
        this.compositeResult.setDialogRequestId(result.getDialogRequestId());
        this.compositeResult.setPingback(result.getPingback());
        PingBackCollectionFieldUtils.setVoicePageE(parsePingbackE(result.getPingback()));
    }

    /**
     * Joins at most the first three guide lines with " · ", so four lines x, y, z, w give "x · y ·
     * z". When the joined text is empty, for example with no guide lines, the fixed fallback
     * sentence is returned.
     */
    public String buildGuideText(CompositeResult result) {
        List<String> guideText = result.getGuideV1();
        if (!guideText.isEmpty() && guideText.size() > 3) {
            guideText = guideText.subList(0, 3);
        }
        String text = "";
        for (int i = 0; i < guideText.size(); i++) {
            text = text + guideText.get(i);
            if (i != guideText.size() - 1) {
                text = text + " · ";
            }
        }
        if (text.isEmpty()) {
            text = "为你推荐以下相关内容";
        }
        return text;
    }

    /**
     * Returns the same object that the latest filter call returned.
     */
    public CompositeResult getCompositeResult() {
        return this.compositeResult;
    }

    public VoiceSearchPageType getPageType() {
        return this.pageType;
    }

    public String getHintText() {
        return this.hintText;
    }

    /**
     * Replaces all kept state, so the getters only hold meaningful values after this call.
     */
    public CompositeResult filter(CompositeResult result) {
        saveResult(result);
        this.hintText = buildHintText(this.compositeResult);
        // STAR_VOD needs both a star and at least one vod. Otherwise the first matching case wins,
        // in this order: programme, live channels, vods, playback channels, recommended vods,
        // none. Example: no star, 5 live channels, no vods and 8 playback channels are cut to 4
        // and 6 and give LIVE_PLAYBACK.
        if (this.compositeResult.getStar() == null || this.compositeResult.getVodList().size() == 0) {
            if (this.compositeResult.getProgramme() != null) {
                this.pageType = VoiceSearchPageType.PROGRAMLIST;
                checkProgrammeToday(this.compositeResult.getProgramme());
            } else if (this.compositeResult.getLiveChannelList().size() != 0) {
                trimLiveChannelList();
                // In LIVE_VOD the vod list keeps its full length; only the live list is capped.
                if (this.compositeResult.getVodList().size() != 0) {
                    this.pageType = VoiceSearchPageType.LIVE_VOD;
                } else if (this.compositeResult.getPlaybackChannelList().size() != 0) {
                    trimPlaybackChannelList();
                    this.pageType = VoiceSearchPageType.LIVE_PLAYBACK;
                } else {
                    this.pageType = VoiceSearchPageType.ONLY_LIVE;
                }
            } else if (this.compositeResult.getVodList().size() != 0) {
                if (this.compositeResult.getPlaybackChannelList().size() != 0) {
                    trimVodList();
                    trimPlaybackChannelList();
                    this.pageType = VoiceSearchPageType.VOD_PLAYBACK;
                } else {
                    this.pageType = VoiceSearchPageType.ONLY_VOD;
                }
            } else if (this.compositeResult.getPlaybackChannelList().size() != 0) {
                trimVodList();
                trimPlaybackChannelList();
                this.pageType = VoiceSearchPageType.ONLY_PLAYBACK;
            } else if (this.compositeResult.getRecommendVodList().size() != 0) {
                this.pageType = VoiceSearchPageType.ONLY_RECOMMEND;
            } else {
                this.pageType = VoiceSearchPageType.NONE;
            }
        } else {
            this.pageType = VoiceSearchPageType.STAR_VOD;
        }
        LogUtils.d("VoiceDataFilterTools", "handleData>mPageType = ", this.pageType);
        return this.compositeResult;
    }

    public boolean isProgrammeToday() {
        return this.programmeToday;
    }
}
