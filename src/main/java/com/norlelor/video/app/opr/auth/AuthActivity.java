/*
 * Blocking screen reached through the "/opr/auth" route when authorization fails. onCreate builds
 * a global dialog whose title and button text come from intent extras or default strings, and
 * whose button reboots the device. It then stores the launcher name to restore, writes this
 * activity's component into "epg.launcher.packagename" and broadcasts a voice-off request.
 * onResume shows the dialog. onDestroy dismisses it, writes the stored launcher name back and
 * turns voice on again.
 */
package com.norlelor.video.app.opr.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.ParamsType;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.SysPropUtils;
import com.norlelor.video.lib.share.common.widget.GlobalDialog;
import com.norlelor.video.lib.share.launcher.EpgLauncherHelper;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

@Route(path = "/opr/auth")
public final class AuthActivity extends Activity {
    private final static String TAG = "AuthActivity";

    /**
     * Launcher name that enableHomeKey3 writes back; it stays "" if initOrgLauncherName3 never
     * ran.
     */
    private String mOrgLauncherName = "";
    private GlobalDialog mDialog = null;

    private String getSelfComponentName() {
        // Gives "package/com.norlelor.video.app.opr.auth.AuthActivity", the value disableHomeKey3
        // writes into the launcher property.
        return getPackageName() + "/" + AuthActivity.class.getName();
    }

    private void initOrgLauncherName3() {
        String intranetName = getSelfComponentName();
        mOrgLauncherName = EpgLauncherHelper.getEpgLauncherPackageName2();
        LogUtils.d(TAG, "initOrgLauncherName(), mOrgLauncherName = ", mOrgLauncherName, " ,intranetName = ", intranetName);
        // If the helper already reports this activity, restoring that value on exit would leave
        // this screen as the launcher, so getLauncherActivity supplies the name instead.
        if (TextUtils.equals(mOrgLauncherName, intranetName)) {
            LogUtils.w(TAG, "initOrgLauncherName(), orgLauncherName is current Activity name, need to reset!");
            mOrgLauncherName = EpgLauncherHelper.getLauncherActivity(AuthActivity.this);
        }
    }

    @ParamsType(String = {"title", "btnText"})
    private void configDialog3(final Intent intent) {
        LogUtils.d(TAG, "configDialog() mDialog = ", mDialog);
        // Each call asks Project for a new dialog and replaces mDialog; onCreate is the only
        // caller.
        mDialog = Project.getInstance().getControl().getGlobalDialog(AuthActivity.this);
        final String title = getStringExtraOrDefault(intent, "title", ResourceUtil.getStr(R.string.a_opr_auth_fail_default_title));
        String btnText = getStringExtraOrDefault(intent, "btnText", ResourceUtil.getStr(R.string.a_opr_auth_fail_default_btn));
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d(TAG, "restart");
                // PowerManager.reboot needs the system REBOOT permission; a null reason asks for a
                // normal restart.
                PowerManager pManager = (PowerManager) AppRuntimeEnv.get().getApplicationContext().getSystemService(Context.POWER_SERVICE);
                pManager.reboot(null);
            }
        };
        mDialog.setParams(title, btnText, onClickListener);
        final TextView contentView = mDialog.getContentTextView();
        // The pre-draw listener is never removed, so it runs before every draw. Exactly two
        // content lines get the 91dp height and any other line count gets 48dp. Returning true
        // lets the frame draw.
        contentView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public final boolean onPreDraw() {
                int lineCount = contentView.getLineCount();
                if (lineCount == 2) {
                    mDialog.setContentLayoutHeight(ResourceUtil.getDimen(R.dimen.dimen_91dp));
                } else {
                    mDialog.setContentLayoutHeight(ResourceUtil.getDimen(R.dimen.dimen_48dp));
                }
                return true;
            }
        });
        mDialog.setGravity(Gravity.CENTER);
        mDialog.setForbidBackupKey(true);
    }

    private void showIntranetNetworkDialog3() {
        LogUtils.i(TAG, "showIntranetNetworkDialog()");
        // Does nothing before configDialog3 or after onDestroy has cleared mDialog, and never
        // shows a dialog that is already showing, so repeated onResume calls are harmless.
        if (mDialog != null) {
            if (mDialog.isShowing()) {
                LogUtils.i(TAG, "dialog has shown");
            } else {
                LogUtils.i(TAG, "do dialog show");
                mDialog.show();
            }
        }
    }

    private String getStringExtraOrDefault(Intent intent, String key, String defValue) {
        // A null intent, a missing extra and an empty string all give defValue.
        if (intent == null) {
            return defValue;
        } else {
            String ret = intent.getStringExtra(key);
            if (TextUtils.isEmpty(ret)) {
                return defValue;
            } else {
                return ret;
            }
        }
    }

    private void enterProc3() {
        LogUtils.d(TAG, "enterProc()");
        // Voice goes off before the launcher property is taken over; exitProc3 undoes both in the
        // same order.
        this.enableVoiceFunction3(false);
        this.disableHomeKey3();
    }

    private void exitProc3() {
        LogUtils.d(TAG, "exitProc()");
        this.enableVoiceFunction3(true);
        this.enableHomeKey3();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        configDialog3(intent);
        initOrgLauncherName3();
        this.enterProc3();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        LogUtils.d(TAG, "onNewIntent()");
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        LogUtils.d(TAG, "onDestroy()");
        super.onDestroy();
        // The dialog is dismissed and cleared before the launcher property and voice function are
        // restored.
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
        this.exitProc3();
    }

    @Override
    protected void onPause() {
        LogUtils.d(TAG, "onPause()");
        super.onPause();
    }

    @Override
    protected void onStart() {
        LogUtils.d(TAG, "onStart() this = ", this);
        super.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.d(TAG, "onRestart");
    }

    @Override
    protected void onResume() {
        LogUtils.d(TAG, "onResume");
        super.onResume();

        this.showIntranetNetworkDialog3();
    }

    @Override
    protected void onStop() {
        LogUtils.d(TAG, "onStop()");
        super.onStop();
    }

    private void enableHomeKey3() {
        LogUtils.d(TAG, "enableHomeKey(), mOrgLauncherName = ", mOrgLauncherName);
        try {
            // If the write fails, the exception is only printed and the property keeps this
            // activity's name.
            SysPropUtils.set(ImtvLauncherKey, mOrgLauncherName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private final static String ImtvLauncherKey = "epg.launcher.packagename";

    // disablehomekey
    private void disableHomeKey3() {
        String launcherName = getSelfComponentName();
        try {
            SysPropUtils.set(ImtvLauncherKey, launcherName);
            // Reads the property back only so the log shows whether the write took effect.
            String v = SysPropUtils.getWithDefault(ImtvLauncherKey);
            LogUtils.i(TAG, "disableHomeKey() v = ", launcherName, " ,get() = ", v);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // enableVoiceKey
    private void enableVoiceFunction3(boolean enable) {
        LogUtils.d(TAG, "enableVoiceFunction(), enable = ", enable);
        // The extra "voice_control" is false from enterProc3 and true from exitProc3; the intent
        // is sent as an ordinary broadcast with no receiver permission.
        final String VOICEBROADCAST = "net.sunniwell.action.VOICE_FUNCTION_CONTROL";
        Intent intent = new Intent(VOICEBROADCAST);
        intent.putExtra("voice_control", enable);
        this.sendBroadcast(intent);
    }
}
