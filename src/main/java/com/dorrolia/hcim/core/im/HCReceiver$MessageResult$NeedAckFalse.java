/*
 * Marker result telling processMessage not to acknowledge the packet.
 */
package com.dorrolia.hcim.core.im;

import com.dorrolia.hcim.entity.BaseMessage;

class HCReceiver$MessageResult$NeedAckFalse extends BaseMessage {
    HCReceiver$MessageResult$NeedAckFalse() {
        super("");
    }
}
