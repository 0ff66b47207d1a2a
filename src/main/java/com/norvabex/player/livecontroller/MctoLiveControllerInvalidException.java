package com.norvabex.player.livecontroller;

/**
 * Thrown when the live controller is used before Initialize or after Release.
 */
public class MctoLiveControllerInvalidException extends Exception {
    public MctoLiveControllerInvalidException() {
    }

    public MctoLiveControllerInvalidException(String message) {
        super(message);
    }
}
