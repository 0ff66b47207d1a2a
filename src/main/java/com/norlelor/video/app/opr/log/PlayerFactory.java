/*
 * Builds the collaborators of the live player: a local channel list, a DVB player, a
 * `MulticastPolicy`, the remote data source and a `MulticastRetryPolicy`. Each method except
 * `createRemoteDataSource` returns a new object per call.
 */
package com.norlelor.video.app.opr.log;

import com.norlelor.video.app.opr.live.data.source.local.ChannelListSource;
import com.norlelor.video.app.opr.live.player.retry.MulticastRetryPolicy;
import com.norlelor.video.app.opr.live.player.retry.RetryPolicy;
import com.norlelor.video.app.opr.live.wrapper.DvbPlayer;
import com.norlelor.video.app.opr.live.wrapper.IBasePlayer;
import com.norlelor.video.app.opr.live.wrapper.multicast.MulticastCallback;
import com.norlelor.video.app.opr.log.data.LocalChannelSource;
import com.norlelor.video.app.opr.live.repository.LiveDataSource;
import com.norlelor.video.app.opr.live.data.remote.source.LiveRemoteDataSource;
import com.norlelor.video.app.opr.multicast.MulticastPolicy;

public class PlayerFactory {
    public ChannelListSource createLocalSource() {
        return new LocalChannelSource();
    }

    public IBasePlayer createPlayer() {
        return new DvbPlayer();
    }

    public MulticastCallback createPlayerWrapper() {
        return new MulticastPolicy();
    }

    /**
     * Returns the shared `getInstance` object rather than a fresh one, so all callers share its
     * state.
     */
    public LiveRemoteDataSource createRemoteDataSource() {
        return LiveRemoteDataSource.getInstance();
    }

    public RetryPolicy createPlayerController() {
        return new MulticastRetryPolicy();
    }
}
