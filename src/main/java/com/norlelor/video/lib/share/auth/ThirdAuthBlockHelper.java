package com.norlelor.video.lib.share.auth;

import android.content.Intent;

import com.norlelor.video.lib.framework.core.bus.ExtendDataBus;
import com.norlelor.video.lib.framework.core.bus.IDataBus;
import com.norlelor.video.lib.framework.core.bus.SubscribeOnType;
import com.norlelor.video.lib.framework.core.bus.ThreadMode;
import com.norlelor.video.widget.util.LogUtils;

/**
 * Sticky, so an observer registered after prepare still receives the last posted event.
 */
@SubscribeOnType(threadMode = ThreadMode.POSTING, sticky = true)
public class ThirdAuthBlockHelper implements IDataBus.Observer<AuthReadyToStartEvent> {
    private static final String TAG = "ThirdAuthBlockHelper";

    /**
     * check ThirdAuthBlock is enabled or not
     */
    public static boolean isEnabled() {
        // Always false, so prepare never posts an event.
        return false;
    }

    /**
     * Posts a sticky AuthReadyToStartEvent with the user token and user id from the intent when enabled.
     *
     * @param intent
     */
    public static void prepare(Intent intent) {
        LogUtils.i(TAG, "prepare: ");
        if (isEnabled()) {
            // Either extra may be null; the event is posted regardless.
            String usertoken = intent.getStringExtra("usertoken");
            String userid = intent.getStringExtra("userid");
            // Logs only whether a token exists, never the token value.
            LogUtils.i(TAG, "prepare: has usertoken: ", usertoken != null, ", userid: ", userid);

            AuthReadyToStartEvent event = new AuthReadyToStartEvent(usertoken, userid);
            ExtendDataBus.getInstance().postStickyValue(event);
        }
    }

    /** The sticky event that prepare posts reaches an observer registered after it. */
    @Override
    public void update(AuthReadyToStartEvent event) {
        LogUtils.i(TAG, "update: ", event);
    }
}
