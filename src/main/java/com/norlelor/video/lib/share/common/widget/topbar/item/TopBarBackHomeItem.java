/*
 * Top bar button that returns the user to the home screen of the current mode. The constructor
 * picks the label and the icon pair from an IPTV override and the child-mode state. A click goes
 * first to the registered listener. Only if the listener does not consume it does the item open
 * the home activity and finish the hosting activity. IBackHomeControl exposes the button's view.
 */
package com.norlelor.video.lib.share.common.widget.topbar.item;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.app.iptv.IPTVInterface_share;
import com.norlelor.video.lib.share.common.widget.topbar.control.IBackHomeControl;
import com.norlelor.video.lib.share.common.widget.topbar.control.IBaseTopBarControl;
import com.norlelor.video.lib.share.common.widget.topbar.item.base.BaseTopBarButtonItem;
import com.norlelor.video.lib.share.ifmanager.CreateInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * @describe 顶部栏回到主页按钮
 */

public class TopBarBackHomeItem extends BaseTopBarButtonItem implements IBackHomeControl {
    private static final String TAG = "BaseTopBarItem/TopBarBackHomeItem";

    /**
     * Both labels are read from resources once, when the class is first loaded.
     */
    public static final String TOP_BAR_TIME_NAME_HOME_LAUNCHER = ResourceUtil.getStr(R.string.top_bar_time_name_home_launcher);
    public static final String TOP_BAR_TIME_NAME_HOME = ResourceUtil.getStr(R.string.top_bar_time_name_home);


    public TopBarBackHomeItem(Context context, ViewGroup viewGroup) {
        super(context, viewGroup);

        name = getTopBarBackHomeName();

        // In child mode both the focused and unfocused icons are the same child drawable;
        // otherwise they are the regular home default and focus icons.
        int unfocusedIconRes =  GetInterfaceTools.getHomeModeHelper().isChildMode() ?
                R.drawable.share_action_bar_child_home_default :
                R.drawable.icon_general_default_m_home;
        int focusedIconRes = !GetInterfaceTools.getHomeModeHelper().isChildMode() ?
                R.drawable.icon_general_focus_m_home :
                R.drawable.share_action_bar_child_home_default;
        this.focusedIconRes = focusedIconRes;
        this.unfocusedIconRes = unfocusedIconRes;
    }

    /**
     * Priority order: an IPTV-supplied name wins, then the child-mode string, else the launcher
     * home label; TOP_BAR_TIME_NAME_HOME is not used here.
     */
    public static String getTopBarBackHomeName() {
        String topBarBackHomeName;

        if (IPTVInterface_share.custom_getTopBarTimeNameHome()) {
            topBarBackHomeName = IPTVInterface_share.getTopBarTimeNameHome();
        } else if (GetInterfaceTools.getHomeModeHelper().isChildMode()) {
            topBarBackHomeName = ResourceUtil.getStr(R.string.top_bar_time_name_child_home);
        } else {
            topBarBackHomeName = TOP_BAR_TIME_NAME_HOME_LAUNCHER;
        }

        return topBarBackHomeName;
    }

    @Override
    public View getBackHomeItemView() {
        return itemView;
    }

    @Override
    public Class<?> getCurClass() {
        return TopBarBackHomeItem.class;
    }

    @Override
    public void initItemView() {
        super.initItemView();

        // Refreshes the item as soon as the base class has built the view.
        updateItemView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // A listener returning true consumes the click and everything below is skipped; false, or
        // no listener, falls through to the default navigation.
        if (onItemClickListener != null) {
            boolean result = onItemClickListener.onItemClick(getCurClass(), pingbackParams, itemView);

            if (result) {
                return;
            }
        }

        // Navigates to the home activity of the current mode before the current screen is
        // finished.
        CreateInterfaceTools.createEpgEntry().backToExistModeHomeActivity(context, true);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            // On home builds, the finishing activity's intent gets move_task_back set to false.
            if (Project.getInstance().getBuild().isHomeVersion()) {
                activity.getIntent().putExtra("move_task_back", false);
            }
            // Only an Activity context can be finished; any other context just gets the
            // navigation.
            activity.finish();
        }
    }

    @Override
    public void onFocusChange(View v, boolean focus) {
        super.onFocusChange(v, focus);
    }

    @Override
    public void updateItemView() {
        super.updateItemView();
    }

}
