package com.norlelor.video.lib.share.menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.data.model.ItemDataType;

/**
 * One row of the menu layer's settings list: icon (normal or focused), title and an optional tip
 * badge; it keeps the item type its click opens.
 */
public class MenuFloatLayerSettingItemView extends LinearLayout {
    private final ImageView iconView;
    private final TextView titleView;
    private final TextView tipView;
    private Drawable normalDrawable;
    private Drawable focusDrawable;
    private ItemDataType itemType;

    public MenuFloatLayerSettingItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        iconView = new ImageView(context);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        tipView = new TextView(context);
        tipView.setTextColor(Color.YELLOW);
        tipView.setVisibility(View.GONE);
        addView(iconView);
        addView(titleView);
        addView(tipView);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public String getTitle() {
        return titleView.getText().toString();
    }

    public void setNormalDrawable(Drawable drawable) {
        normalDrawable = drawable;
        if (!hasFocus()) {
            iconView.setImageDrawable(drawable);
        }
    }

    public void setFocusDrawable(Drawable drawable) {
        focusDrawable = drawable;
        if (hasFocus()) {
            iconView.setImageDrawable(drawable);
        }
    }

    public void setItemType(ItemDataType itemType) {
        this.itemType = itemType;
    }

    public ItemDataType getItemType() {
        return itemType;
    }

    public void setTipView(boolean show) {
        tipView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void setTipText(String text) {
        tipView.setText(text);
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        iconView.setImageDrawable(gainFocus ? focusDrawable : normalDrawable);
        titleView.setTextColor(gainFocus ? Color.YELLOW : Color.WHITE);
    }
}
