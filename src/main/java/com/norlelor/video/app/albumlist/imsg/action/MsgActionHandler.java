package com.norlelor.video.app.albumlist.imsg.action;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifimpl.imsg.utils.IMsgUtils;
import com.norlelor.video.lib.share.push.pushservice.MessageConstants;
import com.norlelor.video.lib.share.push.pushservice.api.IMsgContent;

import java.util.List;

/**
 * Opens what a confirmed message points at: an H5 message its page ("url" of the message's data), any
 * other message (or several at once) the message center, which lists them.
 */
public class MsgActionHandler {
    private static final String TAG = "iMsg/MsgActionHandler";

    public static void handleClick(Context context, List<IMsgContent> contents, boolean fromMsgCenter) {
        if (context == null || ListUtils.isEmpty(contents)) {
            return;
        }
        IMsgContent content = contents.get(0);
        LogUtils.d(TAG, "handleClick jump=", content.page_jumping, " count=", contents.size());
        if (contents.size() == 1) {
            switch (content.page_jumping) {
                case MessageConstants.JumpPage.H5:
                    String url = IMsgUtils.getExtraString(content, "url");
                    if (!StringUtils.isEmpty(url)) {
                        ARouter.getInstance().build("/web/common").withString("pageUrl", url)
                                .withString("from", "imsg").navigation(context);
                        return;
                    }
                    break;
                case MessageConstants.JumpPage.HOME:
                    return;
                default:
                    break;
            }
        }
        if (!fromMsgCenter) {
            ARouter.getInstance().build("/msg/msgCenterDetail").navigation(context);
        }
    }
}
