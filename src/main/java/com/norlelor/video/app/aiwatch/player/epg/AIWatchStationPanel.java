/*
 * Builds a station list view from layout arguments, adds it to a page container, and exposes the
 * view's playing positions and attributes as a playlist state provider. Selections made in the
 * view pass through an inner listener, which forwards them to the caller's listener and, for a
 * full-screen choice, clears the view's program highlight. Every other public method delegates to
 * the single station view created in the constructor.
 */
package com.norlelor.video.app.aiwatch.player.epg;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.norlelor.sdk.player.data.aiwatch.ItvWatchAsYouLikeV2AttrsData;
import com.norlelor.video.app.aiwatch.player.views.AIWatchStationView;
import com.norlelor.video.app.aiwatch.player.views.VideoSelectListener;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.aiwatch.IAIWatchVideo;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.share.player.module.aiwatch.ABTestMode;
import com.sccngitv.rzd.R;

public class AIWatchStationPanel implements PlaylistStateProvider
{
    private final String logTag = "aiwatch/AIWatchWindowStationPanel@" + Integer.toHexString(hashCode());

    private Context context;
    private ViewGroup container;
    private Bundle args;
    private VideoSelectListener videoListener;
    private AIWatchStationView stationView;
    /**
     * Every selection, including a null video, reaches the caller's listener first; the program
     * highlight is cleared only for a non-null full-screen choice, so windowed picks keep their
     * selection.
     */
    private VideoSelectListener stationVideoListener = new VideoSelectListener()
    {
        @Override
        public void onVideoSelected(IAIWatchVideo video, boolean isFullScreen)
        {
            LogUtils.i(logTag, new Object[] {
                    " onVideoChange() video = ", video
            });

            videoListener.onVideoSelected(video, isFullScreen);

            if (video != null && isFullScreen)
            {
                stationView.clearProgramSelectIndex();
            }
        }
    };

    public AIWatchStationPanel(Context context, ViewGroup pageContainer, Bundle args,
            VideoSelectListener videoListener)
    {
        this.context = context;
        container = pageContainer;
        this.args = args;
        this.videoListener = videoListener;

        initStationView();
    }

    private void initStationView()
    {
        // Missing margin keys read as 0 from the Bundle, which places the view at the container's
        // top-left corner.
        int marginLeft = args.getInt("margin_left");
        int marginTop = args.getInt("margin_top");
        int stationWidth = ResourceUtil.getDimen(R.dimen.dimen_384dp);
        stationView = new AIWatchStationView(context, false,
                GetInterfaceTools.getPlayerProvider().getAIWatchPlaylistManager());
        // Attaching the listener right after construction routes every selection from the view
        // through stationVideoListener.
        stationView.setOnVideoChangeListener(stationVideoListener);
        stationView.show();

        // Only the exact string "A" selects mode A; a missing key defaults to "A", while any other
        // value, such as "a" or "C", falls through to mode B.
        String mode = args.getString("AI_WATCH_ABTEST_MODE", "A");
        if (mode.equals("A"))
        {
            stationView.setABTestMode(ABTestMode.A);
        }
        else
        {
            stationView.setABTestMode(ABTestMode.B);
        }

        // Width is the dimen_384dp resource and height is the dimen_73dp and dimen_441dp resources
        // added together, so the view covers both heights in one frame.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(stationWidth,
                ResourceUtil.getDimen(R.dimen.dimen_73dp)
                        + ResourceUtil.getDimen(R.dimen.dimen_441dp));
        layoutParams.leftMargin = marginLeft;
        layoutParams.topMargin = marginTop;
        container.addView(stationView, layoutParams);
    }

    @Override
    public int getSwitchCount()
    {
        // The switch count handed to the provider's user is the view's playing-station position,
        // not a separate tally.
        return stationView.getPlayStationPosition();
    }

    @Override
    public ItvWatchAsYouLikeV2AttrsData getAttrsData()
    {
        return stationView.getAttrs();
    }

    @Override
    public int getIndex()
    {
        return stationView.getPlayVideoPosition();
    }

    public void clearProgramSelection()
    {
        stationView.clearProgramSelectIndex();
    }

    public boolean dispatchKey(KeyEvent keyEvent)
    {
        return stationView.dispatchKeyEvent(keyEvent);
    }

    public void release()
    {
        LogUtils.i(logTag, " release()");
        stationView.hide();
        stationView.release();
    }

    public void focusProgramList()
    {
        stationView.setProgramFocus();
    }

    public void setListNextFocusUpId(int id)
    {
        stationView.setListViewNextFocusUpId(id);
    }

    public void setCurrentVideo(IVideo video)
    {
        LogUtils.i(logTag, new Object[] {
                "setVideo() video = ", video
        });

        // A null video is ignored and leaves the view's current video unchanged; a non-null one
        // must be an IAIWatchVideo or the cast throws ClassCastException.
        if (video != null)
        {
            stationView.setCurrentVideo((IAIWatchVideo) video);
        }
    }

    public boolean isStationFocused()
    {
        return stationView.hasFocus();
    }
}
