/*
 * Row-level contract of a feed row presenter: style flag, wide item position and widths, child
 * items, and moving the wide slot elsewhere.
 */
package com.norlelor.video.app.epg.home.component.item.feed;

import com.norlelor.uikit.contract.ItemContract;
import com.norlelor.uikit.item.Item;

import java.util.List;

public interface FeedRowModel extends ItemContract.Presenter {
    boolean isBlueBgStyle2();

    int getWideItemPos2();

    int getWideWidth2();

    int getNarrowWidth2();

    List<Item> getItems();

    void setWideItemPos(int pos);
}
