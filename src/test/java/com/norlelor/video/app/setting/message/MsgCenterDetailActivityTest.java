package com.norlelor.video.app.setting.message;

import static org.junit.Assert.assertEquals;

import com.norlelor.video.albumlist4.widget.VerticalGridView;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.push.pushservice.MessageConstants;
import com.norlelor.video.lib.share.push.pushservice.api.IMsgContent;
import com.norlelor.video.lib.share.push.pushservice.db.MsgDatabaseManager;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The message center page (route /msg/msgCenterDetail) over the pushed messages that the message
 * center stored: its first tab lists them all, a type's tab only that type's.
 */
@RunWith(RobolectricTestRunner.class)
// a sandbox of its own: the message store it fills is a singleton that would outlive the test
@Config(instrumentedPackages = {"com.norlelor.video.app.setting.message"})
public class MsgCenterDetailActivityTest {

    private static IMsgContent message(long id, int type) {
        IMsgContent content = new IMsgContent();
        content.msg_id = id;
        content.msg_title = "title " + id;
        content.msg_type = type;
        return content;
    }

    private static VerticalGridView list(View view) {
        if (view instanceof VerticalGridView) {
            return (VerticalGridView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                VerticalGridView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void waitFor(VerticalGridView list, int count) throws InterruptedException {
        for (int i = 0; i < 1200 && list.getAdapter().getCount() != count; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void listsTheStoredMessagesOfTheChosenType() throws Exception {
        GetInterfaceTools.getMsgCenter().insertIMsg(message(1, MessageConstants.MsgType.PROMOTION));
        GetInterfaceTools.getMsgCenter().insertIMsg(message(2, MessageConstants.MsgType.NOTICE));
        Activity activity = Robolectric.buildActivity(MsgCenterDetailActivity.class).setup().get();
        VerticalGridView list = list(activity.findViewById(android.R.id.content));
        waitFor(list, 2);
        assertEquals(2, list.getAdapter().getCount());

        ViewGroup tabs = (ViewGroup) ((ViewGroup) list.getParent()).getChildAt(0);
        tabs.getChildAt(4).performClick(); // the notice tab
        waitFor(list, 1);
        assertEquals(1, list.getAdapter().getCount());
    }
}
