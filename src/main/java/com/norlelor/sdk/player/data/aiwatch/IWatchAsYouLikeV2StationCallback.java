package com.norlelor.sdk.player.data.aiwatch;

import com.norlelor.sdk.player.ISdkError;

public interface IWatchAsYouLikeV2StationCallback {
    void onWatchAsYouLikeV2StationReady(ItvWatchAsYouLikeV2StationData data);

    void onFailed(ISdkError error);
}
