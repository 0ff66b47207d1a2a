package com.norlelor.video.app.epg.ui.ucenter.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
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
import com.norlelor.video.app.epg.ui.ucenter.account.manager.AccountManageActivity;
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
    private static final String TV = "w1920dp-h1080dp-land-mdpi";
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

    @Test
    public void backOnTheCodeStepKeepsThePageOpenForItsExitQuestion() throws Exception {
        final LoginActivityByKey page = openKeyPage();
        type(page, "13800138000");
        page.findViewById(R.id.epg_btn_to_message).performClick();
        final View codeStep = page.findViewById(R.id.epg_phonelogin_sms_layout);
        await(() -> codeStep.getVisibility() == View.VISIBLE);

        // Back on the code step: the phone login asks whether to leave, and the page stays
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper();
        assertFalse(page.isFinishing());
    }

    /** The page of a route, started as arouter-api starts it. */
    private static Activity open(Class<? extends Activity> kind, String route, int keyPageType) {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build(route).withInt("key_page_type", keyPageType).navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(kind.getName(), intent.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(kind, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return page;
    }

    /**
     * A remote key as the window delivers it: to the page and, when nothing takes a D-pad key, on
     * to focus navigation (ViewRootImpl's part, which Robolectric leaves out).
     */
    private static void remote(Activity page, int keyCode) {
        View focused = page.getWindow().getDecorView().findFocus();
        boolean handled = page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        int direction = keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                : keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        if (!handled && direction != 0 && focused != null) {
            View next = focused.focusSearch(direction);
            if (next != null) {
                next.requestFocus(direction);
            }
        }
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        ShadowLooper.idleMainLooper();
    }

    /** Where a view lies in the window. */
    private static Rect rect(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight());
    }

    /** Each digit as a user types it: the D-pad moves the focus to its key (across, then up or down), OK presses it. */
    private static void typeByRemote(Activity page, String digits) {
        for (char c : digits.toCharArray()) {
            View key = page.findViewById(page.getResources().getIdentifier("txt_" + c, "id", page.getPackageName()));
            for (int step = 0; step < 8 && !key.isFocused(); step++) {
                Rect from = rect(page.getWindow().getDecorView().findFocus()), to = rect(key);
                remote(page, to.left >= from.right ? KeyEvent.KEYCODE_DPAD_RIGHT
                        : to.right <= from.left ? KeyEvent.KEYCODE_DPAD_LEFT
                        : to.top >= from.bottom ? KeyEvent.KEYCODE_DPAD_DOWN : KeyEvent.KEYCODE_DPAD_UP);
            }
            assertTrue("the D-pad reaches key " + c, key.isFocused());
            remote(page, KeyEvent.KEYCODE_DPAD_CENTER);
        }
    }

    private static void assertApart(View a, View b) {
        assertTrue(a.isShown() && b.isShown() && a.getWidth() > 0 && b.getWidth() > 0
                && !Rect.intersects(rect(a), rect(b)));
    }

    @Test
    @Config(qualifiers = TV)
    public void aNumberTypedByRemoteSignsInWithTheCode() throws Exception {
        final Activity page = openKeyPage();
        typeByRemote(page, "13800138000");
        assertEquals("13800138000", ((TextView) page.findViewById(R.id.epg_phonelogin_cursor)).getText().toString());

        // a whole number: Send has the focus, DOWN reaches Password, UP comes back; OK asks for the code
        View send = page.findViewById(R.id.epg_btn_to_message), password = page.findViewById(R.id.epg_btn_to_password);
        assertTrue(send.isFocused());
        assertApart(send, password);
        assertApart(page.findViewById(R.id.epg_phonelogin_keyboard), send);
        remote(page, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(password.isFocused());
        remote(page, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(send.isFocused());
        remote(page, KeyEvent.KEYCODE_DPAD_CENTER);

        final View codeStep = page.findViewById(R.id.epg_phonelogin_sms_layout);
        await(() -> codeStep.getVisibility() == View.VISIBLE);
        // the line saying where the code went stays while it is awaited
        TextView sentTo = (TextView) page.findViewById(R.id.epg_phonelogin_smstips);
        assertEquals(page.getString(R.string.epg_login_sms_code_sent_to, "13800138000"), sentTo.getText().toString());
        assertApart(sentTo, codeStep);
        assertApart(codeStep, page.findViewById(R.id.epg_phonelogin_keyboard));

        typeByRemote(page, "246810");
        await(() -> GetInterfaceTools.getIGalaAccountManager().isLogin(page));
        assertTrue(GetInterfaceTools.getIGalaAccountManager().isLogin(page));
    }

    @Test
    @Config(qualifiers = TV)
    public void okOnPasswordOpensThePasswordPage() throws Exception {
        final LoginActivityByKey page = openKeyPage();
        type(page, "13800138000");
        remote(page, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(page.findViewById(R.id.epg_btn_to_password).isFocused());
        remote(page, KeyEvent.KEYCODE_DPAD_CENTER);

        // the passport knows the account: its password page shows the account and password rows
        await(() -> page.findViewById(R.id.epg_input_password) != null);
        View account = page.findViewById(R.id.epg_input_username), secret = page.findViewById(R.id.epg_input_password);
        assertEquals(page.getString(R.string.Password),
                ((TextView) secret.findViewById(R.id.epg_inputbox_tab)).getText().toString());
        assertApart(account, secret);
        assertApart(secret, page.findViewById(R.id.epg_btn_login));
        assertApart(page.findViewById(R.id.epg_keyboard_comm_login), account);
    }

    @Test
    @Config(qualifiers = TV)
    public void theImageCodePageOpens() {
        Activity page = open(LoginActivityByKey.class, "/login/key", 2);
        View code = page.findViewById(R.id.epg_codelogin_code_cursor), image = page.findViewById(R.id.epg_codelogin_code_focusview);
        View keyboard = page.findViewById(R.id.epg_codelogin_t9);
        assertApart(code, image);
        assertApart(image, keyboard);
        assertApart(keyboard, page.findViewById(R.id.epg_codelogin_btn_login));
        // from the image the D-pad goes down onto the pad and on down to Log in
        image.requestFocus();
        remote(page, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(keyboard.hasFocus());
        for (int i = 0; i < 4 && keyboard.hasFocus(); i++) {
            remote(page, KeyEvent.KEYCODE_DPAD_DOWN);
        }
        assertTrue(page.findViewById(R.id.epg_codelogin_btn_login).isFocused());
    }

    @Test
    @Config(qualifiers = TV)
    public void theAccountPageShowsNameAndUidApart() throws Exception {
        final LoginActivityByKey login = openKeyPage();
        type(login, "13800138000");
        login.findViewById(R.id.epg_btn_to_message).performClick();
        await(() -> login.findViewById(R.id.epg_phonelogin_sms_layout).getVisibility() == View.VISIBLE);
        type(login, "246810");
        await(() -> GetInterfaceTools.getIGalaAccountManager().isLogin(login));

        Activity page = open(AccountManageActivity.class, "/setting/accountManage", 0);
        TextView name = (TextView) page.findViewById(R.id.epg_ucenter_tv_account_manage_name);
        TextView uid = (TextView) page.findViewById(R.id.epg_ucenter_tv_account_manage_uid);
        assertEquals("UID：" + GetInterfaceTools.getIGalaAccountManager().getUID(), uid.getText().toString());
        assertTrue(name.getText().toString().startsWith("用户名："));
        assertApart(name, uid);
        assertApart(page.findViewById(R.id.epg_security_center_title), name);
        assertApart(uid, page.findViewById(R.id.epg_change_password_qrlayout));
        assertTrue(page.findViewById(R.id.epg_change_password_qrlayout).isFocused());
    }
}
