package com.norlelor.video.share.player.framework;

/**
 * The player functions that can be switched on and off at run time (IFunctionSwitch).
 */
public enum FunctionKey {
    DISABLE_ERROR_HELPER,
    INTERACT_RECOMMEND
}
