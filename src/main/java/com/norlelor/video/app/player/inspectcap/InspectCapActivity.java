/*
 * Hosts a capability-inspection screen. It waits until the player SDK reports success for
 * initialization, capability and whitelist updates, then has the factory build a controller for
 * the intent's inspection type inside the parent view. While it waits, a loading bar is shown and
 * a handler re-checks readiness every second; polling stops on pause and restarts on resume. Once
 * the controller exists it receives all key events and calls back through InspectCapCallback to
 * set result extras, report success and request exit. Pingbacks carry a feature string built from
 * the controller's items plus the s2 to s4 extras.
 */
package com.norlelor.video.app.player.inspectcap;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.norlelor.video.app.player.PlayerSdkManager;
import com.norlelor.video.app.player.inspectcap.controller.BaseInspectCapController;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.activity.QBaseActivity;
import com.norlelor.video.lib.share.common.widget.ProgressBarGlobal;
import com.norlelor.video.lib.share.pingback2.PageShowPingback;
import com.sccngitv.rzd.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/player/inspection")
public class InspectCapActivity extends QBaseActivity implements InspectCapCallback {

    private static final String TAG = "player/inspect/InspectCapActivity";

    private ViewGroup parentView;
    private BaseInspectCapController controller;
    private ProgressBarGlobal loadingBar;

    private List<InspectCapItem> inspectItems;
    private String param2, param3, param4;
    /**
     * Maps feature names to one-character codes for the feature string; it is filled in
     * readExtrasAndFeatures before any string is built.
     */
    private Map<String, String> featureCodes = new HashMap<>();
    /**
     * Set once the controller reports success; after that, a back key no longer sends the back
     * pingback.
     */
    private boolean mInspectOk = false;


    // 轮询播放器SDK是否就绪
    private Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each message 1 checks readiness once. If the SDK is not ready, it schedules the next
            // check one second later. If it is ready, it hides the loading bar and builds the
            // controller, which ends the loop.
            if (msg.what == 1) {
                if (isPlayerSdkReady()) {
                    hideLoading();
                    initController();
                } else {
                    sendEmptyMessageDelayed(1, 1000);
                }
            }
        }
    };

    /**
     * Appends the feature's code, then a status letter (-1 gives U, 1 gives S, 0 gives W, any
     * other status no letter), then an underscore. A feature missing from featureCodes makes get
     * return null, which StringBuilder appends as the text null.
     */
    private void appendFeatureCode(StringBuilder s, InspectCapItem item) {
        s.append(featureCodes.get(item.getFeature()));
        switch (item.getStatus()) {
            case -1:
                s.append("U");
                break;
            case 1:
                s.append("S");
                break;
            case 0:
                s.append("W");
                break;
            default:

                break;
        }
        s.append("_");
    }

    /**
     * Command 0 takes every item, 1 only inspected items, and 2 inspected items plus those whose
     * status is 0; any other command gives an empty string. Example: vod4KH211 with status 1 and
     * vodDolby with status 0 under command 0 build KS_DW_, and dropping the last underscore
     * returns KS_DW.
     */
    private String buildFeatureString(int command) {
        StringBuilder pModuleStr = new StringBuilder();
        for (int i = 0; i < inspectItems.size(); i++) {
            InspectCapItem item = inspectItems.get(i);
            if (command == 0) {
                appendFeatureCode(pModuleStr, item);
            } else if (command == 1) {
                if (item.hasInspected()) {
                    appendFeatureCode(pModuleStr, item);
                }
            } else if (command == 2) {
                if (item.hasInspected() || item.getStatus() == 0) {
                    appendFeatureCode(pModuleStr, item);
                }
            }
        }
        // With no selected items the builder is empty, so nothing is deleted and an empty string
        // is returned.
        if (pModuleStr.length() > 0) {
            pModuleStr.deleteCharAt(pModuleStr.length() - 1);
        }
        LogUtils.d(TAG, "generatePMoudleStr", pModuleStr.toString());
        return pModuleStr.toString();
    }

    private void initController() {
        LogUtils.d(TAG, "init");
        // Passes this activity as both context and callback, together with its own intent, whose
        // inspect_type extra selects the controller class.
        controller = InspectCapControllerFactory.getInstance().createController(InspectCapActivity.this,
                parentView, InspectCapActivity.this, getIntent());
        // inspectItems is filled only here, so buildFeatureString can run only after
        // initController.
        inspectItems = controller.getInspectItems();
        InspectCapPingSender.sendPingback157("play_test", "begin", buildFeatureString(0), param2, param3, param4);
    }

    private void readExtrasAndFeatures() {
        param2 = getIntent().getStringExtra("s2");
        param3 = getIntent().getStringExtra("s3");
        param4 = getIntent().getStringExtra("s4");

        featureCodes.put("vod4KH211", "K");
        featureCodes.put("vod4KHigh", "M");
        featureCodes.put("PumaPlayer", "P");
        featureCodes.put("SpeedPlayback", "S");
        featureCodes.put("vodHdr10", "H");
        featureCodes.put("vodDolbyVision", "V");
        featureCodes.put("vodDolby", "D");
        featureCodes.put("vodH211", "2");

    }



    private boolean isPlayerSdkReady() {
        return PlayerSdkManager.getInstance().isPlayerSdkInitializeSuccess()
                && PlayerSdkManager.getInstance().isPlayerCapabilityUpdated()
                && PlayerSdkManager.getInstance().isPlayerWhiteListUpdated();
    }

    private void hideLoading() {
        loadingBar.setVisibility(View.GONE);
        loadingBar.stop();
    }
    private void showLoading() {
        loadingBar.setVisibility(View.VISIBLE);
        loadingBar.start();
        // Starts the polling loop that pollHandler continues.
        pollHandler.sendEmptyMessageDelayed(1, 1000);
    }

    @Override
    public void putBooleanExtra(String name, boolean value) {
        // Writes into the activity's own intent, so finishWithResult later copies this extra into
        // the result.
        getIntent().putExtra(name, value);
    }

    @Override
    public void reportExit() {
        InspectCapPingSender.sendPingback157("play_test", "exit", "", param2, param3, param4);
    }

    @Override
    public void onInspectSucceeded() {
        InspectCapPingSender.sendPingback158("play_test", "begin", "ok", buildFeatureString(0), param2, param3, param4);
        mInspectOk = true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (controller != null) {
            int keyCode = event.getKeyCode();
            // The back pingback is sent only before success, but the key is still forwarded. Once
            // a controller exists, its return value decides the outcome and the activity's default
            // key handling is skipped.
            if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) && !mInspectOk) {
                InspectCapPingSender.sendPingback158("play_test", "begin", "back", buildFeatureString(0), param2, param3, param4);
            }
            return controller.dispatchKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);

    }

    @Override
    public void finishWithResult(String inspectType, boolean result) {
        // Copies the launch extras, including any added through putBooleanExtra, and adds the
        // result flag. For a type other than the three listed, the result code stays whatever was
        // set last, which is initially the one from onCreate. The activity is not finished here.
        Bundle bundle = getIntent().getExtras();
        bundle.putBoolean("inspect_result", result);

        Intent intent = new Intent();
        intent.putExtras(bundle);
        if (TextUtils.equals(inspectType, "bitStream")) {
            setResult(5021, intent);
        } else if (TextUtils.equals(inspectType, "vodH211")) {
            setResult(5011, intent);
        } else if (TextUtils.equals(inspectType, "SpeedPlayback")) {
            setResult(5001, intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d(TAG, "onCreate");
        setContentView(R.layout.player_activity_inspect_cap);

        parentView = (ViewGroup) findViewById(R.id.inspect_cap_parent);
        loadingBar = (ProgressBarGlobal) findViewById(R.id.inspect_cap_loading);
        loadingBar.init(0);

        // Default result, kept until finishWithResult sets a type-specific code.
        setResult(5010);

        // Must run before initController, whose begin pingback uses these params and feature
        // codes.
        readExtrasAndFeatures();
        PageShowPingback.with(this).rpage("play_test").register();
        if (isPlayerSdkReady()) {
            initController();
        } else {
            showLoading();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.d(TAG, "onPause");
        // Polling stops on pause and is restarted on resume while no controller exists.
        pollHandler.removeCallbacksAndMessages(null);
        if (controller != null) {
            controller.release();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.d(TAG, "onresume");
        if (controller != null) {
            controller.requestInitialFocus();
        } else {
            // Dropping pending polls first keeps a single loop, for example when the delayed
            // message queued by showLoading is still waiting at the first resume.
            pollHandler.removeMessages(1);
            pollHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onExitRequested(int cause) {
        // Cause 1 sends the exit pingback for inspected or status-0 items, and cause 0 sends the
        // finish pingback for inspected items only; every cause then finishes the activity.
        if (cause == 1) {
            InspectCapPingSender.sendPingback158("play_test", "exit", "退出", buildFeatureString(2), param2, param3, param4);
        } else if (cause == 0) {
            InspectCapPingSender.sendPingback157("play_test", "finish", buildFeatureString(1), param2, param3, param4);
        }
       finish();
    }
}
