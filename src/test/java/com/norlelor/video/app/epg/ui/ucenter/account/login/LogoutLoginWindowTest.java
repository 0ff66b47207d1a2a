package com.norlelor.video.app.epg.ui.ucenter.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.config.TvApiConfig;
import com.norlelor.tvapi.server.PassportStubServer;
import com.norlelor.tvapi.server.TvApiStubServer;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.epg.HomeActivity;
import com.norlelor.video.app.epg.home.HomeServers;
import com.norlelor.video.app.epg.project.builder.BuildConstance;
import com.norlelor.video.lib.share.albumlist.model.PUGCData;
import com.norlelor.video.lib.share.data.albumprovider.logic.set.data.FollowingListResult;
import com.norlelor.video.lib.share.sns.server.SnsStubServer;
import com.norlelor.video.pugc.sns.detail.PUGCDetailActivity;
import com.sccngitv.rzd.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/**
 * The signed-out login window (LogoutManager's, share_layout_logout_login_window): with the dynamic
 * data's logout_login switch on (the TV API stand-in's funcs), Follow on an uploader's page while
 * signed out opens it beside the page; its QR view shows the sign-in code the passport stand-in
 * makes, its title, subtitle, code and button apart.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi", shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.core",
                "com.norlelor.tvapi.config", "com.norlelor.tvapi.tv3.api", "com.norlelor.video.pugc"})
public class LogoutLoginWindowTest {
    private static PassportStubServer passport;
    private static SnsStubServer sns;
    private static TvApiStubServer tvApi;

    @BeforeClass
    public static void startServers() throws Exception {
        passport = new PassportStubServer("13900139000", "pass1234", "135790");
        TvApiConfig.get().addLocalPrefixUrl("passport.tvservice.example", passport.host());
        TVApiConfig.get().addLocalPrefixUrl("passport." + BuildConstance.APK_DOMAIN_NAME, passport.host());
        JSONObject user = new JSONObject();
        user.put("uid", 31);
        user.put("nickName", "Hill Baker");
        user.put("picUrl", "");
        user.put("authMark", "1");
        user.put("fansNum", 42);
        user.put("intro", "Bakes on the hill.");
        user.put("videos", new JSONArray());
        JSONObject data = new JSONObject();
        data.put("users", new JSONArray(Arrays.<Object>asList(user)));
        sns = new SnsStubServer(data.toJSONString());
        tvApi = HomeServers.start("epg/signin_logout_home_data.json", sns.host());
    }

    @AfterClass
    public static void stopServers() {
        passport.stop();
        sns.stop();
        tvApi.stop();
    }

    private static Rect rect(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    private static void assertApart(View a, View b) {
        assertTrue(a.isShown() && b.isShown() && a.getWidth() > 0 && b.getWidth() > 0
                && !Rect.intersects(rect(a), rect(b)));
    }

    @Test
    public void followWhileSignedOutShowsTheLoginWindowWithItsCode() throws Exception {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        HomeServers.settle(3000);
        FollowingListResult.FollowingUser uploader = new FollowingListResult.FollowingUser();
        uploader.uid = 31;
        uploader.nickName = "Hill Baker";
        new PUGCData(uploader, null, 0, null).click(home, null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        final PUGCDetailActivity page = Robolectric.buildActivity(PUGCDetailActivity.class, intent).setup().get();
        final TextView follow = page.findViewById(R.id.a_pugc_detail_header_follow);
        HomeServers.until(() -> "Hill Baker".contentEquals(
                ((TextView) page.findViewById(R.id.a_pugc_detail_header_name)).getText()));

        follow.performClick();
        HomeServers.settle(500);
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(window);
        View content = window.getContentView();
        final ImageView code = content.findViewById(R.id.share_login_qr_image);
        HomeServers.until(() -> code.getDrawable() != null);
        HomeServers.settle(500);
        assertNotNull(code.getDrawable());
        assertEquals(page.getString(R.string.a_pugc_login_title),
                ((TextView) content.findViewById(R.id.share_logout_login_window_title)).getText().toString());
        View subtitle = content.findViewById(R.id.share_logout_login_window_subtitle);
        assertApart(content.findViewById(R.id.share_logout_login_window_title), subtitle);
        assertApart(subtitle, code);
        assertApart(code, content.findViewById(R.id.share_logout_login_window_login_button));
    }
}
