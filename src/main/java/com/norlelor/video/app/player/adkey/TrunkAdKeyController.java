/*
 * Decides which remote keys the ad layer takes while ads are on screen, and turns them into
 * numeric ad events. onInterceptKeyEvent answers whether a key is claimed. dispatchKeyEvent acts
 * on a key: it forwards it to the ad's own handler or sends events such as 3301, 3303, 3304 or
 * 3306 to the AdController. Each event must first appear in allowedAdTypes, the list pushed by the
 * listener that bindAdController installs. Which ads are up comes from getShownAdType (types 6,
 * 10, 1001) and playerStatus. Both methods share filteringKeys, which swallows other keys while a
 * right press is held over a type 1001 ad.
 */
package com.norlelor.video.app.player.adkey;

import android.view.KeyEvent;

import player.ad.trunk.controller.api.AdController;

import com.norlelor.sdk.player.IAdController;
import com.norlelor.video.app.player.utils.ClickRecorder;
import com.norlelor.video.app.player.utils.ListUtils2;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.feature.ui.overlay.KeyEventInterceptor;
import com.norlelor.video.player.feature.ui.overlay.PlayerKeyController;

import java.util.ArrayList;
import java.util.List;

public class TrunkAdKeyController implements KeyEventInterceptor {
    private AdController adController;
    /**
     * Events the ad side currently permits. Each listener callback replaces the whole list. It is
     * null until the first callback, which makes every permission check fail.
     */
    private List<Integer> allowedAdTypes;
    /**
     * Set on the first right-key press while shown type 1001 is present, and cleared by any
     * ACTION_UP. While set, keys other than D-pad right are consumed in dispatch and claimed in
     * intercept.
     */
    private boolean filteringKeys;
    private PlayerStatusProvider playerStatus;
    /**
     * Asked on left and right presses whether the press counts as a long click before a seek event
     * is sent.
     */
    private ClickRecorder keyRepeatFilter;

    public TrunkAdKeyController() {
        // Registers at construction, before bindAdController and setPlayerStatus run, so key
        // events can arrive before either has been called.
        PlayerKeyController.getInstance().registerKeyController("KEY_AD", this);
        this.keyRepeatFilter = new ClickRecorder();
    }

    /**
     * True only when a controller is bound, a list has arrived and the list contains the event.
     * For example, the list [3301, 3304] allows 3304 but not 3305.
     */
    private boolean canExecuteAdEvent(int event) {
        LogUtils.d("Player/Ui/TrunkAdKeyController", "canExcuteAdEvent mAdController = " + this.adController + ", mControllList = " + this.allowedAdTypes);
        return (this.adController == null || this.allowedAdTypes == null || !this.allowedAdTypes.contains(event)) ? false : true;
    }

    private boolean dispatchAdEventIfAllowed(int event) {
        // Returns false without touching the controller when the event is not allowed; otherwise
        // returns the controller's own result.
        return !canExecuteAdEvent(event) ? false : this.adController.dispatchAdEvent(event);
    }

    private List<Integer> getShownAdTypes() {
        // Falls back to an empty list so callers can call contains without a null check.
        return (this.adController == null || this.adController.getShownAdType() == null) ? new ArrayList<>() : this.adController.getShownAdType();
    }

    /**
     * Forwards direction and confirm keys to the ad controller only while event 3305 is allowed,
     * and returns whether the controller consumed them. Other keys, or a disallowed 3305, give
     * false so dispatchKeyEvent carries on.
     */
    private boolean handleJsKeyEvent(KeyEvent keyEvent) {
        if (!canExecuteAdEvent(3305)) {
            return false;
        }
        LogUtils.d("Player/Ui/TrunkAdKeyController", ">> handleKeyEvent event = ", keyEvent);

        switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                return this.adController.dispatchKeyEvent(keyEvent);
            default:
                return false;
        }
    }

    /**
     * Does nothing when no controller is bound; the controller's result is dropped.
     */
    private void notifyTrunkAdEvent(int event, Object obj) {
        if (this.adController != null) {
            this.adController.handleTrunkAdEvent(event, obj);
        }
    }

    /**
     * True when shown type 10 is present and the player reports an ad playing or paused.
     * playerStatus must be set once a controller is bound.
     */
    private boolean isBriefAdPlaying2() {
        boolean ret = false;
        if (this.adController == null || this.adController.getShownAdType() == null) {
            ret = false;
        } else {
            ret = this.adController.getShownAdType().contains(10) && this.playerStatus.isAdPlaying();
            LogUtils.d("Player/Ui/TrunkAdKeyController", "isBriefAdPlaying() getShownAdType=", this.adController.getShownAdType(), " isAdPlaying=", Boolean.valueOf(this.playerStatus.isAdPlaying()));
        }
        LogUtils.d("Player/Ui/TrunkAdKeyController", "isBriefAdPlaying() isBriefAdPlaying=", Boolean.valueOf(ret));
        return ret;
    }

    /**
     * Same test as isBriefAdPlaying2, but for shown type 1001.
     */
    private boolean isOriginalPasterPlaying2() {
        boolean ret = this.adController != null && this.adController.getShownAdType() != null && this.adController.getShownAdType().contains(1001) && this.playerStatus.isAdPlaying();
        LogUtils.d("Player/Ui/TrunkAdKeyController", "isOriginalPasterPlaying() isOriginalPasterPlaying=", Boolean.valueOf(ret));
        return ret;
    }

    /**
     * Only D-pad right is ever filtered, and only while shown type 1001 is present; the player
     * state is not consulted.
     */
    private boolean shouldFilterKeyEvent(KeyEvent keyEvent) {
        if (keyEvent.getKeyCode() != KeyEvent.KEYCODE_DPAD_RIGHT) {
            return false;
        }
        List<Integer> types = getShownAdTypes();
        return types.contains(1001);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Default result for keys still unhandled during an ad: consumed, unless changed below.
        boolean z = true;
        LogUtils.d("Player/Ui/TrunkAdKeyController", ">> dispatchKeyEvent event = ", event, ",shouldFilterKeyEvent = ", Boolean.valueOf(shouldFilterKeyEvent(event)));
        boolean isKeyDown = event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0;
        // On the first right-key down with type 1001 shown, the press is passed to the recorder
        // (its answer is unused here) and filtering starts.
        if (isKeyDown && shouldFilterKeyEvent(event)) {
            this.keyRepeatFilter.isLongClick(event);
            this.filteringKeys = true;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            this.filteringKeys = false;
        }
        // While filtering, every other key is swallowed; the held right key itself goes on to the
        // checks below.
        if (this.filteringKeys && event.getKeyCode() != KeyEvent.KEYCODE_DPAD_RIGHT) {
            LogUtils.d("Player/Ui/TrunkAdKeyController", ">> dispatchKeyEvent isFilterEvent return true");
            return true;
        } else if (event.getAction() != KeyEvent.ACTION_DOWN || !this.playerStatus.isAdPlaying() || !handleJsKeyEvent(event)) {
            boolean isOriginalAdPlaying = isOriginalPasterPlaying2();
            int curKeyCode = event.getKeyCode();
            // For type 1001 or type 10 ads, left and right are consumed on every action. When the
            // recorder reports a long click, left also sends 3306 and right sends 3303, each only
            // if allowed.
            if (isOriginalAdPlaying || isBriefAdPlaying2()) {
                LogUtils.d("Player/Ui/TrunkAdKeyController", "dispatchKeyEvent isOriginalAdPlaying");
                if (curKeyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (this.keyRepeatFilter.isLongClick(event)) {
                        if (canExecuteAdEvent(3306)) {
                            LogUtils.d("Player/Ui/TrunkAdKeyController", "dispatchKeyEvent(KeyEvent.KEYCODE_DPAD_LEFT) isOriginal seek skip");
                            this.adController.dispatchAdEvent(3306);
                        }
                    }
                    LogUtils.d("Player/Ui/TrunkAdKeyController", "dispatchKeyEvent(KeyEvent.KEYCODE_DPAD_LEFT)  return true");
                    return true;
                } else if (curKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (this.keyRepeatFilter.isLongClick(event)) {
                        if (canExecuteAdEvent(3303)) {
                            LogUtils.d("Player/Ui/TrunkAdKeyController", "dispatchKeyEvent(KeyEvent.KEYCODE_DPAD_RIGHT) isOriginal seek skip");
                            this.adController.dispatchAdEvent(3303);
                        }
                    }
                    LogUtils.d("Player/Ui/TrunkAdKeyController", "dispatchKeyEvent(KeyEvent.KEYCODE_DPAD_RIGHT)  return true");
                    return true;
                }
            }
            // The remaining cases act only on the first down of a press.
            if (isKeyDown) {
                switch (curKeyCode) {
                    case KeyEvent.KEYCODE_BACK:
                    case KeyEvent.KEYCODE_ESCAPE:
                        LogUtils.d("Player/Ui/TrunkAdKeyController", "dispatchKeyEvent KEYCODE_BACK adplaying = ", Boolean.valueOf(this.playerStatus.isAdPlaying()));
                        // Back or Escape during an ad sends 3304 and is consumed only when 3304 is
                        // allowed. Otherwise it falls through and, being in the exempt list below,
                        // is returned unconsumed.
                        if (this.playerStatus.isAdPlaying()) {
                            if (canExecuteAdEvent(3304)) {
                                LogUtils.d("Player/Ui/TrunkAdKeyController", "dispatchKeyEvent KEYCODE_BACK return true");
                                this.adController.dispatchAdEvent(3304);
                                return true;
                            }
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (handleDpadDownKey()) {
                            return true;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        LogUtils.d("Player/Ui/TrunkAdKeyController", "dispatchKeyEvent KEYCODE_DPAD_RIGHT");
                        // Right during an ad sends 3301 when allowed and is consumed; the event's
                        // own result is ignored.
                        if (canExecuteAdEvent(3301) && this.playerStatus.isAdPlaying()) {
                            LogUtils.d("Player/Ui/TrunkAdKeyController", "dispatchKeyEvent handle KEYCODE_DPAD_RIGHT");
                            dispatchAdEventIfAllowed(3301);
                            return true;
                        }
                        LogUtils.d("Player/Ui/TrunkAdKeyController", "dispatchKeyEvent not handled  KEYCODE_DPAD_RIGHT");
                        break;
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                    case KeyEvent.KEYCODE_ENTER:
                        // Confirm is always consumed for type 1001 or type 10 ads, and sends 3301
                        // only when allowed. For any other ad it raises trunk event 8 instead, and
                        // is also consumed.
                        if (isOriginalPasterPlaying2() || isBriefAdPlaying2()) {
                            if (canExecuteAdEvent(3301)) {
                                dispatchAdEventIfAllowed(3301);
                            }
                            LogUtils.d("Player/Ui/TrunkAdKeyController", "dispatchKeyEvent  originalpasterplaying KEYCODE_ENTER return true");
                            return true;
                        } else if (this.playerStatus.isAdPlaying()) {
                            notifyTrunkAdEvent(8, null);
                            LogUtils.d("Player/Ui/TrunkAdKeyController", "dispatchKeyEvent start purchasepage KEYCODE_ENTER return true");
                            return true;
                        }
                        break;
                }
            }
            // Any key still left during an ad is consumed except Back, Escape and the volume keys.
            // For example, volume up returns false and stays available to other handlers.
            if (this.playerStatus.isAdPlaying()) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK || event.getKeyCode() == KeyEvent.KEYCODE_ESCAPE || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_MUTE) {
                    z = false;
                }
                return z;
            }
            LogUtils.d("Player/Ui/TrunkAdKeyController", "dispatchKeyEvent return false");
            return false;
        } else {
            LogUtils.d("Player/Ui/TrunkAdKeyController", " dispatchKeyEvent: handleJsKeyEvent  return true");
            return true;
        }
    }

    /**
     * The first check may send 3303, when a controller is bound, no type 10 or type 1001 ad is
     * showing and 3303 is allowed. The return value comes only from the pause-ad check, which
     * sends 3304 without consulting the allowed list and consumes the key.
     */
    public boolean handleDpadDownKey() {
        if (!(this.adController == null || isBriefAdPlaying2() || isOriginalPasterPlaying2() || !canExecuteAdEvent(3303) || !this.adController.dispatchAdEvent(3303))) {
            LogUtils.d("Player/Ui/TrunkAdKeyController", "dispatchKeyEvent KEYCODE_DPAD_DOWN skip return true");
        }
        if (!isPauseAdShown()) {
            return false;
        }
        this.adController.dispatchAdEvent(3304);
        LogUtils.d("Player/Ui/TrunkAdKeyController", "dispatchKeyEvent KEYCODE_DPAD_DOWN hide pause return true");
        return true;
    }

    /**
     * True when the controller reports shown type 6.
     */
    public boolean isPauseAdShown() {
        if (this.adController == null) {
            return false;
        }
        List<Integer> adList = this.adController.getShownAdType();
        if (adList == null || !adList.contains(6)) {
            return false;
        }
        return true;
    }

    /**
     * Needs a non-null controller. The installed listener replaces allowedAdTypes with each list
     * it receives, so a null list revokes every permission.
     */
    public void bindAdController(AdController controller) {
        this.adController = controller;
        controller.setAdEventListener(new IAdController.AdEventListener() {
            @Override
            public void onAdEvent(List<Integer> controllList) {
                if (controllList != null) {
                    for (int i = 0; i < controllList.size(); i++) {
                        LogUtils.d("Player/Ui/TrunkAdKeyController", ">> onAdEvent event = " + controllList.get(i));
                    }
                }
                LogUtils.d("Player/Ui/TrunkAdKeyController", ">> onAdEvent list.size() = ", Integer.valueOf(ListUtils2.listSize(controllList)));
                TrunkAdKeyController.this.allowedAdTypes = controllList;
            }
        });
    }

    public void setPlayerStatus(PlayerStatusProvider newStatus) {
        this.playerStatus = newStatus;
    }

    @Override
    public boolean onInterceptKeyEvent(KeyEvent keyEvent) {
        // Home is never claimed, whatever the ad state.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_HOME) {
            return false;
        }
        boolean isKeyDown = keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyEvent.getRepeatCount() == 0;
        // When 3305 is allowed, every key except Home is claimed, regardless of action or player
        // state.
        if (canExecuteAdEvent(3305)) {
            LogUtils.d("Player/Ui/TrunkAdKeyController", ">> onInterceptKeyEvent AD_EVENT_INTERACTION return true");
            return true;
        } else if (this.playerStatus != null && this.playerStatus.isAdPlaying()) {
            // During an ad, checked in order: a first Back or Escape down is left unclaimed when
            // 3304 is not allowed. Any key is claimed when 3304 is allowed. With a type 10 or type
            // 1001 ad shown, keys are left unclaimed. Otherwise every key is claimed.
            if (isKeyDown && (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK || keyEvent.getKeyCode() == KeyEvent.KEYCODE_ESCAPE) && !canExecuteAdEvent(3304)) {
                LogUtils.d("Player/Ui/TrunkAdKeyController", ">> onInterceptKeyEvent isAdPlayingOrPausing return false");
                return false;
            } else if (canExecuteAdEvent(3304)) {
                LogUtils.d("Player/Ui/TrunkAdKeyController", ">> onInterceptKeyEvent isAdPlayingOrPausing return true");
                return true;
            } else if (isBriefAdPlaying2() || isOriginalPasterPlaying2()) {
                LogUtils.d("Player/Ui/TrunkAdKeyController", ">> onInterceptKeyEvent isBriefAdPlaying return false");
                return false;
            } else {
                return true;
            }
        } else {
            LogUtils.d("Player/Ui/TrunkAdKeyController", ">> onInterceptKeyEvent mPlayerStatus = ", Integer.valueOf(this.playerStatus.getCurrentState()), ", mPlayerStatus.isAdPlayingOrPausing() = ", Boolean.valueOf(this.playerStatus.isAdPlaying()));
            // Outside an ad, the filtering flag is kept in step the same way as in
            // dispatchKeyEvent, but the recorder is not touched.
            if (isKeyDown && shouldFilterKeyEvent(keyEvent)) {
                this.filteringKeys = true;
            }
            if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                this.filteringKeys = false;
            }
            if (!this.filteringKeys || keyEvent.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                int keyCode = keyEvent.getKeyCode();
                boolean isOriginalAdPlaying = isOriginalPasterPlaying2();
                if (isOriginalAdPlaying) {
                    LogUtils.d("Player/Ui/TrunkAdKeyController", "onInterceptKeyEvent isOriginalAdPlaying");
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT || keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
                        LogUtils.d("Player/Ui/TrunkAdKeyController", "onInterceptKeyEvent  return true");
                        return true;
                    }
                }
                if (isKeyDown) {
                    switch (keyCode) {
                        case KeyEvent.KEYCODE_BACK:
                        case KeyEvent.KEYCODE_ESCAPE:
                            LogUtils.d("Player/Ui/TrunkAdKeyController", "onInterceptKeyEvent KEYCODE_BACK adplaying = ", Boolean.valueOf(this.playerStatus.isAdPlaying()));
                            if (canExecuteAdEvent(3304) && this.playerStatus.isAdPlaying()) {
                                LogUtils.d("Player/Ui/TrunkAdKeyController", "onInterceptKeyEvent KEYCODE_BACK return true");
                                return true;
                            }
                            break;
                        // A pause ad (shown type 6) claims the first Down press; otherwise Down is
                        // left unclaimed.
                        case KeyEvent.KEYCODE_DPAD_DOWN:
                            if (isPauseAdShown()) {
                                LogUtils.d("Player/Ui/TrunkAdKeyController", "onInterceptKeyEvent KEYCODE_DPAD_DOWN return true");
                                return true;
                            }
                            LogUtils.d("Player/Ui/TrunkAdKeyController", "onInterceptKeyEvent return false");
                            return false;
                        case KeyEvent.KEYCODE_DPAD_RIGHT:
                            LogUtils.d("Player/Ui/TrunkAdKeyController", "onInterceptKeyEvent KEYCODE_DPAD_RIGHT");
                            if (canExecuteAdEvent(3301) && this.playerStatus.isAdPlaying()) {
                                LogUtils.d("Player/Ui/TrunkAdKeyController", "onInterceptKeyEvent handle KEYCODE_DPAD_RIGHT");
                                return true;
                            }
                            LogUtils.d("Player/Ui/TrunkAdKeyController", "onInterceptKeyEvent return false");
                            return false;
                        default:
                            break;
                    }
                    LogUtils.d("Player/Ui/TrunkAdKeyController", "onInterceptKeyEvent return false");
                    return false;
                }
                LogUtils.d("Player/Ui/TrunkAdKeyController", "onInterceptKeyEvent return false");
                return false;
            }
            // While filtering, keys other than D-pad right are claimed.
            LogUtils.d("Player/Ui/TrunkAdKeyController", ">> onInterceptKeyEvent isFilterEvent return true");
            return true;
        }
    }
}
