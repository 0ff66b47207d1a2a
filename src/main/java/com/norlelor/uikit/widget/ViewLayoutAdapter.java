/*
 * Base adapter that holds the item data list and creates and binds holders for a ViewLayout; V is
 * the holder type and DATA the item type. ViewLayout reads getCount, then calls onCreateViewHolder
 * and onBindViewHolder for each position it fills on every layout pass. It also calls
 * interceptLeftOrRightKeyEvent during each focus search.
 */
package com.norlelor.uikit.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.LinearLayout;

import com.norlelor.uikit.utils.ListUtils;
import com.norlelor.uikit.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class ViewLayoutAdapter<V extends ViewLayout.ViewHolder, DATA> {

    private int tabIndex;
    protected Context mContext;
    protected String mTheme;
    protected List<DATA> mDataList;
    /**
     * Stays -1 until setChildMaxWidth is called.
     */
    protected int mChildMaxWidth = -1;
    private boolean isNeedRefreshAdapter = false;

    public ViewLayoutAdapter(Context context, String theme) {
        mContext = context;
        mTheme = theme;
        mDataList = new ArrayList<DATA>();
    }

    public boolean interceptLeftOrRightLongPress() {
        return true;
    }

    /**
     * Defaults to false; ViewLayout calls this on every focus search.
     */
    public boolean interceptLeftOrRightKeyEvent() {
        return false;
    }

    public Class<?> getAdapterType() {
        return null;
    }

    /**
     * Called for each position filled on every layout pass; the returned view's params must be
     * ViewLayoutParams, or fill's cast fails.
     */
    public abstract V onCreateViewHolder(int position);

    public abstract void onBindViewHolder(V holder, int position);

    public abstract LinearLayout.LayoutParams onCreateTabParams(V v, int position);

    public void afterTabViewAdded() {

    }

    public void onShow(List<View> itemViews) {
        onShow();
    }

    public void onHide(List<View> itemViews) {
        onHide();
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void setTabFocusDownId(int viewId) {
    }

    public void setChildMaxWidth(int maxWidth) {
        mChildMaxWidth = maxWidth;
    }

    /**
     * Copies the elements into the adapter's own list, so later changes to the passed list don't
     * show here; this call doesn't trigger a new layout.
     */
    public void setTabData(List<DATA> datas) {
        mDataList.clear();
        mDataList.addAll(datas);
    }

    public int getCount() {
        return ListUtils.getCount(mDataList);
    }

    public int getChildMaxWidth() {
        return mChildMaxWidth;
    }

    public void setTabIndex(int index) {
        tabIndex = index;
    }

    public int getTabIndex() {
        return tabIndex;
    }

    /**
     * Clears the data and tab index and raises the refresh flag; nothing in this class clears that
     * flag again.
     */
    public void release() {
        tabIndex = 0;
        mDataList.clear();
        isNeedRefreshAdapter = true;
    }

    public boolean isNeedRefreshAdapter() {
        return isNeedRefreshAdapter;
    }

    public Rect getPaddingParams() {
        return new Rect(0, 0, 0, 0);
    }

    public LinearLayout.LayoutParams getMultiTabLayoutParams(boolean isFirst) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (isFirst) {
            layoutParams.topMargin = ResourceUtil.getPx(62); // tab距离顶部的距离,保证最上面一个tab距离顶部62px
        }
        return layoutParams;
    }

    public void setBackground(View view, Drawable drawable) {
        // Levels above JELLY_BEAN use setBackground; older levels fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            view.setBackground(drawable);
        } else {
            view.setBackgroundDrawable(drawable);
        }
    }
}
