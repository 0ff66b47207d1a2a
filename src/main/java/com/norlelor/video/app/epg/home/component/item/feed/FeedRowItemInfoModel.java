/*
 * Item model of type 298 describing a row of child item models. It holds the block's width and
 * height, the index of the wide child, the narrow and wide widths and a blue-background flag. Its
 * constructor also writes into each child's style: every child gets the given scale, and every
 * child except the last gets the given margin as its right margin. The wide position is the only
 * field that can change after construction.
 */
package com.norlelor.video.app.epg.home.component.item.feed;

import com.norlelor.uikit.model.ItemInfoModel;
import com.norlelor.uikit.model.ItemStyle;

import java.util.List;

public class FeedRowItemInfoModel extends ItemInfoModel {
    private final List<ItemInfoModel> mItems;
    private int mWideItemPos;
    private final int mNarrowWidth;
    private final int mWideWidth;
    private final boolean mIsBlueBgStyle;

    public FeedRowItemInfoModel(List<ItemInfoModel> items, int blockPos, int blockW, int blockH, float scale, int leftMargin, int narrowWidth, int wideWidth, boolean isBlueBg) {
        mItems = items;
        mWideItemPos = blockPos;
        this.setType(298);
        ItemStyle itemStyle = new ItemStyle();
        itemStyle.setW(blockW);
        itemStyle.setH(blockH);
        // Must run after mItems is assigned; an empty list gives end = -1 and changes nothing.
        setChildItemInfo(scale, leftMargin);
        this.setStyle(itemStyle);
        mNarrowWidth = narrowWidth;
        mWideWidth = wideWidth;
        mIsBlueBgStyle = isBlueBg;
    }

    /**
     * With three children, scale 1.1 and margin 20, all three are scaled and only children 0 and 1
     * get a right margin of 20.
     */
    private void setChildItemInfo(float scale, int leftMargin) {
        int end = mItems.size() - 1;
        for (int i = 0; i <= end; i++) {
            ItemStyle style = mItems.get(i).getStyle();
            style.setScale(scale);
            if (i != end) {
                style.setMg_r(leftMargin);
            }
        }
    }

    public List<ItemInfoModel> getItems() {
        return mItems;
    }


    public int getNarrowWidth() {
        return mNarrowWidth;
    }

    public int getWideItemPos() {
        return mWideItemPos;
    }


    public int getWideWidth() {
        return mWideWidth;
    }

    public boolean isBlueBgStyle() {
        return mIsBlueBgStyle;
    }

    public void setWideItemPos(int wideItemPos) {
        mWideItemPos = wideItemPos;
    }
}
