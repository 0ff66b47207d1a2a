/*
 * Shows search results as cards in a vertical block list and handles the input around them. Data
 * arrives from a SearchResultViewModel through the SearchListView callbacks, which replace the
 * adapter's data and rebuild the layout manager's block layouts. Keyword changes come from the
 * shared search controller. When focus moves to a tag in a star or intent card, a delayed handler
 * message loads that tag's card data. Clicks open detail, intent or star pages and then save the
 * current query to history. Visible items are reported to the view model when the page reaches
 * full scale, when scrolling stops and after data changes.
 */
package com.norlelor.video.app.epg.ui.search.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONObject;
import com.norlelor.tvapi.tv2.model.ThreeLevelTag;
import com.norlelor.tvapi.tv3.result.model.EPGData;
import com.norlelor.video.app.epg.ui.search.SearchController;
import com.norlelor.video.app.epg.ui.search.SearchPingback;
import com.norlelor.video.app.epg.ui.search.adapter.SearchGridAdapter;
import com.norlelor.video.app.epg.ui.search.adapter.SearchResultAdapter;
import com.norlelor.video.app.epg.ui.search.callback.SearchCallback;
import com.norlelor.video.app.epg.ui.search.callback.SearchCallbackAdapter;
import com.norlelor.video.app.epg.ui.search.data.EpgCardItem;
import com.norlelor.video.app.epg.ui.search.data.SearchCardItem;
import com.norlelor.video.app.epg.ui.search.data.SearchItem;
import com.norlelor.video.app.epg.ui.search.data.StarCardItem;
import com.norlelor.video.app.epg.ui.search.data.TagGroupItem;
import com.norlelor.video.app.epg.ui.search.data.ThreeLevelTagItem;
import com.norlelor.video.app.epg.ui.search.grid.GridScrollListener;
import com.norlelor.video.app.epg.ui.search.grid.ItemListener;
import com.norlelor.video.app.epg.ui.search.grid.ScaleListener;
import com.norlelor.video.app.epg.ui.search.log.SearchLogger;
import com.norlelor.video.app.epg.ui.search.viewmodel.SearchResultViewModel;
import com.norlelor.video.app.epg.ui.search.view.SearchListView;
import com.norlelor.video.app.epg.ui.search.widget.SearchResultListView;
import com.norlelor.video.app.epg.ui.search.widget.SearchStarView;
import com.norlelor.video.app.epg.ui.search.widget.SearchTagsView;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.LayoutManager;
import com.norlelor.video.core.uicomponent.toast.IQToast;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.ContentView;
import com.norlelor.video.lib.share.data.search.SearchCardModel;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.model.AlbumInfoModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.albumlist.utils.AlbumUtils;
import com.norlelor.video.lib.share.pingback.PingbackRouterBase;
import com.norlelor.video.lib.share.utils.ActionUtils;
import com.sccngitv.rzd.R;

import java.lang.ref.WeakReference;
import java.util.List;

public class SearchResultFragment
        extends SearchGridFragment
        implements SearchListView {

    /**
     * Message codes for ResultHandler: LOAD_INTENT requests intent card data for a tag, and
     * LOAD_SINGER requests star card data.
     */
    private static final int LOAD_INTENT = 100000001;
    private static final int LOAD_SINGER = 100000002;

    /**
     * Created in onViewCreated. Every focus change removes all its messages before posting a new
     * one, so only the latest delayed load is ever queued.
     */
    private ResultHandler handler;

    private SearchResultAdapter adapter;
    private ItemListener itemListener;
    private GridScrollListener scrollListener;
    private SearchResultListView listView;
    private CardFocusTracker focusTracker;

    private SearchResultViewModel viewModel;

    /**
     * True until requestContentFocus has placed focus on the first focusable card. resetFocusState
     * sets it back when the query changes.
     */
    private boolean firstFocusPending = true;

    /**
     * Last scale reported by the ScaleListener. It stays 0 until the first callback, so
     * refreshDisplayData reports nothing before the page is first shown at full scale.
     */
    private float scale;

    /**
     * Registered with the search controller in onViewCreated and removed in onDestroyView, so
     * keyword changes only reach a live view.
     */
    private final SearchCallback searchCallback = new SearchCallbackAdapter() {

        // Query of the last SearchItem seen. Focus state is reset only when the query differs, so
        // selecting the same query again keeps the tracked tag position.
        private String lastKeyword;

        @Override
        public void onKeywordChanged(String keyword, SearchItem item, int source) {
            super.onKeywordChanged(keyword, item, source);

            if (adapter != null) {
                adapter.onCancelAllTasks();
            }

            if (viewModel != null) {
                viewModel.onKeyWordChanged(keyword, item);
            }

            // A null item or null query leaves lastKeyword alone and resets nothing. For example,
            // "a" then "ab" resets focus state, but "a" then "a" does not.
            String newKeyword = item != null ? item.getQuery() : null;
            if (newKeyword != null && !newKeyword.equals(lastKeyword)) {
                resetFocusState();
                lastKeyword = newKeyword;
            }
        }
    };

    /**
     * Routes a click on any grid cell to onGridItemClick, using the holder's layout position.
     */
    private BlocksView.OnItemClickListener gridItemClickListener = new BlocksView.OnItemClickListener() {
        @Override
        public void onItemClick(ViewGroup parent, BlocksView.ViewHolder viewHolder) {
            int position = viewHolder.getLayoutPosition();
            SearchResultFragment.this.onGridItemClick(position);
        }
    };

    /**
     * Handles a click on a three-level tag inside an intent or person card. It requests that tag's
     * data at once, passing true as the last argument, whereas the focus-driven path passes false
     * after a delay.
     */
    private SearchResultAdapter.ItemClickListener itemClickListener = new SearchResultAdapter.ItemClickListener() {
        @Override
        public void onItemClick(BlocksView.ViewHolder viewHolder, SearchCardItem cardItem) {
            if (!(cardItem instanceof ThreeLevelTagItem))
                return;
            EPGData epg = cardItem.getEpgData();
            if (epg == null)
                return;

            ThreeLevelTag tag = ((ThreeLevelTagItem) cardItem).getTag();

            // Card types other than INTENT and PERSON are ignored here.
            SearchCardModel.SearchCardType type = cardItem.getCardType();
            if (type == SearchCardModel.SearchCardType.INTENT) {
                viewModel.requestIntentData(epg.mode, tag, epg.termQuery, true);
                SearchLogger.logCardClick("意图识别card");
                SearchPingback.sendIntentionMoreClick();
            } else if (type == SearchCardModel.SearchCardType.PERSON) {
                viewModel.requestStarData(epg.qipuId, tag, true);
                SearchLogger.logCardClick("明星card");
                SearchPingback.sendStarCardMoreClick();
            }
        }
    };

    /**
     * Opens the full page behind a card's "view all" entry, then saves the query to history
     * through onEmpty.
     */
    private SearchResultAdapter.ItemClickListener viewAllClickListener = new SearchResultAdapter.ItemClickListener() {
        @Override
        public void onItemClick(BlocksView.ViewHolder viewHolder, SearchCardItem cardItem) {
            if (cardItem == null)
                return;
            EPGData epg = cardItem.getEpgData();
            if (epg == null)
                return;

            SearchCardModel.SearchCardType type = cardItem.getCardType();
            if (type == SearchCardModel.SearchCardType.INTENT) {
                // The tag is null when the card is not a ThreeLevelTagItem; the view model then
                // builds the term queries and graph categories from the EPG data alone.
                ThreeLevelTag tag = cardItem instanceof ThreeLevelTagItem
                        ? ((ThreeLevelTagItem) cardItem).getTag() : null;
                List<EPGData.TermQuery> termQueries =
                        viewModel.buildTermQuery(tag, epg.termQuery);
                List<EPGData.GraphCategories> graphCategoriesHit =
                        viewModel.buildGraphCategoriesHit(tag, epg.graphCategories);
                AlbumUtils.startIntentPage(activity, epg.mode, termQueries, graphCategoriesHit);
                onEmpty();
                SearchLogger.logCardOpen("意图识别card");
                SearchPingback.sendIntentionAllClick();
            } else if (type == SearchCardModel.SearchCardType.PERSON) {
                JSONObject json = new JSONObject();
                // The star page gets the current query as the name, or an empty string when there
                // is no view model or current item.
                json.put("name", viewModel != null && viewModel.getCurrentData() != null ? viewModel.getCurrentData().getQuery() : "");
                json.put("pic", epg.pic);
                json.put("qipuId", epg.qipuId);
                ActionUtils.toStarPage(activity, new PingbackRouterBase(), json);
                onEmpty();
                SearchLogger.logCardOpen("明星card");
                SearchPingback.sendStarCardAllClick();
            }
        }
    };

    private final String logTag = LogRecordUtils.buildLogTag(this, "SearchResultFragment");

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.epg_fragment_search_result, container, false);
    }

    /**
     * The listener is removed and queued messages are cleared before super, so no delayed tag load
     * runs against a destroyed view. viewModel.onDestroy relies on onViewCreated having created
     * the view model.
     */
    @Override
    public void onDestroyView() {
        if (searchController != null) {
            searchController.removeListener(searchCallback);
        }
        viewModel.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroyView();
    }

    /**
     * On return to the page, the attached star card re-queries its follow status, and the visible
     * items are reported again.
     */
    @Override
    public void onResume() {
        super.onResume();
        SearchStarView starView = findStarView();
        if (starView != null) {
            starView.requestFollowStatus();
        }
        refreshDisplayData();
    }

    /**
     * initViews must run first, because the view model and the listeners below use the adapter and
     * list it creates. The controller listener is added only after the view model exists, so
     * keyword callbacks can reach it.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
        handler = new ResultHandler(this);

        viewModel = new SearchResultViewModel(this);
        viewModel.onCreate(savedInstanceState);

        if (searchController != null) {
            searchController.addListener(searchCallback);
        }

        // Tracks the page's visible scale. A change into full scale from any other value (for
        // example 0.9 to 1.0) reports the visible data. It also shows the star card tip once,
        // because the first-show flag is cleared afterwards; 1.0 to 1.0 does nothing.
        new ScaleListener(view) {
            @Override
            public void onVisibleChanged(float oldScale, float newScale) {
                super.onVisibleChanged(oldScale, newScale);
                scale = newScale;
                if (newScale == 1.0f && oldScale != newScale) {
                    if (viewModel != null) {
                        viewModel.onDisplayDataChanged(listView);
                        if (listView != null) {
                            listView.post(new Runnable() {
                                @Override
                                public void run() {
                                    SearchStarView starView = findStarView();
                                    if (starView != null
                                            && viewModel != null
                                            && viewModel.isStarCardFirstShow()) {
                                        starView.updateTipsView();
                                        viewModel.setStarCardFirstShow(false);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        };
    }

    @Override
    public void showErrorTip(String text) {
        IQToast.showText(text);
    }

    /**
     * Replaces the data without a loading footer. The layouts are re-read because the layout
     * manager uses the adapter's block layouts, which change with the data.
     */
    @Override
    public void showHotWords(SparseArray<List<SearchCardItem>> results) {
        adapter.updateData(results, false);
        listView.getLayoutManager().setLayouts(adapter.getBlockLayouts());
        refreshDisplayData();
    }

    /**
     * Any loading footer is hidden before the data is replaced and shown again afterwards, so it
     * stays at the end of the new block layouts.
     */
    @Override
    public void showResults(SparseArray<List<SearchCardItem>> results, boolean needReportLongClick) {
        adapter.hideLoading();
        adapter.updateData(results, false);
        adapter.showLoading(needReportLongClick);
        listView.getLayoutManager().setLayouts(adapter.getBlockLayouts());
        refreshDisplayData();
    }

    /**
     * Same sequence as showResults, but it also resets the adapter's bind state, moves the list's
     * focus position back to 0 and tells the controller the data has loaded.
     */
    @Override
    public void appendResults(SparseArray<List<SearchCardItem>> results, boolean needReportLongClick) {
        adapter.hideLoading();
        adapter.resetBindState();
        adapter.updateData(results, false);
        adapter.showLoading(needReportLongClick);
        listView.getLayoutManager().setLayouts(adapter.getBlockLayouts());
        listView.setFocusPosition(0);
        refreshDisplayData();
        if (searchController != null) {
            searchController.onDataLoaded();
        }

        LogUtils.i(logTag, "setData complete");
    }

    @Override
    public void resetScroll() {
        if (scrollListener != null) {
            scrollListener.reset();
        }
    }

    /**
     * Returns early when the footer is already shown, so the layouts are rebuilt only when the
     * footer is actually added.
     */
    @Override
    public void showLoading() {
        if (adapter.isShowLoading())
            return;
        adapter.showLoading(true);
        listView.getLayoutManager().setLayouts(adapter.getBlockLayouts());
    }

    /**
     * Saves the view model's current search item to history. It is called after each click that
     * opens another page.
     */
    @Override
    public void onEmpty() {
        if (viewModel != null) {
            SearchItem item = viewModel.getCurrentData();
            saveSearchHistory(item);
        }
    }

    /**
     * On Back, when the first item is not the first attached position or is not on screen, the
     * adapter is asked to focus the first item and the key is consumed. For example, with position
     * 3 first attached, Back returns to the top instead of going to the base handling.
     */
    @Override
    public boolean onKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (listView != null && adapter != null) {
                int position = 0;
                if (listView.getFirstAttachedPosition() != position || !isPositionVisible(position)) {
                    if (adapter.requestFirstFocus())
                        return true;
                }
            }
        }
        return super.onKeyEvent(event);
    }

    /**
     * Builds the adapter with this fragment as its view. One ItemListener serves focus, state,
     * focus-search and border callbacks, and one ScrollListener serves scroll, first-layout and
     * layout-finished callbacks.
     */
    private void initViews() {
        ContentView contentView = (ContentView) findView(R.id.content_view);
        listView = (SearchResultListView) findView(R.id.gridview_epg_search_result);
        adapter = new SearchResultAdapter(getActivity(), listView, this);
        itemListener = new ItemListener(adapter);
        scrollListener = new ScrollListener(listView, adapter);
        adapter.setItemClickListener(itemClickListener);
        adapter.setViewAllClickListener(viewAllClickListener);
        focusTracker = new CardFocusTracker();
        adapter.setCardFocusListener(focusTracker);

        listView.setOrientation(LayoutManager.Orientation.VERTICAL);
        listView.setFocusable(true);
        listView.setFocusMode(1);
        listView.setScrollRoteScale(1.7f, 1.5f, 2.8f);
        listView.setFocusLoop(227);
        listView.setQuickFocusLeaveForbidden(true);
        listView.setFocusMemorable(true);
        listView.setOnItemFocusChangedListener(itemListener);
        listView.setOnItemStateChangeListener(itemListener);
        listView.setOnItemClickListener(gridItemClickListener);
        listView.setOnFocusSearchListener(itemListener);
        listView.setOnMoveToTheBorderListener(itemListener);
        listView.setOnScrollListener(scrollListener);
        listView.setOnFirstLayoutListener(scrollListener);
        listView.setOnLayoutFinishedListener(scrollListener);
        listView.setFocusLeaveForbidden(227);
        listView.setAdapter(adapter);
        // The layouts are set after the adapter is attached, so the list starts from whatever
        // blocks the new adapter reports.
        listView.getLayoutManager().setLayouts(adapter.getBlockLayouts());
    }

    /**
     * Converts the view's edges into list coordinates by subtracting scrollY, leaving out the
     * bottom padding. A view counts as visible if either edge lies inside the list; with height
     * 600, top -50 and bottom 100, the bottom edge makes it visible. It is false when the view is
     * not attached.
     */
    private boolean isPositionVisible(int position) {
        View view = listView.getViewByPosition(position);
        if (view == null) {
            return false;
        }

        int top = view.getTop() - listView.getScrollY();
        int bottom = view.getBottom() - listView.getScrollY() - view.getPaddingBottom();

        int gridViewHeight = listView.getHeight();

        return (top >= 0 && top < gridViewHeight) || (bottom > 0 && bottom <= gridViewHeight);
    }

    /**
     * Scans children by index and returns the first SearchStarView. getChildAt returns null past
     * the attached children, and the instanceof check skips those entries.
     */
    private SearchStarView findStarView() {
        if (listView != null && listView.getLayoutManager() != null) {
            for (int i = 0; i < listView.getCount(); i++) {
                View view = listView.getChildAt(i);
                if (view instanceof SearchStarView) {
                    return (SearchStarView) view;
                }
            }
        }
        return null;
    }

    /**
     * Posted to the list's queue rather than run inline, so the view model reads the list after
     * the data and layout changes just made. The check against the scale runs when the runnable
     * executes.
     */
    private void refreshDisplayData() {
        if (listView == null)
            return;
        listView.post(new Runnable() {
            @Override
            public void run() {
                // only report what is shown while the page is at full scale
                if (viewModel != null && scale == 1.0f) {
                    viewModel.onDisplayDataChanged(listView);
                }
            }
        });
    }

    /**
     * Focus-driven load of an intent card's tag, with false as the last argument, logged and sent
     * as a selection pingback.
     */
    private void requestIntentCard(EPGData epg, ThreeLevelTag tag) {
        viewModel.requestIntentData(epg.mode, tag, epg.termQuery, false);
        SearchLogger.logCardLoad("意图识别card", tag);
        SearchPingback.sendIntentionSelectClick(tag);
    }

    /**
     * Focus-driven load of a star card's tag, handled the same way as requestIntentCard.
     */
    private void requestStarCard(EPGData epg, ThreeLevelTag tag) {
        viewModel.requestStarData(epg.qipuId, tag, false);
        SearchLogger.logCardLoad("明星card", tag);
        SearchPingback.sendStarCardSelectClick(tag);
    }

    /**
     * Sets the tracked tag position back to 0 and makes the next requestContentFocus pick the
     * first focusable card again.
     */
    private void resetFocusState() {
        if (focusTracker != null) {
            focusTracker.reset();
        }
        firstFocusPending = true;
    }

    /**
     * An album name is passed only when the item's subtitle equals "person". For example, subtitle
     * "person" with desc D saves D, while any other subtitle saves null.
     */
    private void saveSearchHistory(SearchItem suggest) {
        if (suggest == null) {
            LogUtils.i(logTag, "Save history failed, suggest data is null.");
            return;
        }
        String keyword = suggest.getQuery();
        String albumName = suggest.getDesc();
        String type = suggest.getSubtitle();
        saveSearchHistory(keyword, StringUtils.equals(type, "person") ? albumName : null, type);
    }

    /**
     * Holds the fragment weakly, so a queued delayed load does not keep it alive; a collected
     * fragment makes the message a no-op. msg.obj is always an array of EPGData, tag and position,
     * as built in CardFocusTracker.
     */
    private static class ResultHandler
            extends Handler {

        private WeakReference<SearchResultFragment> fragmentRef;

        public ResultHandler(SearchResultFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SearchResultFragment fragment = fragmentRef.get();
            if (fragment == null)
                return;

            switch (msg.what) {
                case LOAD_SINGER:
                case LOAD_INTENT:
                    Object[] objs = (Object[]) msg.obj;
                    EPGData epg = (EPGData) objs[0];
                    ThreeLevelTag tag = (ThreeLevelTag) objs[1];
                    // The boxed position is turned back into an int through its string form.
                    int position = Integer.parseInt(String.valueOf(objs[2]));
                    if (msg.what == LOAD_INTENT) {
                        fragment.requestIntentCard(epg, tag);
                        // Recording the loaded position lets a later focus on the same tag skip
                        // reloading it.
                        fragment.focusTracker.setLastPosition(position);
                    } else if (msg.what == LOAD_SINGER) {
                        fragment.requestStarCard(epg, tag);
                        fragment.focusTracker.setLastPosition(position);
                    }
                    break;
            }
        }
    }

    /**
     * Does nothing without album info from the controller, with a negative position, or with no
     * item there. Otherwise it records the focus position and the row and column resolved by the
     * view model, opens the item and sends a click pingback.
     */
    protected void onGridItemClick(int position) {
        LogUtils.i(logTag, "onGridItemClick position is " + position);

        AlbumInfoModel albumInfoModel = searchController != null ? searchController.getAlbumInfo() : null;
        if (position < 0 || albumInfoModel == null)
            return;

        SearchCardItem cardItem = adapter.getItem(position);
        if (cardItem == null)
            return;

        albumInfoModel.setFocusPosition(position);
        int[] indics = viewModel != null ? viewModel.getItemPosition(listView, position) : null;
        if (indics != null) {
            albumInfoModel.setSelectRow(indics[0]);
            albumInfoModel.setSelectColumn(indics[1]);
        }
        boolean isEpgCard = cardItem instanceof EpgCardItem;
        if (isEpgCard) {
            cardItem.click(activity, albumInfoModel);
        } else {
            SearchCardModel model = cardItem.getData();
            EPGData suggect = cardItem.getEpgData();
            // A non-EPG card opens the intent page directly from its own EPG term queries only
            // when it is an INTENT card with both model and EPG data; otherwise the card handles
            // the click itself.
            if (model == null || suggect == null || model.getType() != SearchCardModel.SearchCardType.INTENT) {
                cardItem.click(activity, albumInfoModel);
            } else {
                AlbumUtils.startIntentPage(activity, suggect.mode, suggect.termQuery, suggect.graphCategories);
            }
        }
        if (viewModel != null) {
            // EpgCardItem clicks go to the intent pingback and all other cards to the result
            // pingback, both with the page index resolved from the position. History is saved only
            // when the view model exists.
            int rpage = adapter.resolveItemIndex(position);
            if (isEpgCard) {
                viewModel.postIntentClickPingback(rpage, cardItem, albumInfoModel);
            } else {
                viewModel.postResultClickPingback(rpage, cardItem, albumInfoModel);
            }
            onEmpty();
        }
    }

    /**
     * The first call after creation or a query change focuses the first focusable card if its view
     * is attached, else the list itself. Later calls just focus the list.
     */
    public void requestContentFocus() {
        if (adapter == null || listView == null)
            return;

        if (!firstFocusPending) {
            listView.requestFocus();
            return;
        }
        firstFocusPending = false;

        int focusPosition = adapter.getFirstFocusablePosition();
        View focusView = focusPosition >= 0 ? listView.getViewByPosition(focusPosition) : null;
        if (focusView != null) {
            focusView.requestFocus();
        } else {
            listView.requestFocus();
        }
    }

    /**
     * Turns focus on tags inside star and intent cards into delayed data loads. lastPosition is
     * the tag position whose load the handler last ran.
     */
    private class CardFocusTracker
            implements SearchResultAdapter.CardFocusListener {

        private int lastPosition = 0;

        @Override
        public void onItemFocus(ViewGroup parent, BlocksView.ViewHolder viewHolder, SearchCardItem cardItem, ThreeLevelTag threeLevelTag, boolean hasFocus) {
            // Only focus gain is handled; losing focus leaves any queued load in place.
            if (hasFocus) {
                EPGData epgData = cardItem.getEpgData();
                if (epgData == null)
                    return;

                int position = viewHolder.getLayoutPosition();
                // Refocusing the tag whose data is already loaded only drops another tag's pending
                // load and marks this tag selected again. After a reset, lastPosition is 0, so
                // focusing position 0 does not trigger a load.
                if (lastPosition >= 0 && lastPosition == position) {
                    handler.removeCallbacksAndMessages(null);
                    if (parent instanceof SearchTagsView) {
                        ((SearchTagsView) parent).setSelectedPosition(position);
                    }
                    return;
                }

                // Moving across tags quickly cancels the earlier tag's load. If focus goes from
                // tag 1 to tag 2 within 500 ms, only tag 2 is requested.
                handler.removeCallbacksAndMessages(null);

                // card data is loaded after the focus has rested on the tag for a moment
                if (cardItem instanceof StarCardItem) {
                    Message message = handler.obtainMessage(LOAD_SINGER);
                    message.obj = new Object[]{epgData, threeLevelTag, position};
                    handler.sendMessageDelayed(message, 500);
                } else if (cardItem instanceof TagGroupItem) {
                    Message message = handler.obtainMessage(LOAD_INTENT);
                    message.obj = new Object[]{epgData, threeLevelTag, position};
                    handler.sendMessageDelayed(message, 500);
                } else {
                    // Other card types return here, after any pending load was already removed,
                    // and their selection is not changed.
                    return;
                }

                if (parent instanceof SearchTagsView) {
                    ((SearchTagsView) parent).setSelectedPosition(position);
                }
            }
        }

        public void reset() {
            lastPosition = 0;
        }

        public void setLastPosition(int lastPosition) {
            this.lastPosition = lastPosition;
        }
    }

    /**
     * Adds load-more and visible-data reporting to the base grid scroll handling.
     */
    private final class ScrollListener
            extends GridScrollListener {

        private ScrollListener(BlocksView listView, SearchGridAdapter adapter) {
            super(listView, adapter);
        }

        @Override
        public void reportVisibleState(View view, int position, int firstPosition, int lastPosition) {
            super.reportVisibleState(view, position, firstPosition, lastPosition);
            // count is the span between the first and last reported positions. With first 10 and
            // last 13, count is 3, so a position above 0 triggers loadMore.
            int count = lastPosition - firstPosition;
            if (position > 0 && count < 5 && viewModel != null) {
                viewModel.loadMore();
            }
        }

        @Override
        public void onScrollStop(ViewGroup parent) {
            super.onScrollStop(parent);
            if (viewModel != null) {
                viewModel.onDisplayDataChanged(listView);
            }
        }
    }

}
