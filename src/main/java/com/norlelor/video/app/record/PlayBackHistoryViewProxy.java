package com.norlelor.video.app.record;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.ILiveHistoryView;
import com.norlelor.video.module.v2.ModuleManager;
import com.norlelor.video.lib.share.modulemanager.api.IOprLiveCommonProviderApi;

/**
 * Holds the playback (look-back) history view that the OprLiveCommonProvider module creates in
 * this layout, as LiveChannelHistoryViewProxy does for the live channel history.
 */
public class PlayBackHistoryViewProxy extends FrameLayout {
    private final Context context;
    private ILiveHistoryView playbackHistoryView;

    public PlayBackHistoryViewProxy(@NonNull Context context) {
        super(context);
        this.context = context;
        initPlaybackHistoryView();
    }

    public PlayBackHistoryViewProxy(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initPlaybackHistoryView();
    }

    public PlayBackHistoryViewProxy(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initPlaybackHistoryView();
    }

    public ILiveHistoryView getPlaybackHistoryView() {
        return playbackHistoryView;
    }

    private void initPlaybackHistoryView() {
        IOprLiveCommonProviderApi api = ModuleManager
                .getModule("OprLiveCommonProvider", IOprLiveCommonProviderApi.class);
        playbackHistoryView = api.createPlaybackHistoryView(context, this);
    }
}
