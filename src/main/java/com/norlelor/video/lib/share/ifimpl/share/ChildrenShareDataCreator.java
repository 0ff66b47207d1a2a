/*
 * Factory that returns a new ChildrenShareDataImpl as the PingBackService on each call.
 */
package com.norlelor.video.lib.share.ifimpl.share;

import com.norlelor.video.lib.share.ifmanager.features.pingback.PingBackService;

public class ChildrenShareDataCreator {
    public static PingBackService create() {
        return new ChildrenShareDataImpl();
    }
}
