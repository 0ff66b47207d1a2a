/*
 * Holds the bit masks that split an int into module and action parts, plus the ids and names of
 * the plugin-center and message-dispatch modules.
 */
package com.norlelor.video.module.constants;

import android.support.annotation.Keep;

@Keep
public final class IModuleConstants {

    private IModuleConstants() {
        //IModuleConstants will not be instantiated
    }

    /**
     * ModuleID的掩码
     */
    public static final int MODULE_MASK = 0xFFC00000;

    /**
     * Action的掩码
     */
    public static final int ACTION_MASK = 0x003fffff;

    /**
     * Module ids occupy only the top ten bits. For example, 0x03800000 & ACTION_MASK is 0, and
     * 0x04400000 & MODULE_MASK gives 0x04400000 back, so an action number can be OR-ed into the
     * low 22 bits.
     */
    public static final int MODULE_ID_PLUGINCENTER = 0x03800000;

    public static final String MODULE_NAME_PLUGINCENTER = "plugincenter";


    public static final int MODULE_ID_MESSAGE_DISPATCH = 0x04400000;

    public static final String MODULE_NAME_MESSAGE_DISPATCH = "message_dispatch";

}
