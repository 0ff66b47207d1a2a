/*
 * Shows a network-error dialog while the network state is neither 1 nor 2, and finishes once one
 * of those states is reached. onCreate builds the dialog and records the launcher name to restore
 * later. enterProc2 then registers a net-state listener and a bus observer, broadcasts voice
 * control off, writes this activity's component name into the launcher system property, and starts
 * a 30-second recheck loop on the main looper. onResume and onRestart finish early on state 1 or
 * 2, and otherwise onResume shows the dialog. onDestroy dismisses the dialog, and exitProc2 undoes
 * each enterProc2 step.
 */
package com.norlelor.video.app.epg.opr.intranet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.lib.framework.core.network.check.INetWorkManager;
import com.norlelor.video.lib.framework.core.network.check.NetWorkManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.SysPropUtils;
import com.norlelor.video.lib.share.common.widget.GlobalDialog;
import com.norlelor.video.lib.share.launcher.EpgLauncherHelper;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.project.Project;
import com.sccngitv.rzd.R;

public class IntranetNetworkActivity extends Activity {
    /**
     * Message 100 runs a network check and schedules the next one 30 seconds later, so checks
     * repeat until the handler is cleared. The case has no break, so it falls into default and
     * also returns false.
     */
    private Handler checkHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            LogUtils.d(IntranetNetworkActivity.TAG, "handleMessage(), msg = ", msg);
            switch (msg.what) {
                case 100:
                    NetWorkManager.getInstance().checkNetWork();
                    IntranetNetworkActivity.this.sendCheckNetworkMsg2();
                default:
                    return false;
            }
        }
    });
    private GlobalDialog networkDialog = null;
    /**
     * Only a change between two different states that lands on 1 or 2 closes the screen, and
     * finishActivity2 skips it while the activity is paused or already finishing.
     */
    private final INetWorkManager.OnNetStateChangedListener netStateListener = new INetWorkManager.OnNetStateChangedListener() {
        @Override
        public void onStateChanged(int oldState, int newState) {
            if (newState == 1 || newState == 2) {
                LogUtils.d(IntranetNetworkActivity.TAG, "onNetworkState- change -state", Integer.valueOf(oldState), " >>> newState ", Integer.valueOf(newState));
                if (oldState != newState) {
                    IntranetNetworkActivity.this.finishActivity2();
                }
            }
        }
    };
    /**
     * Any update on network_connected finishes the activity through finishActivity2. The
     * subscription annotation marks it as sticky.
     */
    private NetworkConnectedObserver networkConnectedObserver = new NetworkConnectedObserver();
    /**
     * Launcher component name written back to the system property on exit; it stays empty until
     * initOrgLauncherName2 runs in onCreate.
     */
    private String orgLauncherName = "";
    /**
     * Set in onPause and cleared in onResume; finishActivity2 reads it so that it does not finish
     * while paused.
     */
    private boolean isPaused = false;
    private static final String TAG = "IntranetNetworkActivity";
    private static final String VOICE_FUNCTION_CONTROL = "net.sunniwell.action.VOICE_FUNCTION_CONTROL";
    private static final String VOICE_CONTROL = "voice_control";
    private static final String EPG_LAUNCHER_PACKAGE_NAME = "epg.launcher.packagename";

    @SubscribeOnType(sticky = true, threadMode = ThreadMode.POSTING)
    private class NetworkConnectedObserver implements IDataBus.Observer<String> {
        private NetworkConnectedObserver() {
        }

        @Override
        public void update(String value) {
            LogUtils.d(IntranetNetworkActivity.TAG, "mNetworkConnectedObserver.update()");
            IntranetNetworkActivity.this.finishActivity2();
        }
    }

    private void clearCheckNetworkMsg2() {
        LogUtils.d(TAG, "clearCheckNetworkMsg()");
        if (this.checkHandler != null) {
            // Nulling the handler also stops sendCheckNetworkMsg2 from queueing more checks,
            // including one requested from a message that is already being handled.
            this.checkHandler.removeCallbacksAndMessages(null);
            this.checkHandler = null;
        }
    }

    private void configDialog2() {
        LogUtils.d(TAG, "configDialog() mDialog = ", this.networkDialog);
        // Builds a dialog with a single button that opens network settings. It is only configured
        // here, and showIntranetNetworkDialog2 is what shows it.
        this.networkDialog = Project.getInstance().getControl().getGlobalDialog(this);
        String content = getString(Project.getInstance().getResProvider().getCannotConnInternet());
        String button = getString(R.string.set_network);
        final IntranetNetworkActivity activity = this;
        View.OnClickListener listener1 = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModuleApiProvider.getOprCommonApi().getCallSettingHelper().openNetworkSetting(activity);
            }
        };
        this.networkDialog.setParams(content, button, listener1);
        final TextView contentTextview = this.networkDialog.getContentTextView();
        contentTextview.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (contentTextview.getLineCount() == 2) {
                    IntranetNetworkActivity.this.networkDialog.setContentLayoutHeight((int) activity.getResources().getDimension(R.dimen.dimen_91dp));
                } else {
                    IntranetNetworkActivity.this.networkDialog.setContentLayoutHeight((int) activity.getResources().getDimension(R.dimen.dimen_48dp));
                }
                return true;
            }
        });
        this.networkDialog.setGravity(Gravity.CENTER);
        this.networkDialog.setForbidBackupKey(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogUtils.d(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        // Order matters here: the dialog must exist before onResume can show it, and the original
        // launcher name must be captured before enterProc2 writes the launcher property.
        configDialog2();
        initOrgLauncherName2();
        enterProc2();
    }

    @Override
    protected void onStart() {
        LogUtils.d(TAG, "onStart() this = ", this);
        super.onStart();
    }

    @Override
    protected void onResume() {
        LogUtils.d(TAG, "onResume()");
        super.onResume();
        this.isPaused = false;
        int netState = NetWorkManager.getInstance().getNetState();
        LogUtils.d(TAG, "onResume(), netStete = ", Integer.valueOf(netState));
        // States 1 and 2 count as connected throughout this class. Returning early avoids showing
        // the dialog on a screen that is already finishing.
        if (netState == 1 || netState == 2) {
            LogUtils.d(TAG, "onResume(), net is ok, goto finish this activity ");
            finish();
            return;
        }
        showIntranetNetworkDialog2();
    }

    @Override
    protected void onPause() {
        LogUtils.d(TAG, "onPause()");
        super.onPause();
        this.isPaused = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        LogUtils.d(TAG, "onRestart()");
        int netState = NetWorkManager.getInstance().getNetState();
        LogUtils.d(TAG, "onRestart(), netStete = ", Integer.valueOf(netState));
        // This only finishes the activity. onResume runs after onRestart, repeats the same check,
        // and shows the dialog when the check fails.
        if (netState == 1 || netState == 2) {
            LogUtils.d(TAG, "onRestart(), net is ok, goto finish this activity ");
            finish();
        }
    }

    @Override
    protected void onStop() {
        LogUtils.d(TAG, "onStop()");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LogUtils.d(TAG, "onDestroy()");
        super.onDestroy();
        // The dialog is dismissed before exitProc2 so its window does not outlive the activity.
        // The field is then nulled, so a later showIntranetNetworkDialog2 does nothing.
        if (this.networkDialog != null) {
            this.networkDialog.dismiss();
            this.networkDialog = null;
        }
        exitProc2();
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogUtils.d(TAG, "onNewIntent()");
        super.onNewIntent(intent);
    }

    /**
     * Called from the net-state listener and the bus observer. It finishes only when the activity
     * is neither paused nor already finishing, so a paused screen waits for onResume or onRestart
     * to see a good state.
     */
    private synchronized void finishActivity2() {
        boolean isFinishing = isFinishing();
        LogUtils.d(TAG, "finishActivity(), isPaused = ", Boolean.valueOf(this.isPaused), " ,isFinishing = ", Boolean.valueOf(isFinishing));
        if (!(isFinishing || this.isPaused)) {
            LogUtils.d(TAG, "finish");
            finish();
        }
    }

    private void initOrgLauncherName2() {
        String intranetLauncherAcitivtyName = getIntranetLauncherName();
        this.orgLauncherName = EpgLauncherHelper.getLauncherName();
        LogUtils.d(TAG, "initOrgLauncherName(), mOrgLauncherName = ", this.orgLauncherName, " ,intranetName = ", intranetLauncherAcitivtyName);
        // Restoring this activity's own name on exit would leave the launcher property pointing at
        // this screen, so the default launcher name is taken instead.
        if (this.orgLauncherName.equals(intranetLauncherAcitivtyName)) {
            LogUtils.w(TAG, "initOrgLauncherName(), orgLauncherName is current Activity name, need to reset!");
            this.orgLauncherName = EpgLauncherHelper.getDefaultLauncherName(this);
        }
    }

    private void prepareDialog() {
    }

    private void showIntranetNetworkDialog2() {
        LogUtils.i(TAG, "showIntranetNetworkDialog()");
        prepareDialog();
        // Does nothing once onDestroy has cleared the dialog. A dialog that is already visible is
        // not shown again on repeated onResume calls.
        if (this.networkDialog != null) {
            if (this.networkDialog.isShowing()) {
                LogUtils.i(TAG, "dialog has shown");
            } else {
                LogUtils.i(TAG, "do dialog show");
                this.networkDialog.show();
            }
        }
    }

    private void enterProc2() {
        LogUtils.d(TAG, "enterProc()");
        // Each registration here is undone by exitProc2 from onDestroy; the first scheduled check
        // runs 30 seconds after creation.
        NetWorkManager.getInstance().registerStateChangedListener(this.netStateListener);
        ExtendDataBus.getInstance().register("network_connected", this.networkConnectedObserver);
        enableVoiceFunction2(false);
        disableHomeKey2();
        sendCheckNetworkMsg2();
    }

    private void exitProc2() {
        LogUtils.d(TAG, "exitProc()");
        clearCheckNetworkMsg2();
        NetWorkManager.getInstance().unRegisterStateChangedListener(this.netStateListener);
        ExtendDataBus.getInstance().unRegister("network_connected", this.networkConnectedObserver);
        enableVoiceFunction2(true);
        enableHomeKey2();
    }

    private void enableVoiceFunction2(boolean enable) {
        LogUtils.d(TAG, "enableVoiceFunction(), enable = ", Boolean.valueOf(enable));
        // Carries the voice_control boolean extra: enterProc2 sends false and exitProc2 sends
        // true.
        Intent intent = new Intent(VOICE_FUNCTION_CONTROL);
        intent.putExtra(VOICE_CONTROL, enable);
        sendBroadcast(intent);
    }

    private void disableHomeKey2() {
        String packageName = getPackageName();
        String newLauncherPackage = getIntranetLauncherName();
        try {
            // Setting the system property can throw; the exception is only printed, so creation
            // continues.
            SysPropUtils.set(EPG_LAUNCHER_PACKAGE_NAME, newLauncherPackage);
            LogUtils.i(TAG, "disableHomeKey() v = ", newLauncherPackage, " ,get() = ", SysPropUtils.getWithDefault(EPG_LAUNCHER_PACKAGE_NAME));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void enableHomeKey2() {
        LogUtils.d(TAG, "enableHomeKey(), mOrgLauncherName = ", this.orgLauncherName);
        try {
            // Restores the name captured in onCreate, or the default launcher name when the
            // captured name was this activity.
            SysPropUtils.set(EPG_LAUNCHER_PACKAGE_NAME, this.orgLauncherName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendCheckNetworkMsg2() {
        LogUtils.d(TAG, "sendCheckNetworkMsg()");
        // Removing any pending message first keeps at most one check queued, since both enterProc2
        // and each handled message call this method.
        if (this.checkHandler != null) {
            this.checkHandler.removeMessages(100);
            this.checkHandler.sendEmptyMessageDelayed(100, 30000);
        }
    }

    private String getIntranetLauncherName() {
        // For a package p, this yields
        // "p/com.norlelor.video.app.epg.opr.intranet.IntranetNetworkActivity", the same form
        // compared against the current launcher name.
        return getPackageName() + "/" + IntranetNetworkActivity.class.getName();
    }
}
