/*
 * Holds the mutable state of one playback item: identifiers, timing, retry counts, the selected
 * video stream and audio track, and maps of video, audio and resource entries. Lookups key these
 * maps by currentKey, audioTrack.audioID and bitrateId, and return null when the key is absent.
 * copyBasic carries a subset of fields into a fresh instance. getStreamKey and describeTrack build
 * strings from the selected vid, stream and track.
 */
package com.norvabex.hcdntv;

import com.norvabex.hcdntv.hls.tsStream.ChunkList;
import com.norvabex.player.mcto.MctoPlayerAudioTrackLanguage;
import com.norvabex.player.mcto.MctoPlayerVideostream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.json.JSONObject;

public class PlayerState {
    public int duration = -1;
    public int endTime = -1;
    // A VRS request's state is a copy (copyBasic) that carries neither of these two: it holds the current movie at its
    // first load unless marked otherwise, so the Model reports a refused VRS answer to the player
    public boolean isCurrent = true;
    public int initState = 0;
    public int movieType = -1;
    public int bossType = -1;
    public boolean isCharged = false;
    public long serverTimestamp = -1;
    public long programStartTime = -1;
    public long programEndTime = -1;
    public long startFillerTime = -1;
    public long streamStartTime = -1;
    public long streamEndTime = -1;
    public int durationSeconds = -1;
    public org.json.JSONObject vrsResponse = null;
    public String liveChannelId = "";
    public String streamName = "";
    public int errorRetries = -1;
    public boolean bossRestricted = false;
    public long streamStart = -1;
    public long streamEnd = -1;
    public int streamDuration = -1;
    public int previewTime = -1;
    public boolean ht = false;
    public boolean startNew = false;
    public int streamType = -1;
    public String videoId = "";
    public int trialValue = -1;
    public String albumId = "";
    public String url = "";
    public int errorCode = 0;
    public int retryCount = 0;
    public int speed = 1;
    public String vid = "";
    public boolean hasCache = true;
    public MctoPlayerAudioTrackLanguage audioTrack = new MctoPlayerAudioTrackLanguage();
    public MctoPlayerVideostream videoStream = new MctoPlayerVideostream();
    public int bitrateId = -1;
    public int seekPosition = -1;

    public String tvid = "";
    public String aid = "";
    public String uuid = "";
    public int mode = -1;
    /**
     * Holds a System.nanoTime reading; -1 means never set, and getElapsedMillis then reports 0.
     */
    public long lastUpdateNanos = -1;

    public boolean isAd = false;

    /**
     * Keyed by string; getCurrentVideoStream looks up currentKey here.
     */
    public Map<String, VideoInfo> videoStreams = new HashMap<>();
    /**
     * Keyed by audio id; getCurrentAudioInfo looks up audioTrack.audioID here, and findAudioInfo
     * scans the values.
     */
    public Map<String, AudioInfo> audioInfos = new HashMap<>();
    /**
     * Keyed by bitrate id, boxed to Integer. getCurrentVideoInfo looks up bitrateId here, so the
     * -1 default finds nothing unless a -1 key was stored.
     */
    public Map<Integer, VideoInfo> videoInfos = new HashMap<>();
    public Map<String, ResourceInfo> resources = new HashMap<>();

    public int width = -1;
    public int height = -1;

    public List<PartInfo> parts = new ArrayList<>();
    public List<PartInfo> adParts = new ArrayList<>();
    public int partIndex = -1;
    /**
     * Key into videoStreams for the selected stream; the empty default matches nothing unless an
     * empty key was stored.
     */
    public String currentKey = "";

    public String[] fragmentUrls = new String[] {};

    public boolean paused = false;
    public int state = -1;
    public String dispatchUrl = "";
    public String dispatchParam = "";
    public String cacheKey = "";
    public int retries = 0;
    public long startTime = 0;
    public long firstFrameTime = 0;
    public long bufferTime = 0;
    public long loadTime = 0;
    public long playTime = 0;
    public long seekTime = 0;
    public int bufferCount = 0;
    public String sessionId = "";
    public String startOffset = "0";
    public String endOffset = "-1";
    public String statusMessage = "";
    public int priority = -1;
    public String errorMessage = "";
    public String[] partIds = new String[] { "0" };

    public JSONObject extraInfo = null;

    /**
     * Stays null unless a chunk list is attached, and hasTsStream tests exactly this.
     */
    public ChunkList tsStream = null;

    public PlayerState() {

    }

    /**
     * Copies url, error and retry counts, the cache flag, vid, speed, seek position, bitrate,
     * uuid, mode and currentKey. videoStream and audioTrack are filled through valueOf into the
     * new instance's own objects instead of sharing references. Every other field, including all
     * maps and lists, keeps its constructor default.
     */
    public PlayerState copyBasic() {
        PlayerState state = new PlayerState();
        state.url = this.url;
        state.errorCode = this.errorCode;
        state.retryCount = this.retryCount;
        state.hasCache = this.hasCache;
        state.vid = this.vid;
        state.speed = this.speed;
        state.seekPosition = this.seekPosition;
        state.videoStream.valueOf(this.videoStream);
        state.bitrateId = this.bitrateId;
        state.audioTrack.valueOf(this.audioTrack);
        state.uuid = this.uuid;
        state.mode = this.mode;
        state.currentKey = this.currentKey;
        return state;
    }

    /**
     * Joins vid, bitstream, HDR type, audio level, language and audio type with underscores, in
     * that order.
     */
    public String getStreamKey() {
        return vid + "_" + videoStream.bitstream + "_" + videoStream.hdr_type
                + "_" + audioTrack.audioLevelID + "_" + audioTrack.lang + "_"
                + audioTrack.type;
    }

    /**
     * Converts the nanosecond difference to milliseconds by dividing by 1,000,000; for example,
     * 2,500,000,000 ns gives 2500.
     */
    public long getElapsedMillis() {
        return lastUpdateNanos == -1 ? 0 : (System.nanoTime() - lastUpdateNanos) / 1000000;
    }

    public boolean hasTsStream() {
        return tsStream != null;
    }

    public String describeTrack() {
        return videoStream.bitstream + " , " + audioTrack.audioLevelID + " , " + audioTrack.lang
                + " , " + audioTrack.type;
    }
    
    public VideoInfo getVideoStream(String key) {
        return videoStreams.containsKey(key) ? videoStreams.get(key) : null;
    }

    public VideoInfo getCurrentVideoStream() {
        return videoStreams.containsKey(currentKey) ? videoStreams.get(currentKey) : null;
    }
    
    public AudioInfo getAudioInfo(String key) {
        return audioInfos.containsKey(key) ? audioInfos.get(key) : null;
    }

    public AudioInfo getCurrentAudioInfo() {
        return audioInfos.containsKey(audioTrack.audioID) ? audioInfos.get(audioTrack.audioID) : null;
    }

    /**
     * Returns the first entry whose type, language and channel_type all match. HashMap iteration
     * order is unspecified, so when several tracks match, which one is returned is not fixed.
     */
    public AudioInfo findAudioInfo(int language, int type, int channelType) {
        // Gives null when there are no audio tracks.
        if (null == audioInfos || audioInfos.size() <= 0) {
            return null;
        }

        Iterator<Entry<String, AudioInfo>> it = audioInfos.entrySet().iterator(); 
        while (it.hasNext()) {
            Entry<String, AudioInfo> entry = it.next();
            AudioInfo currentAudioInfo = entry.getValue();
            
            if (currentAudioInfo.trackLanguage.type == type
                    && currentAudioInfo.trackLanguage.lang == language 
                    && currentAudioInfo.trackLanguage.channel_type == channelType) {
                return currentAudioInfo;
            }
        }
        
        return null;
    }

    public VideoInfo getVideoInfo(int bid) {
        return videoInfos.containsKey(bid) ? videoInfos.get(bid) : null;
    }

    public VideoInfo getCurrentVideoInfo() {
        return videoInfos.containsKey(bitrateId) ? videoInfos.get(bitrateId) : null;
    }
}
