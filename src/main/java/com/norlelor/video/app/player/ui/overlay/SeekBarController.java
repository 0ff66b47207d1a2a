/*
 * Decides which remote keys the seek bar claims and acts on keys given to it. onInterceptKeyEvent
 * reports each first key press to the seek bar view. It then claims keys only while view type 3 is
 * shown and the source is not offline: left/right while no bubble plays, the seek limit is not
 * reached and an event input is set; up when the view's handleUpKey agrees; and back, center and
 * enter always. The setters supply the view, event input, position and source type that both
 * methods read.
 */
package com.norlelor.video.app.player.ui.overlay;

import android.view.KeyEvent;

import com.norlelor.video.app.player.data.util.DataUtils;
import com.norlelor.video.app.player.ui.widget.views.TimedSeekBar;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.PlayerStatus;
import com.norlelor.video.lib.share.sdk.player.IEventInput;
import com.norlelor.video.lib.share.sdk.player.SourceType;
import com.norlelor.video.player.feature.ui.overlay.IShowController;
import com.norlelor.video.player.feature.ui.overlay.KeyEventInterceptor;
import com.norlelor.video.player.feature.ui.overlay.PlayerKeyController;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;
import com.norlelor.video.share.player.framework.OverlayContext;

public class SeekBarController implements KeyEventInterceptor {
    private OverlayContext overlayContext;
    private TimedSeekBar seekBarView;
    private IEventInput eventInput;
    private int seekPosition;
    private SourceType sourceType;
    private boolean keyPressed;
    /**
     * Nothing in this class clears this once it is set, so after one out-of-range position on a
     * cached source, left/right stop being intercepted for this instance.
     */
    boolean seekLimitReached = false;

    public SeekBarController(OverlayContext overlayContext) {
        String tag = "SeekBarKeyController@" + Integer.toHexString(this.hashCode());
        this.overlayContext = overlayContext;
        PlayerKeyController.getInstance().registerKeyController("SEEKBAR_TITLE_VIEW", this);
    }

    public void setSeekPosition(int seekPosition) {
        this.seekPosition = seekPosition;
    }

    public void setSeekBarView(TimedSeekBar seekBarView) {
        this.seekBarView = seekBarView;
    }

    public void setEventInput(IEventInput eventInput) {
        this.eventInput = eventInput;
    }

    public void setSourceType(SourceType sourceType) {
        this.sourceType = sourceType;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Every up event is consumed here without action, so only down events, repeats included,
        // reach the switch.
        if(event.getAction() == KeyEvent.ACTION_UP) {
            return true;
        }

        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
                if(seekBarView != null) {
                    return seekBarView.tryEnterAiSeek();
                }
                return true;
            case KeyEvent.KEYCODE_BACK:
                // Back first lets the view leave AI seek mode. If that did not happen, an open
                // seek preview is closed and view type 3 is hidden only while playing; with no
                // preview open, a paused or ad-paused player is restarted and view type 3 is
                // hidden.
                if (seekBarView != null && seekBarView.resumeAiSeekMode()) {
                    return true;
                }
                if (seekBarView != null && (seekBarView.isSeekPreviewShown())) {
                    seekBarView.closeSeekPreview();
                    if (overlayContext.getPlayerManager().isPlaying()) {
                        PlayerViewController.getInstance().hideViewWithType(3,
                                1109);
                    }
                } else {
                    if (overlayContext.getPlayerManager().getStatus() == PlayerStatus.PAUSE ||
                            overlayContext.getPlayerManager().getStatus() == PlayerStatus.AD_PAUSE) {
                        overlayContext.getPlayerManager().start();
                    }
                    PlayerViewController.getInstance().hideViewWithType(3,
                            1110);
                }

                return true;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Left/right are consumed only when the event input reports them handled, while
                // center and enter are always consumed.
                return eventInput.dispatchKeyEvent(event);
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                eventInput.dispatchKeyEvent(event);
                return true;
            default:
                return true;
        }
    }


    @Override
    public boolean onInterceptKeyEvent(KeyEvent event) {
        // True only for the first down event; repeats and up events give false.
        keyPressed = event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0;
        int keyCode = event.getKeyCode();

        if (seekBarView != null && keyPressed) {
            // The report uses the video provider's source type, not the field set through
            // setSourceType.
            seekBarView.reportAiSeek(keyCode, overlayContext.getVideoProvider().getSourceType());
        }

        // only left/right are handled for repeated and up events
        if (!keyPressed
                && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT
                && keyCode != KeyEvent.KEYCODE_DPAD_LEFT
                ) {
            // Example: a repeated Back down event with repeat count 1 is not intercepted.
            return false;
        }

        // offline sources don't allow seek
        if (DataUtils.isOfflineSource(sourceType)) {
            return false;
        }

        //only when the view status is showing, the keys are intercepted
        if (PlayerViewController.getInstance().getViewStatus(3)
                != IShowController.ViewStatus.STATUS_SHOW) {
            return false;
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_LEFT:
                // Don't intercept key when bubble playing
                if (OverlayUtils.isQiBubblePlaying(overlayContext)) {
                    return false;
                }
                // stop intercepting once the position is outside the seekable range
                if (!seekLimitReached && DataUtils.isCachedSourceType(sourceType)
                        && (seekPosition <= 0 || seekPosition >= 1073741823)) {
                    // Example: on a cached source, seekPosition 0 sets the flag, so this and every
                    // later left/right return false. On a non-cached source the position is not
                    // checked, and left/right are claimed whenever eventInput is set.
                    seekLimitReached = true;
                }
                if (!seekLimitReached && eventInput != null) {
                    return true;
                }
                return false;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (seekBarView != null) {
                    // Unlike dispatchKeyEvent, which consumes Up even without a view, having no
                    // view here means Up is not intercepted.
                    return seekBarView.handleUpKey(event);
                }
                return false;
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // These are claimed on their first down press once the view is shown and the
                // source is not offline.
                return true;
        }

        // Any other key is not claimed.
        return false;
    }
}
