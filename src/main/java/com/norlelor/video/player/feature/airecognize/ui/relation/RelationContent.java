/*
 * Shows a list of AIRecognizeRelationship items as a single horizontal row in a focusable grid,
 * inside a content panel. The view tree is inflated lazily on the first getView or show call, and
 * that is also when the grid and its adapter are set up. setData then copies items into dataList,
 * the same list the adapter is given. Clicks look an item up in that list and pass it to the
 * registered ItemListener. Scroll events fade a left-edge background in or out and switch the
 * grid's left padding clipping.
 */
package com.norlelor.video.player.feature.airecognize.ui.relation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.video.component.widget.LayoutManager;
import com.norlelor.video.albumlist4.widget.RecyclerView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.ProgressBarGlobal;
import com.norlelor.video.lib.share.sdk.player.ui.ContentPanel;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.player.feature.airecognize.bean.AIRecognizeRelationship;
import com.norlelor.video.player.feature.airecognize.ui.RecognizeRelationScrollAdapter;
import com.norlelor.video.player.feature.airecognize.ui.views.HorizontalGridViewWrap;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class RelationContent extends RelationContentBase implements ContentPanel<List<AIRecognizeRelationship>, AIRecognizeRelationship>
{
  private static final int itemMargin = ResourceUtil.getDimen(R.dimen.dimen_30dp);
  private static String TAG = "AIRecognizeRelationContent";
  private RecognizeRelationScrollAdapter adapter;
  private Context context;
  private List<AIRecognizeRelationship> dataList = new ArrayList();
  private int height;
  private HorizontalGridViewWrap gridView;
  private ContentPanel.ItemListener<AIRecognizeRelationship> itemListener;
  private ProgressBarGlobal loadingBar;
  private ImageView scrollLeftBg;
  private String title;
  private View rootView;
  
  /**
   * Maps the holder's layout position back into dataList. If the list is empty, it logs an error
   * with a stack trace and returns without calling the listener.
   */
  private RecyclerView.OnItemClickListener itemClickListener = new RecyclerView.OnItemClickListener()
  {
    
    public void onItemClick(ViewGroup parent, RecyclerView.ViewHolder holder)
    {
      LogUtils.d(TAG, "onItemClick ");
      int position = holder.getLayoutPosition();
      LogUtils.d(TAG, "onItemClick, clicked position=" + position);
      
      AIRecognizeRelationship relation = null;
      if ((dataList != null) && (!ListUtils.isEmpty(dataList))) {
        relation = dataList.get(position);
      }
      LogUtils.d(TAG, new Object[] { "onItemClick starRelationship ", relation });
      if (relation == null)
      {
        LogUtils.e(TAG, "onItemClick: pos=" + position + ", null starRelationship!! backtrace=", new Throwable().fillInStackTrace());
        return;
      }
      if (itemListener != null) {
        itemListener.onItemClicked(relation, position);
      }
    }
  };
  
  /**
   * On focus, shows the item's highlight background, marks its name as selected and zooms the item
   * to 1.2x over 300 ms. Losing focus reverses all three steps.
   */
  private RecyclerView.OnItemFocusChangedListener itemFocusChangedListener = new RecyclerView.OnItemFocusChangedListener()
  {
    public void onItemFocusChanged(ViewGroup parent, RecyclerView.ViewHolder Holder, boolean hasFocus)
    {
      View itemView = Holder.itemView;
      if (itemView == null) {
        return;
      }
      View titleView = (TextView)itemView.findViewById(R.id.player_airecognizing_relation_item_name);
      View focusBgView = Holder.itemView.findViewById(R.id.player_airecognizing_relation_item_bg);
      if (hasFocus)
      {
        focusBgView.setVisibility(View.VISIBLE);
        ((TextView)titleView).setSelected(true);
      }
      else
      {
        focusBgView.setVisibility(View.GONE);
        ((TextView)titleView).setSelected(false);
      }
      AnimationUtil.zoomAnimation(Holder.itemView, hasFocus, 1.2F, 300, false);
    }
  };
  
  private RecyclerView.OnItemRecycledListener itemRecycledListener = new RecyclerView.OnItemRecycledListener()
  {
    


    // Only logs; no per-item state is released here.
    public void onItemRecycled(ViewGroup parent, RecyclerView.ViewHolder holder)
    {
      LogUtils.d(TAG, ">> onItemRecycled");
      View v = holder.itemView;
      int position = holder.getLayoutPosition();
      LogUtils.d(TAG, "onItemRecycled, index=" + position + ", v=" + v);
    }
  };
  
  private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener()
  {
    
    



    public void onScroll(ViewParent parent, int firstVisibleItem, int lastVisibleItem, int visibleItemCount) {}
    



    public void onScrollBefore(int dstPosition) {}
    



    // Cancels the adapter's pending tasks, clips the left padding and fades the left background
    // out over 200 ms. It relies on adapter and gridView, which initViews sets before this
    // listener is attached.
    public void onScrollStart()
    {
      LogUtils.d(TAG, ">> onScrollStart");
      adapter.onCancelAllTasks();
      gridView.clipPaddingLeft(true);
      if (scrollLeftBg != null) {
        AnimationUtil.alphaAnimation(scrollLeftBg, scrollLeftBg.getAlpha(), 0.0F, 200L);
      }
    }
    


    // The left background fades in once the last attached index passes 5 (for example 6) and fades
    // out at 5 or below. Clipping is turned off again only when the layout manager reports it
    // cannot scroll.
    public void onScrollStop()
    {
      LogUtils.d(TAG, ">> onScrollStop");
      int currentFirstIndex = gridView.getFirstAttachedPosition();
      int currentLastIndex = gridView.getLastAttachedPosition();
      if (scrollLeftBg != null) {
        if (currentLastIndex > 5)
        {
          scrollLeftBg.setVisibility(View.VISIBLE);
          AnimationUtil.alphaAnimation(scrollLeftBg, scrollLeftBg.getAlpha(), 1.0F, 200L);
        }
        else if (currentLastIndex <= 5)
        {
          AnimationUtil.alphaAnimation(scrollLeftBg, scrollLeftBg.getAlpha(), 0.0F, 200L);
        }
      }
      if (!gridView.getLayoutManager().isCanScroll(false)) {
        gridView.clipPaddingLeft(false);
      }
      LogUtils.d(TAG, " onScrollStop current" + currentFirstIndex + "|" + currentLastIndex);
    }
  };
  
  /**
   * A null title is stored as an empty string, so getTitle never returns null.
   */
  public RelationContent(Context context, String title)
  {
    this.context = context;
    this.title = (title == null ? "" : title);
    TAG = "AIRecognizeRelationContent/ " + title;
  }
  
  private void initAdapter()
  {
    int relationListSize = dataList.size();
    LogUtils.d(TAG, "initAdapter: mDataList size=" + relationListSize);
    adapter = new RecognizeRelationScrollAdapter(context);
  }
  
  /**
   * Inflates the layout, finds the grid, loading bar and left background, then configures the
   * grid. The adapter is created and attached only once, guarded by the null check.
   */
  private void initViews()
  {
    LogUtils.d(TAG, ">> initViews");
    rootView = LayoutInflater.from(context).inflate(R.layout.player_airecognize_relation, null);
    gridView = ((HorizontalGridViewWrap)rootView.findViewById(R.id.ai_recognize_relation_horizontalgridview));
    loadingBar = ((ProgressBarGlobal)rootView.findViewById(R.id.ai_recognize_relation_loading));
    loadingBar.init(1);
    scrollLeftBg = ((ImageView)rootView.findViewById(R.id.ai_recognize_relation_scroll_left_bg));
    setupGrid();
    if (adapter == null)
    {
      initAdapter();
      gridView.setAdapter(adapter);
      // Both focus offsets equal 2.5 item widths plus three margins. For example, an item width of
      // 142 and a margin of 30 give 355 + 90 = 445.
      gridView.setFocusPlace((int)(adapter.getItemWidth() * 2.5F) + itemMargin * 3, (int)(adapter.getItemWidth() * 2.5F) + itemMargin * 3);
    }
  }
  
  private void setupFocusLeave()
  {
    gridView.setFocusLeaveForbidden(83);
  }
  
  private void setLayoutProperties()
  {
    LogUtils.d(TAG, ">> setLayoutProperties");
    gridView.setOrientation(LayoutManager.Orientation.HORIZONTAL);
    gridView.setNumRows(1);
    gridView.setFocusMode(1);
    gridView.setScrollRoteScale(1.7F, 1.5F, 2.8F);
    gridView.setHorizontalMargin(itemMargin);
    gridView.setQuickFocusLeaveForbidden(false);
    // right padding takes the width left over after fitting whole items
    int width = context.getResources().getDisplayMetrics().widthPixels - ResourceUtil.getDimen(R.dimen.dimen_464dp) - itemMargin;
    // Example: with a screen width of 1920, 464 for the fixed dimen and a margin of 30, width is
    // 1426. The pitch is 142 + 30 = 172, and 1426 % 172 = 50, so rightPadding = 80.
    int modulus = width % (ResourceUtil.getDimen(R.dimen.dimen_142dp) + itemMargin);
    int rightPadding = itemMargin + modulus;
    gridView.setPadding(itemMargin, 0, rightPadding, 0);
  }
  
  /**
   * Layout properties are set first, then focus-leave rules, then listeners.
   */
  private void setupGrid()
  {
    setLayoutProperties();
    setupFocusLeave();
    setupListeners();
  }
  
  private void setupListeners()
  {
    LogUtils.d(TAG, ">> setupListeners");
    gridView.setOnItemClickListener(itemClickListener);
    gridView.setOnItemFocusChangedListener(itemFocusChangedListener);
    gridView.setOnScrollListener(scrollListener);
    gridView.setOnItemRecycledListener(itemRecycledListener);
  }
  
  public View getFocusableView()
  {
    return gridView;
  }
  
  /**
   * Caches the adapter's height the first time it is non-zero. Before the adapter exists this
   * returns 0 and tries again on the next call.
   */
  public int getHeight()
  {
    if (height == 0)
    {
      RecognizeRelationScrollAdapter tmp = adapter;
      if (tmp != null) {
        height = tmp.getConsultHeight();
      }
    }
    return height;
  }
  
  public String getTitle()
  {
    return title;
  }
  
  public View getView()
  {
    if (rootView == null) {
      initViews();
    }
    return rootView;
  }
  
  /**
   * Only hides the root view; isOpenMenu is ignored and no views are released.
   */
  public void hide(boolean isOpenMenu)
  {
    LogUtils.d(TAG, ">> hide() ");
    if (rootView != null) {
      rootView.setVisibility(View.GONE);
    }
  }
  
  public void requestGridFocus()
  {
    if (gridView != null) {
      gridView.requestFocus();
    }
  }
  
  /**
   * Dereferences gridView and loadingBar, so getView or show must have run first. A null argument
   * is treated as an empty list.
   */
  public void setData(List<AIRecognizeRelationship> infos)
  {
    if (infos == null) {
      infos = new ArrayList();
    }
    dataList.clear();
    dataList.addAll(infos);
    
    // With no items, the grid is only made unfocusable, and the loading bar stays as it was.
    if (ListUtils.isEmpty(dataList))
    {
      gridView.setFocusable(false);
    }
    else
    {
      if (gridView.getVisibility() != View.VISIBLE) {
        gridView.setVisibility(View.VISIBLE);
      }
      loadingBar.setVisibility(View.GONE);
      loadingBar.stop();
      
      gridView.setFocusable(true);
      if (gridView.hasFocus()) {
        gridView.requestFocus();
      }
      if (adapter != null) {
        // The adapter receives dataList itself, so a later setData changes its contents through
        // the same list.
        adapter.setDataSet(dataList);
      }
      // Each non-empty load moves focus back to the first item.
      gridView.setFocusPosition(0, true);
    }
    // Every load hides the left background and removes left clipping, so each new list starts
    // unscrolled.
    if (scrollLeftBg != null) {
      scrollLeftBg.setVisibility(View.INVISIBLE);
    }
    if (gridView != null) {
      gridView.clipPaddingLeft(false);
    }
  }
  
  public void setItemListener(ContentPanel.ItemListener<AIRecognizeRelationship> itemListener)
  {
    LogUtils.d(TAG, ">> setItemListener[@" + itemListener + "]");
    this.itemListener = itemListener;
  }
  
  /**
   * Selection is not tracked; calls have no effect.
   */
  public void setSelection(AIRecognizeRelationship selection) {}
  
  /**
   * On the first call, initViews leaves the root view visible as inflated. Later calls hide the
   * left background and make the root visible again after hide.
   */
  public void show()
  {
    LogUtils.i(TAG, ">> show()");
    if (rootView == null)
    {
      initViews();
    }
    else
    {
      scrollLeftBg.setVisibility(View.GONE);
      rootView.setVisibility(View.VISIBLE);
    }
  }

    @Override
    public List<AIRecognizeRelationship> getContentData() {
        return null;
    }
}
