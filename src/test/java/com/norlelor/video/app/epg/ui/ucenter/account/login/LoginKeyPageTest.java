package com.norlelor.video.app.epg.ui.ucenter.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.tvapi.config.TvApiConfig;
import com.norlelor.tvapi.server.PassportStubServer;
import com.norlelor.tvapi.tv3.TVApiConfig;
import com.norlelor.video.app.epg.project.builder.BuildConstance;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.epg.ui.ucenter.account.widget.LoginKeyboardError;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.sccngitv.rzd.R;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

/**
 * The key login page: after the start (HostApp, its init registering the routes), the route
 * /login/key opens it on its phone login; a number typed on its keyboard that is no phone number is
 * refused with the page's message when the code is asked for, and nobody is signed in. The
 * passport is the stand-in PassportStubServer, reached through the client's local-prefix host
 * setting: a wrong SMS code is refused with the page's message, the right one signs in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.tvapi.tv3.api"})
public class LoginKeyPageTest {
    private static PassportStubServer passport;

    @BeforeClass
    public static void startPassport() throws Exception {
        passport = new PassportStubServer("13800138000", "secret88", "246810");
        // the profile host (registered at the start, so set before it)
        TvApiConfig.get().addLocalPrefixUrl("passport.tvservice.example", passport.host());
        // the sign-in host as the started app names it ("passport." + the build's domain)
        TVApiConfig.get().addLocalPrefixUrl("passport." + BuildConstance.APK_DOMAIN_NAME, passport.host());
    }

    @AfterClass
    public static void stopPassport() {
        passport.stop();
    }

    private static LoginActivityByKey openKeyPage() {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/login/key").navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivityByKey.class.getName(), intent.getComponent().getClassName());
        LoginActivityByKey page = Robolectric.buildActivity(LoginActivityByKey.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return page;
    }

    private static void type(LoginActivityByKey page, String digits) throws Exception {
        for (char c : digits.toCharArray()) {
            press(page, page.getResources().getIdentifier("txt_" + c, "id", page.getPackageName()));
        }
    }

    /** Runs the main looper while the passport calls go out on worker threads, until done (or 60 s). */
    private static void await(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 1200 && !done.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        ShadowLooper.idleMainLooper();
    }

    private static void press(LoginActivityByKey page, int keyId) {
        View key = page.findViewById(keyId);
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
    }

    @Test
    public void aWrongNumberIsRefusedWithThePageMessage() {
        LoginActivityByKey page = openKeyPage();

        // the phone login: its number box, typed on its keyboard
        TextView phone = (TextView) page.findViewById(R.id.epg_phonelogin_cursor);
        press(page, R.id.txt_1);
        press(page, R.id.txt_2);
        press(page, R.id.txt_3);
        assertEquals("123", phone.getText().toString());

        page.findViewById(R.id.epg_btn_to_message).performClick();
        ShadowLooper.idleMainLooper();
        LoginKeyboardError error = (LoginKeyboardError) page.findViewById(R.id.epg_keyboard_login_error);
        assertEquals(View.VISIBLE, error.getVisibility());
        assertEquals(page.getString(R.string.epg_login_tips_phone_error), error.getText());
        assertFalse(GetInterfaceTools.getIGalaAccountManager().isLogin(page));
    }

    @Test
    public void aWrongSmsCodeIsRefusedAndTheRightOneSignsIn() throws Exception {
        final LoginActivityByKey page = openKeyPage();
        type(page, "13800138000");
        page.findViewById(R.id.epg_btn_to_message).performClick();
        // the passport knows the number: the page asks for the code it sent
        final View codeStep = page.findViewById(R.id.epg_phonelogin_sms_layout);
        assertEquals(View.INVISIBLE, codeStep.getVisibility());
        await(() -> codeStep.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, codeStep.getVisibility());

        final LoginKeyboardError error = (LoginKeyboardError) page.findViewById(R.id.epg_keyboard_login_error);
        type(page, "111111");
        await(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("验证码输入错误或已经过期，请重新输入", error.getText());
        assertFalse(GetInterfaceTools.getIGalaAccountManager().isLogin(page));

        type(page, "246810");
        await(() -> GetInterfaceTools.getIGalaAccountManager().isLogin(page));
        assertTrue(GetInterfaceTools.getIGalaAccountManager().isLogin(page));
    }
}
