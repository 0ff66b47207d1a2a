/*
 * Marker result: processMessage acknowledges the packet without publishing anything.
 */
package com.dorrolia.hcim.core.im;

import com.dorrolia.hcim.entity.BaseMessage;

class HCReceiver$MessageResult$NeedAckTrue extends BaseMessage {
    HCReceiver$MessageResult$NeedAckTrue() {
        super("");
    }
}
