package com.norlelor.video.app.player.ui.touch;

import android.view.MotionEvent;

import player.ad.trunk.controller.api.AdController;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.app.player.input.PlayerInputController;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.sdk.player.IEventInput;
import com.norlelor.video.player.feature.ui.overlay.IShowController;
import com.norlelor.video.player.feature.ui.overlay.PlayerViewController;
import com.norlelor.video.share.player.framework.OverlayContext;

/**
 * Turns raw touch events on the player view into slide and tap actions. Each gesture's direction
 * is fixed once, on the first move that follows a down, and is cleared again on up.
 */
public class PlayerViewTouchHandler {
    private PlayerInputController inputController;
    private int lastX;
    private int lastY;
    private OverlayContext overlayContext;
    // 0: gesture not decided yet, 1: horizontal slide, 2: vertical slide
    int operator = 0;

    public PlayerViewTouchHandler(OverlayContext context) {
        this.overlayContext = context;
    }

    /**
     * True only while a shown ad of type 10 is playing or paused. Any other ad that is playing
     * blocks touch handling in onTouchEvent.
     */
    private boolean isBriefAdPlaying() {
        boolean result;
        AdController mAdController = this.overlayContext.getAdManager().getAdController();
        if (mAdController == null || mAdController.getShownAdType() == null) {
            result = false;
        } else {
            if (!mAdController.getShownAdType().contains(10) || !this.overlayContext.getPlayerManager().isAdPlayingOrPausing()) {
                result = false;
            } else {
                result = true;
            }
            LogUtils.d("Player/Ui/ontouch/PlayerViewTouchHandler", "isBriefAdPlaying() getShownAdType=", mAdController.getShownAdType(), " isAdPlaying=", Boolean.valueOf(this.overlayContext.getPlayerManager().isAdPlayingOrPausing()));
        }
        LogUtils.d("Player/Ui/ontouch/PlayerViewTouchHandler", "isBriefAdPlaying() isBriefAdPlaying=", Boolean.valueOf(result));
        return result;
    }

    private boolean isFullScreen() {
        return this.overlayContext.getPlayerManager().getScreenMode() == ScreenMode.FULLSCREEN;
    }

    /**
     * Returns 1 when not in full screen, 2 when a non-brief ad is playing, and 3 in every other
     * case, including blocked touches and handled gestures. The checks run in that order, so a
     * blocked touch returns 3 even while an ad is playing.
     */
    public int onTouchEvent(MotionEvent event) {
        LogUtils.d("Player/Ui/ontouch/PlayerViewTouchHandler", "onTouchEvent event=" + event.toString());
        if (!isFullScreen()) {
            return 1;
        }
        if (isTouchBlocked()) {
            return 3;
        }
        if (this.overlayContext.getPlayerManager().isAdPlayingOrPausing() && !isBriefAdPlaying()) {
            return 2;
        }
        switch (event.getAction()) {
            case 0:
                // Down records the gesture origin. Later move and up deltas are measured from this
                // point.
                this.lastX = (int) event.getRawX();
                this.lastY = (int) event.getRawY();
                LogUtils.d("Player/Ui/ontouch/PlayerViewTouchHandler", "执行顺序down lastX=" + this.lastX + " lastY=" + this.lastY);
                break;
            case 1:
                LogUtils.d("Player/Ui/ontouch/PlayerViewTouchHandler", "执行顺序up event.getRawY()=" + event.getRawY() + " lastY=" + this.lastY, " event.getRawY() - lastY=", Float.valueOf(event.getRawY() - this.lastY), " mOperator=", Integer.valueOf(this.operator));
                // A vertical gesture counts only if it travelled more than 10 px in total. Moving
                // down shows view type 7 with 1000 as the second argument, and moving up shows
                // view key 5.
                if (this.operator == 2 && Math.abs(((int) event.getRawY()) - this.lastY) > 10) {
                    if (((int) event.getRawY()) > this.lastY) {
                        PlayerViewController.getInstance().showViewOfType(7, 1000);
                    } else {
                        PlayerViewController.getInstance().showViewByKey(5);
                    }
                }
                // The operator is still 0 only when no move event fixed a direction, so the
                // gesture is treated as a tap.
                if (this.operator == 0) {
                    this.inputController.onSingleTap();
                }
                // Reset here so the next down starts undecided. Without this, a later tap would be
                // read as a slide.
                this.operator = 0;
                break;
            case 2:
                int detX = ((int) event.getRawX()) - this.lastX;
                int detY = ((int) event.getRawY()) - this.lastY;
                LogUtils.d("Player/Ui/ontouch/PlayerViewTouchHandler", "执行顺序执行顺序move lastX=" + event.getRawX() + " lastY=" + event.getRawY());
                LogUtils.d("Player/Ui/ontouch/PlayerViewTouchHandler", "执行顺序move dx=" + detX + " dy=" + detY, " mOperator=", Integer.valueOf(this.operator));
                // The dominant axis wins, and ties count as vertical. For example, dx=8 and dy=8
                // sets the operator to 2.
                if (Math.abs(detY) < Math.abs(detX)) {
                    if (this.operator == 0) {
                        this.operator = 1;
                    }
                    // Each step of more than 10 px fires one slide and then moves the origin to
                    // the current point. A drag of 35 px therefore fires three slides, at roughly
                    // 11, 22 and 33 px.
                    if (this.operator == 1 && Math.abs(detX) > 10) {
                        if (detX > 0) {
                            this.inputController.onHorizontalSlide(true);
                        } else {
                            this.inputController.onHorizontalSlide(false);
                        }
                        this.lastX = (int) event.getRawX();
                        this.lastY = (int) event.getRawY();
                        break;
                    }
                } else if (this.operator == 0) {
                    this.operator = 2;
                    break;
                }
                break;
        }
        return 3;
    }

    /**
     * Touches are blocked before an input controller is set, and while view 5, 7 or 30 is showing.
     * Views 5 and 7 are the ones that vertical gestures open, so a second swipe cannot open them
     * again.
     */
    public boolean isTouchBlocked() {
        if (this.inputController == null || PlayerViewController.getInstance().getViewStatus(5) == IShowController.ViewStatus.STATUS_SHOW || PlayerViewController.getInstance().getViewStatus(7) == IShowController.ViewStatus.STATUS_SHOW || PlayerViewController.getInstance().getViewStatus(30) == IShowController.ViewStatus.STATUS_SHOW) {
            return true;
        }
        return false;
    }

    /**
     * The cast throws ClassCastException unless a PlayerInputController is passed.
     */
    public void setInputController(IEventInput inputController) {
        this.inputController = (PlayerInputController) inputController;
    }
}
