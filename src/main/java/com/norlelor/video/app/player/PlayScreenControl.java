/*
 * Wraps a multiscreen push PlayerDelegate. Data requests go to the wrapped delegate, stop requests
 * and pushed playlists go to the owner's callback, and playback, seek, resolution, key and view
 * commands go to an event helper supplied later through setEventHelper. Until that helper is set,
 * those commands do nothing and return false or 0.
 */
package com.norlelor.video.app.player;

import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.IMultiEventHelper;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.multiscreen.DlnaKeyEvent;
import com.norlelor.video.lib.share.push.multiscreen.api.BasePushVideo;
import com.norlelor.video.lib.share.push.multiscreen.api.MSMessage;
import com.norlelor.video.lib.share.push.multiscreen.api.MSMessage.RequestKind;
import com.norlelor.video.lib.share.push.player.PlayerDelegate;

import java.util.List;

class PlayScreenControl implements PlayerDelegate {
    private final String tag = ("PlayScreenControl@" + Integer.toHexString(hashCode()));
    private final ScreenControlCallback callback;
    private final PlayerDelegate delegate;
    private IMultiEventHelper multiEventHelper;

    /**
     * Implemented by the owner to handle pushed playlists and stop requests; their boolean results
     * are passed back unchanged.
     */
    interface ScreenControlCallback {
        boolean handlePushPlaylist(List<BasePushVideo> list);

        boolean handleStop();
    }

    PlayScreenControl(PlayerDelegate delegate, ScreenControlCallback callback) {
        this.delegate = delegate;
        this.callback = callback;
    }

    @Override
    public void setEventHelper(IMultiEventHelper multiEventHelper) {
        // May be replaced or set to null at any time; each command below checks it on every call.
        this.multiEventHelper = multiEventHelper;
    }

    @Override
    public String requestData(MSMessage.RequestKind requestKind, String data) {
        return this.delegate.requestData(requestKind, data);
    }

    @Override
    public boolean onKeyChanged(int keycode) {
        LogUtils.d(this.tag, new Object[]{"onKeyChanged，multiEventHelper=", this.multiEventHelper, ",keycode=", Integer.valueOf(keycode)});
        // Returns false while no helper is attached, so the key is reported as not handled.
        return this.multiEventHelper != null && this.multiEventHelper.onKeyChanged(keycode);
    }

    @Override
    public long getPlayPosition() {
        // Returns 0 until a helper is attached; getDuration does the same.
        if (this.multiEventHelper != null) {
            return this.multiEventHelper.getPlayPosition();
        }
        return 0;
    }

    @Override
    public int getDuration() {
        if (this.multiEventHelper != null) {
            return this.multiEventHelper.getDuration();
        }
        return 0;
    }

    @Override
    public boolean onStop() {
        return this.callback.handleStop();
    }

    @Override
    public void onResume() {
        // Resume and pause map to the helper's start and pause and are dropped while no helper is
        // attached.
        if (this.multiEventHelper != null) {
            this.multiEventHelper.start();
        }
    }

    @Override
    public void onPause() {
        if (this.multiEventHelper != null) {
            this.multiEventHelper.pause();
        }
    }

    @Override
    public boolean onSeekChanged(long msec) {
        return this.multiEventHelper != null && this.multiEventHelper.onSeekChanged(msec);
    }

    @Override
    public boolean onResolutionChanged(String id) {
        return this.multiEventHelper != null && this.multiEventHelper.onResolutionChanged(id);
    }

    @Override
    public boolean onPushPlayList(List<BasePushVideo> videoList) {
        return this.callback.handlePushPlaylist(videoList);
    }

    @Override
    public boolean handleKeyCode(int viewId) {
        LogUtils.d(this.tag, new Object[]{"onViewChanged，multiEventHelper=", this.multiEventHelper, ",viewId=", Integer.valueOf(viewId)});
        // Forwards viewId as a view-scene switch and reports true whenever a helper exists,
        // whatever the helper does with the id.
        if (this.multiEventHelper == null) {
            return false;
        }
        this.multiEventHelper.onSwitchViewScene(viewId);
        return true;
    }

    @Override
    public void sendKey(MSMessage.KeyKind event) {
        if (this.multiEventHelper != null) {
            // Every key kind is sent as a DLNA SCROLL event.
            this.multiEventHelper.onDlnaKeyEvent(DlnaKeyEvent.SCROLL, event);
        }
    }
}
