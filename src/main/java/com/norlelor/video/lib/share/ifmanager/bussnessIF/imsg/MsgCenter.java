/*
 * Collects message contents, reports a count, supplies dialog parameters and sets whether the
 * dialog is cancelable.
 */
package com.norlelor.video.lib.share.ifmanager.bussnessIF.imsg;

import com.norlelor.video.lib.share.push.pushservice.api.IMsgContent;

public interface MsgCenter {
    void addContent(IMsgContent iMsgContent);

    int getCount();

    MsgDialogParams getDialogParams();

    void setCancelable(boolean cancelable);
}
