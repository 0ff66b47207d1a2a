package com.norlelor.sdk.player.data.aiwatch;

import com.norlelor.sdk.player.ISdkError;

public interface IWatchAsYouLikeV2Callback {
    void onWatchAsYouLikeV2Ready(ItvWatchAsYouLikeV2Data data);

    void onFailed(ISdkError error);
}
