package com.norvabex.player.livecontroller;

/**
 * Process-wide settings handed to the native live controller library at InitializeLiveController.
 */
public class MctoLiveControllerParams {
    public String extend_info = "";
}
