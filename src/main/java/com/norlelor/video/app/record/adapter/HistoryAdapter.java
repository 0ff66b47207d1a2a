/*
 * Lays out the play history list as time groups: each TimeGroupItem in mDataList is a title drawn
 * in a one-item ListLayout, followed by a four-row GridLayout holding the history items up to the
 * next title. distributeItems rebuilds titlePositions and the item count of every layout pair from
 * the data list, adding pairs to the BlocksView layout manager when there are more groups than
 * layouts. adjustPosition, getItemPosition and getFocusPlace use these structures to turn list
 * positions into data indices, grid rows and columns, and focus offsets. deleteData changes the
 * list and calls distributeItems so the layouts stay in step, removing a group's title with its
 * last item.
 */
package com.norlelor.video.app.record.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlelor.tileui.tile.Tile;
import com.norlelor.tvapi.tv2.model.Album;
import com.norlelor.video.app.record.item.TimeGroupItem;
import com.norlelor.video.app.record.widget.HistoryItemView;
import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.layout.GridLayout;
import com.norlelor.video.component.layout.ListLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.component.widget.PreloadLayoutManager;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.albumlist.adapter.GridBlockAdapter;
import com.norlelor.video.lib.share.common.configs.ViewConstant;
import com.norlelor.video.lib.share.drawable.ProgressDrawable;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends RecordAlbumAdapter {
    /**
     * Item width and height in pixels, applied to every item through setItemSize in the
     * constructor.
     */
    private static final int itemHeight = ResourceUtil.getPx(330);
    private static final int itemWidth = ResourceUtil.getPx(373);
    /**
     * Always holds header/grid pairs in order (six at first, grown two at a time), so its size
     * stays even and index 2k is group k's header and 2k + 1 its grid.
     */
    private List<BlockLayout> blockLayouts;
    private BlocksView blocksView;
    private int focusRowHeight;
    /**
     * Indices of title items in the data list, in ascending order, rebuilt by each distributeItems
     * call.
     */
    private List<Integer> titlePositions = new ArrayList<>(3);

    public HistoryAdapter(Context context, BlocksView blocksView) {
        super(context, ViewConstant.AlbumViewType.HORIZONTAL);
        this.blocksView = blocksView;
        setItemSize(itemWidth, itemHeight);
    }

    private void updateProgress(HistoryItemView albumView, Album album) {
        Tile progressImage = albumView.getProgressImage();
        if (progressImage == null) {
            return;
        }
        // len falls back to -1 when it can't be parsed. Example: playTime 600 and len "1800" give
        // 60000 / 1800 = 33%; playTime 0, or playTime equal to len, gives 100%; a positive
        // playTime with an unparseable len gives 0.
        int timeLen = StringUtils.parse(album.len, -1);
        int playTime = album.playTime;
        int playPercent = 0;
        if (playTime == 0 || playTime == timeLen) {
            playPercent = 100;
        } else if (playTime > 0 && timeLen > 0) {
            playPercent = (playTime * 100) / timeLen;
        }
        // The progress tile's background is reused when it is already a ProgressDrawable; a new
        // one is only made and attached when the background is null.
        ProgressDrawable progressDrawable = (ProgressDrawable) progressImage.getBackground();
        if (progressDrawable == null) {
            progressDrawable = newProgressDrawable();
            albumView.setProgressImage(progressDrawable);
        }
        // The bar is drawn at least 5% full, so a barely started item still shows some progress.
        progressDrawable.setProgress(Math.max(5, playPercent));
    }

    private BlockLayout newGridLayout() {
        BlockLayout gridLayout = new GridLayout();
        gridLayout.setNumRows(4);
        return gridLayout;
    }

    private BlockLayout newListLayout() {
        BlockLayout listLayout = new ListLayout();
        listLayout.setItemCount(1);
        return listLayout;
    }

    private ProgressDrawable newProgressDrawable() {
        ProgressDrawable progressDrawable = new ProgressDrawable();
        progressDrawable.setProgressColor(this.mContext.getResources().getColor(R.color.record_progress_start), this.mContext.getResources().getColor(R.color.record_progress_end));
        progressDrawable.setBackgroundColor(this.mContext.getResources().getColor(R.color.record_progress_bg));
        // Max 100 matches the 0 to 100 percentage computed in updateProgress.
        progressDrawable.setMax(100);
        return progressDrawable;
    }

    // Each time group needs a header list layout followed by a grid layout.
    private void ensureLayoutCount() {
        // Example: four titles and six layouts give count 8 - 6 = 2, so the loop adds one
        // header/grid pair; since both sizes are even, count is even and each step adds exactly
        // one pair to both the layout manager and blockLayouts.
        if (this.blockLayouts.size() < this.titlePositions.size() * 2) {
            PreloadLayoutManager lm = this.blocksView.getLayoutManager();
            int count = (this.titlePositions.size() * 2) - this.blockLayouts.size();
            for (int i = 0; i < count; i += 2) {
                BlockLayout headerLayout = newListLayout();
                lm.addLayout(headerLayout);
                this.blockLayouts.add(headerLayout);
                BlockLayout gridLayout = newGridLayout();
                lm.addLayout(gridLayout);
                this.blockLayouts.add(gridLayout);
            }
        }
    }

    private void distributeItems(List<IData> list) {
        int i;
        this.titlePositions.clear();
        for (i = 0; i < list.size(); i++) {
            if (isTitleData(list.get(i))) {
                this.titlePositions.add(Integer.valueOf(i));
            }
        }
        // Layouts must exist for every group before the counting loop, which reads them by index.
        ensureLayoutCount();
        int next = 0;
        int titleIndex = 0;
        // Example: list [T, a, b, T, c] gives titlePositions [0, 3]; pair 0 gets header 1 and grid
        // 3 - 0 - 1 = 2, pair 1 gets header 1 and grid 5 - 3 - 1 = 1, where the last group runs to
        // list.size().
        while (titleIndex < this.titlePositions.size()) {
            this.blockLayouts.get(next).setItemCount(1);
            int nextPosition = titleIndex + 1;
            int nextHeaderPosition = nextPosition < this.titlePositions.size() ? this.titlePositions.get(nextPosition).intValue() : list.size();
            this.blockLayouts.get(next + 1).setItemCount((nextHeaderPosition - this.titlePositions.get(titleIndex).intValue()) - 1);
            titleIndex = nextPosition;
            next += 2;
        }
        // Unused trailing pairs are set to zero items so counts left over from a longer list don't
        // remain.
        for (i = next; i < this.blockLayouts.size(); i++) {
            this.blockLayouts.get(i).setItemCount(0);
        }
    }

    private boolean isTitleItem(int position) {
        // Positions outside the list count as not being titles.
        if (!ListUtils.isLegal(this.mDataList, position)) {
            return false;
        }
        return isTitleData(this.mDataList.get(position));
    }

    private boolean isTitleData(IData data) {
        return data instanceof TimeGroupItem;
    }

    private void applyItemPadding(View itemView, int position) {
        // Every item gets a 14dp left padding; the top padding is 10dp except at position 0.
        itemView.setPadding(ResourceUtil.getDimen(R.dimen.dimen_14dp), position == 0 ? 0 : ResourceUtil.getDimen(R.dimen.dimen_10dp), 0, 0);
    }

    @Override
    public void deleteData(int position) {
        int itemCount = 1;
        if (ListUtils.isLegal(this.mDataList, position)) {
            this.mDataList.remove(position);
            // The layout is looked up at the old position after the data item is gone, before
            // distributeItems recounts. Example: [T, a, b] deleting a only shrinks the grid from 2
            // to 1; [T, a, T, b] deleting a leaves the grid empty, so title 0 is removed too and
            // two items are reported removed from position 0.
            BlockLayout blockLayout = this.blocksView.getBlockLayout(position);
            if (blockLayout != null) {
                int newItemCount = blockLayout.getItemCount() - 1;
                int titlePos;
                // While the group still has items, its grid count is changed and
                // titlePositions is rebuilt.
                if (newItemCount > 0) {
                    blockLayout.setItemCount(newItemCount);
                    distributeItems(this.mDataList);
                    notifyItemRemoved(position, 1, true);
                    return;
                }
                // The group is empty now, so its title goes too.
                titlePos = position - 1;
                if (titlePos >= 0 && ListUtils.isLegal(this.mDataList, titlePos)) {
                    this.mDataList.remove(titlePos);
                    position = titlePos;
                    itemCount = 2;
                }
                distributeItems(this.mDataList);
                notifyItemRemoved(position, itemCount, true);
                return;
            }
            // With no layout at that position only the single item is reported removed, and the
            // layout counts are not recalculated.
            notifyItemRemoved(position, itemCount, true);
        }
    }

    @Override
    public int adjustPosition(int position) {
        int i = 0;
        // Turns a list position into an index among non-title items by subtracting the titles
        // before it. Example: titles [0, 3] and position 4 go to 3 then 2; position 1 goes to 0,
        // because the next check 0 + 1 > 3 fails.
        while (i < this.titlePositions.size() && position + i > this.titlePositions.get(i).intValue()) {
            position--;
            i++;
        }
        return Math.max(position, 0);
    }

    @Override
    public int getFocusPlace(BlocksView.ViewHolder viewHolder) {
        if (viewHolder == null || viewHolder.itemView == null || this.blocksView == null) {
            return 0;
        }
        if (viewHolder.getItemViewType() == 100006) {
            // The first title row's height is recorded once and reused as the extra offset for
            // items in a grid's first line.
            if (this.focusRowHeight == 0) {
                this.focusRowHeight = viewHolder.itemView.getHeight();
            }
            return super.getFocusPlace(viewHolder);
        }
        int layoutPosition = viewHolder.getLayoutPosition();
        BlockLayout blockLayout = this.blocksView.getBlockLayout(layoutPosition);
        if (!(blockLayout instanceof GridLayout)) {
            return super.getFocusPlace(viewHolder);
        }
        GridLayout gridLayout = (GridLayout) blockLayout;
        int focusPlace = super.getFocusPlace(viewHolder);
        // Items among the first four of their grid sit in the line beside the group title, so the
        // title row's height is added to the focus offset.
        if (layoutPosition - gridLayout.getFirstPosition() < 4) {
            focusPlace += this.focusRowHeight;
        }
        return focusPlace;
    }

    @Override
    public int[] getItemPosition(int absolutePosition) {
        int totalCount = 0;
        int colCount = 0;
        int rowCount = 0;
        // Walks the layouts in order, adding items until the target is reached; only GridLayouts
        // add rows, so title layouts add to the item total but not to the row count.
        for (BlockLayout layout : this.blockLayouts) {
            int itemCount;
            // When the target falls inside this layout, only the items up to and including it are
            // counted.
            if (layout.getItemCount() + totalCount > absolutePosition) {
                itemCount = (absolutePosition + 1) - totalCount;
            } else {
                itemCount = layout.getItemCount();
            }
            totalCount += itemCount;
            if (!(layout instanceof ListLayout)) {
                if (layout instanceof GridLayout) {
                    int rows = layout.getNumRows(itemCount);
                    // Adds ceil(items / n) rows, with n from getNumRows; the column is the
                    // remainder, or n when the remainder is 0. Example: with n = 4, six items add
                    // 2 rows and give column 2.
                    rowCount += (itemCount + rows - 1) / rows;
                    itemCount %= rows;
                    if (itemCount != 0) {
                        colCount = itemCount;
                    } else {
                        colCount = rows;
                    }
                }
            }
            if (totalCount > absolutePosition) {
                return new int[]{rowCount, colCount};
            }
        }
        // A position past every layout returns the totals over all layouts.
        return new int[]{rowCount, colCount};
    }

    @Override
    protected int getItemType(int position) {
        // Titles use type 100006 and history items 100001; onCreateItemView and getFocusPlace
        // branch on 100006.
        return isTitleItem(position) ? 100006 : 100001;
    }

    @Override
    protected void initLayouts() {
        // Starts with three header/grid pairs; ensureLayoutCount adds more when the data has more
        // groups.
        this.blockLayouts = new ArrayList<>(6);
        for (int i = 0; i < 3; i++) {
            this.blockLayouts.add(newListLayout());
            this.blockLayouts.add(newGridLayout());
        }
        getLayouts().addAll(this.blockLayouts);
    }

    @Override
    public boolean isFocusable(int position) {
        // Titles never take focus; other positions follow the base rule.
        if (isTitleItem(position)) {
            return false;
        }
        return super.isFocusable(position);
    }

    @Override
    public void onBindItemViewHolder(BlocksView.ViewHolder holder, int position, ViewGroup.LayoutParams lp) {
        // A title only gets its text and padding, and returns before the base bind, so it gets no
        // album binding, edit cover or click listeners.
        if (isTitleItem(position)) {
            if (ListUtils.isLegal(this.mDataList, position)) {
                TimeGroupItem item = (TimeGroupItem) this.mDataList.get(position);
                View itemView = holder.itemView;
                if (itemView instanceof TextView) {
                    ((TextView) itemView).setText(item.getData());
                }
            }
            applyItemPadding(holder.itemView, position);
            return;
        }
        if (ListUtils.isLegal(this.mDataList, position)) {
            Album album = this.mDataList.get(position).getAlbum();
            if (album != null) {
                IData data = this.mDataList.get(position);
                HistoryItemView historyView = (HistoryItemView) holder.itemView;
                // Progress and the progress text (text slot 12) are only set for items that have
                // an album, before the base bind runs.
                updateProgress(historyView, album);
                historyView.setProgressText(data.getText(12));
            }
        }
        super.onBindItemViewHolder(holder, position, lp);
    }

    @Override
    protected View onCreateItemView(int viewType) {
        if (viewType == 100006) {
            // Titles are plain, unfocusable, single-line TextViews that cut off with an end
            // ellipsis.
            TextView view = new TextView(this.mContext);
            view.setSelected(false);
            view.setFocusable(false);
            view.setSingleLine(true);
            view.setLines(1);
            view.setEllipsize(TextUtils.TruncateAt.END);
            view.setIncludeFontPadding(false);
            view.setTextColor(ResourceUtil.getColor(R.color.a_record_timeline_color));
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.dimen_28sp));
            return view;
        }
        HistoryItemView historyView = new HistoryItemView(this.mContext.getApplicationContext(), ViewConstant.AlbumViewType.HORIZONTAL);
        historyView.setTag(GridBlockAdapter.TAG_KEY_SHOW_DEFAULT, Boolean.valueOf(true));
        historyView.setPageType("history");
        historyView.setImageDrawable(getDefaultDrawable());
        return historyView;
    }

    @Override
    protected void setLayoutItemCount(List<IData> list) {
        // Layout counts come from distributeItems, so the title grouping is applied whenever the
        // base class sets the list's counts.
        distributeItems(list);
    }
}
