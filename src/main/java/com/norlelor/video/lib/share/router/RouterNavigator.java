/*
 * Static shortcuts that build an ARouter postcard for a fixed path, attach string extras under
 * fixed keys and navigate from the given context. activate targets the account activation path,
 * and openAdImage the ad image path.
 */
package com.norlelor.video.lib.share.router;

import android.content.Context;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

public class RouterNavigator {
    public static void activate(Context context, int flags, String code, String s2, String aid, String pid) {
        Postcard postcard = ARouter.getInstance().build("/account/activate");
        postcard.withString("ActivateActivity_s2", s2);
        postcard.withString("ActivateActivity_code", code);
        postcard.withString("activate_aid", aid);
        postcard.withString("activate_pid", pid);
        // A negative flags value such as -1 leaves the postcard's flags untouched; 0 or more
        // replaces them.
        if (flags > -1) {
            postcard.withFlags(flags);
        }
        postcard.navigation(context);
    }

    public static void openAdImage(Context context, String url) {
        ARouter.getInstance().build("/ad/image").withString("adimageUrl", url).navigation(context);
    }
}
