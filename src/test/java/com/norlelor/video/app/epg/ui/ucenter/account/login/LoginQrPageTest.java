package com.norlelor.video.app.epg.ui.ucenter.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.universal.loader.juniversalloader.ShadowJUniversalLoader;
import com.norlelor.universalapi.wrapper.javawrapperforandroid.ShadowJAPIGroup;
import com.norlelor.video.lib.framework.core.cache.CacheProvider;
import com.norlelor.video.component.widget.ListView;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.sccngitv.rzd.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The QR login page of the non-operator build (the build parameter APK_IS_OPR false; an operator
 * build hands /login/qr on to the key login page): after the start (HostApp, its init registering
 * the routes), the route /login/qr opens it; signed out, its pager shows the QR login page with its
 * login mode tabs; the keyboard tab shows the phone login inside it. The login provider (what the
 * player's purchase path and the other login entries ask) opens the same page by its route.
 */
@RunWith(RobolectricTestRunner.class)
// A sandbox of its own: the build parameter and the start's singletons stay in it.
@Config(shadows = {ShadowJAPIGroup.class, ShadowJUniversalLoader.class},
        instrumentedPackages = {"com.norlelor.universalapi.wrapper", "com.norlelor.video.app.epg.ui.ucenter.account.login"})
public class LoginQrPageTest {
    @BeforeClass
    public static void nonOperatorBuild() {
        CacheProvider.getInstance().putValue("APK_IS_OPR", "false");
    }

    @Test
    public void theRouteOpensTheQrLoginPage() {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        ARouter.getInstance().build("/login/qr").navigation(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivityByQR.class.getName(), intent.getComponent().getClassName());
        LoginActivityByQR page = Robolectric.buildActivity(LoginActivityByQR.class, intent).setup().get();
        ShadowLooper.idleMainLooper();

        View pager = page.findViewById(R.id.epg_login_main_view_pager);
        assertNotNull(pager);
        // the QR login page: its QR codes and its three login mode tabs (WeChat, phone QR, keyboard)
        View qrPage = page.findViewById(R.id.epg_login_qr_layout);
        assertNotNull(qrPage);
        assertEquals(View.VISIBLE, qrPage.getVisibility());
        assertNotNull(page.findViewById(R.id.epg_login_mode_view_first));
        assertNotNull(page.findViewById(R.id.epg_login_mode_view_second));
        View keyboardTab = page.findViewById(R.id.epg_login_mode_view_third);
        assertNotNull(keyboardTab);

        // the keyboard tab takes the focus: the phone login page shows in the QR page, with its number keys
        keyboardTab.requestFocus();
        ShadowLooper.idleMainLooper();
        ListView keys = (ListView) page.findViewById(R.id.epg_login_layout_keyboard);
        assertNotNull(keys);
        assertEquals(14, keys.getAdapter().getCount());
    }

    @Test
    public void theLoginProviderOpensTheLoginPage() {
        Application app = org.robolectric.RuntimeEnvironment.getApplication();
        // as the purchase overlay asks it for a signed-out user: enter type 2, back to the player after
        GetInterfaceTools.getLoginProvider().startLoginActivity(app, "player", "", "", "", 2, 4);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivityByQR.class.getName(), intent.getComponent().getClassName());
        assertEquals("player", intent.getStringExtra("from_s1"));
        assertEquals(4, intent.getIntExtra("succ_to", -1));
    }
}
