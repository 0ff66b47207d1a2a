package com.norlelor.video.lib.share.common.widget.topbar.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.lib.share.common.widget.topbar.item.base.BaseTopBarButtonItem;

/**
 * A top bar button that opens a page (login, the user's own, play record, search): its name and icons, and a click
 * that goes to the item click listener first; the item opens its page when the listener leaves the click to it
 * (returns false, as the home's top bar control does after its pingback).
 */
abstract class TopBarPageItem extends BaseTopBarButtonItem {
    TopBarPageItem(Context context, ViewGroup viewGroup, String name, int focusedIconRes, int unfocusedIconRes) {
        super(context, viewGroup);
        this.name = name;
        this.focusedIconRes = focusedIconRes;
        this.unfocusedIconRes = unfocusedIconRes;
    }

    @Override
    public Class<?> getCurClass() {
        return getClass();
    }

    @Override
    public void initItemView() {
        super.initItemView();
        updateItemView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (onItemClickListener == null || !onItemClickListener.onItemClick(getCurClass(), pingbackParams, itemView)) {
            openPage();
        }
    }

    /** Opens the item's page. */
    abstract void openPage();
}
