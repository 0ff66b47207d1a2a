/*
 * Hosts the message detail fragment under the "/msg/msgCenterDetail" route, creates a presenter
 * for it, and keeps the launching intent's extras across activity recreation. onSaveInstanceState
 * stores the extras under "KEY_BUNDLE", and onCreate copies them back into the intent before the
 * layout and fragment are set up. A back or escape key-down makes the fragment send its click
 * pingback before the base class handles the key.
 */
package com.norlelor.video.app.setting.message;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.ParamsType;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.norlelor.video.app.setting.message.mvpd.MsgDetailFragment;
import com.norlelor.video.app.setting.message.mvpd.MsgDetailPresenter;
import com.norlelor.video.lib.share.common.activity.QMultiScreenActivity;
import com.norlelor.video.lib.share.utils.ActivityUtils;
import com.sccngitv.rzd.R;

@Route(path = "/msg/msgCenterDetail")
public class MsgCenterDetailActivity extends QMultiScreenActivity {
    private static String TAG = "imsg/MsgCenterDetailActivity";

    @ParamsType(Object = "content")
    MsgDetailFragment detailFragment;

    @Override
    public View getBackgroundContainer() {
        return findViewById(R.id.a_setting_layout_msg_detail);
    }

    /**
     * Copies the saved extras back into the current intent. If nothing was stored under
     * "KEY_BUNDLE", it only logs and leaves the intent as delivered.
     */
    private void restoreIntent(final Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        Intent intent = getIntent();
        Bundle rebundle = savedInstanceState.getBundle("KEY_BUNDLE");
        if (rebundle == null) {
            Log.e(TAG, "restoreIntent: bundle is null, can't restore activity");
            return;
        }
        intent.putExtras(rebundle);
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        final int keyCode = event.getKeyCode();
        // Back and escape are treated alike. Only ACTION_DOWN sends the pingback, so the matching
        // key-up does not send a second one.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_ESCAPE) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (detailFragment != null) {
                    detailFragment.sendClickPingBack(false);
                }
            }
        }
        // The event always reaches the base class, so the pingback never blocks normal back
        // handling.
        return super.handleKeyEvent(event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            restoreIntent(savedInstanceState);
        }

        setContentView(R.layout.a_setting_message_activity_msg_detail);

        // After recreation the fragment manager may already hold the fragment; it is reused so
        // that a second instance is not added.
        detailFragment = (MsgDetailFragment) getFragmentManager().findFragmentById(R.id.a_setting_layout_msg_detail);
        if (detailFragment == null) {
            detailFragment = MsgDetailFragment.newInstance();
        }

        // The presenter is built against the fragment and is not kept by the activity.
        new MsgDetailPresenter(detailFragment);
        ActivityUtils.replaceFragment(getFragmentManager(), detailFragment, R.id.a_setting_layout_msg_detail);
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        // If the intent had no extras, this stores null and restoreIntent later logs and skips.
        outState.putBundle("KEY_BUNDLE", getIntent().getExtras());
    }
}
