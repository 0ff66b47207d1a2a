package com.norlelor.video.app.epg.ui.ucenter.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.app.epg.ui.ucenter.account.widget.LoginKeyboardError;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.sccngitv.rzd.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The key login page: after the start (HostApp, its init registering the routes), the route
 * /login/key opens it on its phone login; a number typed on its keyboard that is no phone number is
 * refused with the page's message when the code is asked for, and nobody is signed in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper"})
public class LoginKeyPageTest {
    private static void press(LoginActivityByKey page, int keyId) {
        View key = page.findViewById(keyId);
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        key.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
    }

    @Test
    public void aWrongNumberIsRefusedWithThePageMessage() {
        Application app = RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/login/key").navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivityByKey.class.getName(), intent.getComponent().getClassName());
        LoginActivityByKey page = Robolectric.buildActivity(LoginActivityByKey.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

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
}
