/*
 * Turns a key press on the screensaver into two analytics pingbacks. The key code becomes the
 * "rseat" label, while the screensaver status and optional ad model choose both the block name and
 * the matching ctp code. sendKeyPingBack is the only non-private instance method and ties these
 * pieces together. The class keeps no state, so calls need no set order.
 */
package com.norlelor.video.app.screensaver;

import android.view.KeyEvent;

import com.norlelor.video.app.screensaver.model.ScreenSaverAdModel;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.screensaver.ScreenSaverController;

class ScreenSaverPingBackSender {

    /**
     * Keys not listed here, such as a digit key, are reported as "unknown".
     */
    private String getKeyName(KeyEvent keyEvent) {
        switch (keyEvent.getKeyCode()) {
            case KeyEvent.KEYCODE_HOME:
                return "home";
            case KeyEvent.KEYCODE_BACK:
                return "back";
            case KeyEvent.KEYCODE_DPAD_UP:
                return "up";
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return "down";
            case KeyEvent.KEYCODE_DPAD_LEFT:
                return "left";
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                return "right";
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return "ok";
            case KeyEvent.KEYCODE_VOLUME_UP:
                return "volup";
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                return "voldown";
            case KeyEvent.KEYCODE_MENU:
                return "menu";
            default:
                return "unknown";
        }
    }

    // Block name reported for the ad click type, or for the plain screensaver
    private String getBlockName(ScreenSaverStatus status, ScreenSaverAdModel model) {
        // The ad branch needs both ad mode and a non-null model. In ad mode with a null model, the
        // result falls through to the screensaver-mode check, giving "screensaver" or "".
        if (status.isAdMode() && model != null) {
            switch (model.getAdClickType()) {
                case DEFAULT:
                    return "ad_screensaver_defalt";
                case IMAGE:
                    return "ad_screensaver_jump_pic";
                case H5:
                    return "ad_screensaver_jump_h5";
                case VIDEO:
                    return "ad_screensaver_jump_play";
                case PLAY_LIST:
                    return "ad_screensaver_jump_plid";
                case CAROUSEL:
                    return "ad_screensaver_jump_carousel";
                case NONE:
                    return "ad_screensaver";
                default:
                    return "";
            }
        } else if (status.isScreenSaverMode()) {
            return "screensaver";
        } else {
            return "";
        }
    }

    // Numeric ctp code matching the block name
    private String getCtpCode(ScreenSaverStatus status, ScreenSaverAdModel model) {
        // Follows the same branching as getBlockName, so a block name and its code stay paired.
        // For example, H5 gives "ad_screensaver_jump_h5" and "940", and plain screensaver mode
        // gives "screensaver" and "937".
        if (status.isAdMode() && model != null) {
            switch (model.getAdClickType()) {
                case DEFAULT:
                    return "939";
                case IMAGE:
                    return "941";
                case H5:
                    return "940";
                case VIDEO:
                    return "943";
                case PLAY_LIST:
                    return "942";
                case CAROUSEL:
                    return "944";
                case NONE:
                    return "938";
                default:
                    return "";
            }
        } else if (status.isScreenSaverMode()) {
            return "937";
        } else {
            return "";
        }
    }

    public void sendKeyPingBack(KeyEvent keyEvent, ScreenSaverStatus status, ScreenSaverAdModel model) {
        String rseat = getKeyName(keyEvent);
        String block = getBlockName(status, model);
        // The first pingback carries the detailed block name.
        PingBack.getInstance().postPingBackToLongYuan(new PingBackParams().add("t", "20").add("rseat", rseat).add("rpage", "screensaver").add("block", block).add("rt", "i").build());
        // The second pingback keeps "screensaver" only on an exact match and reports any other
        // block as "ad_screensaver". That includes the empty block from neither mode, which is
        // then sent with an empty ctp.
        PingBack.getInstance().postQYPingbackToMirror(new PingBackParams().add("t", "20").add("bstp", "1").add("rpage", "screensaver").add("block", !block.equals("screensaver") ? "ad_screensaver" : "screensaver").add("ctp", getCtpCode(status, model)).add("rseat", rseat).add("c1", "").add("r", "").add("pbv", "").build());
    }

    /**
     * Static pass-through to the shared controller's value, so callers need no sender instance.
     */
    public static String getScreenSaverE() {
        return ScreenSaverController.get().getScreenSaverE();
    }
}
