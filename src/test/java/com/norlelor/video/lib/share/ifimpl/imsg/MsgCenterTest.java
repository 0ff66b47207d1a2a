package com.norlelor.video.lib.share.ifimpl.imsg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.imsg.IMsgCenter;
import com.norlelor.video.lib.share.push.pushservice.api.IMsgContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MsgCenterTest {

    private static IMsgContent message(long id, boolean showDialog) {
        IMsgContent content = new IMsgContent();
        content.msg_id = id;
        content.msg_title = "title " + id;
        content.msg_level = 6;
        content.isShowDialog = showDialog;
        return content;
    }

    /** A stored message counts as unread (the settings bubble's count) until it is read. */
    @Test
    public void unreadCountFollowsReadFlag() {
        AppRuntimeEnv.get().init(RuntimeEnvironment.getApplication());
        IMsgCenter center = GetInterfaceTools.getMsgCenter();
        IMsgContent content = message(7, false);
        int before = center.getUnreadMsgCount();
        assertFalse(center.isMsgExist(content));
        center.insertIMsg(content);
        assertTrue(center.isMsgExist(content));
        assertEquals(before + 1, center.getUnreadMsgCount());
        center.updateIsReadFlag(content);
        assertEquals(before, center.getUnreadMsgCount());
    }
}
