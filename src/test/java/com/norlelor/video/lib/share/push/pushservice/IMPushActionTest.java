package com.norlelor.video.lib.share.push.pushservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.share.common.widget.notify.MessageBus;
import com.norlelor.video.lib.share.push.pushservice.api.IMsgContent;
import com.norlelor.video.lib.share.push.pushservice.db.MsgDatabaseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The "ImPush" module: IM signals reach the listeners of their domain and bid; message-center pushes are kept and announced. */
@RunWith(RobolectricTestRunner.class)
public class IMPushActionTest {

    @Test
    public void signalReachesOnlyListenersOfItsDomainAndBid() {
        final List<String> notify = new ArrayList<>();
        final List<String> other = new ArrayList<>();
        IMPushActionImpl.IMListener notifyListener = notify::add;
        IMPushActionImpl.IMListener otherListener = other::add;
        IMPushActionImpl.getInstance().registerImListener("multitv", "notify", notifyListener);
        IMPushActionImpl.getInstance().registerImListener("multitv", "other", otherListener);

        IMPushActionImpl.getInstance().onImMsg("{\"domain\":\"multitv\",\"bid\":\"notify\",\"content\":\"hi\"}");
        IMPushActionImpl.getInstance().onImMsg("not json");

        assertEquals(1, notify.size());
        assertEquals("hi", notify.get(0));
        assertTrue(other.isEmpty());
        IMPushActionImpl.getInstance().unRegisterImListener("multitv", "notify", notifyListener);
        IMPushActionImpl.getInstance().unRegisterImListener("multitv", "other", otherListener);
    }

    @Test
    public void theNextListenerGetsTheSignalWhenOneLeavesOnIt() {
        final List<String> second = new ArrayList<>();
        IMPushActionImpl.IMListener[] first = new IMPushActionImpl.IMListener[1];
        // the first listener unregisters itself when its signal comes, as a one-shot listener does
        first[0] = content -> IMPushActionImpl.getInstance().unRegisterImListener("multitv", "once", first[0]);
        IMPushActionImpl.IMListener secondListener = second::add;
        IMPushActionImpl.getInstance().registerImListener("multitv", "once", first[0]);
        IMPushActionImpl.getInstance().registerImListener("multitv", "once", secondListener);

        IMPushActionImpl.getInstance().onImMsg("{\"domain\":\"multitv\",\"bid\":\"once\",\"content\":\"hi\"}");

        assertEquals(1, second.size());
        assertEquals("hi", second.get(0));
        IMPushActionImpl.getInstance().unRegisterImListener("multitv", "once", secondListener);
    }

    @Test
    public void messageCenterPushIsStoredAndAnnounced() {
        // what AppInitializer does at the app's start
        AppRuntimeEnv.get().init(RuntimeEnvironment.getApplication());
        final List<IMsgContent> announced = new ArrayList<>();
        MessageBus.getInstance().addListener(announced::add);

        IMPushActionImpl.getInstance().onKeplerMsg(
                "{\"msg_id\":42,\"msg_title\":\"New episode\",\"msg_level\":2,\"content\":\"ep 3\"}");

        assertEquals(1, announced.size());
        assertEquals(42L, announced.get(0).msg_id);
        SQLiteDatabase db = MsgDatabaseManager.getInstance(RuntimeEnvironment.getApplication()).openDatabase();
        try (Cursor cursor = db.query("imsg", new String[] {"MSG_ID", "title", "level", "msgContent"},
                null, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(42L, cursor.getLong(0));
            assertEquals("New episode", cursor.getString(1));
            assertEquals(2, cursor.getInt(2));
            assertEquals("ep 3", cursor.getString(3));
        } finally {
            MsgDatabaseManager.getInstance(RuntimeEnvironment.getApplication()).closeDatabase();
        }
    }
}
