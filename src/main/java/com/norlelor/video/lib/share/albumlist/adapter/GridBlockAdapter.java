/*
 * Backs a BlocksView grid with a list of items, an optional run of placeholder skeleton rows while
 * the list is empty, and one trailing loading row while more data is expected. Subclasses create
 * and bind item views, and keep their block layout sized through setLayoutItemCount, which every
 * data change calls before notifying the view. The item count, each position's view type and its
 * focusability all come from the same three values: data size, skeleton count and the loading
 * flag. One AlbumImageLoader, built in the constructor, serves all image work, and
 * onPause/onResume toggle flags that subclasses can read.
 */
package com.norlelor.video.lib.share.albumlist.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.ProgressBarGlobal;
import com.norlelor.video.lib.share.utils.ImageCacheUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.lib.share.utils.TagKeyUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public abstract class GridBlockAdapter<T> extends BlocksView.Adapter<BlocksView.ViewHolder> {
    protected String TAG = "EPG/album4/GridBlockAdapter";
    /**
     * Value getItemViewType returns for the trailing loading row, which onCreateViewHolder and
     * onBindViewHolder handle themselves instead of passing to the subclass.
     */
    public static final int VIEW_TYPE_LOADING = 17;
    public static final int VIEW_TYPE_DEFAULT = 18;

    protected Context mContext;
    protected Handler mHandler;
    protected boolean mStopLoadtask;
    protected boolean mIsCanceled;
    private AlbumImageLoader mImageManager;
    /**
     * View tag keys generated once when the class loads and shared by every instance and subclass.
     */
    protected static final int TAG_KEY_INFO_DATA = TagKeyUtil.generateTagKey();
    protected static final int TAG_KEY_SHOW_IMAGE_UIL = TagKeyUtil.generateTagKey();
    protected static final int TAG_KEY_SHOW_DEFAULT = TagKeyUtil.generateTagKey();

    private int mSkeletonCount;
    private boolean mIsShowLoading;

    protected List<T> mDataList = new ArrayList();
    private List<BlockLayout> mLayouts = new ArrayList(1);

    public GridBlockAdapter(Context context) {
        // Bound to the main looper, so anything posted runs on the UI thread whichever thread
        // built the adapter.
        mHandler = new Handler(Looper.getMainLooper());
        mStopLoadtask = false;
        mIsCanceled = false;

        mContext = context;

        mImageManager = new AlbumImageLoader(mContext);
        // getDefaultDrawable is overridable and runs inside this constructor, so a subclass
        // override sees its own fields still uninitialized.
        mImageManager.setDefaultDrawable(getDefaultDrawable());
    }

    protected Drawable getDefaultDrawable() {
        return ImageCacheUtil.getDefaultTopRoundDrawable();
    }

    protected abstract View onCreateItemView(int viewType);

    protected abstract void setLayoutItemCount(List<T> dataList);

    public abstract int[] getItemPosition(int position);

    protected abstract void onBindItemViewHolder(BlocksView.ViewHolder holder, int position, ViewGroup.LayoutParams layoutParams);

    public abstract void releaseData(View view);

    public void setSkeletonCount(int skeletonCount){
        this.mSkeletonCount = skeletonCount;
    }

    @Override
    public int getCount() {
        int dataCount = mDataList.size();
        // Skeleton rows win while the list is empty, whatever the loading flag: 0 items and
        // skeleton 6 gives 6. Otherwise the loading row adds one: 10 items while loading gives 11,
        // and 0 items, skeleton 0, loading gives 1.
        if (dataCount <= 0 && this.mSkeletonCount >0){
            return mSkeletonCount;
        }
        return isShowLoading() ? dataCount + 1 : dataCount;
    }

    public boolean isShowLoading() {
        return mIsShowLoading;
    }

    private boolean isLoadingRowShown() {
        // True only when getCount actually appended the loading row, mirroring its branch; while
        // skeletons show, the flag alone adds no row.
        return mIsShowLoading && (mDataList.size() > 0 || mSkeletonCount <= 0);
    }

    public void showLoading(boolean isShow) {
        // Only sets the flag; nothing is notified, so the caller must refresh the view for the row
        // to appear.
        this.mIsShowLoading = isShow;
    }

    /** The last row: the loading row while it shows. */
    public int getLastPosition() {
        return getCount() - 1;
    }

    public void hideLoading() {
        // Read before clearing the flag, since getCount still includes the loading row here: with
        // 10 items it removes position 10.
        int currentPosition = getLastPosition();

        if (isLoadingRowShown()) {
            notifyDataSetRemoved(currentPosition);
        }

        this.mIsShowLoading = false;
    }

    @Override
    public boolean isFocusable(int position) {
        boolean isFocusable = true;
        // The loading row cannot take focus from the adapter's side.
        if ((position == getCount() - 1) && isLoadingRowShown()) {
            isFocusable = false;
        }
        return isFocusable;
    }

    @Override
    public BlocksView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        if (viewType == VIEW_TYPE_LOADING) {
            view = LayoutInflater.from(mContext).inflate(R.layout.s_share_albumlist5_loading, parent, false);
            ProgressBarGlobal progressBarGlobal = (ProgressBarGlobal)view.findViewById(R.id.s_share_progress_bar);
            // The progress animation starts when the view is created, not on each bind.
            progressBarGlobal.init(1);
            progressBarGlobal.start();
        } else {
            view = onCreateItemView(viewType);
        }

        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BlocksView.ViewHolder holder, int position) {
        ViewGroup.LayoutParams layoutParams = holder.itemView.getLayoutParams();
        if (holder.getItemViewType() == VIEW_TYPE_LOADING) {
            holder.itemView.setFocusable(true);
            // -1 is MATCH_PARENT, so the loading row spans the full width at a fixed height.
            layoutParams.width = -1;
            layoutParams.height = ResourceUtil.getDimen(R.dimen.dimen_275dp);
        } else {
            onBindItemViewHolder(holder, position, layoutParams);
        }
    }

    public List<BlockLayout> getLayouts() {
        return mLayouts;
    }

    public T getData(int pos) {
        // No bounds check: skeleton or loading positions beyond the data throw
        // IndexOutOfBoundsException.
        return mDataList.get(pos);
    }

    public void updateData(List<T> datas) {
        if (datas == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.e(TAG, "updateData datas is null!");
            }

            return;
        }
        // Old count must be read before the list is cleared. A non-empty list that grows or keeps
        // its size is treated as an append (20 to 40); a shrink or a first fill (20 to 10, or 0 to
        // 20) gets a full refresh.
        int newDataCount = ListUtils.getCount(datas);
        int oldDataCount = ListUtils.getCount(mDataList);

        mDataList.clear();
        mDataList.addAll(datas);
        // Sized before notifying, so the layout already matches when the view rebinds.
        setLayoutItemCount(datas);
        if (oldDataCount > 0 && newDataCount >= oldDataCount) {
            if (LogUtils.mIsDebug) {
                LogUtils.e(TAG, "updateData notifyDataSetUpdate");
            }

            notifyDataSetAdd();
        } else {
            if (LogUtils.mIsDebug) {
                LogUtils.e(TAG, "updateData notifyDataSetChanged");
            }

            notifyDataSetChanged();
        }
    }

    public void replaceData(final List<T> datas) {
        if (datas == null) {
            if (LogUtils.mIsDebug) {
                LogUtils.e(TAG, "replaceData data is null!");
            }

            return;
        }
        mDataList.clear();
        mDataList.addAll(datas);
        setLayoutItemCount(datas);
        if (LogUtils.mIsDebug) {
            LogUtils.e(TAG, "replaceData notifyDataSetChanged");
        }

        // Unlike updateData, always a full refresh, even when the list only grew.
        notifyDataSetChanged();

    }

    public void clearData() {
        mDataList.clear();
        setLayoutItemCount(mDataList);
        notifyDataSetChanged();
    }

    public void deleteData(int postion) {
        // Out-of-range positions are ignored; the same index is then reported as removed.
        if (ListUtils.isLegal(mDataList, postion)) {
            mDataList.remove(postion);
            setLayoutItemCount(mDataList);
            notifyItemRemoved(postion);
        }
    }

    public List<T> getDataList() {
        return mDataList;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // Same test as isFocusable, so the unfocusable position is exactly the loading one.
        if ((position == getCount() - 1) && isLoadingRowShown()) {
            viewType = VIEW_TYPE_LOADING;
        } else {
            viewType = getItemType(position);
        }

        return viewType;
    }

    protected int getItemType(int pos) {
        // Every item shares one type unless a subclass overrides this.
        return 0;
    }

    public void onResume() {
        // Resumes and clears the cancel flag; onPause sets only the stop flag and leaves
        // mIsCanceled as it was.
        mStopLoadtask = false;
        mIsCanceled = false;
    }

    public void onPause() {
        mStopLoadtask = true;
    }

    public void onCancelAllTasks() {
        if (mImageManager != null) {
            mImageManager.cancelAll();
        }
    }

    public void recycleBitmap(View view) {
        if (mImageManager != null) {
            mImageManager.clearView(view);
        }
    }

    public void onReloadTasks(View view) {
        if (mImageManager != null) {
            mImageManager.refresh(view);
        }
    }

    public AlbumImageLoader getImageManager() {
        return mImageManager;
    }

    /**
     * One plain holder type serves both loading and item views; their view type tells them apart.
     */
    static class ItemViewHolder extends BlocksView.ViewHolder {
        ItemViewHolder(View view) {
            super(view);
        }
    }
}
