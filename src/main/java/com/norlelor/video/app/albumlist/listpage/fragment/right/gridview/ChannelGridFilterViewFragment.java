/*
 * Shows a channel's album grid under a multi-row filter tag panel. Checking a tag copies it into
 * the data tag state, resets the data API and reloads, and the result fills the grid or shows an
 * empty message. Focus moving into the grid below its first row slides the grid up over the panel,
 * and focus on the first row, or the back key, slides it back. Pingbacks go out for each shown
 * page, for each visible grid line once per filter, and for clicks. When personal tags are
 * supported, a placeholder panel row is added and later filled or removed by a loader callback.
 */
package com.norlelor.video.app.albumlist.listpage.fragment.right.gridview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.tvapi.tv2.model.ThreeLevelTag;
import com.norlelor.tvapi.tv2.model.TwoLevelTag;
import com.norlelor.tvapi.tv3.result.AlbumListResult;
import com.norlelor.video.api.ApiException;
import com.norlelor.video.app.albumlist.listpage.fragment.AlbumBaseFragment;
import com.norlelor.video.app.albumlist.listpage.multimenu.MultiMenuPanel;
import com.norlelor.video.app.albumlist.listpage.multimenu.ScrollMultiMenuPanel;
import com.norlelor.video.app.albumlist.listpage.pingback.ListPagePingback;
import com.norlelor.video.app.albumlist.listpage.tag.PersonalTagLoader;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.albumlist.adapter.GridAdapter;
import com.norlelor.video.lib.share.albumlist.model.FilterSearchPingbackModel;
import com.norlelor.video.lib.share.albumlist.pingback.QAPingback;
import com.norlelor.video.lib.share.data.albumprovider.model.Tag;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.modulemanager.FeatureSupportChecker;
import com.norlelor.video.lib.share.modulemanager.ModuleApiProvider;
import com.norlelor.video.lib.share.modulemanager.api.IVoiceExtendApi;
import com.norlelor.video.lib.share.uikit2.data.data.Model.FilterPingbackModel;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.List;

public class ChannelGridFilterViewFragment extends ChannelGridViewFragment
{
    private TextView errorText;
    private View errorLayout;
    private View divider;
    private MultiMenuPanel menuPanel;
    private ScrollMultiMenuPanel scrollPanel;
    /**
     * Posted with a 500 ms delay by loadData and removed by both fetch callbacks, so the error
     * layout is hidden and the grid shown only when the fetch takes longer than that.
     */
    private Runnable showGridRunnable = new Runnable()
    {
        public void run()
        {
            hideErrorShowGrid();
        }
    };
    /**
     * Panel row and column focused when a tag was last checked. It is null until the first check,
     * and the pingback builder then treats it as {0, 0}.
     */
    private int[] lastFocusPosition;
    /**
     * Index from addPlaceholder for the personal tag row. It stays -1 when personal tags are
     * unsupported, and the loader callback then does nothing.
     */
    private int placeholderIndex = -1;
    /**
     * Set once a loader callback has filled or removed the placeholder, so any later callback is
     * ignored.
     */
    private boolean tagLoaded;
    /**
     * Root view height, read on the first collapse of the panel. While it is 0, the collapse waits
     * for a layout pass.
     */
    private int gridHeight;
    private Animator showMenuAnimator;
    private Animator hideMenuAnimator;
    /**
     * Grid lines that already had a line-show pingback under the current filter. Cleared on every
     * tag check, so the new results are reported again.
     */
    private SparseBooleanArray reportedLines = new SparseBooleanArray();
    /**
     * True from the start of the show animation until its end listener runs. While true,
     * handleKeyEvent swallows DPAD_UP presses.
     */
    private boolean menuAnimating;

    private BlocksView.OnScrollListener scrollListener = new BlocksView.OnScrollListener()
    {

        @Override
        public void onScrollStart(ViewGroup parent)
        {
            super.onScrollStart(parent);
            if (blocksView == null)
            {
                return;
            }
            // The panel collapses only for scroll types 19 or 20, moving down, with focus past the
            // first grid row (position >= column count).
            boolean topLine = blocksView.getScrollType() == 19 || blocksView.getScrollType() == 20;
            boolean direction = blocksView.getDirection() == View.FOCUS_DOWN;
            if (topLine && direction && blocksView.getFocusPosition() >= getColumnCount())
            {
                expandFilterMenu();
            }
        }

        @Override
        public void onScrollStop(ViewGroup parent)
        {
            super.onScrollStop(parent);
            // Lines are reported once scrolling settles, which covers rows that were appended or
            // revealed by the scroll.
            sendLineShowPingbacks();
        }
    };

    public static ChannelGridFilterViewFragment newInstance()
    {
        Bundle args = new Bundle();
        ChannelGridFilterViewFragment fragment = new ChannelGridFilterViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView()
    {
        super.initView();
        findFilterViews();
        initMultiMenu();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.a_albumlist_q_album_grid_filter_right;
    }

    @Override
    protected void loadData(){
        //Show the grid again after 500ms unless the result arrives first
        handler.postDelayed(showGridRunnable, 500);
        super.loadData();
    }

    @Override
    protected void onFetchDataFail(ApiException exception, String errorCode)
    {
        // Cancel the pending runnable so it cannot change visibility after this result has been
        // handled.
        handler.removeCallbacks(showGridRunnable);
        hideErrorShowGrid();
        super.onFetchDataFail(exception, errorCode);
    }

    @Override
    protected void onFetchDataSucceed(List<IData> result)
    {
        handler.removeCallbacks(showGridRunnable);
        if (isRemoving()) {
            printLog(AlbumBaseFragment.IS_RELEASE ? null : "---onFetchDataSucceed is Detached ---");
            return;
        }

        // An empty result puts the filter's own message in the error layout and hides the grid,
        // instead of using the base no-result panel.
        if (ListUtils.isEmpty(result))
        {
            showErrorMessage(R.string.a_albumlist_filter_result_nothing);
            showHasResultPanel();
        }
        else
        {
            hideErrorShowGrid();
            appendData(result);
            sendPageShowPingback();
            // Only the first page reports lines at once. Later pages are appended while scrolling
            // and are reported by onScrollStop.
            if (getPageInfo().getCurPage() == 1)
            {
                sendLineShowPingbacks();
            }
        }
    }

    @Override
    public void setHeaderVisibility(int visibility)
    {
        // The header is always forced GONE here. setTopBarVisibility calls the superclass
        // directly, and that is how this class toggles the top bar.
        super.setHeaderVisibility(View.GONE);
    }

    @Override
    public void onKeyAction(int keyCode)
    {
        // Back returns to the panel's first row. Any other key, while the panel is visible,
        // restores focus to the last focused panel item, or falls back to backToTop when there is
        // none.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            backToTop();
        }
        else if (menuPanel != null && menuPanel.getVisibility() == View.VISIBLE)
        {
            if (lastFocusView != null)
            {
                lastFocusView.requestFocus();
            }
            else
            {
                backToTop();
            }
        }
        else
        {
            super.onKeyAction(keyCode);
        }
    }

    @Override
    protected void backToTop()
    {
        // The panel is scrolled to its start and its checked first-row tag takes focus. Only when
        // the panel is hidden does the base backToTop also run and the panel slide back in.
        if (menuPanel != null && scrollPanel != null)
        {
            scrollPanel.scrollTo(0, 0);
            int checkedColumn = menuPanel.getCheckedColumn(0);
            menuPanel.requestFocus(0, checkedColumn);
            if (menuPanel.getVisibility() != View.VISIBLE)
            {
                super.backToTop();
                showMenuPanel();
            }
        }
    }

    @Override
    public boolean handleKeyEvent(KeyEvent event){
        // Keeps focus from moving up into the panel while it is still invisible during the show
        // animation.
        if (menuAnimating && event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
            return true;
        }
        return super.handleKeyEvent(event);
    }

	@Override
    protected boolean isFocusAtDefault() {
        // Focus counts as at its default when nothing in the root has focus, when the panel has no
        // rows, or when focus sits on the checked tag of panel row 0. For example, focus at (0, 2)
        // with checked column 2 gives true, and focus at (1, 2) gives false.
        if (rootView instanceof ViewGroup && ((ViewGroup)rootView).getFocusedChild() == null){
            return true;
        }
        if (menuPanel == null || menuPanel.getRowCount() == 0) {
            return true;
        }

        int[] focusPosition = new int[2];
        View focusedView = menuPanel.getFocusedView(focusPosition);
        if (focusedView != null && focusPosition[0] == 0){
            int checkedColumn = menuPanel.getCheckedColumn(0);
            return checkedColumn == focusPosition[1];
        }
        return false;
    }

    @Override
    public boolean isFilterMode()
    {
        return true;
    }

    @Override
    protected void onItemFocusChanged(ViewGroup parent, View view, int position, boolean hasFocus)
    {
        // First-row items send up-focus to the scroll panel, and first-column items send
        // left-focus to the left focus target. Focus on the first row then shows the panel, and
        // focus anywhere else collapses it.
        if (position < getColumnCount())
        {
            view.setNextFocusUpId(scrollPanel.getId());
        }
        else if (position % getColumnCount() == 0)
        {
            view.setNextFocusLeftId(getLeftFocusId());
        }
        if (position < getColumnCount())
        {
            showMenuPanel();
        }
        else
        {
            expandFilterMenu();
        }
    }

    @Override
    protected BlocksView.OnScrollListener getOnScrollListener()
    {
        return scrollListener;
    }

    @Override
    protected void onItemClick(ViewGroup parent, View view, int position)
    {
        super.onItemClick(parent, view, position);
        if (ListUtils.isLegal(dataList, position))
        {
            IData data = dataList.get(position);
            Album album = data.getAlbum();
            // The line reported is channelModel.getSelectRow(), not the grid line of the clicked
            // item. Both values are sent 1-based.
            sendClickPingback(position, channelModel.getSelectRow(), album.qpId);
        }
    }

    @Override
    public void onFragmentShow()
    {
        sendChannelPingback();
        super.onFragmentShow();
    }

    private void showMenuPanel()
    {
        // Returns early when the panel is already visible or its show animation is running, so
        // repeated first-row focus events do not restart it.
        if (menuPanel.getVisibility() == View.VISIBLE
                || (showMenuAnimator != null && showMenuAnimator.isRunning()))
        {
            return;
        }
        setTopBarVisibility(View.GONE);
        if (showMenuAnimator == null)
        {
            // Created once, so the hidden offset is the one measured on the first call. The grid
            // slides down from that offset to 0.
            showMenuAnimator = ObjectAnimator.ofFloat(blocksView, "translationY", getMenuHiddenOffset(), 0);
            showMenuAnimator.addListener(new AnimatorListenerAdapter()
            {
                @Override
                public void onAnimationEnd(Animator animation)
                {
                    super.onAnimationEnd(animation);
                    // The panel becomes visible only after the slide ends and then fades in over
                    // 300 ms, while the grid returns to wrap-content height.
                    menuPanel.setVisibility(View.VISIBLE);
                    AnimationUtil.alphaAnimation(menuPanel, 0f, 1, 300);
                    setViewHeight(blocksView, ViewGroup.LayoutParams.WRAP_CONTENT);
                    divider.setVisibility(View.VISIBLE);
                    menuAnimating = false;
                }
            });
        }
        if (showMenuAnimator.isRunning())
        {
            showMenuAnimator.cancel();
        }
        showMenuAnimator.start();
        menuAnimating = true;
    }

    private int getMenuHiddenOffset(){
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) scrollPanel.getLayoutParams();
        // The negative of the panel height plus its vertical margins. For example, height 200 with
        // margins 10 and 20 gives -230, which moves the grid up by exactly the panel's footprint.
        return -scrollPanel.getHeight() - layoutParams.topMargin - layoutParams.bottomMargin;
    }

    /**
     * The panel becomes INVISIBLE, not GONE, so it keeps its layout space while the grid slides up
     * over it.
     */
    private void hideMenuPanel()
    {
        //Hide menu panel
        menuPanel.setAlpha(0f);
        menuPanel.setVisibility(View.INVISIBLE);
        divider.setVisibility(View.GONE);
        if (hideMenuAnimator == null)
        {
            hideMenuAnimator = ObjectAnimator.ofFloat(blocksView, "translationY", 0,
                    getMenuHiddenOffset());
        }
        if (hideMenuAnimator.isRunning())
        {
            hideMenuAnimator.cancel();
        }
        hideMenuAnimator.start();
    }

    private void expandFilterMenu()
    {
        // Collapses only a visible panel, so repeated focus events on lower rows do nothing once
        // the panel is hidden.
        if (menuPanel.getVisibility() != View.VISIBLE)
        {
            return;
        }
        setTopBarVisibility(View.VISIBLE);

        if (gridHeight <= 0) {
            // The first collapse has no height yet, so it waits for the next layout. The listener
            // removes itself, so the height is read once and kept in gridHeight.
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    rootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    gridHeight = rootView.getHeight();
                    setViewHeight(blocksView, computeGridHeight(gridHeight));
                    hideMenuPanel();
                }
            });
        } else {
            setViewHeight(blocksView, computeGridHeight(gridHeight));
            hideMenuPanel();
        }
    }

    private int computeGridHeight(int fixedHeight) {
        // With at most two rows of data, the grid is fixed to two item heights plus a small
        // negative resource adjustment. Otherwise it takes the full root height. For example, with
        // 5 columns, 8 items use the two-row height and 11 items use fixedHeight.
        if (ListUtils.getCount(dataList) <= (getColumnCount() * 2)) {
            return GridAdapter.HEIGHT * 2 + ResourceUtil.getPx(-7);
        }
        return fixedHeight;
    }

    private void setTopBarVisibility(int visibility)
    {
        super.setHeaderVisibility(visibility);
    }

    private void setViewHeight(View view, int height)
    {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = height;
        view.setLayoutParams(params);
    }

    private void showErrorMessage(int messageId)
    {
        errorLayout.setVisibility(View.VISIBLE);
        errorText.setText(getStr(messageId));
        blocksView.setVisibility(View.GONE);
    }

    private void hideErrorShowGrid()
    {
        errorLayout.setVisibility(View.GONE);
        blocksView.setVisibility(View.VISIBLE);
    }

    private void updateVoiceBar(String tagName)
    {
        // Updates the voice bar only when the feature is supported, sending the channel id, the
        // channel name and the checked type tag's name.
        if (FeatureSupportChecker.isHomeAiSupported()) {
            IVoiceExtendApi api = ModuleApiProvider.getVoiceExtendApi();
            api.updateVoicebar("listPage", api.generateVoiceBarUploadContent("",
                    String.valueOf(getInfoModel().getChannelId()),
                    channelModel.getChannelName(), "",
                    tagName, "listPage"), "");
        }
    }

    private void findFilterViews()
    {
        divider = rootView.findViewById(R.id.a_albumlist_q_album_divider);
        scrollPanel = (ScrollMultiMenuPanel) rootView.findViewById(R.id.a_albumlist_q_album_panel_scroller);
        menuPanel = scrollPanel.getPanel();
        errorLayout = rootView.findViewById(R.id.a_albumlist_q_album_layout_error);
        errorText = (TextView) rootView.findViewById(R.id.a_albumlist_q_album_txt_error);
    }

    private void initMultiMenu()
    {
        // Up to 5 panel rows are shown in the scroller.
        scrollPanel.setMaxRow(5);
        ViewGroup.LayoutParams panelLayoutParams = menuPanel.getLayoutParams();
        panelLayoutParams.width = ResourceUtil.getDimen(R.dimen.dimen_993dp);
        panelLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        menuPanel.setLayoutParams(panelLayoutParams);
        scrollPanel.setMeltiMenuPanelListener(new MultiMenuPanel.OnMenuPanelListener()
        {
            @Override
            public String getDataTagId()
            {
                return channelModel.getDataTagId();
            }

            @Override
            public void onFocusMoved(View itemView, View targetView)
            {

            }

            @Override
            public void onFocusToContent(View targetView)
            {
                // Leaving the panel toward the content always lands on the first grid item.
                blocksView.setFocusPosition(0);
                blocksView.requestFocus();
            }

            @Override
            public void onTagChecked()
            {
                // Records the focused panel cell, updates the voice bar, applies the checked tag,
                // clears the reported lines and reloads. When no view is focused,
                // lastFocusPosition keeps its previous value, but the click pingback then uses {0,
                // 0}.
                if (lastFocusPosition == null)
                {
                    lastFocusPosition = new int[2];
                }
                int[] position = new int[2];
                View focusView = menuPanel.getFocusedView(position);
                if (focusView != null) {
                    lastFocusPosition[0] = position[0];
                    lastFocusPosition[1] = position[1];
                }
                updateVoiceBar(menuPanel.getCheckedTypeTag().getName());
                applyTagFilter(menuPanel.getCheckedTag());
                reportedLines.clear();
                reloadData();
                if (getInfoModel() != null) {
                    // Row and column are sent 1-based. For example, a tag focused at (1, 3) posts
                    // 2 and 4.
                    ListPagePingback.postFilterTagClick(getInfoModel().getChannelId(), position[0] + 1, position[1] + 1,
                            menuPanel.getFocusedTag());
                }
            }

            @Override
            public void onItemFocused(View itemView, int row, int column)
            {
                // Row-0 items move up out of the panel, and column-0 items move left to the left
                // focus target. lastFocusView is what onKeyAction restores.
                if (row == 0)
                {
                    setNextFocusUpId(itemView);
                }
                if (column == 0)
                {
                    itemView.setNextFocusLeftId(getLeftFocusId());
                }
                lastFocusView = itemView;
                setGlobalLastFocusView(itemView);
            }
        });
        // Right and down from the panel both go to the grid.
        menuPanel.setNextFocusRightView(blocksView);
        menuPanel.setNextFocusDownView(blocksView);
        //Set data
        menuPanel.setDefaultSelectPos(0);
        List<TwoLevelTag> data = dataApi.getMultiTags();
        menuPanel.fillData(data, channelModel.getChannelId());

        // Tag ids preset in the channel model override the default selection of position 0.
        String[] defaultTagIds = channelModel.getFirstMultiLocationTagId();
        if (defaultTagIds != null && defaultTagIds.length > 0)
        {
            menuPanel.selectTargetTag(defaultTagIds, false);
        }

        updateVoiceBar(menuPanel.getCheckedTypeTag().getName());
        // The checked tag is applied before any personal tag loading, so the first data load uses
        // the initial filter.
        applyTagFilter(menuPanel.getCheckedTag());

        LogUtils.i(getLogTag(), "supportPersonalTag: " + dataApi.supportPersonalTag());
        if (dataApi.supportPersonalTag())
        {
            // resetHeight runs after the placeholder is added, so the scroller's height includes
            // the extra row.
            placeholderIndex = menuPanel.addPlaceholder();
            scrollPanel.resetHeight();
            loadPersonalTag();
        }
        else
        {
            scrollPanel.resetHeight();
        }

        sendChannelPingback();
    }

    private boolean isPositionVisible(int position)
    {
        // Positions with no attached view count as not visible.
        View view = blocksView.getViewByPosition(position);
        if (view == null)
        {
            return false;
        }
        // The edges are converted to scrolled coordinates, and the view counts as visible if
        // either edge falls within the grid height. For example, height 600, scrollY 300 and view
        // top 800 give a top of 500, so the view is visible.
        int top = view.getTop() - blocksView.getScrollY();
        int bottom = view.getBottom() - blocksView.getScrollY() - view.getPaddingBottom();
        int parentHeight = blocksView.getHeight();
        return (top >= 0 && top < parentHeight) || (bottom > 0 && bottom <= parentHeight);
    }

    private SparseArray<List<IData>> collectVisibleLines()
    {
        // Keys are grid line indexes and values are the items of that whole line. The scan steps
        // one line at a time from the focused position up to the last attached one. A negative
        // focus position yields an empty result.
        SparseArray<List<IData>> result = new SparseArray<>(3);
        int columnCount = getColumnCount();
        int startPosition = blocksView.getFocusPosition();
        int endPosition = blocksView.getLastAttachedPosition();
        int totalCount = dataList.size();
        for (int i = startPosition; i < endPosition && i >= 0; i += columnCount)
        {
            if (isPositionVisible(i))
            {
                int line = i / columnCount;
                int start = line * columnCount;
                int end = start + columnCount;
                // subList's end is exclusive, so the end is clamped to totalCount. For example,
                // 10 items in 4 columns give line 2 as subList(8, 10).
                if (end >= totalCount)
                {
                    end = totalCount;
                }
                if (start < totalCount && end <= totalCount)
                {
                    result.put(line, dataList.subList(start, end));
                }
            }
        }
        return result;
    }

    private void sendPageShowPingback()
    {
        FilterSearchPingbackModel pingbackModel = buildFullPingbackModel();
        QAPingback.postFilterSearchShowPagePingback(pingbackModel);
    }

    private void sendClickPingback(int position, int line, String qpId)
    {
        FilterSearchPingbackModel pingbackModel = buildFilterPingbackModel();
        pingbackModel.clickItemPosition = String.valueOf(position + 1);
        pingbackModel.clickLineNum = String.valueOf(line + 1);
        pingbackModel.qpId = qpId;
        QAPingback.postFilterSearchClickPingback(pingbackModel);
    }

    private void sendLineShowPingbacks()
    {
        SparseArray<List<IData>> result = collectVisibleLines();
        for (int i = 0; i < result.size(); i++)
        {
            int line = result.keyAt(i);
            if (!reportedLines.get(line))
            {
                FilterSearchPingbackModel pingbackModel = buildFullPingbackModel();
                pingbackModel.dataLineNum = line + 1;
                pingbackModel.items = result.get(line);
                QAPingback.postFilterSearchShowLinePingback(pingbackModel);
                reportedLines.put(line, true);
            }
        }
    }

    /**
     * Adds to the base model the last checked panel row and column (1-based, "1" and "1" before
     * any check), the client request time, and rpage, block and rseat when a filter pingback model
     * exists.
     */
    private FilterSearchPingbackModel buildFullPingbackModel()
    {
        FilterSearchPingbackModel pingbackModel = buildFilterPingbackModel();
        int[] focusPosition = lastFocusPosition;
        if (focusPosition == null)
        {
            focusPosition = new int[]{0, 0};
        }
        pingbackModel.lastLineNum = String.valueOf(focusPosition[0] + 1);
        pingbackModel.lastTagPosition = String.valueOf(focusPosition[1] + 1);
        pingbackModel.clientRequestTime = String.valueOf(dataApi.getClientRequestTime());
        FilterPingbackModel filterPingbackModel = channelModel.getFilterPingbackModel();
        if (filterPingbackModel != null)
        {
            pingbackModel.rpage = filterPingbackModel.getRpage();
            pingbackModel.block = filterPingbackModel.getBlock();
            pingbackModel.rseat = filterPingbackModel.getRseat();
        }
        return pingbackModel;
    }

    /**
     * Fills the current page, all panel tags, the checked tag's names and sort mode, and the
     * channel id. The source is set only when a filter pingback model exists, and the original
     * data only when it is an AlbumListResult.
     */
    private FilterSearchPingbackModel buildFilterPingbackModel()
    {
        FilterSearchPingbackModel pingbackModel = new FilterSearchPingbackModel();
        pingbackModel.pageNum = String.valueOf(getPageInfo().getCurPage());
        pingbackModel.allTags = menuPanel.getTagsList();
        Tag tag = menuPanel.getCheckedTag();
        pingbackModel.checkedTagNames = tag.getNameList();
        pingbackModel.setSortMode(tag.getSortTagId());
        pingbackModel.chnId = String.valueOf(channelModel.getChannelId());
        if (channelModel.getFilterPingbackModel() != null)
        {
            pingbackModel.source = channelModel.getFilterPingbackModel().getSource();
        }
        if (dataApi.getOriginalData() instanceof AlbumListResult)
        {
            pingbackModel.originalData = (AlbumListResult) dataApi.getOriginalData();
        }
        return pingbackModel;
    }

    private void applyTagFilter(Tag tag)
    {
        // Copies the tag into the data tag state and resets the data API. Callers reload or load
        // afterward to fetch with it.
        setDataTagId(tag.getID());
        setDataTagName(tag.getName());
        setDataTagType(tag.getType());
        setDataTagResourceType(tag.getResourceType());
        resetDataApi(tag);
    }

    private void sendChannelPingback()
    {
        if (channelModel != null)
        {
            ListPagePingback.postChannelPageShow(channelModel.getChannelId());
            ListPagePingback.postFilterPanelShow(channelModel.getChannelId());
        }
    }

    private void loadPersonalTag()
    {
        // Clears the flag so that the first callback for this load is the one applied.
        tagLoaded = false;
        PersonalTagLoader loader = new PersonalTagLoader(channelModel.getChannelId(), 2, new PersonalTagLoader.OnTagLoadedListener()
        {
            @Override
            public void onTagLoaded(@Nullable TwoLevelTag tag, boolean isCache, boolean expired)
            {
                LogUtils.i(getLogTag(), "on tag loaded, index: " + placeholderIndex + ", cache: " + isCache + ", expired: " + expired);
                // Ignored when no placeholder exists or a result was already applied.
                if (placeholderIndex < 0 || tagLoaded)
                {
                    return;
                }
                if (tag == null)
                {
                    // With no tag, the placeholder row is removed and the scroller height is
                    // recomputed.
                    menuPanel.removeItem(placeholderIndex);
                    scrollPanel.resetHeight();
                }
                else
                {
                    //Modify tag at index placeholderIndex
                    menuPanel.updateItem(placeholderIndex, insertInvalidTag(tag));
                }
                tagLoaded = true;
            }
        });
        loader.run();
    }

    /**
     * Prepends an entry with value "id_invalid", labelled with the data API's personal tag name
     * or, when that is blank, the tag's sn. If such an entry already exists the list is left as
     * is, so calling twice adds only one.
     */
    private TwoLevelTag insertInvalidTag(TwoLevelTag twoLevelTag)
    {
        //Avoid repeat insert
        boolean scanned = false;
        for (ThreeLevelTag tag : twoLevelTag.tags)
        {
            if ("id_invalid".equals(tag.v))
            {
                scanned = true;
                break;
            }
        }
        if (!scanned)
        {
            String label = dataApi != null && !StringUtils.isBlank(dataApi.personalTagName()) ? dataApi.personalTagName() : twoLevelTag.sn;
            ThreeLevelTag invalidTag = new ThreeLevelTag();
            invalidTag.v = "id_invalid";
            invalidTag.n = label;
            //Add invalid tag to first position
            twoLevelTag.tags.add(0, invalidTag);
        }
        return twoLevelTag;
    }

    @Override
    protected String getLogTag()
    {
        return "ChannelGridFilterViewFragment";
    }
}
