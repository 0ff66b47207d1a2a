/*
 * Shows search history and suggestion items in a vertical BlocksView grid fed by a
 * SearchResultAdapter2, with a SearchSuggestViewModel supplying the data. The view model reports
 * back through the SuggestView methods (setData, showHistory, showSuggestResult, showError), which
 * refill the adapter and pass results or errors on to searchController. Search events from the
 * controller reach the view model through searchListener, which is registered in onViewCreated and
 * removed in onDestroyView. Item selection in the adapter is passed to the controller, while grid
 * clicks are recorded through SearchLogger and SearchPingback. initView must run before the view
 * model is built so the grid and adapter exist when its callbacks arrive.
 */
package com.norlelor.video.app.epg.ui.search.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.tvapi.api.ApiException;
import com.norlelor.video.app.epg.ui.search.SearchPingback;
import com.norlelor.video.app.epg.ui.search.adapter.SearchResultAdapter2;
import com.norlelor.video.app.epg.ui.search.callback.SearchCallback;
import com.norlelor.video.app.epg.ui.search.callback.SearchCallbackAdapter;
import com.norlelor.video.app.epg.ui.search.data.DataResource;
import com.norlelor.video.app.epg.ui.search.data.SearchItem;
import com.norlelor.video.app.epg.ui.search.data.SearchSuggestItem;
import com.norlelor.video.app.epg.ui.search.grid.BaseGridListener;
import com.norlelor.video.app.epg.ui.search.grid.SearchListGridListener;
import com.norlelor.video.app.epg.ui.search.log.SearchLogger;
import com.norlelor.video.app.epg.ui.search.view.SuggestView;
import com.norlelor.video.app.epg.ui.search.viewmodel.SearchSuggestViewModel;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.LayoutManager;
import com.norlelor.video.lib.framework.core.utils.DeviceUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.NetworkUtils;
import com.norlelor.video.lib.share.common.widget.ContentView;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.uikit2.action.biaction.BIAction;
import com.norlelor.video.lib.share.uikit2.action.biaction.BIActionCollector;
import com.norlelor.video.lib.share.uikit2.action.biaction.BIActionModel;
import com.norlelor.video.lib.share.utils.SearchEnterUtils;
import com.sccngitv.rzd.R;

import java.util.List;

public class SearchSuggestFragment extends SearchGridFragment implements SuggestView, BlocksView.OnItemClickListener {

    private BlocksView gridView;
    protected SearchResultAdapter2 adapter;
    protected BaseGridListener focusListener;
    /**
     * One-shot flag: onResume reads it to decide whether to request grid focus, then always resets
     * it to false.
     */
    private boolean focusOnResume = false;
    /**
     * Relays keyword searches from the controller to the view model, skipping them while no view
     * model has been created.
     */
    private final SearchCallback searchListener = new SearchCallbackAdapter() {
        @Override
        public void onSearch(String keyword) {
            super.onSearch(keyword);
            if (SearchSuggestFragment.this.viewModel != null) {
                SearchSuggestFragment.this.viewModel.onSearch(keyword);
            }
        }

        @Override
        public void onSearchOpenApi(String keyword, String type) {
            super.onSearchOpenApi(keyword, type);
            if (SearchSuggestFragment.this.viewModel != null) {
                SearchSuggestFragment.this.viewModel.onSearchOpenApi(keyword, type);
            }
        }
    };
    /**
     * Selection inside the adapter, not a BlocksView click, is what forwards the item to the
     * controller via dispatchItemClick.
     */
    private SearchResultAdapter2.ItemSelectListener gridItemListener = new SearchResultAdapter2.ItemSelectListener() {
        @Override
        public void onItemSelected(int position, SearchItem item) {
            SearchSuggestFragment.this.dispatchItemClick(position, item);
        }
    };
    /**
     * Tells the view model which items are on screen once scrolling stops; there is no null check,
     * so it relies on viewModel having been created in onViewCreated.
     */
    private BlocksView.OnScrollListener scrollListener = new BlocksView.OnScrollListener() {
        @Override
        public void onScrollStop(ViewGroup parent) {
            super.onScrollStop(parent);
            SearchSuggestFragment.this.viewModel.onDisplayDataChanged(SearchSuggestFragment.this.gridView);
        }
    };
    private SearchSuggestViewModel viewModel;

    /**
     * Records a BI SEARCH action whose entity is the item's query, stamped with server time;
     * negative positions and positions with no item record nothing.
     */
    private void reportSearchAction(int position) {
        if (this.adapter != null && position >= 0) {
            SearchItem item = this.adapter.getItemAt(position);
            if (item != null) {
                BIActionCollector.getInstance().addModel(new BIActionModel.Builder().setBIAction(BIAction.SEARCH).setEntity(item.getQuery()).setTimestamp(DeviceUtils.getServerTimeMillis()).build());
            }
        }
    }

    /**
     * Builds the adapter around the grid and uses one SearchListGridListener for focus change,
     * item state, focus search and border events.
     */
    private void initView() {
        ContentView contentView = (ContentView) findView(R.id.content_view);
        this.gridView = (BlocksView) findView(R.id.gridview_epg_search_result);
        this.adapter = new SearchResultAdapter2(this.gridView);
        this.focusListener = new SearchListGridListener(this.adapter);
        this.gridView.setOrientation(LayoutManager.Orientation.VERTICAL);
        this.gridView.setFocusPlace(LayoutManager.FocusPlace.FOCUS_CENTER);
        this.gridView.setFocusPosition(0);
        this.gridView.setFocusMemorable(true);
        this.gridView.setFocusMode(1);
        this.gridView.setFocusLoop(163);
        this.gridView.setScrollRoteScale(1.7f, 1.5f, 2.8f);
        this.gridView.setOnItemFocusChangedListener(this.focusListener);
        this.gridView.setOnItemStateChangeListener(this.focusListener);
        this.gridView.setOnFocusSearchListener(this.focusListener);
        this.gridView.setOnMoveToTheBorderListener(this.focusListener);
        this.gridView.setOnItemClickListener(this);
        this.gridView.setOnScrollListener(this.scrollListener);
        this.gridView.setFocusLeaveForbidden(163);
        this.adapter.setItemSelectListener(this.gridItemListener);
        // The adapter's clear button is routed to clearHistory through historyListener.
        this.adapter.setClearListener(this.historyListener);
        this.gridView.setAdapter(this.adapter);
        // The layout manager is given the adapter's layouts only after the adapter is attached.
        this.gridView.getLayoutManager().setLayouts(this.adapter.getLayouts());
    }

    /**
     * Posted to the grid's message queue so the view model is told about visible data later on the
     * UI thread, not inside the current data update.
     */
    private void notifyDisplayChanged() {
        this.gridView.post(new Runnable() {
            @Override
            public void run() {
                SearchSuggestFragment.this.viewModel.onDisplayDataChanged(SearchSuggestFragment.this.gridView);
            }
        });
    }

    @Override
    public void showSuggestResult(DataResource<List<SearchSuggestItem>> data) {
        if (this.searchController != null) {
            this.searchController.onSuggestResult(data);
        }
    }

    /**
     * Clears history only when SearchEnterUtils.checkNetWork passes for this context; otherwise
     * the call does nothing.
     */
    public void clearHistory() {
        if (SearchEnterUtils.checkNetWork(this.context)) {
            this.viewModel.clearSearchHistory();
        }
    }

    /**
     * Keeps focus on the same item across a refresh: if the focused item sits at index 3 and
     * appears at index 1 in the new list, selection 1 is passed; if it is absent or nothing is
     * focused, -1 is passed.
     */
    @Override
    public void showHistory(List<SearchItem> items) {
        BlocksView blocksView = this.gridView;
        int lastPos = blocksView.getFocusPosition();
        int position = -1;
        SearchItem item = this.adapter.getItemAt(lastPos);
        if (item != null) {
            position = items.indexOf(item);
        }
        this.adapter.setDataWithSelection(items, position);
        // The grid focus follows whatever position the adapter settled on after
        // setDataWithSelection.
        this.gridView.setFocusPosition(this.adapter.getSelectedPosition(), false);
        notifyDisplayChanged();
        LogUtils.i(this.logTag, "updateData");
    }

    /**
     * Sends the view model's current input text (null without a view model), the item and its
     * position to the controller; a null item is still forwarded and only logged in debug builds.
     */
    protected void dispatchItemClick(int selectedPosition, SearchItem item) {
        if (this.context != null) {
            if (this.searchController != null) {
                String inputs = this.viewModel == null ? null : this.viewModel.getCurrentInputs();
                this.searchController.onGridItemClick(inputs, item, selectedPosition);
            }
            if (item == null && LogUtils.mIsDebug) {
                LogUtils.d(this.logTag, "onGridItemClick return, item data is null.");
            }
        }
    }

    /**
     * Each click is logged and also sent as a pingback with the same position and item.
     */
    private void reportItemClick(int position, SearchItem data) {
        SearchLogger.recordClick(position, data);
        SearchPingback.sendRecordOrSuggestClick(position, data);
    }

    /**
     * Converts the grid position to the item's position within its section before reporting.
     */
    private void handleItemClick(int position) {
        if (this.adapter != null && position >= 0) {
            int sectionPosition = this.adapter.getPositionInSection(position);
            SearchItem item = this.adapter.getItemAt(position);
            if (item != null) {
                reportItemClick(sectionPosition, item);
            }
        }
    }

    /**
     * Uses the grid's focus position in place of a view holder, and reports both the click and a
     * BI search action for that item.
     */
    public void handleFocusedItemClick() {
        if (this.gridView != null) {
            int lastPos = this.gridView.getFocusPosition();
            handleItemClick(lastPos);
            reportSearchAction(lastPos);
        }
    }

    public void setFocusOnResume(boolean onResume) {
        this.focusOnResume = onResume;
    }

    @Override
    public Context getViewContext() {
        return getActivity();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.i(this.logTag, "on inflate layout start");
        View view = inflater.inflate(R.layout.epg_fragment_search_suggest_new, container, false);
        LogUtils.i(this.logTag, "on inflate layout end");
        return view;
    }

    /**
     * The controller listener is removed before the view model is destroyed, so no search event
     * reaches a destroyed view model.
     */
    @Override
    public void onDestroyView() {
        if (this.searchController != null) {
            this.searchController.removeListener(this.searchListener);
        }
        this.viewModel.onDestroy();
        super.onDestroyView();
    }

    /**
     * A grid click marks the page as shown and reports the click; passing the item to the
     * controller is left to the adapter's selection listener.
     */
    @Override
    public void onItemClick(ViewGroup parent, BlocksView.ViewHolder holder) {
        if (this.searchController != null) {
            this.searchController.onPageShow();
        }
        handleItemClick(holder.getLayoutPosition());
    }

    @Override
    public void onLoading() {
    }

    /**
     * Focus is requested 100 ms later on a new Handler; the flag is cleared even when it was
     * false, so each setFocusOnResume(true) yields at most one focus request.
     */
    @Override
    public void onResume() {
        super.onResume();
        this.viewModel.onResume();
        if (this.focusOnResume) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    SearchSuggestFragment.this.gridView.requestFocus();
                }
            }, 100);
        }
        this.focusOnResume = false;
        notifyDisplayChanged();
    }

    /**
     * The view is set up first, then the view model is created with this fragment as its
     * SuggestView, and only then is the search listener registered with the controller.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        this.viewModel = new SearchSuggestViewModel(this);
        this.viewModel.onCreate(savedInstanceState);
        if (this.searchController != null) {
            this.searchController.addListener(this.searchListener);
        }
    }

    /**
     * Replaces the adapter contents, moves focus to the adapter's selected position and asks the
     * controller to show the keyboard before notifying the view model.
     */
    @Override
    public void setData(List<SearchItem> items) {
        LogUtils.i(this.logTag, "setData start");
        this.adapter.setData(items);
        this.gridView.setFocusPosition(this.adapter.getSelectedPosition(), false);
        if (this.searchController != null) {
            this.searchController.onKeyboardShow();
        }
        notifyDisplayChanged();
        LogUtils.i(this.logTag, "setData complete");
    }

    /**
     * Clears suggestion results with null, then shows a network or a data error message depending
     * on whether a network is available.
     */
    @Override
    public void showError(ApiException e) {
        if (this.searchController != null) {
            this.searchController.onSuggestResult(null);
            if (!NetworkUtils.isNetworkAvaliable()) {
                this.searchController.setKeyword(getResString(R.string.tip_net_error));
            } else {
                this.searchController.setKeyword(getResString(R.string.tip_data_error));
            }
        }
    }

    /**
     * Field initializers run before onViewCreated, so this listener is set by the time initView
     * hands it to the adapter.
     */
    private SearchResultAdapter2.ClearListener historyListener = new SearchResultAdapter2.ClearListener() {
        @Override
        public void onClearClicked() {
            SearchSuggestFragment.this.clearHistory();
        }
    };
    private final String logTag = LogRecordUtils.buildLogTag(this, "SearchSuggestFragment");
}
