/*
 * Turns a list of setting models into MenuFloatLayerSettingItemView rows and routes clicks on them
 * to settings screens, module APIs or a web route. Binding copies each model's title, icons and
 * ItemDataType into the view. A tip label is shown only on the system upgrade row, and only when
 * an upgrade is detected. A click reads the type back from the view, posts a click pingback and
 * dispatches on that type, so what a click does follows the view's last bind.
 */
package com.norlelor.video.app.setting.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.norlelor.report.sdk.core.upload.feedback.NewFeedbackEntry;
import com.norlelor.report.sdk.core.upload.feedback.NewFeedbackType;
import com.norlelor.video.albumlist4.utils.AnimationUtils;
import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.app.setting.util.UpgradeChecker;
import com.norlelor.video.lib.framework.core.pingback.PingBack;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.ItemDataType;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.feedback.IFeedbackResultCallback;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.upgrade.HomeUpgradeModuleUtil;
import com.norlelor.video.lib.share.menu.MenuFloatLayerItemModel;
import com.norlelor.video.lib.share.menu.MenuFloatLayerSettingItemView;
import com.norlelor.video.lib.share.modulemanager.api.IFeedBackApi;
import com.norlelor.video.lib.share.modulemanager.api.ITabSettingApi;
import com.norlelor.video.lib.share.pingback.PingBackParams;
import com.norlelor.video.lib.share.setting.SettingHelper;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.module.v2.ModuleManager;

import java.util.List;

public class MenuSettingAdapter extends RecyclerView.Adapter<MenuSettingAdapter.MenuViewHolder> {

    /**
     * Used both to construct every item view and as the launch context for all click targets.
     */
    private Context context;

    /**
     * Held by reference, not copied, and null until setItems or updateItems runs, so later changes
     * to the caller's list show up at the next bind.
     */
    private List<MenuFloatLayerItemModel> items;

    public MenuSettingAdapter(Context context) {
        this.context = context;
    }

    /**
     * Adds nothing to the base holder; onCreateViewHolder only ever creates
     * MenuFloatLayerSettingItemView, which is what makes the casts elsewhere in this adapter hold.
     */
    class MenuViewHolder extends RecyclerView.ViewHolder {
        public MenuViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Receives only the view, not the model, so the action depends on the type most recently set
     * on that view by onBindViewHolder.
     */
    private void handleItemClick(Context context, MenuFloatLayerSettingItemView itemView) {
        if (itemView == null) {
            return;
        }

        // Posted before the type check, so clicks on rows with a null or unhandled type are still
        // reported; the row title fills both r and rseat.
        PingBack.getInstance()
                .postPingBackToLongYuan(new PingBackParams()
                        .add("t", "20")
                        .add("rt", "i")
                        .add("r", itemView.getTitle())
                        .add("block", "设置")
                        .add("rseat", itemView.getTitle())
                        .add("rpage", "设置").build());

        // A view whose model was null at bind time never had its type set by that bind, so it
        // keeps its previous type, or null if it was never bound.
        ItemDataType curItemType = itemView.getItemType();
        if (curItemType == null) {
            LogUtils.e("menufloatlayer/adapter/MenuFloatLayerSettingListAdapter", "onClick, menu setting item type is null");
            return;
        }

        switch (curItemType) {
            case NETWORK:
                SettingHelper.startNetworkSettingActivity(context);
                break;

            case PLAY_PROMPT:
                SettingHelper.startPlaySettingActivity(context);
                break;

            case COMMON_SETTING:
                SettingHelper.startCommonSettingActivity(context);
                break;

            case LOGIN:
                GetInterfaceTools.getLoginProvider().startMineTab(context);
                break;

            case TAB_MANAGE:
                // The module is looked up on every click rather than cached in the adapter.
                ITabSettingApi tabSettingApi = ModuleManager.getModule("TabSetting", ITabSettingApi.class);
                tabSettingApi.startTabSetting(context, "");
                break;

            case HELP_CENTER:
                SettingHelper.starNewHelpCenterActivity(context);
                break;

            case FEEDBACK:
                IFeedBackApi feedBackApi = ModuleManager.getModule("FeedBack", IFeedBackApi.class);
                feedBackApi.sendFeedback(context, NewFeedbackEntry.CLICK_FEEDBACK, NewFeedbackType.NOT_SCAN_QR, false, IFeedbackResultCallback.SourceType.failfb);
                break;

            case CONCERN_WEIXIN:
                SettingHelper.startConcernWeChatActivity(context);
                break;

            case MULTI_SCREEN:
                // Unlike the other entries, this one navigates by route path through ARouter
                // instead of a helper or module call.
                ARouter.getInstance()
                        .build("/web/common")
                        .withInt("currentPageType", 6)
                        .navigation(context);
                break;

            case SYSTEM_UPGRADE:
                UpgradeChecker.startSystemUpgrade(context);
                break;

            case ABOUT_DEVICE:
                SettingHelper.startAboutSettingActivity(context);
                break;

            case PLAY_LAB:
                SettingHelper.startPlayLabActivity(context);
                break;

            // Any other ItemDataType only logs a warning and does nothing.
            default:
                LogUtils.w("menufloatlayer/adapter/MenuFloatLayerSettingListAdapter", "onClick, menu setting item type is illegal");
                return;
        }
    }

    @Override
    public MenuViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored because every row uses the same view class.
        MenuFloatLayerSettingItemView itemView = new MenuFloatLayerSettingItemView(context);
        return new MenuViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MenuViewHolder menuViewHolder, int position) {
        // Out-of-range positions and missing holders are skipped without touching the view.
        if (menuViewHolder == null || menuViewHolder.itemView == null || !ListUtils.isLegal(items, position)) {
            return;
        }

        // Runs before the null-model check, so a row with a null model stays focusable but keeps
        // the title, icons and type from its previous binding.
        menuViewHolder.itemView.setFocusable(true);

        MenuFloatLayerItemModel item = items.get(position);
        if (item == null) {
            return;
        }

        ((MenuFloatLayerSettingItemView)menuViewHolder.itemView).setTitle(item.getTitle());
        ((MenuFloatLayerSettingItemView)menuViewHolder.itemView).setNormalDrawable(ResourceUtil.getDrawable(item.getIconResId()));
        ((MenuFloatLayerSettingItemView)menuViewHolder.itemView).setFocusDrawable(ResourceUtil.getDrawable(item.getFocusIconResId()));
        ((MenuFloatLayerSettingItemView)menuViewHolder.itemView).setItemType(item.getItemType());

        // 升级项需要根据升级检测结果更改角标配置
        // 若有新版本，显示“新”
        // 若没有新版本，则不显示角标
        if (item.getItemType() == ItemDataType.SYSTEM_UPGRADE) {
            // The else branches reset the tip because views are recycled: without them, a view
            // that last showed the upgrade row would carry "新" onto another item.
            if (HomeUpgradeModuleUtil.isNeedShowNewIcon()) {
                ((MenuFloatLayerSettingItemView)menuViewHolder.itemView).setTipView(true);
                ((MenuFloatLayerSettingItemView)menuViewHolder.itemView).setTipText("新");
            } else {
                ((MenuFloatLayerSettingItemView)menuViewHolder.itemView).setTipView(false);
                ((MenuFloatLayerSettingItemView)menuViewHolder.itemView).setTipText("");
            }
        } else {
            ((MenuFloatLayerSettingItemView)menuViewHolder.itemView).setTipView(false);
            ((MenuFloatLayerSettingItemView)menuViewHolder.itemView).setTipText("");
        }

    }

    @Override
    public int getCount() {
        return ListUtils.getCount(items);
    }

    /**
     * parent is not used; only the holder's itemView is animated, with focus deciding the
     * direction of the zoom.
     */
    public void applyFocusAnimation(ViewGroup parent, RecyclerView.ViewHolder viewHolder, boolean isFocus) {
        if (viewHolder == null) {
            return;
        }
        AnimationUtils.zoomAnimation(viewHolder.itemView, isFocus, 1.1f, 200, false);
    }

    /**
     * Called by the hosting list; the cast relies on onCreateViewHolder creating only
     * MenuFloatLayerSettingItemView.
     */
    public void onItemClick(ViewGroup parent, RecyclerView.ViewHolder viewHolder) {
        handleItemClick(context, (MenuFloatLayerSettingItemView) viewHolder.itemView);
    }

    /**
     * Replaces the list reference and sends the full data-set-changed notification.
     */
    public void setItems(List<MenuFloatLayerItemModel> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    /**
     * Also replaces the reference, but signals through notifyDataSetUpdate instead; the two
     * setters differ only in which notification the custom RecyclerView receives.
     */
    public void updateItems(List<MenuFloatLayerItemModel> items) {
        this.items = items;
        notifyDataSetUpdate();
    }

}
