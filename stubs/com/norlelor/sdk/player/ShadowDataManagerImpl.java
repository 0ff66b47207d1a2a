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
 * Java (see ShadowDataFetchTaskImpl); the AI recognition's star info and star videos are fetched the
 * same way from the data host's star APIs. The other fetches of the library are not rebuilt.
 */
@Implements(DataManagerImpl.class)
public class ShadowDataManagerImpl {

    /**
     * The SDK's star info for the recognition's cards: each star of the list as the data host's
     * api/starInfo gives it (its id, name and "relations": [{"id", "name", "relation", "pic"}]),
     * fetched and handed back on a thread of its own; a failed fetch is reported with its codes.
     */
    @Implementation
    protected void native_fetchAIRecognizeStarInfo(final java.util.List<String> starIdList,
            final DataManager.OnAIRecognizeStarInfoListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                com.google.gson.JsonArray stars = new com.google.gson.JsonArray();
                for (String id : starIdList) {
                    com.google.gson.JsonElement found = fetchStarData("api/starInfo?qipuId=" + id, listener, null);
                    if (found == null) {
                        return;
                    }
                    for (com.google.gson.JsonElement star : found.getAsJsonArray()) {
                        com.google.gson.JsonObject in = star.getAsJsonObject();
                        com.google.gson.JsonObject info = new com.google.gson.JsonObject();
                        info.add("qipuId", in.get("id"));
                        info.add("name", in.get("name"));
                        com.google.gson.JsonArray relations = new com.google.gson.JsonArray();
                        for (com.google.gson.JsonElement one : in.has("relations") ? in.getAsJsonArray("relations")
                                : new com.google.gson.JsonArray()) {
                            com.google.gson.JsonObject relation = new com.google.gson.JsonObject();
                            relation.add("qipuId", one.getAsJsonObject().get("id"));
                            relation.add("name", one.getAsJsonObject().get("name"));
                            relation.add("relationShip", one.getAsJsonObject().get("relation"));
                            relation.add("headerPic", one.getAsJsonObject().get("pic"));
                            relations.add(relation);
                        }
                        info.add("starRelationsShips", relations);
                        stars.add(info);
                    }
                }
                listener.onDataReady(java.util.Arrays.asList(new com.google.gson.Gson().fromJson(stars, ItvStarInfoData[].class)));
            }
        }, "SdkAIRecognizeStarInfo").start();
    }

    /**
     * The SDK's star videos for the recognition's recommend card: StarVideoLoader hands the star's
     * id as the second argument and the channels as the list; the page of the data host's
     * api/starVideos (the albums whose "stars" hold the id, of those channels), each album with its
     * default episode ("defaultEpi", else its first of "episodes"), on a thread of its own.
     */
    @Implementation
    protected void native_fetchAIRecognizeStarVideoList(String source, final long currentTime,
            final java.util.List<String> starIdList, final int pageNo, final int pageSize, int type,
            final DataManager.OnAIRecognizeStarVideoListFetchedListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                StringBuilder channels = new StringBuilder();
                for (String channel : starIdList) {
                    channels.append(channels.length() > 0 ? "," : "").append(channel);
                }
                com.google.gson.JsonElement found = fetchStarData("api/starVideos?qipuId=" + currentTime + "&chnIds="
                        + channels + "&pn=" + pageNo + "&ps=" + pageSize, null, listener);
                if (found == null) {
                    return;
                }
                com.google.gson.JsonArray videos = new com.google.gson.JsonArray();
                for (com.google.gson.JsonElement one : found.getAsJsonObject().getAsJsonArray("epg")) {
                    com.google.gson.JsonObject album = one.getAsJsonObject();
                    com.google.gson.JsonObject video = new com.google.gson.JsonObject();
                    video.add("nQipuId", album.get("qipuId"));
                    video.add("sName", album.get("name"));
                    video.add("sAlbumName", album.get("name"));
                    video.add("nChnId", album.get("chnId"));
                    video.add("sChnName", album.get("chnName"));
                    video.addProperty("bSeries", album.has("isSeries") && album.get("isSeries").getAsInt() == 1);
                    video.add("nCount", album.get("count"));
                    video.add("nTotal", album.get("total"));
                    video.addProperty("sDolby", "");
                    com.google.gson.JsonObject episode = album.has("defaultEpi") ? album.getAsJsonObject("defaultEpi")
                            : album.has("episodes") ? album.getAsJsonArray("episodes").get(0).getAsJsonObject() : null;
                    if (episode != null) {
                        com.google.gson.JsonObject first = new com.google.gson.JsonObject();
                        first.add("nQipuId", episode.get("qipuId"));
                        first.add("sName", episode.get("name"));
                        first.add("nLen", episode.get("len"));
                        video.add("itvStarVidesEpgDefaultEpiData", first);
                    }
                    videos.add(video);
                }
                AIRecognizeStarVideo page = new AIRecognizeStarVideo();
                page.lItvStarVideosEpgData = java.util.Arrays.asList(
                        new com.google.gson.Gson().fromJson(videos, ItvStarVideosEpgData[].class));
                listener.onDataReady(page);
            }
        }, "SdkAIRecognizeStarVideos").start();
    }

    /** A star fetch from the SDK's data host; null after reporting its failure to the listener given. */
    private static com.google.gson.JsonElement fetchStarData(String path,
            DataManager.OnAIRecognizeStarInfoListener infoListener,
            DataManager.OnAIRecognizeStarVideoListFetchedListener videoListener) {
        com.norlelor.sdk.player.data.common.NetworkData answer = ShadowDataFetchTaskImpl.fetch(path, null);
        if (answer.getApiCode() == 0 && answer.getHttpCode() == 200) {
            return com.google.gson.JsonParser.parseString(answer.getResponse());
        }
        AIDataError error = new AIDataError(String.valueOf(answer.getHttpCode()), String.valueOf(answer.getApiCode()),
                answer.getResponse());
        if (infoListener != null) {
            infoListener.onFailed(error);
        } else {
            videoListener.onFailed(error);
        }
        return null;
    }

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
