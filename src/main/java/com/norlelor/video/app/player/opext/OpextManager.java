/*
 * Two static hooks. isOpextEnabled reports IptvTextViewHelper.isEnabled(), and applyPlayerParams
 * logs and then calls IptvPlaceholder.prepare().
 */
package com.norlelor.video.app.player.opext;

import com.norlelor.sdk.player.Parameter;
import com.norlelor.video.app.iptv.IptvPlaceholder;
import com.norlelor.video.app.iptv.IptvTextViewHelper;
import com.norlelor.video.widget.util.LogUtils;

public class OpextManager {
    public static boolean isOpextEnabled() {
        return IptvTextViewHelper.isEnabled();
    }

    public static void applyPlayerParams(Parameter params) {
        LogUtils.d("player/OpextManager", "applyOpextPlayerParams()");
        IptvPlaceholder.prepare();
    }
}
