/*
 * Playlist data model for AI watch. It joins AIWatchDataModel and DataModel, re-declares several
 * inherited station, session and listener methods, and adds playlist navigation. Callers can read
 * the current video, ask for the previous, next or next n videos that pass a Filter, set the
 * current video, and check whether the playlist is ready.
 */
package com.norlelor.video.share.player.module.aiwatch;

import android.support.annotation.NonNull;
import android.util.Pair;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.data.aiwatch.ItvWatchAsYouLikeV2AttrsData;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchDataModel;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.AIWatchStation;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.IAIWatchVideo;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.IStationRefreshData;
import com.norlelor.video.lib.share.sdk.player.util.Filter;
import com.norlelor.video.lib.share.sdk.player.util.ResultCallback;
import com.norlelor.video.lib.share.sdk.player.util.ValueCallback;
import com.norlelor.video.share.player.framework.DataModel;

import java.util.List;

public interface IAIWatchPlaylistDataModel extends AIWatchDataModel, DataModel {
    @Override
    void clearStations();

    @Override
    void createAIWatchSessionId();

    IAIWatchVideo getCurrent();

    /**
     * The Filter lets callers skip candidates when moving forward; getPrevious takes the same kind
     * of filter.
     */
    IAIWatchVideo getNext(Filter<IAIWatchVideo> filter);

    /**
     * Same filtering as getNext, asking for up to n videos at once.
     */
    List<IAIWatchVideo> getNextVideoList(Filter<IAIWatchVideo> filter, int n);

    IAIWatchVideo getPrevious(Filter<IAIWatchVideo> filter);

    @Override
    String getSessionId();

    boolean isPlaylistReady();

    /**
     * Pairs with unregisterAlbumVideoRefreshListener, which takes the same callback type.
     */
    void registerAlbumVideoRefreshListener(ValueCallback<IAIWatchVideo> listener);

    @Override
    void registerOnSimilarVideoRefreshListener(ValueCallback<List<IAIWatchVideo>> listener);

    @Override
    void registerStationRefreshListener(ValueCallback<IStationRefreshData> listener);

    @Override
    void requestStationVideos(AIWatchStation station, IAIWatchVideo aiWatchVideo, ResultCallback<List<IAIWatchVideo>, ISdkError> callback);

    @Override
    void requestStations(ResultCallback<Pair<List<AIWatchStation>, ItvWatchAsYouLikeV2AttrsData>, ISdkError> callback);

    /**
     * Takes a non-null video and reports through its boolean whether it became current.
     */
    boolean setCurrent(@NonNull IAIWatchVideo video);

    void unregisterAlbumVideoRefreshListener(ValueCallback<IAIWatchVideo> listener);

    @Override
    void unregisterOnSimilarVideoRefreshListener(ValueCallback<List<IAIWatchVideo>> listener);

    @Override
    void unregisterStationRefreshListener(ValueCallback<IStationRefreshData> listener);

}
