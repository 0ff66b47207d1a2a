/*
 * Common base for player overlay content panels. The constructor stores the context and
 * PlayerParams and reads three text colours from resources once. styleRadioGroup applies those
 * colours and the PlayerParams sizes to a MyRadioGroup, then records the group's padded item
 * height, which getItemHeight returns. show and hide do nothing here, so any visible behaviour
 * comes from subclasses that override them. setExtras stores the map as given.
 */
package com.norlelor.video.app.player.ui.overlay.contents;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.player.registry.PlayerParams;
import com.norlelor.video.lib.share.project.Project;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.widget.MyRadioGroup;
import com.sccngitv.rzd.R;

import java.util.Map;

public abstract class BaseContent<DataType, ItemType> implements WaterFallContentView<DataType, ItemType> {

    /**
     * Read once when the class loads and shared by every instance. It decides whether radio group
     * items zoom.
     */
    protected static final boolean openAnimation = Project.getInstance().getControl().isOpenAnimation();
    protected Context context;
    protected View contentView;
    protected PlayerParams styleConfig;
    protected Map<String, String> params;
    /**
     * Stays 0 until styleRadioGroup has run on this instance.
     */
    protected int itemHeight;

    protected int selectTextColor;
    protected int unselectTextColor;
    protected int focusedTextColor;


    public BaseContent(Context context, PlayerParams styleConfig) {
        Handler mPerformHandler = new Handler(Looper.myLooper());
        String logTag = "Player/Ui/AbsTabContent@" + Integer.toHexString(hashCode());
        this.context = context;
        this.styleConfig = styleConfig;

        unselectTextColor = ResourceUtil.getColor(R.color.menu_content_text_unselect);
        this.selectTextColor = ResourceUtil.getColor(R.color.local_common_select_text_color);
        this.focusedTextColor = ResourceUtil.getColor(R.color.player_ui_text_color_focused);
    }

    @Override
    public void setExtras(Map<String, String> params) {
        this.params = params;
    }

    public int getItemHeight() {
        return this.itemHeight;
    }

    /**
     * Requires styleConfig and context to be set, which the constructor does. itemHeight is read
     * last, after width, height, spacing and divider padding have been applied to the group.
     */
    protected void styleRadioGroup(MyRadioGroup radioGroup) {
        radioGroup.setTextSize(this.styleConfig.getTextSize());
        // The colours are passed in the order unselected, selected, focused, disabled. The
        // disabled colour is read from resources on each call rather than cached.
        radioGroup.setTextColors(this.unselectTextColor, this.selectTextColor,
                this.focusedTextColor,
                ResourceUtil.getColor(R.color.player_ui_rg_text_color_disabled));
        radioGroup.setItemBackground(R.drawable.player_content_btn_bg);
        radioGroup.setDimens(new int[]{this.styleConfig.getItemWidth(), this.styleConfig.getItemHeight()});
        radioGroup.setZoomEnabled(openAnimation);
        radioGroup.setChildAutoAlignTop(false);
        radioGroup.setContentSpacing(this.styleConfig.getContentSpacing());
        radioGroup.setDividerPadding(
                this.context.getResources().getDimensionPixelSize(R.dimen.player_definition_widget_divider_padding));
        radioGroup.setShowDivider(7);
        radioGroup.setDividerDrawable(R.drawable.player_radio_item_divider_transparent);
        radioGroup.setRatio(1.1f);
        radioGroup.setAnimDuration(300);
        this.itemHeight = radioGroup.getItemPaddedHeight();
    }

    @Override
    public void show() {
    }

    @Override
    public void hide(boolean isHideAll) {
    }

}
