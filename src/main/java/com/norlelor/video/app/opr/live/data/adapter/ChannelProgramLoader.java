/*
 * Loads a channel's program schedule for a moment in time and turns it into a stream of strings
 * through ProgramNameCallback. Both public entry points go through loadProgramsForChannel. That
 * method records the latest requested channel and time in fields readable through getChannelId and
 * getStartTime. It then asks the LiveDataSource for the programs of that date and hands each
 * emitted list to a new callback built with that request's values.
 */
package com.norlelor.video.app.opr.live.data.adapter;

import android.support.annotation.NonNull;

import com.norlelor.video.app.opr.live.callback.ProgramNameCallback;
import com.norlelor.video.app.opr.live.repository.LiveDataSource;
import com.norlelor.video.app.opr.live.data.model.LivePlayDate;
import com.norlelor.video.app.opr.live.data.model.LiveProgramModel;
import com.norlelor.video.app.opr.live.util.LiveUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.LiveChannelModel;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.List;

public class ChannelProgramLoader {
    private String channelId;
    private final LiveDataSource dataSource;
    private long startTime;

    public ChannelProgramLoader(@NonNull LiveDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public CharSequence getChannelId() {
        return this.channelId;
    }

    public long getStartTime() {
        return this.startTime;
    }

    public Observable<String> getProgramsNow(@NonNull LiveChannelModel channel, @NonNull String tag) {
        return loadProgramsForChannel(channel, LiveUtils.getCurrentTimeMillis(), tag);
    }

    // offset is given in seconds.
    public Observable<String> getProgramsBefore(@NonNull LiveChannelModel channel, @NonNull long offset, @NonNull String tag) {
        // Example: an offset of 60 moves the time back by 60000 milliseconds; offset is a long, so
        // the product is computed in long arithmetic.
        return loadProgramsForChannel(channel, LiveUtils.getCurrentTimeMillis() - (1000 * offset), tag);
    }

    /**
     * This overwrites the shared channelId and startTime; the callback uses the channel and time
     * of this call.
     */
    private Observable<String> loadProgramsForChannel(LiveChannelModel channel, long time, String tag) {
        this.channelId = channel.getId();
        this.startTime = time;
        final String requestChannelId = channel.getId();
        final long requestTime = time;
        // concatMap subscribes to each callback's stream only after the previous one completes, so
        // results come out in the order the program lists arrive.
        return this.dataSource.getPrograms(channel, new LivePlayDate(time), tag).concatMap(new Function<List<LiveProgramModel>, ObservableSource<? extends String>>() {
            @Override
            public ObservableSource<? extends String> apply(List<LiveProgramModel> programs) {
                return new ProgramNameCallback(requestChannelId, requestTime, ChannelProgramLoader.this).findProgramNameAt(programs);
            }
        });
    }
}
