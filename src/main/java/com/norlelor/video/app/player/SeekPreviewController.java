/*
 * Watches player state events and, when a video starts, asks the SDK data manager for a
 * seek-preview URL keyed by that video's tvId. An accepted URL sets the event input's seek-preview
 * state to 1 and becomes the overlay's override title. Error, completion or stop clears the stored
 * URL and current video, sets the state back to 0 and blanks the title. The stored URL gates
 * requests, so each playback fetches at most once until a reset. The overlay and event input are
 * held weakly and checked for liveness at every use.
 */
package com.norlelor.video.app.player;

import com.norlelor.sdk.player.DataManager;
import com.norlelor.sdk.player.IConfigProvider;
import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.app.player.ui.overlay.TitleAndSeekBarOverlay;
import com.norlelor.video.app.player.utils.StringUtils2;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.functionoptim.FunctionModeTool;
import com.norlelor.video.lib.share.sdk.player.IEventInput;
import com.norlelor.video.lib.share.sdk.player.data.IVideo;
import com.norlelor.video.player.PlayerSdkImpl;
import com.norlelor.video.share.player.framework.EventReceiver;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.norlelor.video.share.player.framework.event.OnPlayerStateEvent;

import java.lang.ref.WeakReference;

/**
 * 进度条预览控制器。
 * <p>
 * 根据视频相关信息，获取预览的seekurl，显示在进度条下方提示
 */
public class SeekPreviewController {
    /**
     * The identity hash in hex tells instances apart in the shared log stream.
     */
    private final String logTag = "Player/Lib/Data/SeekPreviewController@" + Integer.toHexString(hashCode());
    /**
     * Weak references so the controller does not keep the overlay or the event input alive; every
     * use re-reads get() and skips the call if it has been cleared.
     */
    private WeakReference<TitleAndSeekBarOverlay> overlayRef;
    private WeakReference<IEventInput> eventInputRef;
    /**
     * URL accepted for the current playback; while non-null, requestSeekUrl sends no new request,
     * and only resetSeekPreview clears it.
     */
    private String seekPreviewUrl;
    private final OverlayContext overlayContext;
    /**
     * Video from the latest ON_STARTED, compared by tvId in the fetch callback so a result for an
     * earlier video is discarded.
     */
    private IVideo currentVideo;


    /**
     * Gets the tvId the request was made for together with the URL, so the receiver can match the
     * result against the video playing now.
     */
    public interface SeekUrlListener {
        void onSeekUrlReady(String tvId, String seekUrl);
    }


    /**
     * Binds the tvId captured at request time to the data manager's single-argument callback,
     * since onDataReady itself carries only the URL.
     */
    private class PrePicCallbackAdapter implements DataManager.IPrePicDataCallback {

        private String tvId;

        private SeekUrlListener callback;

        public PrePicCallbackAdapter(String tvId, SeekUrlListener callback) {
            this.tvId = tvId;
            this.callback = callback;
        }

        @Override
        public void onDataReady(String seekUrl) {
            this.callback.onSeekUrlReady(tvId, seekUrl);
        }
    }

    public SeekPreviewController(final OverlayContext overlayContext, TitleAndSeekBarOverlay overlay, IEventInput eventInput) {
        this.overlayContext = overlayContext;
        this.overlayRef = new WeakReference(overlay);
        this.eventInputRef = new WeakReference(eventInput);
        // Registering here means state events drive all work from the moment the controller
        // exists.
        overlayContext.registerReceiver(OnPlayerStateEvent.class, new PlayerStateReceiver());
    }

    private class PlayerStateReceiver implements EventReceiver<OnPlayerStateEvent> {
        @Override
        public void onReceive(OnPlayerStateEvent event) {

            switch (event.getState()) {
                case ON_STARTED:
                    // currentVideo is set before the request so that the callback's tvId check
                    // compares against this video.
                    currentVideo  = event.getVideo();
                    requestSeekUrl(event.getVideo());
                    break;
                // All three end states share the same reset, which also re-enables a request on
                // the next start.
                case ON_ERROR:
                case ON_COMPLETED:
                case ON_STOPPED:
                    resetSeekPreview();
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Clears the URL first so the next ON_STARTED can request again, then returns the input state
     * to 0 and the override title to an empty string.
     */
    private void resetSeekPreview() {
        this.seekPreviewUrl = null;
        this.currentVideo = null;
        if (eventInputRef != null && eventInputRef.get() != null) {
            this.eventInputRef.get().setSeekPreviewState(0);
        }
        if (overlayRef != null && overlayRef.get() != null) {
            this.overlayRef.get().setOverrideTitle("");
        }
    }

    /**
     * Checks in order: a video with a non-empty tvId, device function mode supporting seek
     * preview, the "seek_preview" config flag, and finally that the video is neither a preview nor
     * a branch video. A missing config provider leaves the flag false, so the preview stays off.
     */
    private boolean needSeekPreviewUrl(IVideo video) {
        if (video == null || StringUtils2.isEmpty(video.getTvId())) {
            LogUtils.d(this.logTag, "needSeekPreviewUrl video is invalid!");
            return false;
        } else if (!FunctionModeTool.get().isSupportSeekPreview()) {
            LogUtils.d(this.logTag, "needSeekPreviewUrl low memory");
            return false;
        } else {
            boolean openSeekPreview = false;
            IConfigProvider cfgProvider = PlayerSdkManager.getInstance().getConfigProvider();
            if (cfgProvider != null) {
                openSeekPreview = cfgProvider.getBoolean("seek_preview");
            }

            if (!openSeekPreview) {
                LogUtils.d(this.logTag, "needSeekPreviewUrl seek preview is not open");
                return false;
            } else {


                LogUtils.d(this.logTag, new Object[]{"isPreview()=", video.isPreview(), " interactType=", video.getAlbum().interactType});
                // Preview clips and branch videos get no seek preview even when the feature is
                // switched on.
                return !video.isPreview() && !DataUtils.isBranchVideo(video);
            }
        }
    }

    private void requestSeekUrl(IVideo video) {
        LogUtils.d(this.logTag, new Object[]{"requestSeekUrl mSeekPreviewUrl=", this.seekPreviewUrl, "video:", video});
        // A URL already held for this playback skips the request entirely.
        if (this.seekPreviewUrl == null && this.needSeekPreviewUrl(video)) {
            DataManager dataManager = PlayerSdkImpl.getInstance().getDataManager();
            if (dataManager == null) {
                LogUtils.d(this.logTag, "dataManager == null");
            } else {
                // The listener accepts a result only when currentVideo still has the requested
                // tvId and the overlay context is not released; a stale or late result is only
                // logged.
                DataManager.IPrePicDataCallback mPrePicDataCallback = new PrePicCallbackAdapter(video.getTvId(), new SeekUrlListener() {
                    public void onSeekUrlReady(String tvId, String url) {
                        LogUtils.d(SeekPreviewController.this.logTag, new Object[]{"requestSeekUrl onDataReady tvId:", tvId, "; url=", url});
                        if (currentVideo != null && StringUtils2.isEqual(tvId, currentVideo.getTvId())) {
                            if (!overlayContext.isReleased()) {
                                // The URL is stored before being applied, which blocks further
                                // requests until the next reset.
                                SeekPreviewController.this.seekPreviewUrl = url;
                                SeekPreviewController.this.setSeekUrl(url);
                            }
                        } else {
                            LogUtils.w(SeekPreviewController.this.logTag, "requestSeekUrl onDataReady url tvId is not mCurrentVideo");
                        }

                    }
                });
                dataManager.fetchPrePicData(video.getTvId(), mPrePicDataCallback);
            }
        }
    }

    /**
     * State 1 marks preview as available on the event input; the URL is handed to the overlay as
     * its override title.
     */
    private void setSeekUrl(String url) {
        LogUtils.d(this.logTag, new Object[]{"setSeekUrl mIsPreview= mUrl=", url});
        if (this.eventInputRef != null && this.eventInputRef.get() != null) {
            this.eventInputRef.get().setSeekPreviewState(1);
        }

        if (this.overlayRef != null && this.overlayRef.get() != null) {
            this.overlayRef.get().setOverrideTitle(url);
        }

    }
}
