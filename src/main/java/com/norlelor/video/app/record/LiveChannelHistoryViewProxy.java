/*
 * A FrameLayout whose constructors all fetch the "OprLiveCommonProvider" module and have it create
 * the live channel history view, passing this layout as an argument. The created view object is
 * then available from getLiveChannelHistoryView.
 */
package com.norlelor.video.app.record;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.ILiveHistoryView;
import com.norlelor.video.lib.share.modulemanager.api.IOprLiveCommonProviderApi;
import com.norlelor.video.module.v2.ModuleManager;

public class LiveChannelHistoryViewProxy extends FrameLayout{
    Context context;
    ILiveHistoryView liveChannelHistoryView;

    public LiveChannelHistoryViewProxy(@NonNull Context context) {
        super(context);
        // context must be stored before initLiveChannelHistoryView runs, since that method passes
        // it to the provider.
        this.context = context;
        initLiveChannelHistoryView();
    }

    /**
     * Returns the object the provider created during construction.
     */
    public ILiveHistoryView getLiveChannelHistoryView() {
        return liveChannelHistoryView;
    }

    public void initLiveChannelHistoryView() {
        IOprLiveCommonProviderApi api = ModuleManager
                .getModule("OprLiveCommonProvider", IOprLiveCommonProviderApi.class);
        // The provider receives both the context and this layout, and its result replaces any
        // earlier view object held here.
        liveChannelHistoryView = api.createLiveChannelHistoryView(context, this);
    }

    /**
     * Android uses this two-argument constructor when inflating the view from layout XML.
     */
    public LiveChannelHistoryViewProxy(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initLiveChannelHistoryView();
    }

    public LiveChannelHistoryViewProxy(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initLiveChannelHistoryView();
    }
}
