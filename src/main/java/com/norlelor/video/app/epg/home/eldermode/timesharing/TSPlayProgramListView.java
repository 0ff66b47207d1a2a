/*
 * A vertical list of program rows bound to a TimeSharingPresenter through the view lifecycle,
 * acting as the presenter's view. buildItemViews creates one row per data item on the first call
 * and only refills texts on later calls. The list tracks the last focused child, which it uses to
 * restore focus, and the playing child, which decides each row's playing look. Focus moving onto a
 * row reports onItemClicked, and a click reports onItemSelected. Children can't take focus until
 * rows exist.
 */
package com.norlelor.video.app.epg.home.eldermode.timesharing;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.norlelor.uikit.item.Item;
import com.norlelor.uikit.view.IViewLifecycle;
import com.norlelor.video.app.epg.home.eldermode.timesharing.model.TimeSharingPlayData;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.view.flag.ViewFlagHelper;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class TSPlayProgramListView extends LinearLayout implements TimeSharingView, IViewLifecycle<TimeSharingPresenter>
{
    private final String logTag = LogRecordUtils.buildLogTag(this, "Elder/TSPlayProgramListView");

    /**
     * Set in requestChildFocus and used in onRequestFocusInDescendants to return focus to the same
     * row.
     */
    private int lastFocusPosition = 0;
    /**
     * Index of the row drawn as playing. The listeners compare each row's index with it.
     */
    private int playViewIndex = 0;

    protected TimeSharingPresenter mPresenter;

    private final ViewFlagHelper itemHelper = new ViewFlagHelper();

    public TSPlayProgramListView(Context context)
    {
        this(context, null);
    }

    public TSPlayProgramListView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public TSPlayProgramListView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public void onBind(TimeSharingPresenter presenter)
    {
        LogUtils.d(logTag, "onBind");
        Item item = presenter == null ? null : presenter.getItem();
        // When the helper returns true, binding stops before the presenter is stored or told about
        // this view.
        if (itemHelper.onBind(item))
        {
            return;
        }
        if (presenter != null)
        {
            mPresenter = presenter;
            mPresenter.setView(this);
            LogUtils.d(logTag, "onBind");
        }
        // Tags read by the card focus helper to pick the focus resource for this view.
        setTag(CardFocusHelper.TAG_FOCUS_RES, CardFocusHelper.FOCUS_HOME_V2);
        setTag(CardFocusHelper.TAG_FOCUS_RES_ENDS_WITH, "");
        itemHelper.onPrepare(item);
    }

    @Override
    public void onUnbind(TimeSharingPresenter presenter)
    {
        LogUtils.d(logTag, "onUnbind");
        Item item = presenter == null ? null : presenter.getItem();
        if (itemHelper.onUnbind(item))
        {
            return;
        }
        if (presenter != null)
        {
            presenter.setView(null);
            LogUtils.d(logTag, "onUnBind");
        }
        // Cleared even when presenter is null, after the presenter has been detached from this
        // view.
        mPresenter = null;
        itemHelper.onRecycle(item);
    }

    @Override
    public void onShow(TimeSharingPresenter presenter)
    {
        LogUtils.d(logTag, "onShow");
        Item item = presenter == null ? null : presenter.getItem();
        if (itemHelper.onShow(item))
        {
            return;
        }
        if (presenter != null)
        {
            // Each show asks the presenter to push its current data and state again.
            presenter.refreshViews();
        }
        itemHelper.onVisibilityChanged(item);
    }

    @Override
    public void onHide(TimeSharingPresenter presenter)
    {
        LogUtils.d(logTag, "onHide");
        Item item = presenter == null ? null : presenter.getItem();
        if (itemHelper.onDetach(item))
        {
            return;
        }
        itemHelper.onHide(item);
    }

    /**
     * While focus is outside, only the list itself is offered as a target. Focus therefore enters
     * through the list, and onRequestFocusInDescendants sends it to the remembered row.
     */
    @Override
    public void addFocusables(ArrayList<View> views, int direction, int focusableMode)
    {
        if (hasFocus())
        {
            super.addFocusables(views, direction, focusableMode);
        } else if (views != null && isFocusable())
        {
            views.add(this);
        }
    }

    /**
     * Only redraws and never reorders children, because indexOfChild is used as the data position
     * and playing index.
     */
    @Override
    public void bringChildToFront(View child)
    {
        invalidate();
    }

    /**
     * The first call adds one row per item and shows a divider on every row but the last; 3 items
     * give dividers on rows 0 and 1. It then allows descendant focus. Later calls keep the
     * existing rows and only refill their texts.
     */
    @Override
    public void buildItemViews(List<TimeSharingPlayData> dataList)
    {
        if (ListUtils.isEmpty(dataList))
        {
            LogUtils.e(logTag, "buildItemViews dataList is empty");
            return;
        }
        if (getChildCount() == 0)
        {
            for (int i = 0; i < dataList.size(); i++)
            {
                addItemView(i, (i != dataList.size() - 1), dataList.get(i));
            }
            if (getChildCount() > 0)
            {
                setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
            }
        } else
        {
            refreshViews(dataList);
        }
    }

    @Override
    public void updatePlayingItemStatus(int newPlayingItemPosition)
    {
        LogUtils.i(logTag, "updatePlayingItemStatus newPlayingItemPosition= ", newPlayingItemPosition, " ;mPlayViewIndex = ", playViewIndex);
        // The old playing row is repainted as not playing, keeping its own focus state, before the
        // new row is marked. With playViewIndex 2 and a new position of 4, row 2 gets needPlayAnim
        // false, then row 4 gets true.
        if (playViewIndex != newPlayingItemPosition)
        {
            TSPlayProgramItemView playitemView = (TSPlayProgramItemView) getChildAt(playViewIndex);
            LogUtils.i(logTag, "updatePlayingItemStatus>playitemView.hasFocus() ", playitemView.hasFocus());
            playitemView.updateItemUI(playitemView.hasFocus(), false, false);

            playViewIndex = newPlayingItemPosition;
        }

        TSPlayProgramItemView newPlayingItemView = (TSPlayProgramItemView) getChildAt(newPlayingItemPosition);
        LogUtils.i(logTag, "updatePlayingItemStatus>newPlayingItemView.hasFocus() ", newPlayingItemView.hasFocus());
        newPlayingItemView.updateItemUI(newPlayingItemView.hasFocus(), true, false);
    }

    @Override
    public void onStopPlay(int StopPlayIndex)
    {
        // Indexes outside the children are ignored. The row keeps its unfocused playing colours
        // but its icon is hidden, since isUnFocus is true.
        LogUtils.i(logTag, "onStopPlay: stopPlayIndex=", StopPlayIndex);
        if(StopPlayIndex >= 0 && StopPlayIndex < getChildCount()){
            TSPlayProgramItemView playitemView = (TSPlayProgramItemView) getChildAt(StopPlayIndex);
            playitemView.updateItemUI(false, true, true);
        }
    }

    private void addItemView(int index, boolean showBottomLine, TimeSharingPlayData data)
    {
        TSPlayProgramItemView itemView = new TSPlayProgramItemView(getContext());
        // Each row fills the width and has a fixed height from a dimension resource.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.getDimen(R.dimen.dimen_123dp));
        itemView.setShowBottomLine(showBottomLine);

        itemView.setData(data);
        registerListenerForView(itemView);

        addView(itemView, index, lp);
    }

    private void refreshViews(List<TimeSharingPlayData> dataList)
    {
        LogUtils.i(logTag, "refreshViews： getChildCount=", getChildCount());
        if (ListUtils.isEmpty(dataList))
        {
            LogUtils.e(logTag, "refreshViews dataList is empty");
            return;
        }
        if (getChildCount() > 0)
        {
            // Bounded by both the row count and the data size: extra data gets no row, and extra
            // rows keep their old texts.
            for (int i = 0; i < getChildCount(); i++)
            {
                if (i >= dataList.size())
                {
                    break;
                }
                View view = getChildAt(i);
                if (view instanceof TSPlayProgramItemView && i < dataList.size())
                {
                    TSPlayProgramItemView tsPlayProgramItemView = (TSPlayProgramItemView) view;
                    TimeSharingPlayData tsPlayProgramData = dataList.get(i);
                    tsPlayProgramItemView.setData(tsPlayProgramData);
                }
            }
        }
    }

    private void registerListenerForView(TSPlayProgramItemView view)
    {
        if (view == null)
        {
            LogUtils.w(logTag, "registerListenerForView： null == view.");
            return;
        }
        view.setOnFocusChangeListener(focusChangeListener);
        view.setOnClickListener(clickListener);
    }

    /**
     * Every focus change repaints the row with its playing status. Gaining focus also reports the
     * row index to the presenter, so moving focus acts like choosing the row.
     */
    private OnFocusChangeListener focusChangeListener = new OnFocusChangeListener()
    {
        @Override
        public void onFocusChange(View view, boolean hasFocus)
        {
            int index = TSPlayProgramListView.this.indexOfChild(view);
            LogUtils.d(logTag, "onFocusChange>index = ", index, ";hasFocus = ", hasFocus);
            if (view instanceof TSPlayProgramItemView)
            {
                TSPlayProgramItemView itemView = (TSPlayProgramItemView) view;
                itemView.onFocusChange(hasFocus, index == playViewIndex);
            }
            if(hasFocus){
                mPresenter.onItemClicked(index);
            }
        }
    };

    private OnClickListener clickListener = new OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            int index = TSPlayProgramListView.this.indexOfChild(view);
            // Tells the presenter the clicked index and whether that row is already the playing
            // one.
            mPresenter.onItemSelected(index, index == playViewIndex);
        }
    };

    /**
     * While a child holds focus, the focused child is moved to the last drawing slot and the
     * others shift up one. With 4 children and child 1 focused, slots 0 to 3 return 0, 2, 3, 1.
     * When the list itself is focused, the natural order is kept.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i)
    {
        if (hasFocus() && !isFocused())
        {
            final int focusedChild = indexOfChild(getFocusedChild());
            if (i == childCount - 1)
            {
                return focusedChild;
            }
            return (i >= focusedChild) ? i + 1 : i;
        }
        return i;
    }

    @Override
    public void draw(Canvas canvas)
    {
        // Clips drawing to the list's own bounds, so a zoomed row can't paint outside it;
        // restoreToCount undoes the clip.
        int count = canvas.save();
        canvas.clipRect(0, 0, getWidth(), getHeight());
        super.draw(canvas);
        canvas.restoreToCount(count);
    }

    public void initView()
    {
        setOrientation(LinearLayout.VERTICAL);
        setFocusable(true);
        setClipChildren(true);
        // Descendants stay blocked until buildItemViews adds rows and switches to
        // FOCUS_AFTER_DESCENDANTS.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect)
    {
        // Focus goes to the remembered row. The method returns true even when no child exists at
        // that index.
        View view = getChildAt(lastFocusPosition);
        if (view != null)
        {
            view.requestFocus();
        }
        return true;
    }

    @Override
    public void requestChildFocus(View child, View focused)
    {
        // child is the direct row containing the focused view, so its index matches the data
        // position.
        super.requestChildFocus(child, focused);
        lastFocusPosition = indexOfChild(child);
        LogUtils.i(logTag, "requestChildFocus(), child=", child, ", focused=", focused, ", mLastFocusPosition=", lastFocusPosition);
    }
}
