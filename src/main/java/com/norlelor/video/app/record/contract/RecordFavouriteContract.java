package com.norlelor.video.app.record.contract;

import com.norlelor.video.app.record.IFootEnum;
import com.norlelor.video.app.record.model.RecordSubpage;
import com.norlelor.video.lib.share.albumlist.base.BasePresenter;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;

import java.util.List;

/**
 * Presenter contract for the record and favourite screens: editing, selection, paging and
 * switching between refresh pages.
 */
public interface RecordFavouriteContract extends BasePresenter {

    void setKeyword(String keyword);
    void setEditable(boolean editable);
    String getTitle();

    List<RecordSubpage> getSubpages();
    /**
     * Replaces the item at the given flip with data.
     */
    void updateItem(int flip, IData data);
    void selectItem(int index);
    void setSelectedItem(int index, int tab);
    void clearSelection();
    void reload();
    void loadMore();
    AlbumInfoModel getAlbumInfoModel();
    IFootEnum.FootLeftRefreshPage getRefreshPage();
    void setRefreshPage(IFootEnum.FootLeftRefreshPage page);
    /**
     * Unlike setRefreshPage, this switches pages; listeners are told through onRefreshPageChanged
     * and onRefreshPageSelected.
     */
    void switchRefreshPage(IFootEnum.FootLeftRefreshPage page);

    void setStatusListener(ContractListener listener);
    ContractListener getStatusListener();

    void onResume();
    void release();
    /**
     * Compares two item lists, which can be used to decide whether a reload changed anything.
     */
    boolean isSameList(List<IData> list1, List<IData> list2);

    // The members RecordFavouritePresenter implements and RecordFavouriteActivity calls.
    void setEditMode(boolean isEnter);
    void setListener(ContractListener listener);
    ContractListener getListener();
    String getCurrentSubpageId();
    /** Loads the next page when the selected row nears the last. */
    void checkLoadMore(int selectedRow, int totalRow);
    /** An item chosen: deleted in delete mode, else opened. */
    void onItemClicked(int index, IData item);
    void selectSubpage(int index);
    void loadDefaultPage(IFootEnum.FootLeftRefreshPage page);
    void reloadIfDataChanged();
    boolean isDataChanged(List<IData> oldList, List<IData> newList);
    void reloadData();
    void loadData();
    void startPage(IFootEnum.FootLeftRefreshPage page);
    /** Deletes every record of the current page. */
    void clearAll();
    void removeItemByField(String value);
    IFootEnum.FootLeftRefreshPage getCurrentPage();

    interface ContractListener {

        /**
         * return true if login status has changed
         */
        boolean isLoginStatusChaned();
        /**
         * Gets the previous page with the item counts before and after the switch.
         */
        void onRefreshPageChanged(IFootEnum.FootLeftRefreshPage oldPage, int lastNum, int newNum);
        void onRefreshPageSelected(IFootEnum.FootLeftRefreshPage newPage);

        /** A page loaded: how many items show and how many there are in all (the page's host implements it). */
        void onDataLoaded(IFootEnum.FootLeftRefreshPage page, int channelSize, int videoSize);

        /** The page failed to load: the focus goes back to the navigation. */
        void onPageReset(IFootEnum.FootLeftRefreshPage page);

    }
}
