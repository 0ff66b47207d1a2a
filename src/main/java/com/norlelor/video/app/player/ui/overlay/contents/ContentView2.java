package com.norlelor.video.app.player.ui.overlay.contents;

import android.view.View;

/**
 * Base contract for a menu content panel that holds data of DataType and whose selectable items
 * are ItemType.
 */
public interface ContentView2<DataType, ItemType> {
    /**
     * get current data
     */
    DataType getContentData();

    /**
     * set data to content
     */
    void setData(DataType data);

    /**
     * select the item
     */
    void setSelection(ItemType data);

    /**
     * set item listener
     * 
     * @param listener Item Listener
     */
    void setItemListener(ItemListener<ItemType> listener);

    /**
     * get the root view
     */
    View getView();
    
    /**
     * get the focusable view
     */
    View getFocusableView();

    void hide(boolean isAnimationNeeded);

    void show();

    /**
     * Callbacks from a content panel to its owner. The index is the item's position in the content
     * data, or -1 when there is no item.
     */
    interface ItemListener<ItemType> {
        /**
         * called when the content data has been loaded
         */
        void onDataLoaded();
        /**
         * called when item be clicked
         */
        void onItemClick(ItemType data, int index);

        /**
         * called when item be focused
         */
        void onItemFocused(ItemType data, int index, boolean fromUser);
    }
}
