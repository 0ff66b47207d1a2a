package com.norlelor.video.lib.share.sdk.player.data.aiwatch;

import android.util.Pair;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.data.aiwatch.ItvWatchAsYouLikeV2AttrsData;
import com.norlelor.video.lib.share.sdk.player.util.ResultCallback;
import com.norlelor.video.lib.share.sdk.player.util.ValueCallback;

import java.util.List;

/**
 * The AI-watch stations and their videos as the station views request them, with the session they are
 * reported under.
 */
public interface AIWatchDataModel extends AIWatchService {
    void clearStations();

    void createAIWatchSessionId();

    String getSessionId();

    void registerOnSimilarVideoRefreshListener(ValueCallback<List<IAIWatchVideo>> listener);

    void unregisterOnSimilarVideoRefreshListener(ValueCallback<List<IAIWatchVideo>> listener);

    void registerStationRefreshListener(ValueCallback<IStationRefreshData> listener);

    void unregisterStationRefreshListener(ValueCallback<IStationRefreshData> listener);

    void requestStationVideos(AIWatchStation station, IAIWatchVideo aiWatchVideo, ResultCallback<List<IAIWatchVideo>, ISdkError> callback);

    void requestStations(ResultCallback<Pair<List<AIWatchStation>, ItvWatchAsYouLikeV2AttrsData>, ISdkError> callback);
}
