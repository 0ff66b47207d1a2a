/*
 * Implements the common live provider as a lazily created singleton that builds history overlays
 * and drives a LiveTopChannelView inside a FrameLayout the caller supplies. Key dispatch and
 * channel-switch cancellation both go through initChannelViewFromHomePage. That method reuses the
 * first LiveTopChannelView child of the container or adds a hidden one, so repeated calls on one
 * container share a single channel view. The history factories, by contrast, add a new full-size
 * view on every call.
 */
package com.norlelor.video.app.opr.live.modulemanager;

import android.content.Context;
import android.support.annotation.Keep;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.norlelor.annotation.module.Module;
import com.norlelor.annotation.module.SingletonMethod;
import com.norlelor.video.app.opr.live.player.LiveTopChannelView;
import com.norlelor.video.app.opr.live.player.PlaybackHistoryView;
import com.norlelor.video.app.opr.live.player.recorder.LiveChannelHistoryView;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.opr.live.ILiveHistoryView;
import com.norlelor.video.lib.share.modulemanager.api.IOprLiveCommonProviderApi;

@Module(api = IOprLiveCommonProviderApi.class, v2 = true, value = "OprLiveCommonProvider")
@Keep
public class OprLiveCommonProviderApiImpl extends BaseOprLiveCommonProviderModule {
    private static final String TAG = "OprLiveCommonProviderApiImpl";
    private static OprLiveCommonProviderApiImpl sInstance;

    @SingletonMethod(false)
    public static OprLiveCommonProviderApiImpl getInstance() {
        if (sInstance == null) {
            synchronized (OprLiveCommonProviderApiImpl.class) {
                // The second null check inside the lock stops two threads that both saw null from
                // each creating an instance.
                if (sInstance == null) {
                    sInstance = new OprLiveCommonProviderApiImpl();
                }
            }
        }
        return sInstance;
    }

    private LiveTopChannelView initChannelViewFromHomePage(
            Context context, FrameLayout contentView) {
        int count = contentView.getChildCount();
        View existView = null;
        // Only direct children are scanned, stopping at the first match, so a nested channel view
        // is not found and a new one gets added.
        for (int index = 0; index < count; index++) {
            View view = contentView.getChildAt(index);
            if (view instanceof LiveTopChannelView) {
                existView = view;
                break;
            }
        }
        LiveTopChannelView view = null;
        if (existView != null) {
            view = (LiveTopChannelView) existView;
        } else {
            view = new LiveTopChannelView(context);
            // A newly created view is added and then set GONE; this method never makes it visible.
            contentView.addView(view);
            view.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void cancelSwitchChannel(Context context, FrameLayout contentView) {
        LiveTopChannelView view = initChannelViewFromHomePage(context, contentView);
        view.cancelSwitchChannel();
    }

    @Override
    public ILiveHistoryView createLiveChannelHistoryView(
            Context context, FrameLayout contentView) {
        LiveChannelHistoryView view = new LiveChannelHistoryView(context);
        // Each call adds another history view that fills the container; nothing here removes an
        // earlier one.
        contentView.addView(view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public ILiveHistoryView createPlaybackHistoryView(
            Context context, FrameLayout contentView) {
        PlaybackHistoryView view = new PlaybackHistoryView(context);
        contentView.addView(view, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public boolean dispatchKeyEvent(Context context, KeyEvent event, FrameLayout contentView) {
        LiveTopChannelView view = initChannelViewFromHomePage(context, contentView);
        return view.onKeyDown(context, event);
    }
}
