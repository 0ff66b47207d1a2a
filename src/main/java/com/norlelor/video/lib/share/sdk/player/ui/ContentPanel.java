package com.norlelor.video.lib.share.sdk.player.ui;

import android.view.View;

/**
 * One content of a player or detail menu: its data (T), the item the user is on (E), its view
 * and title, shown and hidden by the menu; the ItemListener hears the user's choices.
 */
public interface ContentPanel<T, E> {
    interface ItemListener<E> {
        void onItemClicked(E data, int index);

        void onItemFocusChanged(E data, int index, boolean hasFocus);

        void onListCleared();
    }

    void setData(T data);

    T getContentData();

    void setSelection(E item);

    void setItemListener(ItemListener<E> listener);

    String getTitle();

    int getHeight();

    View getView();

    View getFocusableView();

    void show();

    void hide(boolean animated);
}
