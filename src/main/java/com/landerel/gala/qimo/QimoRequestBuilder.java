/*
 * Builds parameters for two request shapes at once. Each setter writes its value into both a
 * ControlParams and a PlayParams2, often under different field names and alongside fixed code
 * numbers. Setters change this builder and return it for chaining. newControlRequest and
 * newPlayRequest then deep-copy the builder through a Gson round trip and set defaults on the
 * copy, so the builder keeps its state. The play copy also takes the shared static session and
 * clears fields according to playParams.level, which several setters change. setIndex reads values
 * left by setVolume, so setVolume should come first.
 */
package com.landerel.gala.qimo;

import android.text.TextUtils;

import com.google.gson.Gson;

import com.landerel.gala.media.MediaInfo;
import com.landerel.gala.media.MediaInfoConverter;

import java.util.ArrayList;
import java.util.List;

public class QimoRequestBuilder {
    /**
     * Shared by every builder. Gson skips static fields, so newPlayRequest assigns it to each play
     * copy's device itself.
     */
    public static QimoSession session = null;

    private ControlParams controlParams;
    private PlayParams2 playParams;

    static {
        new ArrayList<String>();
    }

    public QimoRequestBuilder() {
        String defaultAction = MediaInfoConverter.qualityDefault;
        this.controlParams = new ControlParams();
        this.playParams = new PlayParams2();
    }

    /**
     * Writes into the returned builder's params, a copy of this builder's, so the request carries
     * the session state and this builder is left as it was.
     */
    public QimoRequestBuilder newControlRequest() {
        QimoRequestBuilder builder = new Gson().fromJson(new Gson().toJson(this), QimoRequestBuilder.class);

        builder.controlParams.key = MediaInfoConverter.mediaTypeDefault;
        String defaultAction = MediaInfoConverter.qualityDefault;

        return builder;
    }

    public QimoRequestBuilder newPlayRequest() {
        // The copy shares no objects with this builder, so nulling fields below leaves this
        // builder's lists and strings in place.
        QimoRequestBuilder builder = new Gson().fromJson(new Gson().toJson(this), QimoRequestBuilder.class);

        builder.playParams.pid = MediaInfoConverter.sourceDefault;
        builder.playParams.device = session;
        builder.playParams.mode = MediaInfoConverter.mediaTypeDefault;
        String defaultAction = MediaInfoConverter.qualityDefault;

        // The default level of 3 drops tags, itemList and ext. Level 6, e.g. after
        // setSourceType(6), also drops tvId and vid, while level 7 keeps tags. Other levels, such
        // as the 5 set by the media setters, clear nothing.
        int level = this.playParams.level;
        switch (level) {
            case 3:
                builder.playParams.tags = null;
                builder.playParams.itemList = null;
                builder.playParams.ext = null;
                break;
            case 6:
                builder.playParams.tags = null;
                builder.playParams.itemList = null;
                builder.playParams.ext = null;
                builder.playParams.tvId = null;
                builder.playParams.vid = null;
                break;
            case 7:
                builder.playParams.itemList = null;
                builder.playParams.ext = null;
                builder.playParams.tvId = null;
                builder.playParams.vid = null;
                break;
        }

        return builder;
    }

    public QimoRequestBuilder setVolume(int volume) {
        // The same value lands in both shapes; setIndex later checks these two fields for zero.
        this.controlParams.position = volume;
        this.playParams.quality = volume;

        return this;
    }

    public QimoRequestBuilder setSourceType(int type) {
        // The type argument becomes playParams.level, so it decides which fields newPlayRequest
        // clears. The remaining fields get fixed codes.
        this.controlParams.state = 4;
        this.controlParams.status = type;

        this.playParams.sourceFlag = 4;
        this.playParams.level = type;
        this.playParams.type = 3;

        this.controlParams.command = 3;

        return this;
    }

    public QimoRequestBuilder setVideoInfo(MediaInfo mediaInfo) {
        // A null mediaInfo sets the same codes as the non-null path, just without copying media
        // fields.
        if (null == mediaInfo) {
            this.controlParams.command = 3;
            this.controlParams.status = 5;
            this.controlParams.state = 2;

            this.playParams.type = 3;
            this.playParams.level = 5;
            this.playParams.sourceFlag = 2;

        } else {
            this.controlParams.state = 2;
            this.controlParams.status = 5;

            // Album id and channel come from mediaInfo.audioInfo2, which must be non-null here.
            this.playParams.albumId = mediaInfo.audioInfo2.name;
            this.playParams.sourceFlag = 2;
            this.playParams.level = 5;
            this.playParams.channel = mediaInfo.audioInfo2.source;
            this.playParams.type = 3;

            this.controlParams.command = 3;
        }

        return this;
    }

    public QimoRequestBuilder setMuted(boolean status) {
        String vipVal = status ? "true" : "false";
        // true maps to the string "true" and code 6, and false maps to "false" and code 1, in both
        // shapes.
        int typenl = status ? 6 : 1;
        this.controlParams.loop = vipVal;
        this.controlParams.command = typenl;

        this.playParams.isVip = vipVal;
        this.playParams.type = typenl;

        return this;
    }

    public QimoRequestBuilder setAudioInfo(MediaInfo mediaInfo) {
        if (null == mediaInfo) {
            this.controlParams.command = 3;
            this.controlParams.status = 5;
            this.controlParams.state = 3;

            this.playParams.type = 3;
            this.playParams.level = 5;
            this.playParams.sourceFlag = 3;

        } else {
            this.controlParams.state = 3;
            this.controlParams.status = 5;

            this.playParams.sourceFlag = 3;
            this.playParams.level = 5;
            this.playParams.type = 3;
            this.controlParams.command = 3;
        }

        return this;
    }

    public QimoRequestBuilder setMode(int status) {
        // One value goes into level, type, status and command, so it also drives the clearing in
        // newPlayRequest.
        this.playParams.level = status;
        this.playParams.type = status;

        this.controlParams.status = status;
        this.controlParams.command = status;

        return this;
    }

    public QimoRequestBuilder setIndex(int index) {
        this.controlParams.volume = index;
        this.playParams.ipType = index;

        // A zero volume, from setVolume(0) or from no setVolume call, turns the index into -1 in
        // each shape. For example, setVolume(0).setIndex(2) gives -1, while
        // setVolume(5).setIndex(2) gives 2.
        if (this.controlParams.position == 0)
            this.controlParams.volume = -1;
        if (this.playParams.quality == 0)
            this.playParams.ipType = -1;


        return this;
    }

    public QimoRequestBuilder setDefinition(int definition) {
        this.playParams.videoId = String.valueOf(definition);
        this.controlParams.extraData = String.valueOf(definition);

        return this;
    }

    public QimoRequestBuilder setSelectedIds(int[] ids) {
        if (null != ids && ids.length > 0) {
            List<String> values = new ArrayList<String>();
            for (int id : ids) {
                values.add(String.valueOf(id));
            }

            // Play params get their own copy of the list while control params keep the original,
            // so the two are separate objects. A null or empty array clears both.
            this.playParams.tags = new ArrayList<String>(values);
            this.controlParams.ids = values;
        } else {
            this.controlParams.ids = null;
            this.playParams.tags = null;
        }

        return this;
    }

    public QimoRequestBuilder setVideoInfoFromItem(MediaInfo mediaInfo) {
        // controlParams
        // playParams
        if (null != mediaInfo && mediaInfo.mediaType == 1) {
            ControlParams controlParams = this.controlParams;
            PlayParams2 playParams = this.playParams;
            controlParams.action = (playParams.videoName = mediaInfo.videoInfo.albumId);
            controlParams.deviceId = (playParams.episode = mediaInfo.videoInfo.tvId);
            controlParams.deviceName = (playParams.albumId = mediaInfo.videoInfo.name);
            controlParams.udid = (playParams.videoTitle = mediaInfo.videoInfo.cid);
            controlParams.token = mediaInfo.videoInfo.collectionId;
            controlParams.command = 5;

            controlParams.state = 1;
            controlParams.status = 5;
            controlParams.loop = "false";

            controlParams.code = (playParams.sid = mediaInfo.videoInfo.uuid);
            controlParams.reason = mediaInfo.videoInfo.boss;
            controlParams.source = mediaInfo.videoInfo.ctype;

            controlParams.extraData = (playParams.videoId = mediaInfo.videoInfo.res);
            controlParams.info = (playParams.subtitle = mediaInfo.videoInfo.audiotrack);
            controlParams.from = (playParams.rate = mediaInfo.videoInfo.session);

            playParams.isVip = "false";

            playParams.sourceFlag = 1;
            playParams.type = 5;
            playParams.level = 5;

            // Channel falls back to a fixed name when source is empty or equals one specific
            // value; otherwise source passes through.
            if (TextUtils.isEmpty(mediaInfo.videoInfo.source) || "tvguoapp".equals(mediaInfo.videoInfo.source)) {
                playParams.channel = "iqiyi";
            } else {
                playParams.channel = mediaInfo.videoInfo.source;
            }

        } else {
            this.controlParams.command = 3;
            this.controlParams.status = 5;
            this.controlParams.state = 1;

            this.playParams.type = 5;
            this.playParams.level = 5;
            this.playParams.sourceFlag = 1;
        }

        return this;
    }

    public QimoRequestBuilder setSubtitles(List<String> subtitles, String path) {
        // Both shapes keep a reference to the caller's list, so later changes to that list show up
        // in both.
        this.controlParams.values = subtitles;
        this.controlParams.tag = path;

        this.playParams.itemIds = subtitles;
        this.playParams.extraInfo = path;

        return this;
    }

    /**
     * Empty common supertype of the two parameter shapes.
     */
    public static class BaseParams {
    }

    public static class PlayParams2 extends BaseParams {
        public int level = 3;
        public int ipType;
        public String vid;
        public String sid;
        public int quality;
        public int sourceFlag;
        /**
         * Filled only by newPlayRequest, from the static session.
         */
        public QimoSession device;
        public int type;
        public String isVip;
        public List<String> tags;
        public List<String> itemList;
        public String videoId;
        public String videoName;
        public String episode;
        public String videoTitle;
        public String channel;
        public String albumId;
        public String subtitle;
        public String mode;
        public String rate;
        public String pid;
        public String ext;
        public String extraInfo;
        public List<String> itemIds;
        public String tvId;

        public PlayParams2() {
            String defaultValue = MediaInfoConverter.mediaTypeDefault;
        }
    }

    /**
     * The setters fill these fields in parallel with PlayParams2, so a field here usually has a
     * counterpart there under another name.
     */
    public static class ControlParams extends BaseParams {
        public String token;
        public int position;
        public int volume;
        public String code;
        public int state;
        public int status;
        public String loop;
        public List<String> ids;
        public String from;
        public String extraData;
        public String info;
        public String reason;
        public String source;
        public String udid;
        public String deviceId;
        public int command;
        public String deviceName;
        public String action;
        public String key;
        public String tag;
        public List<String> values;

        public ControlParams() {
            String defaultValue = MediaInfoConverter.mediaTypeDefault;
        }
    }
}
