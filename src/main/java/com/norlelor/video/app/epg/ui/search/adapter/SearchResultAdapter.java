/*
 * Lays out search results as a stack of typed blocks, one view type per block, and binds each item
 * to a view built for its type. The constructor first computes pixel sizes and then registers
 * every block with its margins in the inherited blockAdapters map, so createItemView, getItemSize
 * and onBindItemViewHolder can rely on both. On a full (non-preview) update, card margins are
 * widened and the list's rounded background is shown only when person or intent results are
 * present. requestFirstFocus and tagBoundFlags share state with onBindItemViewHolder: a
 * pending-focus flag that every bind clears, and per-position flags that stop tag rows from being
 * rebound until resetBindState.
 */
package com.norlelor.video.app.epg.ui.search.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlelor.tvapi.tv2.model.Star;
import com.norlelor.tvapi.tv2.model.ThreeLevelTag;
import com.norlelor.tvapi.tv2.model.TwoLevelTag;
import com.norlelor.video.app.epg.ui.search.grid2.GridBlock;
import com.norlelor.video.app.epg.ui.search.grid2.SearchBlock;
import com.norlelor.video.app.epg.ui.search.data.SearchCardItem;
import com.norlelor.video.app.epg.ui.search.data.SearchMixData;
import com.norlelor.video.app.epg.ui.search.data.StarCardItem;
import com.norlelor.video.app.epg.ui.search.data.TagGroupItem;
import com.norlelor.video.app.epg.ui.search.data.ThreeLevelTagItem;
import com.norlelor.video.app.epg.ui.search.drawable.SearchDataUtils;
import com.norlelor.video.app.epg.ui.search.drawable.SearchDimenUtils;
import com.norlelor.video.app.epg.ui.search.view.SearchListView;
import com.norlelor.video.app.epg.ui.search.widget.IntentHeaderView;
import com.norlelor.video.app.epg.ui.search.widget.SearchErrorView;
import com.norlelor.video.app.epg.ui.search.widget.SearchLoadMoreView;
import com.norlelor.video.app.epg.ui.search.widget.SearchResultCardView;
import com.norlelor.video.app.epg.ui.search.widget.SearchResultListView;
import com.norlelor.video.app.epg.ui.search.widget.SearchStarView;
import com.norlelor.video.app.epg.ui.search.widget.SearchTagsView;
import com.norlelor.video.app.epg.ui.search.widget.SearchVipMixView;
import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.layout.GridLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.configs.ViewConstant.AlbumViewType;
import com.norlelor.video.lib.share.common.widget.AlbumView;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.FontManager;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.List;

/**
 * Acts as its own focus-search listener for the tag rows it creates, so moving focus out of a tag
 * row can land on the first result card below it.
 */
public class SearchResultAdapter extends SearchGridAdapter<SearchCardItem> implements BlocksView.OnFocusSearchListener
{
    /**
     * Receives clicks forwarded by the load-more and view-all buttons of a type 35 row, with the
     * holder and item captured when that row was bound.
     */
    public interface ItemClickListener
    {
        void onItemClick(BlocksView.ViewHolder holder, SearchCardItem data);
    }

    /**
     * Gets told of focus changes on a tag chip, with the owning row's item and the chip's tag,
     * which is null when the parent is not a SearchTagsView.
     */
    public interface CardFocusListener
    {
        void onItemFocus(ViewGroup parent, BlocksView.ViewHolder holder, SearchCardItem data, ThreeLevelTag tag, boolean hasFocus);
    }

    /**
     * Keeps the holder, item and listener captured at bind time; a null listener turns the click
     * into a no-op.
     */
    private static class LoadMoreClickListener implements View.OnClickListener
    {
        SearchCardItem data;
        BlocksView.ViewHolder holder;
        ItemClickListener listener;

        public LoadMoreClickListener(BlocksView.ViewHolder holder, SearchCardItem data, ItemClickListener listener)
        {
            this.data = data;
            this.holder = holder;
            this.listener = listener;
        }

        @Override
        public void onClick(View v)
        {
            if (this.listener != null)
            {
                this.listener.onItemClick(this.holder, this.data);
            }
        }
    }

    /**
     * A click on an unfocused chip only focuses it; a second click, on the focused chip, sends
     * focus to the first position of the first non-empty type 32 or 33 block.
     */
    private class TagItemClickListener implements BlocksView.OnItemClickListener
    {
        @Override
        public void onItemClick(ViewGroup parent, BlocksView.ViewHolder holder)
        {
            if (!holder.itemView.isFocused())
            {
                holder.itemView.requestFocus();
                return;
            }
            // Returns -1 when no such block holds items, and the click then does nothing more.
            int pos = SearchResultAdapter.this.getFirstFocusablePosition();
            if (pos < 0)
            {
                return;
            }
            // The view can be null when that position has no view created yet, so focus stays on
            // the chip.
            View target = SearchResultAdapter.this.resultListView.getViewByPosition(pos);
            if (target != null)
            {
                target.requestFocus();
            }
        }
    }

    /**
     * Zooms a chip in or out as its focus changes and passes the change on, but does nothing, not
     * even the zoom, when no CardFocusListener was set at bind time.
     */
    private static class TagFocusChangedListener implements BlocksView.OnItemFocusChangedListener
    {
        SearchCardItem data;
        CardFocusListener listener;

        public TagFocusChangedListener(SearchCardItem data, CardFocusListener listener)
        {
            this.data = data;
            this.listener = listener;
        }

        @Override
        public void onItemFocusChanged(ViewGroup parent, BlocksView.ViewHolder holder, boolean hasFocus)
        {
            if (this.listener == null)
            {
                return;
            }
            ThreeLevelTag firstTag = null;
            if (parent instanceof SearchTagsView)
            {
                firstTag = ((SearchTagsView) parent).getData(holder.getLayoutPosition());
            }
            AnimationUtil.zoomAnimation(holder.itemView, hasFocus, 1.06f, 300);
            this.listener.onItemFocus(parent, holder, this.data, firstTag, hasFocus);
        }
    }

    private final int cardHeight;
    private final int cardLeftMargin;
    private final int cardWidth;
    private CardFocusListener cardFocusListener;
    private final int headerPadding;
    private final int horizontalGap;
    private SearchResultListView resultListView;
    private final int innerPadding;
    private ItemClickListener itemClickListener;
    /**
     * Set by requestFirstFocus and cleared at the end of every onBindItemViewHolder call, so only
     * the first bind after the request can act on it.
     */
    private boolean firstFocusPending;
    private final int leftMargin;
    /**
     * Holds a negative pixel value; it is used as the vertical margin of type 49 blocks.
     */
    private final int negativeOffset;
    private SearchListView searchListView;
    /**
     * Sum of two card widths, two inner paddings and one small gap; set in the constructor, it
     * serves as the full width of the non-card rows and of the background.
     */
    private final int rowWidth;
    private final int smallGap;
    private final int starHeight;
    private ItemClickListener viewAllClickListener;
    private final int tagLeftMargin;
    private final int tagsHeight;
    /**
     * Keyed by adapter position, not by item; a true entry means the tag row at that position
     * already has its data and listeners.
     */
    private SparseBooleanArray tagBoundFlags;
    private final int topOffset;
    private final int verticalGap;
    private final int wideCardHeight;
    private final int wideCardWidth;

    /**
     * SparseArray.put replaces any block already stored under the same type, so each type maps to
     * the block created last.
     */
    private GridBlock<SearchCardItem> createBlock(SparseArray<SearchBlock<SearchCardItem, ? extends BlockLayout>> blockSparseArray, int blockType, int layoutType)
    {
        GridBlock<SearchCardItem> block = new GridBlock<>(blockType, layoutType);
        blockSparseArray.put(blockType, block);
        return block;
    }

    // Highlights the keyword together with the character on each side of it.
    private Spannable buildIntentHint(SearchCardItem item)
    {
        // Text slot 0 is the keyword; a blank or whitespace-only keyword yields no hint, and the
        // row then gets null text.
        String keyword = item.getText(0);
        if (StringUtils.isTrimEmpty(keyword))
        {
            return null;
        }
        String hint = ResourceUtil.getStr(R.string.search_intent_hint, keyword);
        if (hint == null)
        {
            return null;
        }
        Spannable span = new SpannableString(hint);
        // Example: keyword "ab" at index 5 of a 10-character hint gives start 4 and end 4 + 2 + 2
        // = 8, so indices 4 to 7 are coloured: one character before, the keyword, one character
        // after.
        int start = hint.indexOf(keyword) - 1;
        int end = start + 2 + keyword.length();
        // Rejects a keyword not found in the hint (indexOf gives -1, so start is -2), a keyword at
        // index 0 (start would be -1), and a keyword with no character after it. Because end may
        // not exceed the hint length, a keyword that ends the hint also returns null rather
        // than a span.
        if (start < 0 || end < start || end > hint.length())
        {
            return null;
        }
        span.setSpan(new ForegroundColorSpan(ResourceUtil.getColor(R.color.color_search_result_intent_hint)), start, end, 33);
        return span;
    }

    /**
     * Returns true when the results hold person or intent results; updateData uses this value to
     * show or hide the list background.
     */
    private boolean applyBackgroundPadding(SparseArray<List<SearchCardItem>> results)
    {
        boolean hasBg = SearchDataUtils.hasPersonResults(results) || SearchDataUtils.hasIntentResults(results);
        if (hasBg)
        {
            // Must run before super.updateData so the margins are set when the new blocks are
            // laid out.
            applyContentPadding(this.headerPadding, 0, 0, 0);
        }
        else
        {
            // Zero padding returns card blocks to cardLeftMargin and type 48 blocks to leftMargin,
            // undoing an earlier widened update.
            applyContentPadding(0, 0, 0, 0);
        }
        return hasBg;
    }

    /**
     * Sizes the background as rowWidth plus headerPadding on both sides and places it at
     * leftMargin and topOffset, the same margins given to the type 2 block.
     */
    private void configureBackground(SearchResultListView listView)
    {
        listView.setBackgroundColors(
                ResourceUtil.getColor(R.color.color_search_result_bg_start),
                ResourceUtil.getColor(R.color.color_search_result_bg_end)
        );
        listView.setBackgroundSize(
                this.rowWidth + this.headerPadding * 2,
                ResourceUtil.getDimensionPixelSize(R.dimen.dimen_355dp)
        );
        listView.setBackgroundMargin(this.leftMargin, this.topOffset, 0, 0);
        listView.setBackgroundRadius(ResourceUtil.getDimensionPixelSize(R.dimen.dimen_6dp));
    }

    /**
     * Treats a missing block, a block without a layout and a block without items alike, so
     * requestFirstFocus skips all three.
     */
    private boolean isBlockEmpty(SearchBlock<SearchCardItem, ? extends BlockLayout> block)
    {
        return block == null || block.getLayout() == null || block.getItemCount() == 0;
    }

    /**
     * Card types 33 and 49 zoom to 1.14 when focused; every other type uses the superclass scale.
     */
    @Override
    public float getItemScale(int viewType)
    {
        if (viewType == 33 || viewType == 49)
        {
            return 1.14f;
        }
        return super.getItemScale(viewType);
    }

    @Override
    public int[] getItemSize(int viewType)
    {
        // Sizes are in pixels; each card type adds innerPadding on both sides of its card size, so
        // the focus zoom has room around the image.
        int full = this.rowWidth;
        if (viewType == 3)
        {
            return new int[]{full, this.starHeight};
        }
        if (viewType == 19)
        {
            // The tag row is headerPadding wider than the other full rows; with rowWidth 824 and
            // headerPadding 24 it is 848 wide.
            return new int[]{full + this.headerPadding, this.tagsHeight};
        }
        if (viewType == 33)
        {
            return new int[]{this.cardWidth + this.innerPadding * 2, this.cardHeight + this.innerPadding * 2};
        }
        if (viewType == 49)
        {
            return new int[]{this.wideCardWidth + this.innerPadding * 2, this.wideCardHeight + this.innerPadding * 2};
        }
        if (viewType == 32)
        {
            return new int[]{full + this.innerPadding * 2, this.cardHeight + this.innerPadding * 2};
        }
        // Every other type takes the full row width with a height of -2, passed to the layout as
        // is.
        return new int[]{full, -2};
    }

    @Override
    public int getSpanOffset(SearchBlock<SearchCardItem, ? extends BlockLayout> block, int position)
    {
        // The block size is read as the block type here and compared with the type numbers used
        // elsewhere.
        int blockType = block.getBlockSize();
        int count = block.getItemCount();
        if (count == 0)
        {
            return count;
        }
        // Example: a type 33 block with 4 items maps position 2 to 2 and position 4 to 4 (the
        // count); a type 3 block maps position 0 to 0 and position 1 to 1.
        if (position < count)
        {
            if (blockType == 33 || blockType == 49)
            {
                return position;
            }
            return 0;
        }
        if (blockType == 17 || blockType == 3)
        {
            return 1;
        }
        if (blockType == 33 || blockType == 49)
        {
            return count;
        }
        return 0;
    }

    @Override
    public int resolveItemIndex(int viewType)
    {
        return super.resolveItemIndex(viewType);
    }

    /**
     * SparseArray keys are in ascending order, so a non-empty type 32 block wins over a type 33
     * block; returns -1 when blockAdapters is null or neither block has items.
     */
    public int getFirstFocusablePosition()
    {
        int index = 0;
        while (true)
        {
            if (blockAdapters == null || index >= blockAdapters.size())
            {
                return -1;
            }
            int type = blockAdapters.keyAt(index);
            if (type == 32 || type == 33)
            {
                SearchBlock<SearchCardItem, ? extends BlockLayout> block = blockAdapters.get(type);
                if (block != null && block.getLayout() != null && block.getItemCount() != 0)
                {
                    return block.getLayout().getFirstPosition();
                }
            }
            index++;
        }
    }

    /**
     * contentX indents text, header, star and status rows by headerPadding past leftMargin; the
     * second argument of createBlock picks the layout kind each block uses.
     */
    protected void configureBlocks(SparseArray<SearchBlock<SearchCardItem, ? extends BlockLayout>> sparseArray)
    {
        int contentX = this.leftMargin + this.headerPadding;

        BlockLayout layout = createBlock(sparseArray, 1, 1).getLayout();
        ((GridLayout) layout).setMargins(this.leftMargin, 0, 0, 0);

        BlockLayout layout2 = createBlock(sparseArray, 2, 2).getLayout();
        ((GridLayout) layout2).setMargins(this.leftMargin, this.topOffset, 0, 0);

        BlockLayout layout3 = createBlock(sparseArray, 3, 1).getLayout();
        ((GridLayout) layout3).setMargins(contentX,
                this.topOffset + ResourceUtil.getDimensionPixelSize(R.dimen.dimen_28dp),
                0,
                ResourceUtil.getDimensionPixelSize(R.dimen.dimen_16dp));

        BlockLayout layout16 = createBlock(sparseArray, 16, 1).getLayout();
        ((GridLayout) layout16).setMargins(contentX, 0, 0, 0);

        BlockLayout layout17 = createBlock(sparseArray, 17, 2).getLayout();
        ((GridLayout) layout17).setMargins(contentX, 0, 0, 0);

        BlockLayout layout18 = createBlock(sparseArray, 18, 1).getLayout();
        ((GridLayout) layout18).setMargins(contentX,
                this.topOffset + ResourceUtil.getDimensionPixelSize(R.dimen.dimen_39dp),
                0, 0);

        BlockLayout layout19 = createBlock(sparseArray, 19, 1).getLayout();
        ((GridLayout) layout19).setMargins(this.tagLeftMargin,
                ResourceUtil.getDimensionPixelSize(R.dimen.dimen_21dp),
                0,
                ResourceUtil.getDimensionPixelSize(R.dimen.dimen_15dp));

        BlockLayout layout35 = createBlock(sparseArray, 35, 1).getLayout();
        ((GridLayout) layout35).setMargins(contentX,
                ResourceUtil.getDimensionPixelSize(R.dimen.dimen_16dp),
                0,
                ResourceUtil.getDimensionPixelSize(R.dimen.dimen_7dp));

        BlockLayout layout34 = createBlock(sparseArray, 34, 1).getLayout();
        ((GridLayout) layout34).setMargins(contentX, 0, 0, 0);

        BlockLayout layout32 = createBlock(sparseArray, 32, 1).getLayout();
        ((GridLayout) layout32).setMargins(this.cardLeftMargin, 0, 0, this.verticalGap);

        // The type 48 block gets no margins here; applyContentPadding gives it margins on each
        // non-preview update.
        createBlock(sparseArray, 48, 1);

        // These card margins hold only until the first non-preview update, where
        // applyContentPadding sets them again, adding 0 or headerPadding on the left.
        BlockLayout layout33 = createBlock(sparseArray, 33, 2).getLayout();
        layout33.setMargins(this.cardLeftMargin, 0, 0, 0);
        layout33.setVerticalMargin(this.verticalGap);
        layout33.setHorizontalMargin(this.smallGap);

        BlockLayout layout49 = createBlock(sparseArray, 49, 3).getLayout();
        layout49.setMargins(this.cardLeftMargin, 0, 0, 0);
        // The negative vertical margin lets rows of type 49 cards overlap by that many pixels.
        layout49.setVerticalMargin(this.negativeOffset);
        layout49.setHorizontalMargin(this.horizontalGap);
    }

    /**
     * Returns true only when it moved the focus position, which happens when some block is
     * non-empty and its first position differs from the current focus.
     */
    public boolean requestFirstFocus()
    {
        if (this.resultListView == null)
        {
            return false;
        }
        SearchBlock<SearchCardItem, ? extends BlockLayout> targetBlock = null;
        // Searched in this order: star, tag row, VIP mix, cards, wide cards; the first non-empty
        // block wins.
        int[] orderedPriority = {3, 19, 32, 33, 49};
        for (int i = 0; i < orderedPriority.length; i++)
        {
            SearchBlock<SearchCardItem, ? extends BlockLayout> candidate = getBlockAdapter(orderedPriority[i]);
            if (!isBlockEmpty(candidate))
            {
                targetBlock = candidate;
                break;
            }
        }
        if (targetBlock == null)
        {
            return false;
        }
        int itemPos = targetBlock.getLayout().getFirstPosition();
        // Returning here skips a redundant notifyDataSetChanged when focus already sits on the
        // target.
        if (this.resultListView.getFocusPosition() == itemPos)
        {
            return false;
        }
        this.resultListView.setFocusPosition(itemPos);
        notifyDataSetChanged();
        // Set after notifyDataSetChanged, so binds that run inside that call do not see it; the
        // next bind consumes it and, for a star row with visible tags, moves focus into the tags.
        this.firstFocusPending = true;
        return true;
    }

    /**
     * Clearing the flags makes the next bind of each tag row install fresh data and listeners,
     * which is needed when new results take over positions that were already bound.
     */
    public void resetBindState()
    {
        this.tagBoundFlags.clear();
        this.firstFocusPending = false;
    }

    /**
     * Only types 33, 49 and 48 are changed; every other block keeps the margins from
     * configureBlocks, and right and bottom replace rather than add to the card blocks' previous
     * values.
     */
    public void applyContentPadding(int left, int top, int right, int bottom)
    {
        for (int i = 0; i < blockAdapters.size(); i++)
        {
            int type = blockAdapters.keyAt(i);
            SearchBlock<SearchCardItem, ? extends BlockLayout> block = blockAdapters.get(type);
            if (block == null)
            {
                continue;
            }
            BlockLayout layout = block.getLayout();
            if (layout == null)
            {
                continue;
            }
            if (type == 33 || type == 49)
            {
                // Example: with left = headerPadding 24 and cardLeftMargin 20, card blocks start
                // at 44.
                layout.setMargins(left + this.cardLeftMargin, top, right, bottom);
            }
            else if (type == 48)
            {
                // Type 48 always keeps its own fixed top and bottom space, with the passed padding
                // added on top of it.
                int extraTop = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_18dp);
                int extraBottom = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_2dp);
                layout.setMargins(
                        this.leftMargin + left,
                        extraTop + top,
                        right,
                        extraBottom + bottom);
            }
        }
    }

    public void setItemClickListener(ItemClickListener listener)
    {
        this.itemClickListener = listener;
    }

    public void setCardFocusListener(CardFocusListener listener)
    {
        this.cardFocusListener = listener;
    }

    public void setViewAllClickListener(ItemClickListener listener)
    {
        this.viewAllClickListener = listener;
    }

    /**
     * Types 1, 2, 16 and 17 are titles, hints and headers; they never take focus, whatever the
     * superclass would say.
     */
    @Override
    public boolean isFocusable(int position)
    {
        int type = getItemViewType(position);
        if (type == 1 || type == 2 || type == 16 || type == 17)
        {
            return false;
        }
        return super.isFocusable(position);
    }

    @Override
    public void updateData(SparseArray<List<SearchCardItem>> data, boolean isPreviewUpdate)
    {
        // Preview updates leave padding and background as they were; a full update sets padding
        // before the blocks are laid out and shows or hides the background after.
        if (!isPreviewUpdate)
        {
            boolean mixedResultsUpdate = applyBackgroundPadding(data);
            super.updateData(data, isPreviewUpdate);
            this.resultListView.showBackground(mixedResultsUpdate);
            return;
        }
        super.updateData(data, isPreviewUpdate);
    }

    @Override
    protected int getLoadingHeight()
    {
        // Matches the height of one type 49 item, innerPadding included.
        return this.wideCardHeight + this.innerPadding * 2;
    }

    @Override
    protected void onBindItemViewHolder(BlocksView.ViewHolder holder, int position, ViewGroup.LayoutParams params)
    {
        // A null item leaves an invisible, unfocusable placeholder and also cancels any pending
        // first focus.
        SearchCardItem item = getItem(position);
        if (item == null)
        {
            holder.itemView.setVisibility(View.INVISIBLE);
            holder.itemView.setFocusable(false);
            this.firstFocusPending = false;
            return;
        }
        holder.itemView.setVisibility(View.VISIBLE);
        int viewType = holder.getItemViewType();
        if (viewType == 1)
        {
            holder.itemView.setFocusable(false);
            ((TextView) holder.itemView).setText(item.getText(0));
        }
        else if (viewType == 3)
        {
            SearchStarView starView = (SearchStarView) holder.itemView;
            if (item instanceof StarCardItem)
            {
                StarCardItem starItem = (StarCardItem) item;
                Star star = starItem.getStar();
                // A missing star gives an empty keyword and an empty id, and the view is still
                // given the null star.
                starView.setKeyword(star == null ? "" : star.name);
                String qpid = "";
                if (star != null)
                {
                    qpid = star.id;
                }
                starView.setQpid(qpid);
                starView.setData(star);

                SearchTagsView tagsView = starView.getTagsView();
                // Until resetBindState runs, a later bind at the same position keeps the tags and
                // listeners set earlier, even when the item changed.
                boolean alreadyBound = this.tagBoundFlags.get(position);
                if (tagsView != null && !alreadyBound)
                {
                    List<ThreeLevelTag> tags = starItem.getTags();
                    if (ListUtils.isEmpty(tags))
                    {
                        // An empty tag list hides the row but still marks the position bound, so
                        // it stays hidden on later binds.
                        tagsView.setVisibility(View.GONE);
                    }
                    else
                    {
                        tagsView.setFocusPosition(0);
                        tagsView.setData(tags, 0);
                        tagsView.setOnItemFocusChangedListener(new TagFocusChangedListener(starItem, this.cardFocusListener));
                        tagsView.setOnItemClickListener(new TagItemClickListener());
                        tagsView.setVisibility(View.VISIBLE);
                    }
                    this.tagBoundFlags.put(position, true);
                }
                // Checked on every bind, not only the first, so a pending first focus reaches a
                // star row's tags whose binding was skipped.
                if (this.firstFocusPending && tagsView != null && tagsView.getVisibility() == View.VISIBLE)
                {
                    tagsView.requestFocus();
                }
                if (this.searchListView != null)
                {
                    starView.setSearchResultView(this.searchListView);
                }
            }
        }
        else if (viewType == 2 || viewType == 17)
        {
            holder.itemView.setFocusable(false);
            ((TextView) holder.itemView).setText(item.getText(0));
        }
        else if (viewType == 16)
        {
            holder.itemView.setFocusable(false);
            ((IntentHeaderView) holder.itemView).updateData(item.getEpgData());
        }
        else if (viewType == 18)
        {
            Spannable styledHint = buildIntentHint(item);
            ((TextView) holder.itemView).setText(styledHint);
        }
        else if (viewType == 19)
        {
            SearchTagsView tagsView = (SearchTagsView) holder.itemView;
            if (item instanceof TagGroupItem)
            {
                TagGroupItem tagItem = (TagGroupItem) item;
                TwoLevelTag tagGroup = tagItem.getTwoLevelTag();
                boolean tagsBound = this.tagBoundFlags.get(position);
                // A null tag group leaves the position unmarked, so the next bind tries again.
                if (tagGroup != null && !tagsBound)
                {
                    tagsView.setFocusPosition(0);
                    tagsView.setData(tagGroup.tags, 0);
                    tagsView.setOnItemFocusChangedListener(new TagFocusChangedListener(tagItem, this.cardFocusListener));
                    tagsView.setOnItemClickListener(new TagItemClickListener());
                    this.tagBoundFlags.put(position, true);
                }
            }
        }
        else if (viewType == 35)
        {
            SearchLoadMoreView moreView = (SearchLoadMoreView) holder.itemView;
            // Load-more shows only for an enabled ThreeLevelTagItem; view-all is always wired, and
            // a null viewAllClickListener makes it a no-op.
            if (item instanceof ThreeLevelTagItem && ((ThreeLevelTagItem) item).getEnabled())
            {
                moreView.showLoadMore(true);
                moreView.setOnLoadMoreClick(new LoadMoreClickListener(holder, item, this.itemClickListener));
            }
            else
            {
                moreView.showLoadMore(false);
            }
            moreView.setOnViewAllClick(new LoadMoreClickListener(holder, item, this.viewAllClickListener));
        }
        else if (viewType == 34)
        {
            ((SearchErrorView) holder.itemView).setErrorMsg(item.getText(14));
        }
        else if (viewType == 48)
        {
            ((TextView) holder.itemView).setText(item.getText(0));
        }
        else if (viewType == 33)
        {
            holder.itemView.setFocusable(true);
            bindCardView(item, (SearchResultCardView) holder.itemView);
        }
        else if (viewType == 32)
        {
            // The VIP mix view itself is never focusable, and the cast requires type 32 items to
            // be SearchMixData.
            SearchVipMixView vipMixView = (SearchVipMixView) holder.itemView;
            vipMixView.setFocusable(false);
            vipMixView.setData((SearchMixData) item);
        }
        else if (viewType == 49)
        {
            holder.itemView.setFocusable(true);
            bindAlbumView(item, (AlbumView) holder.itemView);
        }
        // Reached by every branch, including unknown types, so the pending flag never outlives one
        // bind.
        this.firstFocusPending = false;
    }

    @Override
    public View onFocusSearch(final ViewGroup parent, final View successor, final View failed, final int direction)
    {
        // Only direction 4 is redirected; every other direction keeps the default result.
        if (direction != 4)
        {
            return failed;
        }
        // The parent is the tag row asking for focus; the next position must belong to a non-empty
        // type 33 block, otherwise the default result is kept.
        int currentPos = this.resultListView.getViewPosition(parent);
        int nextType = getBlockIndex(currentPos + 1);
        if (nextType != 33)
        {
            return failed;
        }
        BlockLayout layout = this.resultListView.getBlockLayout(currentPos + 1);
        if (layout == null || layout.getItemCount() == 0)
        {
            return failed;
        }
        // Falls back to the default when the first card's view has not been created yet.
        View resolved = this.resultListView.getViewByPosition(layout.getFirstPosition());
        return resolved != null ? resolved : failed;
    }

    @Override
    protected View createItemView(int viewType)
    {
        if (viewType == 1)
        {
            TextView titleView = new TextView(this.context);
            // setTextSize with unit 0 takes the pixel value from getDimen as is, here and in the
            // other text views.
            titleView.setGravity(8388627);
            titleView.setSelected(false);
            titleView.setFocusable(false);
            titleView.setSingleLine(true);
            titleView.setLines(1);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setIncludeFontPadding(false);
            titleView.setTextColor(ResourceUtil.getColor(R.color.search_title_text_color));
            titleView.setTextSize(0, (float) ResourceUtil.getDimen(R.dimen.dimen_32sp));
            titleView.setTypeface(FontManager.getInstance().getSerifTypeface());
            titleView.setLineSpacing(0.0f, 1.0f);
            return titleView;
        }
        if (viewType == 3)
        {
            SearchStarView starView = new SearchStarView(this.context);
            // Star rows hold their own tag row, which gets the same focus-leave setting and
            // focus-search listener as a type 19 row, so both reach the cards the same way.
            BlocksView tagsView = starView.getTagsView();
            if (tagsView != null)
            {
                tagsView.setFocusLeaveForbidden(66);
                tagsView.setOnFocusSearchListener(this);
            }
            return starView;
        }
        if (viewType == 2 || viewType == 17)
        {
            TextView hintView = new TextView(this.context);
            hintView.setGravity(8388659);
            hintView.setSelected(false);
            hintView.setFocusable(false);
            hintView.setTypeface(null, Typeface.NORMAL);
            hintView.setIncludeFontPadding(false);
            hintView.setTextColor(ResourceUtil.getColor(R.color.search_message_text_color));
            hintView.setTextSize(0, (float) ResourceUtil.getDimen(R.dimen.dimen_20sp));
            return hintView;
        }
        if (viewType == 16)
        {
            IntentHeaderView headerView = new IntentHeaderView(this.context);
            headerView.setPadding(0, 0, 0, 0);
            return headerView;
        }
        if (viewType == 18)
        {
            TextView descView = new TextView(this.context);
            descView.setGravity(8388659);
            descView.setSelected(false);
            descView.setFocusable(false);
            descView.setIncludeFontPadding(false);
            descView.setTextColor(ResourceUtil.getColor(R.color.color_search_result_desc_normal));
            descView.setTextSize(0, (float) ResourceUtil.getDimen(R.dimen.dimen_24sp));
            return descView;
        }
        if (viewType == 19)
        {
            SearchTagsView tagsView = new SearchTagsView(this.context);
            tagsView.setFocusLeaveForbidden(66);
            tagsView.setOnFocusSearchListener(this);
            return tagsView;
        }
        if (viewType == 35)
        {
            return new SearchLoadMoreView(this.context);
        }
        if (viewType == 34)
        {
            return new SearchErrorView(this.context);
        }
        if (viewType == 33)
        {
            // Card and album views are built on the application context and tagged with
            // ITEM_TAG_KEY, starting with the default drawable until an image binds.
            SearchResultCardView cardView = new SearchResultCardView(this.context.getApplicationContext());
            cardView.setTag(SearchAdapterTags.ITEM_TAG_KEY, Boolean.TRUE);
            cardView.setImageDrawable(getDefaultDrawable());
            return cardView;
        }
        if (viewType == 32)
        {
            return new SearchVipMixView(this.context);
        }
        if (viewType == 48)
        {
            TextView titleView = new TextView(this.context);
            titleView.setFocusable(false);
            titleView.setSingleLine(true);
            titleView.setTextColor(ResourceUtil.getColor(R.color.search_title_text_color));
            titleView.setTextSize(0, (float) ResourceUtil.getDimen(R.dimen.dimen_24sp));
            return titleView;
        }
        // Any type not handled above gets null.
        if (viewType != 49)
        {
            return null;
        }
        AlbumView albumView = new AlbumView(this.context.getApplicationContext(), AlbumViewType.SEARCH_RESULT_VERTICAL);
        albumView.setTag(SearchAdapterTags.ITEM_TAG_KEY, Boolean.TRUE);
        albumView.setImageDrawable(getDefaultDrawable());
        return albumView;
    }

    public SearchResultAdapter(Context context, SearchResultListView listView, SearchListView searchResultView)
    {
        super(context);
        // Created before anything else; the binding code reads these flags.
        this.tagBoundFlags = new SparseBooleanArray(2);
        this.resultListView = listView;
        this.searchListView = searchResultView;

        this.topOffset = SearchDimenUtils.getDimen15DpAlias();
        this.cardWidth = SearchDimenUtils.getDimen417Dp();
        this.cardHeight = SearchDimenUtils.getDimen232Dp();
        this.smallGap = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_4dp);
        // Cards share one small gap both ways: vertically and horizontally inside type 33 blocks.
        this.verticalGap = this.smallGap;
        this.wideCardWidth = SearchDimenUtils.getDimen268Dp();
        this.wideCardHeight = SearchDimenUtils.getDimen203Dp();
        this.horizontalGap = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_4dp);
        this.negativeOffset = -ResourceUtil.getDimensionPixelSize(R.dimen.dimen_12dp);
        this.innerPadding = SearchDimenUtils.getDimen14DpSecond();
        // Example: cardWidth 400, innerPadding 10 and smallGap 4 give 800 + 20 + 4 = 824.
        this.rowWidth = this.cardWidth * 2 + this.innerPadding * 2 + this.smallGap;
        this.tagsHeight = SearchTagsView.getLayoutHeight();
        this.starHeight = ResourceUtil.getDimen(R.dimen.dimen_120dp);
        int baseLeft = ResourceUtil.getDimen(R.dimen.dimen_15dp);
        this.leftMargin = baseLeft + SearchTagsView.getHorizontalExtra();
        // Pulling the card block left by innerPadding lines the card image, which sits
        // innerPadding inside its item, up with leftMargin.
        this.cardLeftMargin = this.leftMargin - this.innerPadding;
        this.headerPadding = ResourceUtil.getDimen(R.dimen.dimen_24dp);
        this.tagLeftMargin = baseLeft + this.headerPadding;
        // Called last because both setup calls read the pixel sizes above; configureBlocks also
        // fills the blockAdapters map that later methods rely on.
        configureBlocks(this.blockAdapters);
        configureBackground(listView);
    }
}
