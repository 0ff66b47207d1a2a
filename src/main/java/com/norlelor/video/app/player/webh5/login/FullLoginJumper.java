/*
 * Starts the full login activity from the player, and does nothing on operator builds. Before
 * launching, it may toast the name of the bit stream that needs login. It then picks a from-page
 * tag from the type and unwraps a non-activity context wrapper before handing the context to the
 * login provider.
 */
package com.norlelor.video.app.player.webh5.login;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.norlelor.sdk.player.ILevelBitStream;
import com.norlelor.video.app.player.ui.overlay.ToastManager;
import com.norlelor.video.app.player.utils.PlayerDataUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.share.player.framework.OverlayContext;
import com.sccngitv.rzd.R;

public class FullLoginJumper {
    public static void jumpToFullLoginPage(OverlayContext context, int type, ILevelBitStream bs) {
        LogUtils.d("Player/Lib/Data/jumpFullLoginHelper", "jumpToFullLoginPage type is ", Integer.valueOf(type), " /", bs);
        if (!Project.getInstance().getBuild().isOperatorVersion()) {
            Context activityContext = context.getActivityContext();
            // The toast appears only when a bit stream is given and its display name is non-empty;
            // the name is formatted into the login tip string and shown with a duration of 5000.
            if (!(bs == null || StringUtils.isEmpty(PlayerDataUtils.getBitStreamName(activityContext, bs)))) {
                String bsName = PlayerDataUtils.getBitStreamName(activityContext, bs);
                ToastManager.getInstance().showUnqueuedToast(activityContext, String.format(activityContext.getResources().getString(R.string.player_login_tip_toast), new Object[]{bsName}), 5000);
            }
            // Type 1 maps to chgra and type 3 to watch_later; any other type, such as 0 or 2,
            // keeps ralogtips.
            String fromPage = "ralogtips";
            if (type == 1) {
                fromPage = "chgra";
            } else if (type == 3) {
                fromPage = "watch_later";
            }
            // Unwrap non-activity context wrappers before starting the login activity
            if (!(activityContext instanceof Activity) && (activityContext instanceof ContextWrapper)) {
                activityContext = ((ContextWrapper) activityContext).getBaseContext();
            }
            GetInterfaceTools.getLoginProvider().startLoginActivity(activityContext, fromPage, "", "", "", 21, 5);
        }
    }
}
