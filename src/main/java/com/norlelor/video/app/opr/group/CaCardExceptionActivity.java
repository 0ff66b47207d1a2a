/*
 * Shows a CA card error screen and signs the user out as soon as it is created: the group account
 * is always logged out, and the main account manager is logged out only if it reports a session. A
 * show pingback is posted on creation. The back, enter and centre keys post a click pingback,
 * return to the existing home activity and finish. The four arrow keys only shake the OK text. The
 * activity also finishes itself in onStop, so leaving it by any route ends it rather than leaving
 * it to be resumed.
 */
package com.norlelor.video.app.opr.group;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.activity.QMultiScreenActivity;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.account.group.GroupAccountManager;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.sccngitv.rzd.R;

@Route(path = "/opr/ca_card/exception")
public class CaCardExceptionActivity extends QMultiScreenActivity {

    /**
     * The only view the arrow keys animate. It is looked up in onCreate after the layout is set,
     * so it stays null until then.
     */
    private TextView okText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        final String TAG = "opr/card/CaCardExceptionActivity";
        LogUtils.i(TAG, "onCreate()");

        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_opr_ca_card_exception_activity);
        // Must follow setContentView, because findViewById searches the layout that was just
        // inflated.
        okText = (TextView) findViewById(R.id.a_opr_text_ok);

        // The group logout runs every time. The account manager logout below runs only when
        // isLogin is true, and it passes an empty source and the reason passive.
        GroupAccountManager.getInstance().logout();
        if(GetInterfaceTools.getIGalaAccountManager().isLogin(this)){
            GetInterfaceTools.getIGalaAccountManager().logOut(this, "", "passive");
        }

        sendShowPingback();
    }

    @Override
    protected void onPause() {
        LogUtils.i("opr/card/CaCardExceptionActivity", "onPause()");

        super.onPause();
    }

    @Override
    protected void onResume() {
        LogUtils.i("opr/card/CaCardExceptionActivity", "onResume()");

        super.onResume();
    }

    @Override
    protected void onStop() {
        LogUtils.i("opr/card/CaCardExceptionActivity", "onStop()");
        super.onStop();
        // Calling finish here means pressing home or opening another screen removes this activity
        // instead of keeping it in the back stack.
        finish();
    }

    private void sendShowPingback() {
        PingBackParams params = new PingBackParams();
        // The chained add calls build the show event. The empty c1 and qpid values are sent
        // exactly as written.
        params.add("qtcurl", "CA_Login exception").add("block", "failfb").add(
                "c1", "").add("qpid", "").add("t", "21");
        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }

    private void sendClickPingback() {
        PingBackParams params = new PingBackParams();
        // This is the click counterpart of the show pingback: it uses rpage and rseat in place of
        // qtcurl, and a different t value.
        params.add("rpage", "CA_Login exception").add("block", "failfb").add(
                "rseat", "页面消失点击").add("c1", "").add("r", "").add("t", "20");
        PingBack.getInstance().postPingBackToLongYuan(params.build());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        final String TAG = "opr/card/CaCardExceptionActivity";
        LogUtils.d(TAG, "onKeyDown:", event);
        // Only ACTION_DOWN is acted on. The event is still passed to super in every case, so the
        // back key also reaches the default handling after finish.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    sendClickPingback();
                    CreateInterfaceTools.createEpgEntry().backToExistModeHomeActivity(
                            this, true);
                    finish();
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // The arrow keys leave focus where it is and only shake okText in the pressed
                    // direction, because this screen has nothing else to focus.
                    AnimationUtil.shakeAnimation(this, okText, View.FOCUS_DOWN);
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    AnimationUtil.shakeAnimation(this, okText, View.FOCUS_LEFT);
                    break;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    AnimationUtil.shakeAnimation(this, okText, View.FOCUS_RIGHT);
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    AnimationUtil.shakeAnimation(this, okText, View.FOCUS_UP);
                    break;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean shouldShowBrandLogo() {
        // Returning true asks the base multi-screen activity to draw the brand logo on this
        // screen.
        return true;
    }
}
