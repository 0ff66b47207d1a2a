/*
 * Listens for player buffer changes and, for live and push-live sources only, polls the playback
 * position on the main looper. Once the position has moved past 100 ms and beyond the position
 * recorded at start, it invalidates the overlay's video surface view once and shuts itself down.
 * onBufferChanged feeds startUpdate, which either creates the UpdateHandler and posts message 1 or
 * reposts it, and UpdateHandler re-schedules itself every second until playback advances. release
 * ends the cycle and clears enabled, so one instance refreshes the surface at most once.
 * resumeIgnoreWindowChange and restoreIgnoreWindowChange save the surface view's
 * ignore-window-change flag, force it off, and later write the saved value back.
 */
package com.norlelor.video.app.player.core;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norlelor.sdk.player.IConfigProvider;
import com.norlelor.sdk.player.IMedia;
import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.ISdkError;
import com.norlelor.sdk.player.IVideoOverlay;
import com.norlelor.sdk.player.IVideoSizeable;
import com.norlelor.video.app.player.PlayerSdkManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.lib.share.sdk.player.data.SourceTypeUtils;
import com.norlelor.video.lib.share.sdk.player.playback.ExtendedMediaPlayer;
import com.norlelor.video.lib.share.sdk.player.playback.PlayerEventListener;

final class SurfaceViewUpdater implements PlayerEventListener
{
    /**
     * The identity hash makes the tag unique per instance, so interleaved logs from several
     * updaters can be told apart.
     */
    private final String tag;
    private Handler handler;
    private IVideoOverlay overlay;
    private IMediaPlayer mediaPlayer;
    private SourceType sourceType;
    /**
     * Baseline position taken when polling starts; the surface is refreshed only after the player
     * reports a larger position, meaning playback has actually moved.
     */
    private long lastPosition;
    private boolean enabled;
    /**
     * Carries the surface view's flag from resumeIgnoreWindowChange to restoreIgnoreWindowChange;
     * a restore without a prior resume writes back false.
     */
    private boolean ignoreWindowChangeSaved;

    SurfaceViewUpdater(IVideoOverlay paramIVideoOverlay, SourceType paramSourceType)
    {
        this.tag = "SurfaceViewUpdater@" + Integer.toHexString(hashCode());
        this.enabled = true;
        this.ignoreWindowChangeSaved = false;
        this.overlay = paramIVideoOverlay;
        this.sourceType = paramSourceType;
    }

    private void startUpdate(IMediaPlayer paramIMediaPlayer, IMedia paramIMedia)
    {
        // A null handler means polling is not running, so the first call picks the player and the
        // baseline, and later calls only restart the check.
        if (this.handler == null)
        {
            // Only live and push-live sources get the surface refresh
            if ((!SourceTypeUtils.isLive(this.sourceType)) && (this.sourceType != SourceType.PUSH_LIVE) && (this.sourceType != SourceType.PUSH_QRCODE_LIVE))
            {
                // Non-live sources release at once, which also clears enabled so later buffer
                // events are ignored.
                release();
                return;
            }
            this.mediaPlayer = paramIMediaPlayer;
            // Example: a baseline of 5000 ms needs a later read above 5000 ms before the surface
            // is refreshed.
            this.lastPosition = this.mediaPlayer.getCurrentPosition();
            // Binding the handler to the main looper makes handleMessage run on the UI thread,
            // whichever thread delivered the buffer event.
            this.handler = new UpdateHandler(Looper.getMainLooper());
            this.handler.sendEmptyMessage(1);
        }
        else
        {
            // Removing first keeps at most one message 1 queued and cancels a pending one-second
            // retry, so the check runs now.
            this.handler.removeMessages(1);
            this.handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onBufferChanged(ExtendedMediaPlayer paramExtendedMediaPlayer, IVideo paramIVideo, boolean paramBoolean)
    {
        // The video is passed on as the IMedia argument, which startUpdate does not read.
        if ((this.enabled) && (paramExtendedMediaPlayer != null) && (paramIVideo != null))
            startUpdate(paramExtendedMediaPlayer, paramIVideo);
    }

    @Override
    public void onCompleted2(ExtendedMediaPlayer paramExtendedMediaPlayer, IVideo paramIVideo)
    {
    }

    @Override
    public boolean onErrorHandled(ExtendedMediaPlayer paramExtendedMediaPlayer, IVideo paramIVideo, ISdkError paramISdkError)
    {
        return false;
    }

    @Override
    public void onPaused(ExtendedMediaPlayer paramExtendedMediaPlayer, IVideo paramIVideo)
    {
    }

    @Override
    public void onPrepared(ExtendedMediaPlayer paramExtendedMediaPlayer, IVideo paramIVideo)
    {
    }

    @Override
    public void onRenderingStarted(ExtendedMediaPlayer paramExtendedMediaPlayer, IVideo paramIVideo)
    {
    }

    @Override
    public void onReleased(ExtendedMediaPlayer paramExtendedMediaPlayer, IVideo paramIVideo)
    {
    }

    @Override
    public void onSeekProgress(ExtendedMediaPlayer paramExtendedMediaPlayer, IVideo paramIVideo, int paramInt)
    {
    }

    @Override
    public void onSeeked(ExtendedMediaPlayer paramExtendedMediaPlayer, IVideo paramIVideo, int paramInt, boolean paramBoolean)
    {
    }

    @Override
    public void onStarted2(ExtendedMediaPlayer paramExtendedMediaPlayer, IVideo paramIVideo)
    {
    }

    @Override
    public void onStopped2(ExtendedMediaPlayer paramExtendedMediaPlayer, IVideo paramIVideo)
    {
    }

    @Override
    public void onVideoChanged(ExtendedMediaPlayer paramExtendedMediaPlayer, IVideo paramIVideo)
    {
    }

    @Override
    public void onVideoLoaded(ExtendedMediaPlayer paramExtendedMediaPlayer, IVideo paramIVideo)
    {
    }

    public void resumeIgnoreWindowChange(IVideoOverlay paramIVideoOverlay)
    {
        // Without a surface view nothing is read or changed, and the previously saved value stays
        // in place.
        if (paramIVideoOverlay.getVideoSurfaceView() == null)
            return;
        // The cast requires the surface view to implement IVideoSizeable and throws
        // ClassCastException otherwise.
        this.ignoreWindowChangeSaved = ((IVideoSizeable)paramIVideoOverlay.getVideoSurfaceView()).getIgnoreWindowChange();
        ((IVideoSizeable)paramIVideoOverlay.getVideoSurfaceView()).setIgnoreWindowChange(false);
    }

    public void restoreIgnoreWindowChange(IVideoOverlay paramIVideoOverlay)
    {
        if (paramIVideoOverlay.getVideoSurfaceView() == null)
            return;
        ((IVideoSizeable)paramIVideoOverlay.getVideoSurfaceView()).setIgnoreWindowChange(this.ignoreWindowChangeSaved);
        // After resetting, a second restore writes false rather than the old value again.
        this.ignoreWindowChangeSaved = false;
    }

    public void release()
    {
        // The overlay check makes release run once: after overlay is null, later calls, including
        // those from the handler's else branches, do nothing.
        if (this.overlay != null)
        {
            if (this.handler != null)
            {
                this.handler.removeMessages(1);
                this.handler = null;
            }
            // With enabled cleared, onBufferChanged no longer reaches startUpdate, so this updater
            // never restarts.
            this.enabled = false;
            this.overlay = null;
            this.mediaPlayer = null;
        }
    }

    private class UpdateHandler extends Handler
    {
        UpdateHandler(Looper looper)
        {
            super(looper);
        }

        @Override
        public void handleMessage(Message paramMessage)
        {
            LogUtils.d(SurfaceViewUpdater.this.tag, new Object[] { "handleMessage ", Integer.valueOf(paramMessage.what) });
            // A message of another kind, or one arriving after release cleared the overlay or the
            // player, ends in release.
            if ((SurfaceViewUpdater.this.enabled) && (paramMessage.what == 1) && (SurfaceViewUpdater.this.overlay != null) && (SurfaceViewUpdater.this.mediaPlayer != null))
            {
                IConfigProvider localIConfigProvider = PlayerSdkManager.getInstance().getConfigProvider();
                // The config switch must exist and be true; otherwise the updater releases without
                // touching the surface.
                if ((localIConfigProvider != null) && (localIConfigProvider.getBoolean("update_surfaceview_after_start")))
                {
                    long l = SurfaceViewUpdater.this.mediaPlayer.getCurrentPosition();
                    // Both tests must pass. Example: with baseline 0, a read of 80 schedules a
                    // retry and a read of 1200 refreshes the surface.
                    if ((l > 100L) && (l > SurfaceViewUpdater.this.lastPosition))
                    {
                        LogUtils.i(SurfaceViewUpdater.this.tag, "update surface view");
                        // postInvalidate queues a redraw of the surface view, and the release
                        // right after makes this a one-time refresh.
                        SurfaceViewUpdater.this.overlay.getVideoSurfaceView().postInvalidate();
                        SurfaceViewUpdater.this.release();
                    }
                    else
                    {
                        // Playback has not advanced yet, check again later
                        LogUtils.i(SurfaceViewUpdater.this.tag, "update surface view delay");
                        // Dropping any queued message before scheduling keeps a single retry
                        // chain.
                        removeMessages(1);
                        sendEmptyMessageDelayed(1, 1000L);
                    }
                }
                else
                    SurfaceViewUpdater.this.release();
            }
            else
                SurfaceViewUpdater.this.release();
        }
    }
}
