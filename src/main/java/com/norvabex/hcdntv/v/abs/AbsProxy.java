/*
 * Connects the player to a native ABS client. start creates the client lazily and registers
 * messageCallback; the report helpers turn playback and network facts into JSON for setParam, and
 * vid offers sent back are passed to the StateChangeListener. setVideoInfo stores the movie's vid
 * list and chunk tables and arms pendingInit, so the next matching status report first sends chunk
 * and network info once. An UnsatisfiedLinkError from a native call sets disabled and is reported
 * through SoHelper; from then on start and the report helpers return at once.
 */
package com.norvabex.hcdntv.v.abs;

import com.norvabex.hcdntv.ABSClient;
import com.norvabex.abs.ABSClientImpl;
import com.norvabex.hcdntv.Callback;
import com.norvabex.base.PlayerConfig;
import com.norvabex.base.SoHelper;
import com.norvabex.base.pingback.PingbackManager;
import com.norvabex.base.utils.Logger2;
import com.norvabex.livenet.StateChangeListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AbsProxy {
    /**
     * Native handle; null until the first successful start, and set back to null by release.
     */
    private ABSClient absClient = null;
    /**
     * Set to true by any UnsatisfiedLinkError; nothing in this class sets it back to false.
     */
    private boolean disabled = false;
    /**
     * Gates only the handling of vid offers in messageCallback, not the outgoing reports.
     */
    private boolean reportEnabled = true;

    private String tvId = "";
    private String vid = "";
    /**
     * Sent with each vid offer and written by start and stopMovie; volatile, so those writes are
     * visible across threads.
     */
    private volatile int movieId;
    private boolean running = false;
    /**
     * vids and bitRates are read together index by index, so bitRates needs at least as many
     * entries as vids; chunkSizes and chunkTimes describe only the current vid.
     */
    private String[] vids = null;
    private int[] bitRates = null;
    private int[] chunkSizes = null;
    private int[] chunkTimes = null;

    /**
     * True while chunk and network info still have to be sent; cleared by the first status report
     * whose tvId and vid match the stored ones.
     */
    private boolean pendingInit = false;

    private StateChangeListener stateListener;

    public AbsProxy(StateChangeListener listener) {
        stateListener = listener;
    }

    /**
     * Deletes the native client if one exists and then calls the superclass finalize. A link
     * failure here disables the proxy instead of propagating.
     */
    protected void release() throws Throwable {
        if (absClient != null) {
            try {
                ABSClientImpl.deleteABSClient(absClient);
                absClient = null;
            } catch (UnsatisfiedLinkError e) {
                disabled = true;
                SoHelper.getInstance().reportError(SoHelper.JniType.ABS, e.getMessage());
            }
        }
        super.finalize();
    }

    public String getTvId() {
        return tvId;
    }

    public String getVid() {
        return vid;
    }

    /**
     * Stores the arrays as given, without copying, so later changes by the caller show up in the
     * reports.
     */
    public void setVideoInfo(String tvId, String vid, String[] vids,
            int[] bitRates, int[] chunkSizes, int[] chunkTimes) {
        this.tvId = tvId;
        this.vid = vid;
        this.vids = vids;
        this.bitRates = bitRates;
        this.chunkSizes = chunkSizes;
        this.chunkTimes = chunkTimes;
        pendingInit = true;
    }

    /**
     * Sends the one-time chunk and network info when pendingInit is set and the ids match. It then
     * reports download status on every call, whether or not they match.
     */
    public void reportStatus(String tvId, String vid, int vBr, int bufferTime,
            int nextSegId, int dn, boolean localServer) {
        if (pendingInit && isSameMovie(tvId, vid)) {
            reportChunkInfo(tvId, vid, vBr, this.chunkSizes, this.chunkTimes);
            // The network label is the enum name without its first three characters, plus an
            // underscore, all lowercased. hcdn follows when the local server is on outside
            // low-latency mode, and cdn otherwise.
            String net = (PlayerConfig.getInstance().networkType.name()
                    .substring(3) + "_").toLowerCase()
                    + (PlayerConfig.getInstance().localServerEnabled && !PlayerConfig.getInstance().lowLatencyMode ?
                            "hcdn" : "cdn");
            // The VIP flag is 1 whenever any blocked host is configured and 0 for an empty
            // collection.
            int vip = PlayerConfig.getInstance().blockedHosts.size() == 0 ? 0 : 1;
            reportNetworkInfo(net, PlayerConfig.getInstance().userIsp,
                    PlayerConfig.getInstance().getAreaName(), PlayerConfig
                            .getInstance().getAreaDetail(), vip);
            // Cleared only after both messages are sent, so a report for other ids leaves it armed
            // for the matching one.
            pendingInit = false;
        }
        reportDownloadStatus(vBr, bufferTime, nextSegId, dn, localServer);
    }

    /**
     * Same one-time setup as reportStatus, followed by a rebuffer report on every call.
     */
    public void reportPlaybackStatus(String tvId, String vid, int vBr,
            int rebufferCount, int rebufferDuration) {
        if (pendingInit && isSameMovie(tvId, vid)) {
            reportChunkInfo(tvId, vid, vBr, this.chunkSizes, this.chunkTimes);
            String net = (PlayerConfig.getInstance().networkType.name()
                    .substring(3) + "_").toLowerCase()
                    + (PlayerConfig.getInstance().localServerEnabled && !PlayerConfig.getInstance().lowLatencyMode ?
                            "hcdn" : "cdn");
            int vip = PlayerConfig.getInstance().blockedHosts.size() == 0 ? 0 : 1;
            reportNetworkInfo(net, PlayerConfig.getInstance().userIsp,
                    PlayerConfig.getInstance().getAreaName(), PlayerConfig
                            .getInstance().getAreaDetail(), vip);
            pendingInit = false;
        }
        reportRebuffer(rebufferCount, rebufferDuration);
    }

    /**
     * Parses each native message as JSON, decoded with the platform default charset. Only a
     * message whose MsgType and MsgID match the constants below, while reporting is enabled, is
     * examined. A missing type or id field counts as 0 and so never matches.
     */
    private Callback messageCallback = new Callback() {
        @Override
        public void onABSMessage(byte[] message, int size) {
            String msg = new String(message);
            try {
                JSONObject json = new JSONObject(msg);
                int msgType = json.has("MsgType") ? json.getInt("MsgType") : 0;
                int msgId = json.has("MsgID") ? json.getInt("MsgID") : 0;
                if (msgType == 0xa0 && msgId == 0xb000 && reportEnabled) {
                    // getString throws JSONException when MsgData is absent, and the catch below
                    // only prints it.
                    String msgData = json.getString("MsgData");
                    if (msgData != null) {
                        JSONObject msgJson = new JSONObject(msgData);
                        String offerVid = msgJson.has("VID") ? msgJson
                                .getString("VID") : "";
                        String sid;
                        // The Algorithm value is stored on the pingback record before the vid is
                        // checked, so it is kept even for offers that are not acted on.
                        if (msgJson.has("Algorithm")) {
                            sid = msgJson.getString("Algorithm");
                            PingbackManager.getInstance().basePingback.algorithm = sid;
                        } else {
                            sid = "";
                        }
                        Logger2.info("ABSProxy servers offer vid [ " + offerVid
                                + ", " + sid + " ]");
                        // An offer is forwarded only when its VID equals one of the stored vids.
                        // The first match notifies the listener and ends the handling; other
                        // offers are only logged.
                        if (offerVid != null && !offerVid.equals("") &&
                                vids != null) {
                            for (String vid : vids) {
                                if (vid.equals(offerVid)) {
                                    stateListener
                                            .stateChange(
                                                    AbsStateCode.STATE_VID_OFFER,
                                                    offerVid, movieId);
                                    return;
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsatisfiedLinkError e) {
                disabled = true;
                SoHelper.getInstance().reportError(SoHelper.JniType.ABS, e.getMessage());
            }
        }
    };

    /**
     * DeviceType is the SDK version code sent as a string. The JSON is built and logged even when
     * no client exists yet, but setParam needs one.
     */
    private void reportUserInfo(String userAgent, String version) {
        if (disabled) {
            return;
        }
        JSONObject userInfo = new JSONObject();
        try {
            userInfo.put("ClientID", userAgent);
            userInfo.put("Version", version);
            userInfo.put("DeviceType",
                    String.valueOf(PlayerConfig.getInstance().getSdkVersionCode()));
            userInfo.put("Platform", PlayerConfig.getInstance().capabilityCode);
            Logger2.info("setUserInfo:" + userInfo.toString());
            if (absClient != null) {
                absClient.setParam("UserInfo", userInfo.toString());
                Logger2.info("ABSProxy report UserInfo : " + userInfo.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsatisfiedLinkError e) {
            disabled = true;
            SoHelper.getInstance().reportError(SoHelper.JniType.ABS, e.getMessage());
        }
    }

    /**
     * Sent with on from start and with off from stopMovie.
     */
    private void reportAbrSwitch(boolean isAbr) {
        if (disabled) {
            return;
        }
        JSONObject abrInfo = new JSONObject();
        try {
            abrInfo.put("Switch", isAbr ? "on" : "off");
            if (absClient != null) {
                absClient.setParam("ABRSwitch", abrInfo.toString());
                Logger2.info("ABSProxy report ABRSwitch : " + abrInfo.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsatisfiedLinkError e) {
            disabled = true;
            SoHelper.getInstance().reportError(SoHelper.JniType.ABS, e.getMessage());
        }
    }

    private void reportRebuffer(int rebufferCount, int rebufferDuration) {
        if (disabled) {
            return;
        }
        JSONObject rebufferInfo = new JSONObject();
        try {
            // The rebuffer count is sent under the ChunkNum key.
            rebufferInfo.put("ChunkNum", rebufferCount);
            rebufferInfo.put("RebufferTime", rebufferDuration);
            if (absClient != null) {
                absClient.setParam("RebufferInfo", rebufferInfo.toString());
                Logger2.info("ABSProxy report RebufferInfo : "
                        + rebufferInfo.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsatisfiedLinkError e) {
            disabled = true;
            SoHelper.getInstance().reportError(SoHelper.JniType.ABS, e.getMessage());
        }
    }

    /**
     * All five fields travel under the NetworkType parameter; provider fills Province and city
     * fills City.
     */
    private void reportNetworkInfo(String networkType, String operator,
            String provider, String city, int vip) {
        if (disabled) {
            return;
        }
        JSONObject networkInfo = new JSONObject();
        try {
            networkInfo.put("NetworkType", networkType);
            networkInfo.put("ISP", operator);
            networkInfo.put("Province", provider);
            networkInfo.put("City", city);
            networkInfo.put("VIP", vip);
            Logger2.info("setNetworkInfo:" + networkInfo.toString());
            if (absClient != null) {
                absClient.setParam("NetworkType", networkInfo.toString());
                Logger2.info("ABSProxy report NetworkType : "
                        + networkInfo.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsatisfiedLinkError e) {
            disabled = true;
            SoHelper.getInstance().reportError(SoHelper.JniType.ABS, e.getMessage());
        }
    }

    private void reportDownloadStatus(int vBr, int bufferTime, int nextSegId,
            int dn, boolean localServer) {
        if (disabled) {
            return;
        }
        JSONObject downloadInfo = new JSONObject();
        try {
            downloadInfo.put("CurrBitrate", vBr);
            downloadInfo.put("CachedSeconds", bufferTime);
            downloadInfo.put("CurrDwnlChunk", nextSegId);
            downloadInfo.put("BandWidth", dn);
            // localServer is sent as the string 1 or 0 rather than as a JSON boolean.
            downloadInfo.put("IsP2P", localServer ? "1" : "0");
            Logger2.info("DownloadStatus:" + downloadInfo.toString());
            if (absClient != null) {
                absClient.setParam("DownloadStatus", downloadInfo.toString());
                Logger2.info("ABSProxy report DownloadStatus : " +
                        downloadInfo.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsatisfiedLinkError e) {
            disabled = true;
            SoHelper.getInstance().reportError(SoHelper.JniType.ABS, e.getMessage());
        }
    }

    /**
     * Sends two ChunkInfo parameters. The first holds the chunk sizes and times, with vBr, for
     * each vids entry equal to vid; the second holds the bitrate of every other entry. Example:
     * vids a, b, c with vid b give a first message for b, and a second listing a with bitRates[0]
     * and c with bitRates[2]. Nothing is sent when vids is null.
     */
    private void reportChunkInfo(String tvId, String vid, int vBr,
            int[] chunkSizes, int[] chunkTimes) {
        if (disabled) {
            return;
        }
        try {
            if (vids != null) {
                JSONObject chunkInfo = new JSONObject();
                chunkInfo.put("TVID", tvId);
                JSONArray vidInfo = new JSONArray();
                for (String v : vids) {
                    if (v.equals(vid)) {
                        JSONObject vidJson = new JSONObject();
                        vidJson.put("VID", v);
                        vidJson.put("BitRate", vBr);
                        JSONArray sizeArr = new JSONArray();
                        // A null table is sent as an empty array.
                        if (chunkSizes != null) {
                            for (int i = 0; i < chunkSizes.length; i++) {
                                sizeArr.put(i, chunkSizes[i]);
                            }
                        }
                        vidJson.put("ChunkSizes", sizeArr);
                        JSONArray timeArr = new JSONArray();
                        if (chunkTimes != null) {
                            for (int i = 0; i < chunkTimes.length; i++) {
                                timeArr.put(i, chunkTimes[i]);
                            }
                        }
                        vidJson.put("ChunkTimes", timeArr);
                        vidInfo.put(vidJson);
                    }
                }
                chunkInfo.put("VIDs", vidInfo);
                String msgChunkInfo = chunkInfo.toString();
                if (absClient != null) {
                    absClient.setParam("ChunkInfo", msgChunkInfo);
                    Logger2.info("ABSProxy report ChunkInfo : " + msgChunkInfo);
                }

                JSONObject otherInfo = new JSONObject();
                otherInfo.put("TVID", tvId);
                JSONArray otherVidInfo = new JSONArray();
                for (int i = 0; i < vids.length; i++) {
                    if (!vids[i].equals(vid)) {
                        JSONObject otherJson = new JSONObject();
                        otherJson.put("VID", vids[i]);
                        otherJson.put("BitRate", bitRates[i]);
                        otherVidInfo.put(otherJson);
                    }
                }
                otherInfo.put("VIDs", otherVidInfo);
                String otherMsgChunkInfo = otherInfo.toString();
                if (absClient != null) {
                    absClient.setParam("ChunkInfo", otherMsgChunkInfo);
                    Logger2.info("ABSProxy report ChunkInfo : "
                            + otherMsgChunkInfo);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsatisfiedLinkError e) {
            disabled = true;
            SoHelper.getInstance().reportError(SoHelper.JniType.ABS, e.getMessage());
        }
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isReportEnabled() {
        return reportEnabled;
    }

    public void setReportEnabled(boolean enabled) {
        reportEnabled = enabled;
    }

    /**
     * Also needs all four arrays to be set, so after stopMovie it stays false until setVideoInfo
     * runs again, whatever ids are passed.
     */
    public boolean isSameMovie(String tvId, String vid) {
        return this.tvId.equals(tvId) &&
                this.vid.equals(vid) &&
                this.vids != null &&
                this.bitRates != null &&
                this.chunkSizes != null &&
                this.chunkTimes != null;
    }

    /**
     * Turns ABR off before stopping the native client. It then clears the movie state and re-arms
     * pendingInit, even when the proxy is disabled or has no client.
     */
    public void stopMovie(int movieId) {
        if (absClient != null && !disabled) {
            try {
                reportAbrSwitch(false);
                absClient.stop();
            } catch (UnsatisfiedLinkError e) {
                disabled = true;
                SoHelper.getInstance().reportError(SoHelper.JniType.ABS, e.getMessage());
            }
        }
        running = false;
        tvId = "";
        vid = "";
        vids = null;
        bitRates = null;
        chunkSizes = null;
        chunkTimes = null;

        pendingInit = true;
        Logger2.info("ABSProxy stopped.");
        this.movieId = movieId;
    }

    /**
     * Returns at once when disabled. Otherwise it creates the client on first use, setting the
     * libmctocurl.so path from SoHelper just before creation, and starts it with messageCallback.
     */
    public void start(int movieId) {
        if (disabled) {
            return;
        }
        try {
            if (absClient == null) {
                if (!curlPathSet) {
                    curlPathSet = true;
                }
                ABSClientImpl.SetCurlPath(SoHelper.getInstance().getSoPath(
                        "libmctocurl.so"));
                absClient = ABSClientImpl.createABSClient();
            }
            absClient.start(messageCallback);
        } catch (UnsatisfiedLinkError e) {
            disabled = true;
            SoHelper.getInstance().reportError(SoHelper.JniType.ABS, e.getMessage());
        }
        // These run after the try block, so running and movieId are updated even if a native call
        // above just failed; the two reports then return early because disabled is set.
        reportAbrSwitch(true);
        reportUserInfo(PlayerConfig.getInstance().userAgent,
                "1.05.033");
        running = true;
        this.movieId = movieId;
        Logger2.info("ABSProxy runningMovie.");
    }

    private static boolean curlPathSet = false;
}
