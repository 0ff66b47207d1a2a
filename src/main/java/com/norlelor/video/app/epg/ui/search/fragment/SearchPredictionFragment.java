/*
 * Shows predicted search words in a vertical BlocksView grid and reacts to clicks on them.
 * onViewCreated builds the grid, the adapter and the focus presenter. It then creates a
 * SearchPredictionViewModel bound to this fragment as its PredictionView and registers an observer
 * with the search manager. Suggest results reaching that observer go to the view model, and
 * showPredictions loads grouped items into the adapter. A click stores the focus position in the
 * manager's AlbumInfoModel, lets the item run its click, sends a pingback through the view model
 * and saves the query to history; onDestroyView removes the observer and destroys the view model.
 */
package com.norlelor.video.app.epg.ui.search.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.app.epg.ui.search.SearchController;
import com.norlelor.video.app.epg.ui.search.data.DataResource;
import com.norlelor.video.app.epg.ui.search.data.SearchItem;
import com.norlelor.video.app.epg.ui.search.data.SearchSuggestItem;
import com.norlelor.video.app.epg.ui.search.adapter.SearchGridAdapter;
import com.norlelor.video.app.epg.ui.search.adapter.SearchResultGridAdapter;
import com.norlelor.video.app.epg.ui.search.callback.SearchCallback;
import com.norlelor.video.app.epg.ui.search.callback.SearchCallbackAdapter;
import com.norlelor.video.app.epg.ui.search.grid.ItemListener;
import com.norlelor.video.app.epg.ui.search.grid.GridScrollListener;
import com.norlelor.video.app.epg.ui.search.drawable.SearchDimenUtils;
import com.norlelor.video.app.epg.ui.search.view.PredictionView;
import com.norlelor.video.app.epg.ui.search.viewmodel.SearchPredictionViewModel;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.LayoutManager;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.ContentView;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;
import com.sccngitv.rzd.R;

import java.util.List;

public class SearchPredictionFragment extends SearchGridFragment implements PredictionView {
    protected ItemListener presenter ;//焦点处理
    private BlocksView gridView;
    private SearchPredictionViewModel viewModel;
    protected SearchGridAdapter<SearchSuggestItem> adapter;
    private String keyword;
    /**
     * Added in onViewCreated and removed in onDestroyView, so it only receives results between
     * those two calls.
     */
    private final SearchCallback dataObserver = new SearchCallbackAdapter() {
        @Override
        public void onKeywordChanged(String keyword) {
            super.onKeywordChanged(keyword);
            SearchPredictionFragment.this.keyword = keyword;
        }

        @Override
        public void onSuggestResult(final DataResource<List<SearchSuggestItem>> resource) {
            super.onSuggestResult(resource);
            // View model should be create before show prediction
            if (viewModel == null) return;
            viewModel.onSuggestDataChanged(resource);
        }
    };

    private BlocksView.OnItemClickListener itemClickListener = new BlocksView.OnItemClickListener() {
        @Override
        public void onItemClick(ViewGroup parent, BlocksView.ViewHolder holder) {
            onGridItemClick(holder.getLayoutPosition());
        }
    };

    private final String logTag = LogRecordUtils.buildLogTag(this, "SearchPredictionFragment");

    private void initGridView() {
        ContentView contentView = (ContentView) findView(R.id.content_view);
        adapter = new SearchResultGridAdapter(getActivity());
        // The same ItemListener takes the focus change, item state, focus search and border
        // callbacks, so all focus movement in the grid goes through it.
        presenter = new ItemListener(adapter);
        gridView = (BlocksView) findView(R.id.gridview_epg_search_result);
        gridView.setOrientation(LayoutManager.Orientation.VERTICAL);
        gridView.setFocusable(true);
        gridView.setFocusMode(1);
        gridView.setScrollRoteScale(1.7f,1.5f,2.8f);
        gridView.setFocusLoop(163);
        gridView.setFocusMemorable(true);
        gridView.setOnItemFocusChangedListener(presenter);
        gridView.setOnItemStateChangeListener(presenter);
        gridView.setOnFocusSearchListener(presenter);
        gridView.setOnMoveToTheBorderListener(presenter);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setOnScrollListener(new PredictionScrollListener(gridView, adapter));
        // Top padding is the first dimension minus the amount by which the second exceeds half the
        // third, e.g. 10 - (20 - 24/2) = 2; the result can go below zero.
        int padding = SearchDimenUtils.getDimen0DpAlt() - (SearchDimenUtils.getDimen16DpAlt() - SearchDimenUtils.getDimen32DpSecond() / 2);
        gridView.setPadding(0, padding, 0, SearchDimenUtils.getDimen14DpAlt()-SearchDimenUtils.getDimen14Dp());
        gridView.setAdapter(adapter);
        // Layouts come from the adapter and are set only after setAdapter; showPredictions sets
        // them again after each data change.
        gridView.getLayoutManager().setLayouts(adapter.getBlockLayouts());
    }

    private void saveSuggestHistory(SearchItem item) {
        if (item == null) {
            LogUtils.i(logTag, "Save history failed, suggest data is null.");
            return;
        }
        // For a SearchSuggestItem these are the name, the qipuId string and the type. For any type
        // other than "person", e.g. a subtitle of "movie", null is saved as the qpid.
        final String name = item.getQuery();
        final String qpid = item.getDesc();
        final String type = item.getSubtitle();
        // person类型的预测词：qpid
        saveSearchHistory(name, StringUtils.equals(type, "person") ? qpid :  null, type);
    }

    private final class PredictionScrollListener extends GridScrollListener {
        private PredictionScrollListener(BlocksView blocksView, SearchGridAdapter<?> adapter) {
            super(blocksView, adapter);
        }

        /**
         * Left empty with no super call, so GridScrollListener's per-scroll handling is skipped,
         * while start and stop still reach it.
         */
        @Override
        public void onScroll(ViewGroup parent, int scrollState) {
        }

        @Override
        public void onScrollStart(ViewGroup parent) {
            super.onScrollStart(parent);
        }

        @Override
        public void onScrollStop(ViewGroup parent) {
            super.onScrollStop(parent);
        }
    }

    protected void onGridItemClick(int position) {
        LogUtils.i(logTag, "onGridItemClick position is "+position);
        AlbumInfoModel info = null;
        SearchController mgr = searchManager;
        if (mgr != null) {
            info = mgr.getAlbumInfo();
        }
        // Nothing happens for a negative position, or when there is no manager or no album info.
        if (position >= 0 && info != null) {
            SearchSuggestItem item = adapter.getItem(position);
            if (item == null) {
                LogUtils.i(logTag, "onGridItemClick return, item data is null.");
                return;
            }
            int selectRow = adapter.getAdapterPosition(position);
            int selectCol = adapter.getBlockItemPosition(position);
            info.setFocusPosition(position);
            // Row and column are stored one lower than the adapter reports them, e.g. row 3 and
            // block item 2 become row 2 and column 1.
            info.setSelectColumn(selectCol - 1);
            info.setSelectRow(selectRow - 1);
            // The item runs its click with the updated album info before the pingback and the
            // history save.
            item.click(context, info);
            if (viewModel != null) {
                int groupPos = adapter.getBlockIndex(position);
                viewModel.postPredictionClickPingback(groupPos, item, info);
            }
            saveSuggestHistory(item);
        }
    }

    @Override
    public void showPredictions(SparseArray<List<SearchSuggestItem>> predictions) {
        adapter.setData(predictions);
        // The layouts must be set again after setData because the adapter builds them from the new
        // groups; focus then moves to the first focusable item.
        gridView.getLayoutManager().setLayouts(adapter.getBlockLayouts());
        gridView.setFocusPosition(adapter.getFirstFocusablePosition(), true);
        // The adapter and grid are updated even without a manager; only the tagging step is
        // skipped.
        if(searchManager == null) return;
        // One group or none calls setSuggest with the prediction tag; more groups call setHotWord,
        // e.g. two groups call setHotWord("tag_prediction").
        if(adapter.getGroupCount()<=1){
            searchManager.setSuggest("tag_prediction");
        }else{
            searchManager.setHotWord("tag_prediction");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.epg_fragment_search_prediction, container, false);
    }

    @Override
    public void onDestroyView() {
        SearchController mgr = searchManager;
        if (mgr != null) {
            // Removed before the view model is destroyed and before the superclass sends its
            // destroy event.
            mgr.removeListener(dataObserver);
        }
        if (viewModel != null) {
            viewModel.onDestroy();
        }
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initGridView();
        // Created after initGridView, so the adapter and grid that showPredictions uses already
        // exist.
        viewModel = new SearchPredictionViewModel(this);
        viewModel.onCreate(savedInstanceState);
        SearchController mgr = searchManager;
        if (mgr != null) {
            // Registered last, after the view model exists, because onSuggestResult drops results
            // while it is null.
            mgr.addListener(dataObserver);
        }
    }
}
