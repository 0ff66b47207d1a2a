/*
 * Connects one episode to the Cupid ad engine and turns its callbacks into ADInfoCommand messages
 * for a StateChangeListener. startAd first calls release. Then, only when prefetch is enabled, it
 * registers one object delegate for the preroll, midroll and postroll slots and a JSON delegate
 * for video-in, and requests the ads. Ready ads reach the listener with code 100, and cleared or
 * failed slots with code 101. The active flag gates the event, progress and shutdown calls back
 * into Cupid, and slotFinished, shared by the delegate's callbacks, drops late callbacks for an
 * ended slot. Parsed video-in data goes to an AdManager2 whose callbacks come back through this
 * controller.
 */
package com.norvabex.hcdntv.ad;

import android.util.Base64;

import com.norvabex.base.PlayerConfig;
import com.norvabex.base.jni.cupid.CreativeEvent;
import com.norvabex.base.jni.cupid.Cupid;
import com.norvabex.base.jni.cupid.CupidAd;
import com.norvabex.base.jni.cupid.CupidPlayRoutines;
import com.norvabex.base.jni.cupid.CupidSlot;
import com.norvabex.base.jni.cupid.IAdJsonDelegate;
import com.norvabex.base.jni.cupid.IAdObjectDelegate;
import com.norvabex.base.jni.cupid.SlotType;
import com.norvabex.base.jni.cupid.VVEvent;
import com.norvabex.base.pingback.PingbackManager;
import com.norvabex.base.utils.GzipUtils;
import com.norvabex.base.utils.Logger2;
import com.norvabex.hcdntv.msg.ADInfoCommand;
import com.norvabex.hcdntv.v.AdManager2;
import com.norvabex.livenet.StateChangeListener;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CupidAdController registers the Cupid ad delegates of an episode and forwards
 * preroll, midroll, postroll and video in ads to the listener.
 */
public class CupidAdController {
    /**
     * True from a prefetch-enabled startAd until release; while false, shutdown, deregistration
     * and the event, progress, VV and creative calls into Cupid are skipped.
     */
    private boolean active = false;
    /**
     * -1 means no episode; release tears down only when it is above 0, so an id of 0 or below is
     * never shut down in Cupid.
     */
    protected int episodeId = -1;
    /**
     * Set to 0 by startAd with prefetch enabled and to -1 by startAd without it.
     */
    protected int state = -1;
    /**
     * Duration of the last slot accepted by OnSlotReady.
     */
    protected int slotDuration = -1;
    /**
     * Raised by OnSlotFinished and by each clear path in OnAdReady; nothing in this class lowers
     * it again, and neither startAd nor release resets it.
     */
    protected boolean slotFinished = false;
    /**
     * Wall-clock milliseconds of the last requestAd call, -1 before the first request; OnSlotReady
     * subtracts it from the current time for the pingback.
     */
    private long requestTime = -1L;

    private IAdObjectDelegate objectDelegate;
    private IAdJsonDelegate jsonDelegate;
    private StateChangeListener listener;

    /**
     * Becomes true once a preroll slot finds videoIn equal to 1 in the episode extra info; release
     * and startAd leave it unchanged, so after that prepareVideoIn returns at once.
     */
    private boolean videoInReady = false;
    /**
     * Created on the first parsed video-in data and reused for later responses; release clears it
     * and drops the reference.
     */
    private AdManager2 videoInController = null;
    /**
     * Used for the video-in ready message; the object delegate keeps its own copy of the task id
     * in tID.
     */
    private int taskId; //ADTask id

    /**
     * listener may be null; each call to it in this class is guarded by a null check.
     */
    public CupidAdController(StateChangeListener listener) {
        this.listener = listener;
    }

    public void release() {
        // Cupid teardown runs only for a started episode, and shutdown and deregistration only
        // when active, so an episode started with prefetch off is just forgotten.
        if (episodeId > 0) {
            if (active) {
                Cupid.shutDownCupidEpisode(episodeId);
            }
            if (objectDelegate != null) {
                if (active) {
                    Cupid.deregisterObjectDelegate(episodeId, SlotType.SLOT_TYPE_PRE_ROLL.value(),objectDelegate);
                    Cupid.deregisterObjectDelegate(episodeId, SlotType.SLOT_TYPE_MID_ROLL.value() , objectDelegate);
                    Cupid.deregisterObjectDelegate(episodeId, SlotType.SLOT_TYPE_POST_ROLL.value() ,objectDelegate);
                    Cupid.deregisterJsonDelegate(episodeId, SlotType.SLOT_TYPE_VIDEO_IN.value(), jsonDelegate);
                }
                objectDelegate = null;
            }
            // episodeId is reset after the deregister calls above, so those calls receive the
            // episode they were registered with.
            episodeId = -1;
            active = false;
        }
        // The video-in manager is cleared even when no episode is set.
        if (videoInController != null) {
            videoInController.clear();
            videoInController = null;
        }
    }

    /**
     * Sends the number before the first underscore as the ad id, so "812_3" goes out as 812; a
     * non-numeric prefix throws NumberFormatException to the caller, and nothing is parsed or sent
     * when inactive.
     */
    public void reportAdEvent(String adId, int event ) {
        if (active) {
            Cupid.onAdEvent( Integer.parseInt(adId.split("_")[0]), event, null);
        }
    }
    /**
     * Registers the ad delegates for the episode and requests its ads.
     */
    public void startAd(int eID, final int newTaskId) {
        // release has to run before episodeId is overwritten, so the earlier episode's delegates
        // are deregistered under its own id.
        release();
        episodeId = eID;
        taskId = newTaskId;
        // Without prefetch nothing is registered or requested, active stays false from release,
        // and state becomes -1.
        if (PlayerConfig.getInstance().prefetchEnabled) {
            active = true;
            // One delegate serves the three roll slot types; slotTime and slot_type hold the last
            // ready slot and are copied into the messages its ads produce, and tID fixes the task
            // id those messages carry.
            objectDelegate = new IAdObjectDelegate() {
                int slotTime = -1;
                int slot_type = 0;
                int tID = newTaskId;
                /**
                 * Callback function, which is called by cupid engine when ad slot is ready.
                 */
                @Override
                public void OnSlotReady(CupidSlot slot) {
                    // Recorded only while this task's result pingback is open and a request was
                    // made; each ready slot overwrites it, e.g. requested at 1000 ms and ready at
                    // 1350 ms stores "350".
                    if(PingbackManager.getInstance().resultPingback.isNotFinished(newTaskId) && requestTime != -1){
                        PingbackManager.getInstance().resultPingback.adResponseTime = Long.toString(System.currentTimeMillis()-requestTime);
                    }
                    if (slotFinished){
                        Logger2.debug("CupidDebug:OnSlotReady is called && slotFinished is true && ignored this call");
                        return;
                    }
                    // Slot details are stored before the type check so later OnAdReady calls for
                    // this slot can put them into their messages.
                    slotDuration = slot.getDuration();
                    slotTime = (int) slot.getStartTime();
                    slot_type = slot.getSlotType();
                    // Only a preroll slot checks for video-in; slot types map to pingback codes 0,
                    // 2 and 4 for preroll, midroll and postroll, and any other type falls back to
                    // 0.
                    if (slot_type == SlotType.SLOT_TYPE_PRE_ROLL.value()){
                        prepareVideoIn();
                        PingbackManager.getInstance().loadPingback.slotType = "0";
                    } else if (slot_type == SlotType.SLOT_TYPE_MID_ROLL.value()){
                        PingbackManager.getInstance().loadPingback.slotType = "2";
                    } else if (slot_type == SlotType.SLOT_TYPE_POST_ROLL.value()){
                        PingbackManager.getInstance().loadPingback.slotType = "4";
                    } else {
                        PingbackManager.getInstance().loadPingback.slotType = "0";
                    }
                    Logger2.debug("CupidDebug:OnSlotReady is called, start_time="+ slot.getStartTime());
                }

                @Override
                public void OnSlotFinished(CupidSlot slot) {
                    // slotFinished is reset by AdStream.clearSegments when the slot's ads end;
                    // until then later OnSlotReady, OnAdReady and OnAdFailed calls are dropped.
                    slotFinished = true;
                    Logger2.debug("CupidDebug:OnSlotFinished is called.");
                }

                @Override
                public void OnAdReady(CupidAd ad) {
                    if (slotFinished){
                        Logger2.debug("CupidDebug:OnAdReady is called && slotFinished is true && ignored this call");
                        return;
                    }
                    Logger2.debug("CupidDebug:OnAdReady is called, ad_id="+ad.getAdId());
                    // The engine returns the ad's extra info as JSON text whose creativeObject
                    // holds the media keys read below.
                    String adExtra = Cupid.getAdExtraInfo(ad.getAdId());
                    try {
                        JSONObject jsonObject = new JSONObject(adExtra);
                        // At least one of cH264Ts, cH265 or cH265Level3 must be present; otherwise
                        // the slot is cleared with the listener code 101.
                        if ((!jsonObject.has("creativeObject") || (!jsonObject.getJSONObject("creativeObject").has("cH264Ts")
                                && !jsonObject.getJSONObject("creativeObject").has("cH265")
                                && !jsonObject.getJSONObject("creativeObject").has("cH265Level3")) )) {
                            Logger2.warn("OnAdReady : ad_id" + ad.getAdId() + " , creativeObject->cH264Ts is empty && creativeObject->cH265 is empty");
                            // A cleared slot's message carries slot_type in adResource and the
                            // slot start in adCampaign under code 101, and slotFinished then drops
                            // this slot's later callbacks.
                            ADInfoCommand adCmd = new ADInfoCommand(27, System.currentTimeMillis(),1,"OnClearAD",tID);
                            adCmd.adResource = slot_type;
                            adCmd.adCampaign = slotTime;
                            slotFinished = true;
                            if(listener != null) {
                                listener.stateChange(101, adCmd, tID);
                            }
                            return;
                        }
                        // A missing or non-integer duration throws JSONException, which clears the
                        // slot in the catch block.
                        int duration = jsonObject.getInt("duration");
                        String ts = "";
                        if (jsonObject.getJSONObject("creativeObject").has("cH264Ts")) {
                            // cH264Ts is Base64 text decoded with the CRLF flag; ts stays empty
                            // unless the decoded bytes start with the gzip header.
                            byte[] buffer = Base64.decode(jsonObject.getJSONObject("creativeObject").getString("cH264Ts"), Base64.CRLF);
                            // 35615 is the gzip magic number 0x8B1F
                            if(buffer.length > 2 && ((buffer[0] & 0xff) | (buffer[1] << 8 & 0xff00 )) == 35615){
                                ts = GzipUtils.decompress(buffer);
                            }
                        }
                        String mp4Url ="";
                        // cH265 is taken before cH265Level3 when both are present.
                        if (jsonObject.getJSONObject("creativeObject").has("cH265")) {
                            mp4Url = jsonObject.getJSONObject("creativeObject").getString("cH265");
                            Logger2.info("mp4Url ： "+mp4Url);
                        } else if (jsonObject.getJSONObject("creativeObject").has("cH265Level3")) {
                            mp4Url = jsonObject.getJSONObject("creativeObject").getString("cH265Level3");
                            Logger2.info("mp4Url ： "+mp4Url);
                        }
                        // Having the keys is not enough: a cH264Ts that is not gzip together with
                        // no H265 key leaves both strings empty, which clears the slot.
                        if(mp4Url.equals("")&&ts.equals("")){
                            Logger2.warn("OnAdReady : ad_id" + ad.getAdId() + " , creativeObject->cH264Ts is empty && creativeObject->cH265 is empty");
                            ADInfoCommand adCmd = new ADInfoCommand(27, System.currentTimeMillis(),1,"OnClearAD",tID);
                            adCmd.adResource = slot_type;
                            adCmd.adCampaign = slotTime;
                            slotFinished = true;
                            if(listener != null) {
                                listener.stateChange(101, adCmd, tID);
                            }
                            return;
                        }
                        // Code 100 carries the ready ad: adResource is the TS text, adCampaign the
                        // slot start, adTarget the ad id, adSlot the slot type, adCreative the mp4
                        // URL and adTracking the duration, unlike clear messages where adResource
                        // holds the slot type.
                        ADInfoCommand adCmd = new ADInfoCommand(27, System.currentTimeMillis(),1,"OnADReady",tID);
                        adCmd.adResource = ts;
                        adCmd.adCampaign = slotTime;
                        adCmd.adTarget = ad.getAdId();
                        adCmd.adSlot = slot_type;
                        adCmd.adCreative = mp4Url;
                        adCmd.adTracking = duration;
                        if (listener != null) {
                            listener.stateChange(100, adCmd, tID);
                        }
                    } catch (JSONException e) {
                        // A JSON error clears the slot like the paths above, and no creative
                        // success event is sent for that ad.
                        e.printStackTrace();
                        ADInfoCommand adCmd = new ADInfoCommand(27, System.currentTimeMillis(),1,"OnClearAD",tID);
                        adCmd.adResource = slot_type;
                        adCmd.adCampaign = slotTime;
                        slotFinished = true;
                        if(listener != null) {
                            listener.stateChange(101, adCmd, tID);
                        }
                        return;
                    }
                    // This success event is skipped on every clear path above.
                    onCreativeEvent2(ad.getAdId(), CreativeEvent.CREATIVE_SUCCESS.value(), ad.getRequestId(), ad.getCreativeUrl());
                }

                @Override
                public void OnAdPlayStopped(int reason) {
                    Logger2.warn("CupidDebug:OnAdPlayStopped is called & not support");
                }

                @Override
                public void OnAdFailed(CupidAd ad) {
                    if (slotFinished){
                        Logger2.warn("CupidDebug:OnAdFailed is called && slotFinished is true && ignored this call");
                        return;
                    }
                    // A failed ad is only logged; the slot is not cleared and slotFinished is
                    // unchanged.
                    Logger2.debug("CupidDebug:OnAdFailed is called.");

                }

                /**
                 * Tells the listener to clear the ad of the failed slot.
                 */
                @Override
                public void OnSlotFailed(int failureType, CupidSlot slot) {
                    // Unlike the other callbacks this one neither checks nor sets slotFinished, so
                    // a failure is reported even after the slot has finished, with slot type and
                    // start taken from the failed slot instead of the stored fields.
                    Logger2.debug("CupidDebug:OnClearAD is called, slotFailureType=" + slot.getSlotType() + ",start_time=" + slot.getStartTime());
                    ADInfoCommand adCmd = new ADInfoCommand(27, System.currentTimeMillis(),1,"OnClearAD",tID);
                    adCmd.adResource = slot.getSlotType();
                    adCmd.adCampaign = slot.getStartTime();
                    if (listener != null) {
                        listener.stateChange(101, adCmd, tID);
                    }
                }
            };

            //Json delegate handles video in data
            jsonDelegate = new IAdJsonDelegate() {
                @Override
                public void OnSlotReady(String json){
                    // Video-in data reaches the controller only through this callback; a failed
                    // video-in slot is just logged below.
                    parseVideoInData(json);
                }

                @Override
                public void OnSlotFailed(int failureType, long slotType){
                    Logger2.error("videoIn OnSlotFailed");
                }
            };

            // Registration comes before requestAd so the delegates are in place for the requested
            // ads, and requestTime is stamped just before the request for the response-time
            // pingback.
            if (active){
                Cupid.registerObjectDelegate(episodeId, SlotType.SLOT_TYPE_PRE_ROLL.value(), objectDelegate); //preroll role
                Cupid.registerObjectDelegate(episodeId, SlotType.SLOT_TYPE_MID_ROLL.value(), objectDelegate);//mid role
                Cupid.registerObjectDelegate(episodeId, SlotType.SLOT_TYPE_POST_ROLL.value(), objectDelegate);//post roll
                Cupid.registerJsonDelegate(episodeId, SlotType.SLOT_TYPE_VIDEO_IN.value(), jsonDelegate);
                Cupid.setPlayRoutines(new CupidPlayRoutines(0));
                requestTime = System.currentTimeMillis();
                Cupid.requestAd(episodeId); //request the ads for the playable episode
            }

            state = 0;
        } else {
            state = -1;
        }
    }

    /**
     * Receives AdManager2 ad events for video-in ads; dropped when inactive.
     */
    private void onAdEvent(int adId, int event, String extra) {
        if (active) {
            Cupid.onAdEvent(adId,event,extra);
        }
    }

    /**
     * Ad ids use the same number-underscore form as reportAdEvent; any exception, including a bad
     * prefix, is swallowed, so that update is just skipped.
     */
    public void updateAdProgress(int time, String id){
        if (active) {
            try {
                Cupid.updateAdProgress(Integer.parseInt(id.split("_")[0]), time);
            }catch (Exception e){

            }
        }
    }

    /**
     * Update the play progress of the current episode.
     */
    public void updateVVProgress(long time, boolean total) {
        // The long time is narrowed to int by a plain cast, so values above Integer.MAX_VALUE
        // wrap.
        if (active) {
            Cupid.updateVVProgress(episodeId, (int) time, total);
        }
    }

    /**
     * Target of the AdManager2 progress listener for video-in ads.
     */
    private void updateAdProgressWithProperty2(int adId, int time, String property){
        if (active) {
            Cupid.updateAdProgressWithProperty(adId, time, property);
        }
    }
    /**
     * Push an episode VV event to the cupid.
     */
    public void onVVEvent(VVEvent e) {
        if (active) {
            // Sent for the current episode with no extra data.
            Cupid.onVVEvent(episodeId, e.value(), null);
        }
    }

    /**
     * Used for the creative success of roll ads in OnAdReady and by the AdManager2 creative
     * listener.
     */
    protected void onCreativeEvent2(int adId, int event, int requestId, String extra){
        if (active) Cupid.onCreativeEvent(adId, event, requestId, extra);
    }

    //videoIn
    private void prepareVideoIn() {
        // Called from a preroll OnSlotReady; once videoIn was found it returns at once, and an
        // inactive controller does not check.
        if (!active || videoInReady) {
            return;
        }
        String episodeExtraInfo = Cupid.getEpisodeExtraInfoC(episodeId, null);
        Logger2.debug("videoIn episodeExtraInfo: " + episodeExtraInfo);
        // Null or empty extra info leaves videoInReady false, so the next preroll slot tries
        // again.
        if (episodeExtraInfo == null || episodeExtraInfo.isEmpty()) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(episodeExtraInfo);
            if (jsonObject.has("videoIn")) {
                // Any value other than 1 keeps it false; a parse error is only printed.
                videoInReady = jsonObject.getInt("videoIn") == 1;
                if (videoInReady) {
                    Logger2.debug("videoIn prepare");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects ads[0].creativeObject.url to be a JSON string of its own, holding timing fields and
     * a splits object that maps each key to an array of objects, each mapping a format name to its
     * segment details. Only the first ad is read; an empty ads array throws and is caught at the
     * end, so nothing is sent.
     */
    private void parseVideoInData(String content) {
        Logger2.debug("videoIn response json: " + content);
        try {
            JSONObject jsonObject = new JSONObject(content);
            // The top-level startTime is only logged; the stored start_time comes from the url
            // JSON.
            if (jsonObject.has("startTime")) {
                int time = jsonObject.getInt("startTime");
                Logger2.debug("videoIn startTime: "+ time);
            }
            // videoIn stays null without an "ads" key, so no manager is made and no message sent;
            // with ads present but no creativeObject, a VideoInInfo holding only its defaults is
            // still sent.
            VideoInInfo videoIn = null;
            if (jsonObject.has("ads")) {
                videoIn = new VideoInInfo();
                JSONArray ads = jsonObject.getJSONArray("ads");
                for (int i = 0; i < 1; i++) { //only handle first video in ad
                    JSONObject ad = ads.getJSONObject(i);
                    if (ad.has("adId")) {
                        videoIn.adId = ad.getInt("adId");
                        Logger2.debug("videoIn adId: "+ videoIn.adId);
                    }
                    if (ad.has("creativeObject")) {
                        JSONObject creative = ad.getJSONObject("creativeObject");
                        if (creative.has("url")) {
                            String urlContent = creative.getString("url");
                            JSONObject urlJson = new JSONObject(urlContent);
                            if (urlJson.has("make_version")) {
                                videoIn.makeVersion = urlJson.getInt("make_version");
                                Logger2.debug("videoIn make_version: "+ videoIn.makeVersion);
                            }
                            if (urlJson.has("ad_duration")) {
                                videoIn.adDuration = urlJson.getInt("ad_duration");
                                Logger2.debug("videoIn ad_duration: "+ videoIn.adDuration);
                            }
                            if (urlJson.has("splits_start_time")) {
                                videoIn.splitsStartTime = urlJson.getInt("splits_start_time");
                                Logger2.debug("videoIn splits_start_time: "+ videoIn.splitsStartTime);
                            }
                            if (urlJson.has("splits_end_time")) {
                                videoIn.splitsEndTime = urlJson.getInt("splits_end_time");
                                Logger2.debug("videoIn splits_end_time: "+ videoIn.splitsEndTime);
                            }
                            if (urlJson.has("start_time")) {
                                videoIn.startTime = urlJson.getInt("start_time");
                                Logger2.debug("videoIn start_time: "+ videoIn.startTime);
                            }
                            if (urlJson.has("end_time")) {
                                videoIn.endTime = urlJson.getInt("end_time");
                                Logger2.debug("videoIn end_time: "+ videoIn.endTime);
                            }
                            if (urlJson.has("splits")) {
                                JSONObject splits = urlJson.getJSONObject("splits");
                                Iterator<String> iterator = splits.keys();
                                while (iterator.hasNext()) {
                                    // Each splits key becomes one AdGroup named by that key; the
                                    // group is added to the list before its chunks are filled.
                                    AdGroup group = new AdGroup();
                                    videoIn.splits.add(group);
                                    String vid_format = iterator.next();
                                    group.adId = vid_format;
                                    Logger2.debug("videoIn vid_videoFormat: " + vid_format);

                                    JSONArray format_array = splits.getJSONArray(vid_format);
                                    for (int j = 0; j < format_array.length(); j++) {
                                        JSONObject format_obj = format_array.getJSONObject(j);
                                        Iterator<String> formatIterator =format_obj.keys();
                                        while (formatIterator.hasNext()) {
                                            String format = formatIterator.next();
                                            JSONObject videoFormat = format_obj.getJSONObject(format);
                                            // Each format key in each array element becomes one
                                            // SegmentInfo: rawValue is the format name, label the
                                            // split URL, startIndex and endIndex the start and
                                            // end, level the size and flags the duration.
                                            SegmentInfo videoSegInfo = new SegmentInfo();
                                            group.chunks.add(videoSegInfo);
                                            videoSegInfo.rawValue = format;

                                            if (videoFormat.has("spilts_url")) {
                                                String url_ = videoFormat.getString("spilts_url");
                                                videoSegInfo.label = url_;
                                                // splitUrl keeps the first split URL met in
                                                // iteration order; later ones only set their
                                                // segment's label.
                                                if (videoIn.splitUrl.isEmpty()) {
                                                    videoIn.splitUrl = url_;
                                                }
                                                Logger2.debug("videoIn spilts_url: "+ url_);
                                            }

                                            if (videoFormat.has("start")) {
                                                videoSegInfo.startIndex = videoFormat.getInt("start");
                                                Logger2.debug("videoIn startPos: "+ videoSegInfo.startIndex);
                                            }

                                            if (videoFormat.has("end")) {
                                                videoSegInfo.endIndex = videoFormat.getInt("end");
                                                Logger2.debug("videoIn endPos: "+ videoSegInfo.endIndex);
                                            }
                                            if (videoFormat.has("size")) {
                                                videoSegInfo.level = videoFormat.getInt("size");
                                                Logger2.debug("videoIn chunkSize: "+ videoSegInfo.level);
                                            }
                                            if (videoFormat.has("duration")) {
                                                videoSegInfo.flags = videoFormat.getInt("duration");
                                                Logger2.debug("videoIn chunk duration: "+ videoSegInfo.flags);
                                            }

                                            if (videoFormat.has("ad_times")) {
                                                //delete space and []
                                                String adTimes = videoFormat.getString("ad_times").replaceAll("[\\s\\[\\]]","");
                                                // For example " [12, 30 ,45]" becomes "12,30,45" and
                                                // gives indexes 12, 30 and 45; a bad entry stops the
                                                // loop with earlier numbers kept, and "[]" leaves
                                                // one empty piece that fails to parse, so no index
                                                // is added.
                                                String[] strIndexs = adTimes.split(",");
                                                try {
                                                    for (int k = 0; k < strIndexs.length; k++) {
                                                        videoSegInfo.indexes.add(Integer.parseInt(strIndexs[k]));
                                                    }
                                                } catch (Exception e) {
                                                    e.printStackTrace();
                                                    Logger2.error("videoIn cannot get times");
                                                }
                                                Logger2.debug("videoIn adTimes: "+ adTimes);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (videoIn != null) {
                // The manager is made once until release, so each later video-in response is added
                // to the same manager.
                if (videoInController == null) {
                    videoInController = new AdManager2(new AdManager2.AdProgressListener() {
                        @Override
                        public void updateAdProgressWithProperty(int adId, int time, String property) {
                            updateAdProgressWithProperty2(adId, time, property);
                        }
                    }, new AdManager2.AdEventListener() {
                        @Override
                        public void onAdEven(int adId, int event, String extra) {
                            onAdEvent(adId, event, extra);
                        }
                    }, new AdManager2.CreativeListener() {
                        @Override
                        public void onCreativeEvent(int adId, int event, int requestId, String extra) {
                            onCreativeEvent2(adId, event, requestId, extra);
                        }
                    });
                }
                // addAd receives the new VideoInInfo for every response that had an "ads" key and
                // parsed without error.
                videoInController.addAd(videoIn);

                // The ready message carries the manager itself as adResource, under code 100 and
                // the controller's taskId rather than a delegate's tID.
                ADInfoCommand adCmd = new ADInfoCommand(27, System.currentTimeMillis(),1,"OnVideoInReady",taskId);
                adCmd.adResource = videoInController;
                if(listener != null) {
                    listener.stateChange(100, adCmd, taskId);
                }
            }
        } catch (Exception e) {
            // Any failure, including a missing key or a listener exception, is logged and ends the
            // parse; a VideoInInfo already added to the manager stays there.
            e.printStackTrace();
            Logger2.error("videoIn parseVideoInData error: " + e.getMessage());
        }
    }
}
