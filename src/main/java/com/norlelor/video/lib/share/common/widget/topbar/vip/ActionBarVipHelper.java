/*
 * Maps a tip model's type string to a display strategy: "4" gives an H5ActionBarVipShowStrategy
 * and "5" a CrashActionBarVipShowStrategy, each holding the model.
 */
package com.norlelor.video.lib.share.common.widget.topbar.vip;

import android.text.TextUtils;

import com.norlelor.video.lib.share.common.model.ActionBarVipTipModel;
import com.norlelor.video.lib.share.common.model.H5ActionBarVipShowStrategy;

public class ActionBarVipHelper {
    public static ActionBarVipShowStrategy getShowStrategy(ActionBarVipTipModel model) {
        if (model != null) {
            if (TextUtils.equals(model.type, "4")) {
                ActionBarVipShowStrategy showStrategy = new H5ActionBarVipShowStrategy();
                showStrategy.setMode(model);
                return showStrategy;
            } else if (TextUtils.equals(model.type, "5")) {
                ActionBarVipShowStrategy showStrategy = new CrashActionBarVipShowStrategy();
                showStrategy.setMode(model);
                return showStrategy;
            }
        }
        // A null model or any other type gets a crash strategy with no model set, whose tip text
        // is then empty.
        return new CrashActionBarVipShowStrategy();
    }
}
