package com.norlelor.video.lib.share.ifmanager.bussnessIF.imsg;

import com.norlelor.video.lib.share.ifmanager.IInterfaceWrapper;
import com.norlelor.video.lib.share.push.pushservice.api.IMsgContent;

import java.util.List;

/**
 * The message center: the pushed messages the app keeps (the message database, table imsg) with their
 * read and show-as-dialog flags.
 */
public interface IMsgCenter extends IInterfaceWrapper {
    void insertIMsg(IMsgContent content);

    boolean isMsgExist(IMsgContent content);

    void updateIsReadFlag(IMsgContent content);

    /** Sets the show-as-dialog flag (1 show, 0 not) of the given messages. */
    void updateIsShowFlag(int isShow, List<IMsgContent> contents);

    int getUnreadMsgCount();

    MsgDialogCache getMsgDialogCache();

    abstract class Stub implements IMsgCenter {
        public static IMsgCenter asInterface(Object object) {
            return object instanceof IMsgCenter ? (IMsgCenter) object : null;
        }

        @Override
        public Object getInterface() {
            return this;
        }
    }
}
