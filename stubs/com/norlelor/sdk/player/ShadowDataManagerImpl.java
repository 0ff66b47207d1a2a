package com.norlelor.sdk.player;

import com.norlelor.sdk.player.data.common.DataFetchTaskImpl;
import com.norlelor.sdk.player.data.common.IAPIDataFetchTask;
import com.norlelor.sdk.player.data.common.INetworkDataCallback;
import com.norlelor.sdk.player.data.common.ShadowDataFetchTaskImpl;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Map;

/**
 * Stand-in for the player SDK library's network fetch behind DataManagerImpl (native, can't be
 * had here): a Robolectric shadow, to be listed with ShadowDataFetchTaskImpl. fetchNetworkData
 * hands back a DataFetchTaskImpl holding the request; its call/callsync do the HTTP transfer in
 * Java (see ShadowDataFetchTaskImpl). The other fetches of the library are not rebuilt.
 */
@Implements(DataManagerImpl.class)
public class ShadowDataManagerImpl {

    @Implementation
    public IAPIDataFetchTask native_fetchNetworkData(String apiName, String url, String postData,
            Map<String, String> headers, INetworkDataCallback callback) {
        DataFetchTaskImpl task = new DataFetchTaskImpl();
        ShadowDataFetchTaskImpl.setRequest(task, url, postData, headers, callback);
        return task;
    }

    private static volatile String sAiWatchData = "{}";

    /**
     * The AI-watch data the SDK's AI-watch fetches (native_fetchWatchAsYouLikeV2Station,
     * native_fetchWatchAsYouLikeV2) answer from, handed over by a test: {"attrs": {...}, "stations":
     * [{"stationId", "name", "rank", "subStations": [{"stationId", "name", "rank", "type", "videos":
     * [epg entries: qipuId, albumId, name, chnId, len, ...]}]}]}. The station fetch gets the stations
     * with their sub-stations, the video fetch the videos of the sub-station it names (its historyVid)
     * under the main station it names (its vid), none for another; both answer on the caller's thread.
     */
    public static void setAiWatchData(String json) {
        sAiWatchData = json;
    }

    @Implementation
    protected void native_fetchWatchAsYouLikeV2Station(long aid, int count,
            com.norlelor.sdk.player.data.aiwatch.IWatchAsYouLikeV2StationCallback callback) {
        callback.onWatchAsYouLikeV2StationReady(new com.google.gson.Gson().fromJson(sAiWatchData,
                com.norlelor.sdk.player.data.aiwatch.ItvWatchAsYouLikeV2StationData.class));
    }

    @Implementation
    protected void native_fetchWatchAsYouLikeV2(long vid, long historyVid, int sort, long playlistId, int tabId,
            int from, String type, String source, Map<String, String> params,
            com.norlelor.sdk.player.data.aiwatch.IWatchAsYouLikeV2Callback callback) {
        com.google.gson.JsonObject data = com.google.gson.JsonParser.parseString(sAiWatchData).getAsJsonObject();
        com.google.gson.JsonObject answer = new com.google.gson.JsonObject();
        answer.addProperty("mainStationId", vid);
        answer.addProperty("subStationId", historyVid);
        answer.add("attrs", data.get("attrs"));
        com.google.gson.JsonArray videos = new com.google.gson.JsonArray();
        for (com.google.gson.JsonElement station : data.has("stations") ? data.getAsJsonArray("stations")
                : new com.google.gson.JsonArray()) {
            if (station.getAsJsonObject().get("stationId").getAsLong() != vid
                    || !station.getAsJsonObject().has("subStations")) {
                continue;
            }
            for (com.google.gson.JsonElement sub : station.getAsJsonObject().getAsJsonArray("subStations")) {
                if (sub.getAsJsonObject().get("stationId").getAsLong() == historyVid
                        && sub.getAsJsonObject().has("videos")) {
                    videos.addAll(sub.getAsJsonObject().getAsJsonArray("videos"));
                }
            }
        }
        answer.add("epg", videos);
        callback.onWatchAsYouLikeV2Ready(new com.google.gson.Gson().fromJson(answer,
                com.norlelor.sdk.player.data.aiwatch.ItvWatchAsYouLikeV2Data.class));
    }
}
