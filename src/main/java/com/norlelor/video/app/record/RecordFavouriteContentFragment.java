package com.norlelor.video.app.record;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.video.api.ApiException;
import com.norlelor.video.app.record.adapter.FavoriteAdapter;
import com.norlelor.video.app.record.adapter.FollowStarAdapter;
import com.norlelor.video.app.record.adapter.HistoryAdapter;
import com.norlelor.video.app.record.adapter.RecordAlbumAdapter;
import com.norlelor.video.app.record.adapter.RemindAdapter;
import com.norlelor.video.app.record.adapter.SubscribeAdapter;
import com.norlelor.video.app.record.contract.RecordFavouriteContract;
import com.norlelor.video.app.record.contract.RecordFavouriteView;
import com.norlelor.video.app.record.model.RecordSubpage;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.common.widget.GlobalDialog;
import com.norlelor.video.lib.share.common.widget.ProgressBarGlobal;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.ErrorKind;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The record page's content on the right of its navigation: the selected page's grid (the page's
 * record adapter: history in time groups, favourites, subscriptions, reminders, follows), the
 * follow page's subpages above it, the clear-all button, the login prompt, the empty or error
 * text and the loading bar. In delete mode OK on an item deletes it (through the presenter).
 */
public class RecordFavouriteContentFragment extends Fragment implements RecordFavouriteView {
    /** A long press on an item: the page decides whether delete mode starts. */
    public interface ContentItemListener {
        boolean onContentItemLongClick();
    }

    /** The content can't keep the focus (it emptied): the page puts it elsewhere. */
    public interface ContentFocusCallback {
        void onContentFocusLost();
    }

    private RecordFavouriteContract presenter;
    private ContentItemListener itemListener;
    private ContentFocusCallback focusCallback;
    private View.OnFocusChangeListener focusChangeListener;
    private View.OnClickListener clearAllListener;

    private FrameLayout root;
    private LinearLayout subpageBar;
    private TextView clearAllButton;
    private TextView loginTip;
    private TextView messageView;
    private ProgressBarGlobal loadingBar;
    private BlocksView blocksView;
    private RecordAlbumAdapter adapter;

    private IFootEnum.FootLeftRefreshPage currentPage;
    private boolean deleteMode;
    private boolean loginRequired;
    private boolean contentNeedFocus = true;
    private boolean pageShown;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root = (FrameLayout) inflater.inflate(R.layout.a_record_content_fragment, container, false);
        subpageBar = (LinearLayout) root.findViewById(R.id.a_record_content_subpages);
        clearAllButton = (TextView) root.findViewById(R.id.a_record_content_clear_all);
        loginTip = (TextView) root.findViewById(R.id.a_record_content_login_tip);
        messageView = (TextView) root.findViewById(R.id.a_record_content_message);
        loadingBar = (ProgressBarGlobal) root.findViewById(R.id.a_record_content_loading);
        blocksView = (BlocksView) root.findViewById(R.id.a_record_content_grid);
        loadingBar.init(ProgressBarGlobal.LOADING_BIG);
        clearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clearAllListener != null) {
                    clearAllListener.onClick(v);
                }
            }
        });
        blocksView.setFocusable(true);
        blocksView.setOnItemFocusChangedListener(new BlocksView.OnItemFocusChangedListener() {
            @Override
            public void onItemFocusChanged(ViewGroup parent, BlocksView.ViewHolder holder, boolean hasFocus) {
                if (hasFocus) {
                    if (focusChangeListener != null) {
                        focusChangeListener.onFocusChange(blocksView, true);
                    }
                    if (presenter != null && adapter != null) {
                        int columns = 4;
                        presenter.checkLoadMore(holder.getLayoutPosition() / columns,
                                (adapter.getCount() + columns - 1) / columns);
                    }
                }
            }
        });
        return root;
    }

    private RecordAlbumAdapter createAdapter(IFootEnum.FootLeftRefreshPage page) {
        switch (page) {
            case PLAY_HISTORY_ALL:
            case PLAY_HISTORY_LONG:
                return new HistoryAdapter(getActivity(), blocksView);
            case SUBSCRIBE:
                return new SubscribeAdapter(getActivity());
            case REMIND:
                return new RemindAdapter(getActivity());
            case FOCUS_STAR:
                return new FollowStarAdapter(getActivity(),
                        "FootFollowStar".equals(presenter != null ? presenter.getCurrentSubpageId() : null) ? 1 : 0);
            default:
                return new FavoriteAdapter(getActivity());
        }
    }

    private void bindAdapter(IFootEnum.FootLeftRefreshPage page) {
        adapter = createAdapter(page);
        adapter.setEditMode(deleteMode);
        adapter.setItemListener(new RecordAlbumAdapter.ItemListener() {
            @Override
            public void onItemClick(BlocksView.ViewHolder viewHolder) {
                int index = viewHolder.getLayoutPosition();
                if (presenter != null && ListUtils.isLegal(adapter.getDataList(), index)) {
                    presenter.onItemClicked(index, adapter.getDataList().get(index));
                }
            }

            @Override
            public boolean onItemLongClick() {
                return itemListener != null && itemListener.onContentItemLongClick();
            }
        });
        blocksView.setAdapter(adapter);
        blocksView.getLayoutManager().setLayouts(adapter.getLayouts());
    }

    private void showItems(List<IData> items) {
        adapter.updateData(new ArrayList<>(items));
        blocksView.getLayoutManager().setLayouts(adapter.getLayouts());
        boolean empty = adapter.getDataList().isEmpty();
        // the page moves the focus while the grid still holds it: a hidden grid drops it on the first focusable view
        if (empty && blocksView.hasFocus() && focusCallback != null) {
            focusCallback.onContentFocusLost();
        }
        messageView.setText(empty ? ResourceUtil.getStr(R.string.a_record_empty) : "");
        messageView.setVisibility(empty ? View.VISIBLE : View.GONE);
        blocksView.setVisibility(empty ? View.INVISIBLE : View.VISIBLE);
        clearAllButton.setVisibility(empty || currentPage == IFootEnum.FootLeftRefreshPage.SUBSCRIBE
                || currentPage == IFootEnum.FootLeftRefreshPage.FOCUS_STAR ? View.GONE : View.VISIBLE);
    }

    private void showSubpages() {
        subpageBar.removeAllViews();
        List<RecordSubpage> subpages = presenter != null ? presenter.getSubpages() : null;
        subpageBar.setVisibility(ListUtils.isEmpty(subpages) ? View.GONE : View.VISIBLE);
        if (subpages == null) {
            return;
        }
        for (int i = 0; i < subpages.size(); i++) {
            final int index = i;
            TextView item = new TextView(getActivity());
            item.setText(subpages.get(i).tagName);
            item.setFocusable(true);
            item.setSelected(subpages.get(i).pageId.equals(presenter.getCurrentSubpageId()));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.selectSubpage(index);
                    showSubpages();
                }
            });
            subpageBar.addView(item);
        }
    }

    @Override
    public void setPresenter(RecordFavouriteContract presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isActive() {
        return isAdded() && root != null;
    }

    @Override
    public void onPageSelected(IFootEnum.FootLeftRefreshPage page) {
        currentPage = page;
        bindAdapter(page);
        showSubpages();
        messageView.setVisibility(View.GONE);
    }

    @Override
    public void setCurrentPage(IFootEnum.FootLeftRefreshPage page) {
        currentPage = page;
    }

    @Override
    public void showData(List<IData> items, boolean firstLoad, boolean isFirstPage) {
        if (adapter == null) {
            bindAdapter(currentPage);
        }
        if (!isFirstPage) {
            List<IData> all = new ArrayList<>(adapter.getDataList());
            all.addAll(items);
            items = all;
        }
        showItems(items);
        if (firstLoad && contentNeedFocus && loginRequired) {
            loginRequired = false;
        }
    }

    @Override
    public void refreshData(List<IData> items, boolean isFirstPage) {
        showData(items, false, isFirstPage);
    }

    @Override
    public List<IData> getDataList() {
        return adapter != null ? adapter.getDataList() : null;
    }

    @Override
    public void removeItem(int index) {
        if (adapter == null) {
            return;
        }
        adapter.deleteData(index);
        if (adapter.getDataList().isEmpty()) {
            showItems(new ArrayList<IData>());
            leaveDeleteMode();
        }
    }

    @Override
    public void onRecordsCleared() {
        showItems(new ArrayList<IData>());
        leaveDeleteMode();
    }

    @Override
    public boolean isEmpty() {
        return adapter == null || adapter.getDataList().isEmpty();
    }

    @Override
    public void showPageLoading() {
        loadingBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePageLoading() {
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void showLoading(boolean show) {
        if (adapter != null) {
            adapter.showLoading(show);
        }
    }

    @Override
    public void onLoadFinished() {
        loadingBar.setVisibility(View.GONE);
    }

    @Override
    public void showError(ErrorKind kind, ApiException e) {
        hidePageLoading();
        if (blocksView.hasFocus() && focusCallback != null) {
            focusCallback.onContentFocusLost();
        }
        blocksView.setVisibility(View.INVISIBLE);
        clearAllButton.setVisibility(View.GONE);
        messageView.setText(ResourceUtil.getStr(R.string.a_record_load_failed));
        messageView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showLoginTip(boolean show) {
        loginTip.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setLoginRequired(boolean required) {
        loginRequired = required;
    }

    @Override
    public void setEditMode(boolean isEnter) {
        blocksView.setFocusable(isEnter && !isEmpty());
    }

    @Override
    public boolean isDeleteMode() {
        return deleteMode;
    }

    @Override
    public void enterDeleteMode() {
        if (deleteMode || adapter == null) {
            return;
        }
        deleteMode = true;
        adapter.setEditMode(true);
        adapter.notifyDataSetChanged();
        clearAllButton.setText(ResourceUtil.getStr(R.string.a_record_clear_all));
        RecordPingback.sendDeleteOneShow();
    }

    @Override
    public void leaveDeleteMode() {
        if (!deleteMode) {
            return;
        }
        deleteMode = false;
        if (adapter != null) {
            adapter.setEditMode(false);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void showClearAllDialog() {
        final GlobalDialog dialog = new GlobalDialog(getActivity());
        dialog.setParams(ResourceUtil.getStr(R.string.a_record_clear_all_message),
                ResourceUtil.getStr(R.string.a_record_clear_all), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecordPingback.sendDeleteAllEmptyClick();
                        dialog.dismiss();
                        presenter.clearAll();
                    }
                }, ResourceUtil.getStr(R.string.a_record_cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RecordPingback.sendDeleteAllCancelClick();
                        dialog.dismiss();
                    }
                });
        dialog.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(android.content.DialogInterface d, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    RecordPingback.sendDeleteAllBackClick();
                }
                return false;
            }
        });
        dialog.show();
        RecordPingback.sendDeleteAllShow();
    }

    @Override
    public boolean isPageShown() {
        return pageShown;
    }

    @Override
    public void onPageShown() {
        pageShown = true;
    }

    @Override
    public boolean hasContentFocus() {
        return root != null && root.hasFocus();
    }

    @Override
    public boolean isFocusableContent() {
        return !isEmpty() && blocksView.getVisibility() == View.VISIBLE;
    }

    @Override
    public int getFocusableViewId() {
        return isFocusableContent() ? blocksView.getId() : View.NO_ID;
    }

    @Override
    public void requestContentFocus() {
        if (isFocusableContent()) {
            blocksView.requestFocus();
        }
    }

    @Override
    public void setIsContentNeedFocus(boolean need) {
        contentNeedFocus = need;
    }

    @Override
    public void setNextFocusLeftId(int id) {
        blocksView.setNextFocusLeftId(id);
        clearAllButton.setNextFocusLeftId(id);
    }

    @Override
    public void setFocusChangeListener(View.OnFocusChangeListener listener) {
        focusChangeListener = listener;
    }

    @Override
    public void setOnClearAllClickListener(View.OnClickListener listener) {
        clearAllListener = listener;
    }

    @Override
    public void setContentFocusCallback(ContentFocusCallback callback) {
        focusCallback = callback;
    }

    public void setContentItemListener(ContentItemListener listener) {
        itemListener = listener;
    }

    /** The records the grid shows now (with the history's time group titles). */
    public RecordAlbumAdapter getAdapter() {
        return adapter;
    }
}
