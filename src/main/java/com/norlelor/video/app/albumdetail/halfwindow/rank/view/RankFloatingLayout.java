/*
 * Builds a vertical rank panel with a tab strip, a ranked item list and two error panels, one
 * replacing the tabs and one replacing the list. Each constructor inflates the layout, wires
 * adapters to views, and hands focus, click, border and scroll events to the tab and list action
 * policies. Callers then set the event listener and push data through setTabData and
 * setDetailData. Each data setter stores the data, syncs the layout item count and then notifies
 * the adapter. The listener set here is shared by the tab layout, the list view and the list
 * policy. itemFocusPositions keeps a saved list position per tab index. focusSearch and
 * handleBackKeyEvent keep D-pad focus inside the panel.
 */
package com.norlelor.video.app.albumdetail.halfwindow.rank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norlelor.video.app.albumdetail.halfwindow.rank.RankItemData;
import com.norlelor.video.app.albumdetail.halfwindow.rank.RankListActionPolicy;
import com.norlelor.video.app.albumdetail.halfwindow.rank.RankListAdapter;
import com.norlelor.video.app.albumdetail.halfwindow.rank.RankTabActionPolicy;
import com.norlelor.video.app.albumdetail.halfwindow.rank.RankTabAdapter;
import com.norlelor.video.component.layout.ListLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.detail.data.RankTabData;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.sccngitv.rzd.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankFloatingLayout extends LinearLayout
{
    private RankTabAdapter tabAdapter;
    private RankTabLayout tabLayout;
    private RankTabActionPolicy tabController;
    private RankListAdapter listAdapter;
    private RankListView listView;
    private ListLayout listLayout;
    private RankListActionPolicy listController;
    private View errorTabLayout;
    private View errorTabMoreRankView;
    private View errorListLayout;
    private View errorListMoreRankView;
    private TabEventListener eventListener;
    private Context context;
    /**
     * Maps a tab index to the list position saved for that tab; getItemFocusPos reads 0 for a tab
     * with no entry.
     */
    private Map<Integer, Integer> itemFocusPositions = new HashMap<Integer, Integer>();

    public interface TabEventListener
    {
        void onErrorTabClick();

        void onErrorListClick();

        void onTabItemSelected(ViewGroup parent, BlocksView.ViewHolder holder);

        void onTabItemClick(ViewGroup parent, BlocksView.ViewHolder holder);

        void onListItemClick(ViewGroup parent, BlocksView.ViewHolder holder, RankItemData data);

        void onListItemFocusChanged(ViewGroup parent, BlocksView.ViewHolder holder, int position, boolean hasFocus);

        /**
         * onKeyEvent receives a single left/right key press,
         * onContinuousKeyEvent a quick repeat of the same key
         */
        void onKeyEvent(KeyEvent event, View view);

        void onContinuousKeyEvent(KeyEvent event, View view);
    }

    /**
     * Clicks on either error panel go to the listener when one is set. Each panel's "more rank"
     * view scales up 10% over 200 ms when it gains focus and scales back when it loses focus.
     */
    private void bindListeners()
    {
        errorTabLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (eventListener != null)
                {
                    eventListener.onErrorTabClick();
                }
            }
        });
        errorTabMoreRankView.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                if (hasFocus)
                {
                    AnimationUtil.scaleAnimation(view, 1.f, 1.1f, 200);
                }
                else
                {
                    AnimationUtil.scaleAnimation(view, 1.1f, 1.f, 200);
                }
            }
        });
        errorListLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (eventListener != null)
                {
                    eventListener.onErrorListClick();
                }
            }
        });
        errorListMoreRankView.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View view, boolean hasFocus)
            {
                if (hasFocus)
                {
                    AnimationUtil.scaleAnimation(view, 1.f, 1.1f, 200);
                }
                else
                {
                    AnimationUtil.scaleAnimation(view, 1.1f, 1.f, 200);
                }
            }
        });
    }

    /**
     * The other setup steps look up their views by id, so inflation and the lookups must come
     * first. The two "more rank" views share one id, so each is searched only inside its own error
     * panel. Otherwise the first match in the whole tree would be returned for both.
     */
    private void initView(Context context)
    {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.player_detail_rank_floating_layout, this, true);
        setOrientation(LinearLayout.VERTICAL);

        tabLayout = (RankTabLayout) findViewById(R.id.player_detail_rank_tab_layout);
        listView = (RankListView) findViewById(R.id.player_detail_rank_list_view);
        errorTabLayout = findViewById(R.id.player_detail_rank_error_tab_layout);
        errorTabMoreRankView = errorTabLayout.findViewById(R.id.player_detail_rank_error_more_rank_view);
        errorListLayout = findViewById(R.id.player_detail_rank_error_list_layout);
        errorListMoreRankView = errorListLayout.findViewById(R.id.player_detail_rank_error_more_rank_view);

        setupTabView();
        setupListView();
        bindListeners();

        // Focus starts on the tab strip once everything is wired.
        tabLayout.requestDefaultFocus();

    }

    /**
     * One RankTabActionPolicy, starting at tab 0, receives every tab layout callback, so it tracks
     * the selected tab that getCurSelectTabIndex reports.
     */
    private void setupTabView()
    {
        tabAdapter = new RankTabAdapter();
        tabLayout.setAdapter(tabAdapter);
        tabController = new RankTabActionPolicy(tabLayout, 0);
        tabLayout.setOnItemFocusChangedListener(tabController);
        tabLayout.setOnItemClickListener(tabController);
        tabLayout.setOnFocusLostListener(tabController);
        tabLayout.setOnFirstLayoutListener(tabController);
        tabLayout.setOnMoveToTheBorderListener(tabController);
    }

    /**
     * The list is laid out by a single ListLayout whose item count must match the adapter. It is
     * seeded here from the still-empty adapter, and setDetailData raises it later.
     * RankListActionPolicy, starting at position 0, receives every list callback and tracks the
     * focused row.
     */
    private void setupListView()
    {
        listAdapter = new RankListAdapter();
        listLayout = new ListLayout();
        listLayout.setItemCount(listAdapter.getCount());
        listView.getLayoutManager().setLayouts(Collections.singletonList(listLayout));
        listView.setAdapter(listAdapter);
        listController = new RankListActionPolicy(listView, 0);
        listView.setOnItemFocusChangedListener(listController);
        listView.setOnItemClickListener(listController);
        listView.setOnMoveToTheBorderListener(listController);
        listView.setOnFocusLostListener(listController);
        listView.setOnScrollListener(listController);
    }

    public RankFloatingLayout(Context context)
    {
        super(context);
        initView(context);
    }

    public RankFloatingLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initView(context);
    }

    public RankFloatingLayout(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Can be called any time after construction. It overwrites the listener used by the error
     * panels and passes the new one to the tab layout, the list view and the list policy.
     */
    public void setOnTabEventListener(TabEventListener listener)
    {
        eventListener = listener;
        if (tabLayout != null)
        {
            tabLayout.setOnEventListener(listener);
        }
        if (listView != null)
        {
            listView.setOnEventListener(listener);
        }
        if (listController != null)
        {
            listController.setListener(listener);
        }
    }

    /**
     * Sets the item count before notifying, so the next layout pass sees the new tab count.
     * Passing an empty list leaves a count of 0.
     */
    public void setTabData(List<RankTabData> data)
    {
        if (tabAdapter != null)
        {
            tabAdapter.setData(data);
            if (tabLayout != null && tabLayout.getListLayout() != null)
            {
                tabLayout.getListLayout().setItemCount(tabAdapter.getCount());
            }
            tabAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the list and hides the list error panel, which undoes showDetailDataError. The list
     * policy gets focusPos too, so getCurItemIndex reports it right away. For example, passing
     * focusPos 4 then reading getCurItemIndex gives 4.
     */
    public void setDetailData(List<RankItemData> data, int focusPos)
    {
        if (listAdapter != null)
        {
            listAdapter.setData(data);
            if (listLayout != null)
            {
                listLayout.setItemCount(listAdapter.getCount());
            }
            listAdapter.notifyDataSetChanged();
        }
        if (listView != null)
        {
            listView.setFocusPosition(focusPos, false);
            listView.setVisibility(View.VISIBLE);
            errorListLayout.setVisibility(View.GONE);
        }
        if (listController != null)
        {
            listController.setFocusedPosition(focusPos);
        }
    }

    /**
     * Falls back to tab 0 when there is no tab policy.
     */
    public int getCurSelectTabIndex()
    {
        if (tabController != null)
        {
            return tabController.getSelectedTab();
        }
        return 0;
    }

    public RankTabData getCurSelectTabData()
    {
        if (tabAdapter != null)
        {
            return tabAdapter.getTab(getCurSelectTabIndex());
        }
        return null;
    }

    public RankTabData getTabData(int position)
    {
        if (tabAdapter != null)
        {
            return tabAdapter.getTab(position);
        }
        return null;
    }

    /**
     * Returns the row the list policy last recorded, starting at 0.
     */
    public int getCurItemIndex()
    {
        if (listController != null)
        {
            return listController.getFocusedPosition();
        }
        return 0;
    }

    public void putItemFocusPos(int position, int focusPostion)
    {
        itemFocusPositions.put(position, focusPostion);
    }

    /**
     * Never returns null. A tab that has no entry yet gives 0.
     */
    public Integer getItemFocusPos(int position)
    {
        Integer pos = itemFocusPositions.get(position);
        if (pos == null)
        {
            return 0;
        }
        else
        {
            return pos;
        }
    }

    /**
     * Returns true only when the back press was used to move focus. When focus is in the list,
     * focus returns to the selected tab, the list scrolls to the top, and the saved position for
     * that tab and the policy position both reset to 0. When focus is on the list error panel,
     * focus only returns to the tab. In every other case it returns false, so the caller handles
     * the key.
     */
    public boolean handleBackKeyEvent(KeyEvent event)
    {
        View view = getFocusedChild();
        if (view == null)
        {
            return false;
        }
        if (view instanceof RankListView)
        {
            tabLayout.requestTargetTabFocus(getCurSelectTabIndex());
            listView.scrollToTop();
            putItemFocusPos(getCurSelectTabIndex(), 0);
            if (listController != null)
            {
                listController.setFocusedPosition(0);
            }
            return true;
        }
        else if (view.getId() == R.id.player_detail_rank_error_list_layout)
        {
            tabLayout.requestTargetTabFocus(getCurSelectTabIndex());
            return true;
        }
        return false;
    }

    /**
     * Hides the tab strip and the list and moves focus to the tab error panel. The list error
     * panel's visibility is left unchanged.
     */
    public void showTabDataError()
    {
        LogUtils.e("RankFloatingLayout", "showTabDataError");
        errorTabLayout.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        errorTabLayout.requestFocus();

    }

    /**
     * Keeps the tabs visible and swaps the list for its error panel. Focus moves to the panel only
     * when pressKey is true; otherwise focus stays where it was.
     */
    public void showDetailDataError(boolean pressKey)
    {
        LogUtils.e("RankFloatingLayout", "showDetailDataError");
        errorListLayout.setVisibility(View.VISIBLE);
        tabLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        if (pressKey)
        {
            errorListLayout.requestFocus();
        }
    }

    public void notifyTabSelectionChanged(int oldPosition, int newPosition)
    {
        if (tabController != null)
        {
            tabController.notifyTabSelectionChanged(oldPosition, newPosition);
        }
    }

    /**
     * With focus on the tab error panel, every direction shakes its "more rank" view and keeps
     * focus there. On the list error panel, left, right and down shake, while up uses the default
     * search. When the tab layout itself holds focus, focus stays on it in every direction. Any
     * other focused view, such as a list row, shakes and keeps focus on left or right, while up
     * and down use the default search.
     */
    @Override
    public View focusSearch(View focused, int direction)
    {
        if (focused.getId() == R.id.player_detail_rank_error_tab_layout)
        {
            AnimationUtil.shakeAnimation(context, errorTabMoreRankView, direction, 500, 3.f, 4.f);
            return focused;
        }
        else if (focused.getId() == R.id.player_detail_rank_error_list_layout)
        {
            if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT || direction == View.FOCUS_DOWN)
            {
                AnimationUtil.shakeAnimation(getContext(), errorListMoreRankView, direction, 500, 3.f, 4.f);
                return focused;
            }
        }
        else if (focused.getId() == R.id.player_detail_rank_tab_layout)
        {
            return focused;
        }
        else
        {
            if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT)
            {
                AnimationUtil.shakeAnimation(getContext(), focused, direction, 500, 3.f, 4.f);
                return focused;
            }
        }
        return super.focusSearch(focused, direction);
    }

    /**
     * Compares pos with the adapter count minus one. With no tabs the count is 0, so only -1
     * matches.
     */
    public boolean isLastTab(int pos)
    {
        return pos == tabAdapter.getCount() - 1;
    }

    public RankListView getListView()
    {
        return this.listView;
    }

    public RankTabLayout getTabLayout(){
    	return this.tabLayout;
    }
    
    public int getTabCount()
    {
    	if (tabAdapter != null)
        {
            return tabAdapter.getCount();
        }
        return 0;
    }
}
