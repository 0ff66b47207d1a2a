/*
 * Renders each more-menu entry as an IQButton inside a BlocksView grid. setData copies the
 * caller's items into the adapter's own list and rebinds everything. onCreateViewHolder builds
 * identically styled buttons sized from PlayerParams, and onBindViewHolder picks selected state
 * and icon from the item's type key. Each bound button carries that type key as its view tag,
 * which SkipHeadTailContent's click and focus listeners read back.
 */
package com.norlelor.video.app.player.ui.overlay.contents;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.app.player.data.MoreContentItem;
import com.norlelor.video.app.player.prefs.PlayerSettingConfig;
import com.norlelor.video.app.player.ui.config.style.popup.VipIconStyle;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.core.uicomponent.witget.button.IQButton;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.registry.PlayerParams;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MoreContentAdapter extends BlocksView.Adapter<MoreContentAdapter.ButtonViewHolder>
{
    /**
     * Adapter-owned copy of the items; later changes to the caller's list are not seen until
     * setData runs again.
     */
    private CopyOnWriteArrayList<MoreContentItem> dataList = new CopyOnWriteArrayList<>();
    private Context context;
    private final String logTag = "Player/Ui/MoreContentAdapter@" + Integer.toHexString(hashCode());
    private PlayerParams playerSettings;

    public static class ButtonViewHolder extends BlocksView.ViewHolder {
        public ButtonViewHolder(View itemView) {
            super(itemView);
        }
    }

    public MoreContentAdapter(Context context, PlayerParams playerParams) {
        this.context = context;
        playerSettings = playerParams;
    }

    /**
     * Only state reaches the button, as its selected flag; hasFocus appears just in the log line.
     */
    private void updateCheckViewState(IQButton button, boolean state, boolean hasFocus) {
        LogUtils.d(logTag, "updateCheckViewState = " + button + "|" + state + "|" + hasFocus);
        button.setSelected(state);
    }

    /**
     * Clears then refills instead of keeping the caller's reference, then asks the grid to rebind
     * every position; an empty list leaves zero items.
     */
    public void setData(List<MoreContentItem> dataList) {
        LogUtils.d(logTag, "changeDataSet, datas.size=", dataList.size());
        this.dataList.clear();
        this.dataList.addAll(dataList);
        notifyDataSetChanged();
    }

    /**
     * Every button gets the same style, theme, size, text size and zoom animation; viewType is
     * only logged, and width and height come from PlayerParams.
     */
    @Override
    public ButtonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogUtils.d(logTag, "onCreateViewHolder i=", viewType);
        VipIconStyle style = new VipIconStyle();
        IQButton button = new IQButton(context);
        button.setStyle(0);
        button.setTheme(0);
        button.setSize(2);
        button.setTextSize(0, style.getTextSize());
        button.setLayoutParams(new BlocksView.LayoutParams(playerSettings.getItemWidth(), playerSettings.getItemHeight()));
        button.setZoomAnimationEnable(true);
        return new ButtonViewHolder(button);
    }

    @Override
    public void onBindViewHolder(ButtonViewHolder holder, int position) {
        MoreContentItem item = this.dataList.get(position);
        IQButton itemView = (IQButton) (holder.itemView);
        LogUtils.d(logTag, "onBindViewHolder i=", position, "; bitStreamData:", item.getTitle());
        // Stays -1 for every type except homepage (7) and inform (9), and that value is still
        // passed to setIcon below.
        int iconId = -1;
        // The two toggle types show the current stored setting as the button's selected state;
        // getItems() must be non-null, as equals is called on it.
        if (item.getItems().equals("skipfront_end")) {

            updateCheckViewState(itemView, PlayerSettingConfig.getSkipVideoHeaderAndTail(), false);
            LogUtils.d(logTag, "PlayerAppConfig.shouldSkipVideoHeaderAndTail()=", PlayerSettingConfig.getSkipVideoHeaderAndTail());
        } else if (item.getItems().equals("fullscreen")) {

            updateCheckViewState(itemView, PlayerSettingConfig.isStretchPlaybackToFullScreen(), false);
        } else if (item.getItems().equals("homepage")) {
            iconId = 7;
        } else if (item.getItems().equals("inform")) {
            iconId = 9;
        }

        VipIconStyle style = new VipIconStyle();
        // Only homepage buttons get 15dp horizontal padding; other types keep whatever padding the
        // button already has.
        if(item.getItems().equals("homepage")){
            itemView.setPadding(ResourceUtil.getDimen(R.dimen.dimen_15dp),0,ResourceUtil.getDimen(R.dimen.dimen_15dp),0);
        }
        itemView.setTextColor(ResourceUtil.getColorStateList(R.color.iqui_player_button_text_color));
        itemView.setBackgroundDrawable(ResourceUtil.getDrawable(R.drawable.player_content_btn_bg));
        itemView.setCompoundDrawablePadding(ResourceUtil.getDimensionPixelSize(R.dimen.dimen_5dp));
        itemView.setIconSize(style.getPaddingSmall());
        itemView.setIcon(iconId);
        itemView.setText(item.getTitle());
        // The tag is the type key, such as skipfront_end, that click and focus handlers compare
        // against and that findItemByTag uses to look the item back up.
        itemView.setTag(item.getItems());
    }


    /**
     * Counts the adapter's own copy, logging on each call.
     */
    @Override
    public int getCount() {
        LogUtils.d(logTag, "getCount =", dataList.size());
        return this.dataList.size();
    }
}
