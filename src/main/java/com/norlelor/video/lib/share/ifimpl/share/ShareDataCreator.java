/*
 * Factory that returns a new ShareDataImpl as the PingBackInternal on each call.
 */
package com.norlelor.video.lib.share.ifimpl.share;

import com.norlelor.video.lib.share.ifmanager.features.pingback.PingBackInternal;

public class ShareDataCreator {

    public static PingBackInternal create() {
        return new ShareDataImpl();
    }
}
