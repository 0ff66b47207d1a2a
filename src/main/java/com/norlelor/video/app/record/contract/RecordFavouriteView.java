package com.norlelor.video.app.record.contract;

import android.view.View;

import com.norlelor.video.api.ApiException;
import com.norlelor.video.app.record.IFootEnum;
import com.norlelor.video.app.record.RecordFavouriteContentFragment;
import com.norlelor.video.lib.share.albumlist.base.BaseView;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.ErrorKind;

import java.util.List;

/**
 * The record page's content (history, favourites, subscriptions, reminders, follows) as its
 * presenter and the page drive it: the items, loading and error states, the delete mode and the
 * focus to and from the navigation.
 */
public interface RecordFavouriteView extends BaseView<RecordFavouriteContract> {
    /** Whether the page is still there to show results. */
    boolean isActive();

    void onPageSelected(IFootEnum.FootLeftRefreshPage page);

    void setCurrentPage(IFootEnum.FootLeftRefreshPage page);

    /** The items of a first or further page; firstLoad: the page was just chosen. */
    void showData(List<IData> items, boolean firstLoad, boolean isFirstPage);

    /** The items again after their data changed (the focus stays where it is). */
    void refreshData(List<IData> items, boolean isFirstPage);

    List<IData> getDataList();

    void removeItem(int index);

    void onRecordsCleared();

    boolean isEmpty();

    void showPageLoading();

    void hidePageLoading();

    /** The loading item at the end of the list while more can come. */
    void showLoading(boolean show);

    void onLoadFinished();

    void showError(ErrorKind kind, ApiException e);

    /** The prompt to log in that shows over a guest's shortened history. */
    void showLoginTip(boolean show);

    void setLoginRequired(boolean required);

    void setEditMode(boolean isEnter);

    boolean isDeleteMode();

    void enterDeleteMode();

    void leaveDeleteMode();

    void showClearAllDialog();

    boolean isPageShown();

    void onPageShown();

    boolean hasContentFocus();

    boolean isFocusableContent();

    int getFocusableViewId();

    void requestContentFocus();

    void setIsContentNeedFocus(boolean need);

    void setNextFocusLeftId(int id);

    void setFocusChangeListener(View.OnFocusChangeListener listener);

    void setOnClearAllClickListener(View.OnClickListener listener);

    void setContentFocusCallback(RecordFavouriteContentFragment.ContentFocusCallback callback);
}
