package com.norlelor.video.lib.share.ifimpl.imsg.utils;

import android.content.Context;

import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;

public class MsgCountUtils {
    /** The number of unread messages of the message center. */
    public static int getCount(Context context) {
        return GetInterfaceTools.getMsgCenter().getUnreadMsgCount();
    }
}
