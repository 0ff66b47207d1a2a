package com.norlelor.video.lib.share.common.widget.topbar.item;

import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import android.content.Context;
import android.view.ViewGroup;

import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * Top bar button of the user's own page (shown instead of login on live playback).
 */
public class TopBarMyItem extends TopBarPageItem {
    public TopBarMyItem(Context context, ViewGroup viewGroup) {
        super(context, viewGroup, ResourceUtil.getStr(R.string.top_bar_time_name_my), R.drawable.icon_general_focus_xl_my,
                R.drawable.icon_general_default_xl_my);
    }

    @Override
    void openPage() {
        GetInterfaceTools.getLoginProvider().startLoginActivity(context, "hometop", pingbackParams.rpage, "", pingbackParams.rseat, 10);
    }
}
