/*
 * Declares a sender of content-show pingbacks for an item, plus a stub base class that
 * implementations can extend.
 */
package com.norlelor.video.lib.share.pingback2;

import com.norlelor.uikit.item.Item;
import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;

public interface PingbackSender extends IInterfaceWrapper {

    void sendContentShowPingBack2(Item item, int from);

    abstract class PingbackSenderStub implements PingbackSender {

        /**
         * Casts obj to PingbackSender when it implements the interface; any other object,
         * including null, gives null.
         */
        public static PingbackSender asInterface(Object obj) {
            if (obj instanceof PingbackSender) {
                return (PingbackSender) obj;
            }
            return null;
        }

        @Override
        public Object getInterface() {
            return this;
        }
    }
}
