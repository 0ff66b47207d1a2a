package com.norlelor.video.lib.share.ifimpl.imsg;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.imsg.IMsgCenter;

public class MsgCenterCreator {
    public static IMsgCenter create() {
        return new MsgCenterImpl();
    }
}
