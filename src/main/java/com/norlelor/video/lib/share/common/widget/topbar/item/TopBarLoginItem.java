package com.norlelor.video.lib.share.common.widget.topbar.item;

import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import android.content.Context;
import android.view.ViewGroup;

import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * Top bar button of the login page.
 */
public class TopBarLoginItem extends TopBarPageItem {
    public static final String TOP_BAR_TIME_NAME_LOGIN = ResourceUtil.getStr(R.string.top_bar_time_name_login);

    public TopBarLoginItem(Context context, ViewGroup viewGroup) {
        super(context, viewGroup, TOP_BAR_TIME_NAME_LOGIN, R.drawable.icon_general_focus_xl_my, R.drawable.icon_general_default_xl_my);
    }

    @Override
    void openPage() {
        GetInterfaceTools.getLoginProvider().startLoginActivity(context, "hometop", pingbackParams.rpage, "", pingbackParams.rseat, 10);
    }
}
