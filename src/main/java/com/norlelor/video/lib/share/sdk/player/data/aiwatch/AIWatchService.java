/*
 * Declares asynchronous loading of stations and of one station's videos. Each request is answered
 * through a ResultCallback that carries either the data or an ISdkError. Listeners for station
 * refreshes and similar-video lists are added and removed in register and unregister pairs, and a
 * session id can be created and then read.
 */
package com.norlelor.video.lib.share.sdk.player.data.aiwatch;

import android.util.Pair;

import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.data.aiwatch.ItvWatchAsYouLikeV2AttrsData;
import com.norlelor.video.lib.share.sdk.player.util.ResultCallback;
import com.norlelor.video.lib.share.sdk.player.util.ValueCallback;

import java.util.List;

public interface AIWatchService
{
	void requestStations(ResultCallback<Pair<List<AIWatchStation>, ItvWatchAsYouLikeV2AttrsData>, ISdkError> resultCallback);

	void clearStations();

	void requestStationVideos(AIWatchStation station, IAIWatchVideo video, ResultCallback<List<IAIWatchVideo>, ISdkError> resultCallback);

	void registerStationRefreshListener(ValueCallback<IStationRefreshData> listener);
	void unregisterStationRefreshListener(ValueCallback<IStationRefreshData> listener);
	
	void registerOnSimilarVideoRefreshListener(ValueCallback<List<IAIWatchVideo>> listener);
	void unregisterOnSimilarVideoRefreshListener(ValueCallback<List<IAIWatchVideo>> listener);
	
	void createAIWatchSessionId();
	
	String getSessionId();
}
