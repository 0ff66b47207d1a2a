/*
 * Returns the localized channel-list title from resources: the live-TV label when group-account
 * live TV mode is on, otherwise the all-channels label.
 */
package com.norlelor.video.app.epg.opr.g;

import android.content.Context;

import com.norlelor.video.lib.share.ifmanager.groupaccount.GroupAccountUtils;
import com.sccngitv.rzd.R;

public class ChannelTitleHelper
{
    public static String getChannelTitle(Context context)
    {
        if (GroupAccountUtils.isLiveTvMode())
        {
            return context.getResources().getString(R.string.opr_tv_live);
        }
        return context.getResources().getString(R.string.all_channels);
    }
}
