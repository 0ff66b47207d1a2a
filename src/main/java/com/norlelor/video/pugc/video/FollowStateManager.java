/*
 * Starts follow and unfollow requests for an up user, and sends the user through login first when
 * needed. follow either calls doFollow at once or, when nobody is logged in, saves the user and
 * callback in a FollowState and opens the login route. resumeFollow later replays that saved
 * request, unless the user is already followed. doFollow sends the opposite of the model's
 * followed flag, and FollowCallback updates the model afterwards. The saved FollowState is the
 * only state shared between calls, and unregister clears it.
 */
package com.norlelor.video.pugc.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.video.lib.framework.core.env.AppRuntimeEnv;
import com.norlelor.video.lib.framework.core.utils.LocalBroadcastManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.pugc.model.UpUserModel;
import com.norlelor.video.lib.share.sns.SnsDataRequest;

public class FollowStateManager
{
    private FollowState followState;

    public interface SuccessCallback {
        void success();
    }

    // Toggles the follow state of the given up user.
    private static void doFollow(UpUserModel upUserModel, SuccessCallback successCallback) {
        // Read before the request so FollowCallback can choose the toast and set the model to the
        // inverse value.
        boolean followed = upUserModel.isFollowed();
        SnsDataRequest.followUser(String.valueOf(upUserModel.uid), !followed, new FollowCallback(followed, upUserModel, successCallback));
    }

    public void unregister() {
        LocalBroadcastManager.getInstance(AppRuntimeEnv.get().getApplicationContext()).unregisterReceiver(followState);
        this.followState = null;
    }

    public void follow(Context context, UpUserModel upUserModel, SuccessCallback successCallback) {
        if (!GetInterfaceTools.getIGalaAccountManager().isLogin(AppRuntimeEnv.get().getApplicationContext())) {
            FollowState state = new FollowState();
            state.upUser = upUserModel;
            state.callback = successCallback;
            this.followState = state;
            // Returns without any request; the saved request runs only if resumeFollow is called
            // later.
            ARouter.getInstance().build("/login/key").withInt("succ_to", 14).navigation(context);
            return;
        }
        doFollow(upUserModel, successCallback);
    }

    public void resumeFollow() {
        LogUtils.d("PUGCVideo/FollowStateMgr", "tryToResumeFollow");
        if (followState == null || followState.upUser == null) {
            LogUtils.e("PUGCVideo/FollowStateMgr", "tryToResumeFollow failed");
            return;
        } else if (followState.upUser.isFollowed()) {
            LogUtils.e("PUGCVideo/FollowStateMgr", "tryToResumeFollow failed, upUser is already Followed: ", followState.upUser);
            unregister();
            return;
        } else {
            doFollow(followState.upUser, followState.callback);
            return;
        }
    }

    private static class FollowState extends BroadcastReceiver {
        UpUserModel upUser;
        SuccessCallback callback;

        private FollowState() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
        }
    }
}
