package com.norlelor.video.pugc.sns.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.component.widget.ListView;
import com.norlelor.video.harness.RowPlacement;
import com.norlelor.video.lib.share.albumlist.model.PUGCData;
import com.norlelor.video.lib.share.data.albumprovider.logic.set.data.FollowingListResult;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.sns.server.SnsStubServer;
import com.sccngitv.rzd.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * The uploader page after the program's start (HomeServers, with the hao service's stand-in on the
 * data host, set before the start): from the home a followed-uploader item (PUGCData, as the record
 * page's follow list makes it) opens /pugc/detail; the page shows the uploader from the stand-in
 * and the first page of the uploader's videos; its follow button follows and
 * unfollows there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.core",
                "com.norlelor.tvapi.config", "com.norlelor.video.pugc"})
public class PUGCDetailActivityTest {
    private static SnsStubServer server;
    private static TvApiStubServer tvApi;

    @BeforeClass
    public static void startServers() throws Exception {
        JSONArray videos = new JSONArray();
        for (int i = 1; i <= 25; i++) {
            JSONObject video = new JSONObject();
            video.put("qipuId", 7000 + i * 100);
            video.put("name", "Clip " + i);
            video.put("len", 95);
            video.put("initIssueTime", "2020-01-0" + (1 + i % 9));
            videos.add(video);
        }
        JSONObject user = new JSONObject();
        user.put("uid", 7);
        user.put("nickName", "River Cook");
        user.put("picUrl", "");
        user.put("authMark", "1");
        user.put("fansNum", 12345);
        user.put("intro", "Cooks by the river.");
        user.put("videos", videos);
        JSONObject data = new JSONObject();
        data.put("users", new JSONArray(Arrays.<Object>asList(user)));
        server = new SnsStubServer(data.toJSONString());
        tvApi = HomeServers.start("home_server_data.json", server.host());
    }

    @AfterClass
    public static void stopServers() {
        server.stop();
        tvApi.stop();
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1200 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theUploaderPageListsTheVideosAndFollowToggles() throws Exception {
        final PUGCDetailActivity activity = open();

        final ListView list = activity.findViewById(R.id.a_pugc_detail_list);
        final TextView fans = activity.findViewById(R.id.a_pugc_detail_header_fun_number);
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter() != null && list.getAdapter().getCount() == 21 && "1.2万".contentEquals(fans.getText());
            }
        });
        // the first page (20) and the list's end
        assertEquals(21, list.getAdapter().getCount());
        assertEquals("Clip 1", ((PUGCDetailListAdapter) list.getAdapter()).getAlbum(0).tvName);
        assertEquals("River Cook", ((TextView) activity.findViewById(R.id.a_pugc_detail_header_name)).getText().toString());

        final TextView follow = activity.findViewById(R.id.a_pugc_detail_header_follow);
        assertEquals("关注", follow.getText().toString());
        follow.performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "已关注".contentEquals(follow.getText());
            }
        });
        assertEquals("已关注", follow.getText().toString());
        assertTrue(server.follows("uid-1", "7"));

        follow.performClick();
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "关注".contentEquals(follow.getText());
            }
        });
        assertEquals("关注", follow.getText().toString());
        assertFalse(server.follows("uid-1", "7"));
    }

    /**
     * On a TV screen: the header's Follow, where the focus starts, lies beside the name,
     * inside the header and apart from the first video's row; DOWN takes the focus to that row's
     * buttons; DOWN, UP and UP go to the second row (the header hides), back to the first (the
     * header shows again) and to Follow.
     */
    @Test
    @Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
    public void theHeadersFollowIsReachedByKeys() throws Exception {
        final PUGCDetailActivity activity = open();
        final ListView list = activity.findViewById(R.id.a_pugc_detail_list);
        final View follow = activity.findViewById(R.id.a_pugc_detail_header_follow);
        // the page drawn as frames come (HomeServers.until lets the clock run)
        HomeServers.until(() -> list.getVisibility() == View.VISIBLE && RowPlacement.shownText(list, "Clip 1") != null
                && list.getHeight() > 0
                && "River Cook".contentEquals(((TextView) activity.findViewById(R.id.a_pugc_detail_header_name)).getText()));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(String.valueOf(activity.getCurrentFocus()), follow.isFocused());
        View header = activity.findViewById(R.id.a_pugc_detail_header);
        TextView name = activity.findViewById(R.id.a_pugc_detail_header_name);
        assertNull(RowPlacement.apartInside(header, name, follow));
        View row = RowPlacement.rowOf(RowPlacement.shownText(list, "Clip 1"), list);
        assertTrue(RowPlacement.onScreen(header).bottom <= RowPlacement.onScreen(row.findViewById(
                R.id.a_pugc_detail_list_item_play_window)).top);

        press(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        assertTrue(String.valueOf(activity.getCurrentFocus()), row.hasFocus());
        // the second row hides the header; back on the first row it shows again
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        assertEquals(View.GONE, header.getVisibility());
        press(activity, KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP);
        assertTrue(String.valueOf(activity.getCurrentFocus()), row.hasFocus());
        assertEquals(View.VISIBLE, header.getVisibility());
        press(activity, KeyEvent.KEYCODE_DPAD_UP, View.FOCUS_UP);
        assertTrue(String.valueOf(activity.getCurrentFocus()), follow.isFocused());
    }

    /** Opened through its route without an uploader, the page closes at once instead of failing in its later steps. */
    @Test
    public void withoutAnUploaderThePageCloses() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ARouter.getInstance().build("/pugc/detail").navigation(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        ActivityController<PUGCDetailActivity> page = Robolectric.buildActivity(PUGCDetailActivity.class, intent).create();
        assertTrue(page.get().isFinishing());
        page.destroy();
    }

    private static PUGCDetailActivity open() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeServers.settle(3000);
        // signed in, as the login page leaves it
        GetInterfaceTools.getIGalaAccountManager().saveUserInfo("cookie-1", "uid-1", "alice", "", "");

        FollowingListResult.FollowingUser uploader = new FollowingListResult.FollowingUser();
        uploader.uid = 7;
        uploader.nickName = "River Cook";
        new PUGCData(uploader, null, 0, null).click(home, null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(PUGCDetailActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(PUGCDetailActivity.class, intent).setup().get();
    }

    /** A remote key as the window delivers it: to the page and, when nothing takes it, on to focus navigation. */
    private static void press(PUGCDetailActivity page, int keyCode, int direction) {
        View focused = page.getWindow().getDecorView().findFocus();
        if (!page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)) && focused.focusSearch(direction) != null) {
            focused.focusSearch(direction).requestFocus(direction);
        }
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
