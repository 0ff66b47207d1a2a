package com.norlelor.video.lib.share.common.widget.topbar.item;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.utils.AlbumUtils;
import android.content.Context;
import android.view.ViewGroup;

import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * Top bar button of the play record (history) page.
 */
public class TopBarRecordItem extends TopBarPageItem {
    public static final String TOP_BAR_TIME_NAME_RECORD = ResourceUtil.getStr(R.string.top_bar_time_name_record);

    public TopBarRecordItem(Context context, ViewGroup viewGroup) {
        super(context, viewGroup, TOP_BAR_TIME_NAME_RECORD, R.drawable.icon_general_focus_xl_history, R.drawable.icon_general_default_xl_history);
    }

    @Override
    void openPage() {
        AlbumUtils.startFootPlayhistoryPage(context);
    }
}
