/*
 * Builds the search-result list for a BlocksView. setDataWithSelection runs rebuildLayouts, which
 * keeps only pinned, special and type-4 items in the items list and groups them into ListLayout
 * blocks that it hands to the view's layout manager. Each run of pinned items shares one suggest
 * block, and each special or type-4 item gets a one-item block of its own. onCreateViewHolder
 * picks a view by item type, and onBindViewHolder puts the query into ItemViewHolder.titleView and
 * marks selectedPosition as selected. Focus changes come in through updateSuggestFocus, while
 * clear clicks and selection changes go out through ClearListener and ItemSelectListener.
 */
package com.norlelor.video.app.epg.ui.search.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Layout;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norlelor.video.app.epg.ui.search.data.SearchItem;
import com.norlelor.video.app.epg.ui.search.drawable.SearchDimenUtils;
import com.norlelor.video.app.epg.ui.search.widget.PinnedHeaderGridView;
import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.layout.ListLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.core.uicomponent.witget.textview.IQWrapText;
import com.norlelor.video.lib.framework.core.utils.ListUtils;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.FontManager;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SearchResultAdapter2 extends BlocksView.Adapter<SearchResultAdapter2.ItemViewHolder> 
		implements PinnedHeaderGridView.PinnedAdapter {

	/**
	 * Height of the clear button. Half of it becomes the corner radius, so with the 26dp dimen the
	 * background is a pill with a 13dp radius whose rounded ends meet.
	 */
	private static final int clearButtonHeight = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_26dp);
	private static final int cornerRadius = clearButtonHeight / 2;
	private final int headerWidth;
	private final int suggestItemWidth;
	private final int itemHeight;
	/**
	 * Padding added above and below each suggest cell; the suggest block margins subtract it back
	 * out, and updateSuggestFocus removes and restores it.
	 */
	private final int verticalPadding;
	private final int horizontalMargin;
	private final int bottomMargin;
	private final int verticalSpacing;
	private final int topOffset;
	/**
	 * Holds only the items that rebuildLayouts keeps, in display order; every position used by the
	 * getters indexes this list, not the data passed to setData.
	 */
	private final List<SearchItem> items = new ArrayList<SearchItem>(0);
	/**
	 * One BlockLayout per block, in the same order as items; the same list object is given to the
	 * BlocksView layout manager.
	 */
	private final List<BlockLayout> layouts = new ArrayList<BlockLayout>(4);
	private final BlocksView blocksView;
	/**
	 * Index into items, or -1 after empty data.
	 */
	private int selectedPosition = 0;
	private final int translucentColor = ResourceUtil.getColor(R.color.color_1affffff);

	public SearchResultAdapter2(BlocksView blocksView) {
		this.blocksView = blocksView;
		headerWidth = suggestItemWidth = SearchDimenUtils.getDimen241Dp();
		itemHeight = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_48dp);
		verticalPadding = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_10dp);
		horizontalMargin = ResourceUtil.getDimen(R.dimen.dimen_15dp);
		bottomMargin = ResourceUtil.getDimen(R.dimen.dimen_30dp);
		verticalSpacing = ResourceUtil.getDimensionPixelSize(R.dimen.dimen_8dp);
		topOffset = SearchDimenUtils.getDimen15Dp();
	}
	
    /**
     * Gives v a state-list background: the focus drawable while focused, otherwise the translucent
     * rounded shape. States match in the order they are added, so the empty state set, which
     * matches any state, must come after the focused entry or the focus drawable would never show.
     */
    private void applyBackground(View v) {
		GradientDrawable shape = new GradientDrawable();
		shape.setCornerRadius(cornerRadius);
		shape.setColor(translucentColor);
		Drawable focused = ResourceUtil.getDrawable(R.drawable.share_btn_corner_focus_bg);
		StateListDrawable sld = new StateListDrawable();
		sld.addState(new int[] { android.R.attr.state_focused }, focused);
		
		sld.addState(new int[] {}, shape);
        // setBackground exists only from API 16 (Jelly Bean), so older releases need
        // setBackgroundDrawable.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackgroundDrawable(sld);
        } else {
            v.setBackground(sld);
        }
    }

	/**
	 * One-item block with side margins only, used for each special item, which is also what
	 * isPinned reports as a header.
	 */
	private BlockLayout createSpacingLayout() {
		ListLayout blockLayout = new ListLayout();
        blockLayout.setItemCount(1);
        blockLayout.setMargins(horizontalMargin, 0, horizontalMargin, 0);
        return blockLayout;
	}
	
	/**
	 * Block for a run of pinned items; rebuildLayouts grows its item count. Each cell carries
	 * verticalPadding above and below, so the outer margins subtract one padding to keep the
	 * visible offsets at topOffset and bottomMargin.
	 */
	private BlockLayout createSuggestLayout() {
		ListLayout blockLayout = new ListLayout();
        blockLayout.setMargins(horizontalMargin, topOffset - verticalPadding,
        		horizontalMargin, bottomMargin - verticalPadding);
		// With the dimens named 8dp and 10dp this is 8 - 2*10 = -12, so neighbouring cells overlap
		// by 12, and the text backgrounds inside their 10 of padding end 10 + 10 - 12 = 8 apart.
		blockLayout.setVerticalMargin(verticalSpacing - verticalPadding * 2);
        return blockLayout;
	}
	
	/**
	 * One-item block for a type-4 message, using the full top offset and bottom margin because
	 * message views carry no padding.
	 */
	private BlockLayout createBottomLayout() {
		ListLayout blockLayout = new ListLayout();
        blockLayout.setItemCount(1);
        blockLayout.setMargins(horizontalMargin, topOffset, horizontalMargin, bottomMargin);
        return blockLayout;
	}
	
	/**
	 * WRAP_CONTENT height lets header, message and clear rows size to their content at the shared
	 * header width.
	 */
	private ViewGroup.LayoutParams createHeaderLayoutParams() {
        return new BlocksView.LayoutParams(headerWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

	/**
	 * Non-focusable single-line title used for type-1 items and as the first child of the clear
	 * row; long text is cut with an ending ellipsis.
	 */
	private View createHeaderView(ViewGroup parent) {
		TextView view = new TextView(parent.getContext());
        view.setLayoutParams(createHeaderLayoutParams());
        
        view.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        view.setSelected(false);
        view.setFocusable(false);
        view.setTypeface(null, Typeface.BOLD);
        view.setSingleLine(true);
        view.setLines(1);
        view.setEllipsize(TextUtils.TruncateAt.END);
        view.setIncludeFontPadding(false);

        view.setTextColor(ResourceUtil.getColor(R.color.search_title_text_color));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.dimen_32sp));
        view.setTypeface(FontManager.getInstance().getSerifTypeface());
        view.setLineSpacing(0f, 1f);
        
        return view;
	}
	
	/**
	 * Type-5 row: a header TextView with a focusable clear button at its bottom end. The header is
	 * added first because ItemViewHolder takes child 0 as titleView, so the query binds to the
	 * header and not to the button.
	 */
	private View createClearView(ViewGroup parent) {
		Context context = parent.getContext();
		FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(createHeaderLayoutParams());
        
        layout.setFocusable(true);
        // FOCUS_AFTER_DESCENDANTS lets the clear button take focus before the frame does, and
        // turning clipping off lets the button's 1.1 zoom draw past the frame bounds.
        layout.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        layout.setClipChildren(false);
        layout.setClipToPadding(false);
        
        View header = createHeaderView(parent);
        layout.addView(header);
        
        final TextView clearText = new TextView(context);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
        		ResourceUtil.getDimen(R.dimen.dimen_64dp), clearButtonHeight);
        lp.gravity = Gravity.END | Gravity.BOTTOM;
        lp.bottomMargin = ResourceUtil.getDimen(R.dimen.dimen_4dp);
        clearText.setLayoutParams(lp);
        clearText.setGravity(Gravity.CENTER);
        clearText.setFocusable(true);
        clearText.setFocusableInTouchMode(true);
        clearText.setSelected(true);
        clearText.setIncludeFontPadding(false);
        clearText.setPadding(0, 0, 0, 0);
		applyBackground(clearText);
		clearText.setText(ResourceUtil.getStr(R.string.search_keyboard_clear));
        clearText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getPx(25));
        clearText.setTextColor(ResourceUtil.getColor(R.color.searchHistorytitle_normal_color));
        clearText.setOnClickListener(clearClickListener);
        // Switches the button text between the focus and normal colors and zooms it to 1.1 through
        // AnimationUtil as focus comes and goes.
        clearText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					clearText.setTextColor(ResourceUtil.getColor(R.color.searchHistoryfocus_color));
				} else {
					clearText.setTextColor(ResourceUtil.getColor(R.color.searchHistorytitle_normal_color));
				}
				AnimationUtil.zoomAnimation(v, hasFocus, 1.1f, 300, false);
			}
		});
        
        layout.addView(clearText);
        
        return layout;
	}
	
	/**
	 * clearListener is read at click time, so setClearListener can be called after views exist;
	 * clicks before that do nothing.
	 */
	View.OnClickListener clearClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (clearListener != null) {
				clearListener.onClearClicked();
			}
		}
	};
	
	/**
	 * Type-2 row. The frame is the focusable cell and blocks focus from the text. The text fills
	 * the frame and, through duplicateParentState, takes the frame's focused and selected state,
	 * which drives its color state list and background.
	 */
	private View createSuggestView(ViewGroup parent) {
		Context context = parent.getContext();
		IQWrapText textView = new IQWrapText(context);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		lp.gravity = Gravity.CENTER;
		textView.setLayoutParams(lp);
        textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        textView.setSelected(false);
        textView.setFocusable(true);
        textView.setSingleLine(true);
        textView.setMaxLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setIncludeFontPadding(false);
        textView.setBackgroundResource(getSuggestBackgroundRes());
        textView.setTextColor(ResourceUtil.getColorStateList(R.color.epg_textcolor_search_suggest_item));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.dimen_24sp));
        textView.setPadding(ResourceUtil.getDimen(R.dimen.dimen_15dp), 0, ResourceUtil.getDimen(R.dimen.dimen_15dp), 0);
        textView.setDuplicateParentStateEnabled(true);
        
        FrameLayout layout = new FrameLayout(context);
        layout.setLayoutParams(createSuggestLayoutParams());
        layout.setFocusable(true);
        layout.setSelected(false);
        layout.setPadding(0, verticalPadding, 0, verticalPadding);
        layout.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        layout.addView(textView);
        
        return layout;
	}
	
	private int getSuggestBackgroundRes() {
        return R.drawable.epg_search_suggest_bg;
    }

	private ViewGroup.LayoutParams createSuggestLayoutParams() {
        // With the dimens named 48dp and 10dp the cell is 48 + 2*10 = 68 tall; the text gets the
        // inner 48 until updateSuggestFocus drops the padding.
        return new BlocksView.LayoutParams(suggestItemWidth, itemHeight + 2 * verticalPadding);
	}
	
	/**
	 * Type-4 message row: normal-weight text that may wrap, never focusable.
	 */
	private View createMessageView(ViewGroup parent) {
		TextView view = new TextView(parent.getContext());
        view.setLayoutParams(createHeaderLayoutParams());
        
        view.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        view.setSelected(false);
        view.setFocusable(false);
        view.setTypeface(null, Typeface.NORMAL);
        view.setIncludeFontPadding(false);

        view.setTextColor(ResourceUtil.getColor(R.color.search_message_text_color));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(R.dimen.dimen_20sp));
        view.setLineSpacing(0f, 1f);
        
        return view;
	}

	private ItemSelectListener itemSelectListener;
	
	public void setItemSelectListener(ItemSelectListener selectListener) {
		itemSelectListener = selectListener;
	}
	
	/**
	 * Stores the position and reports it with getItemAt(position), which is null for -1 or any
	 * out-of-range value; it does not rebind views by itself.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
		ItemSelectListener selectListener = this.itemSelectListener;
		if (selectListener != null) {
			selectListener.onItemSelected(position, getItemAt(position));
		}
	}

	/**
	 * Fallback for setDataWithSelection: index of the first pinned item in items, or -1 if there
	 * is none.
	 */
	private int findSelectedIndex() {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).isPinned()) {
				return i;
			}
		}
		return -1;
	}

	public void setData(List<SearchItem> data) {
		setDataWithSelection(data, 0);
	}
	
	/**
	 * fromWord is an index into data, not into items; negative values are raised to 0.
	 */
	public void setDataWithSelection(List<SearchItem> data, int fromWord) {
		// Clearing items and zeroing every old layout keeps stale counts out of the empty path,
		// which returns before rebuildLayouts.
		items.clear();
		for(BlockLayout layout : layouts) {
			layout.setItemCount(0);
		}

		if (ListUtils.isEmpty(data)) {
			// Empty or null data sets the selection to -1 without calling the listener, and the
			// layout manager keeps the emptied layouts.
			selectedPosition = -1;
			notifyDataSetChanged();
			return;
		}
		
		// Refills items, so it must run before the getCount check below.
		rebuildLayouts(data);
		
		int selectIndex = -1;
		fromWord =  Math.max(0, fromWord);
		int shownIndex = 0;
		// Counts the data items that rebuildLayouts keeps (pinned, special, type 4) so shownIndex
		// maps a data index to an items index, and stops at the first pinned item at or after
		// fromWord. With data [special, pinned, pinned, other, pinned] and fromWord 3, three kept
		// items come before index 4, so selectIndex is 3, which is items[3], that is data[4].
		for (int i = 0; i < data.size(); i++) {
			SearchItem item = data.get(i);
			if(i >= fromWord && item != null && item.isPinned()) {
				selectIndex = shownIndex;
				break;
			}
			if (item != null && (item.isPinned() || item.isSpecial() || item.getType() == 4)) {
				shownIndex++;
			}
		}
		// When no pinned item is found at or after fromWord, falls back to the first pinned item
		// overall.
		if (selectIndex < 0 || selectIndex >= getCount()) {
			selectIndex = findSelectedIndex();
		}

		setSelectedPosition(selectIndex);
		
		notifyDataSetChanged();
	}

	/**
	 * True when the last laid-out line was cut by the ellipsis; false before the view has a
	 * layout.
	 */
	private boolean isEllipsized(TextView textView) {
		Layout layout = textView.getLayout();
		if(layout != null) {
			int lines = layout.getLineCount();
			return lines > 0 && layout.getEllipsisCount(lines - 1) > 0;
		}
		return false;
	}
	
	/**
	 * A non-pinned item that is neither special nor type 4 is dropped from items and also ends the
	 * current suggest run.
	 */
	private void rebuildLayouts(List<SearchItem> data) {
		layouts.clear();
		BlockLayout currentLayout = null;
		final Iterator<SearchItem> iterator = data.iterator();
		while(iterator.hasNext()) {
			final SearchItem item = iterator.next();
			
			if(item.isPinned()) {
				// consecutive suggest items share one list layout
				if(currentLayout == null) {
					currentLayout = createSuggestLayout();
					layouts.add(currentLayout);
				}
				currentLayout.setItemCount(currentLayout.getItemCount() + 1);
			} else {
				if(item.isSpecial()) {
					layouts.add(createSpacingLayout());
				} else if (item.getType() == 4) {
					layouts.add(createBottomLayout());
				} else {
					currentLayout = null;
					continue;
				}
				// A special or type-4 item closes the run, so a later pinned item starts a new
				// suggest block.
				currentLayout = null;
			}
			
			items.add(item);
		}
		
		// The layout manager is cleared before it gets the rebuilt list.
		blocksView.getLayoutManager().clear();
		blocksView.getLayoutManager().setLayouts(layouts);
	}
	
	/**
	 * For PinnedHeaderGridView, header positions are the special items, not the pinned ones.
	 */
	@Override
	public boolean isPinned(int position) {
		final SearchItem item = getItemAt(position);
		return item != null && item.isSpecial();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	public List<BlockLayout> getLayouts() {
		return layouts;
	}
	
	/**
	 * The view type is the item's own type; an out-of-range position gives 0, which
	 * onCreateViewHolder turns into a blank View.
	 */
	@Override
	public int getItemViewType(int position) {
		final SearchItem item = getItemAt(position);
		if(item != null) {
			return item.getType();
		}
		return 0;
	}

	/**
	 * Only pinned suggest items and type-5 clear rows take focus.
	 */
	@Override
	public boolean isFocusable(int position) {
		final SearchItem item = getItemAt(position);
		return item != null && (item.isPinned() || item.getType() == 5);
	}
	
	public SearchItem getItemAt(int position) {
		return ListUtils.isLegal(items, position) ? items.get(position) : null;
	}
	
	/**
	 * Scans backward from position, inclusive; returns -1 when no header is at or before it.
	 */
	public int findPreviousHeader(int position) {
		for(;position >= 0;position--) {
			if (isPinned(position)) {
				return position;
			}
		}
		return -1;
	}
	
	/**
	 * With a header at 2, position 5 gives 5 - 2 - 1 = 2; the header itself gives -1; with no
	 * header the position is returned unchanged.
	 */
	public int getPositionInSection(int position) {
		final int header = findPreviousHeader(position);
		return header >= 0 ? position - header - 1 : position; 
	}
	
	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * Blank default views have no titleView and are skipped. The selected flag is recomputed on
	 * each bind, so a new selection only shows after a rebind.
	 */
	@Override
	public void onBindViewHolder(ItemViewHolder viewHolder, int position) {
		SearchItem item = getItemAt(position);
		if(item == null) {
			return;
		}
		
		TextView textView = viewHolder.titleView;
		if(textView != null) {
			textView.setText(item.getQuery());
			viewHolder.itemView.setSelected(position == selectedPosition);
		}
	}
	
	/**
	 * Returns the same 1.1 scale for every position.
	 */
	public float getFocusScale(int position) {
		return 1.1f;
	}

	/**
	 * Types 1, 2, 5 and 4 map to header, suggest, clear and message views; any other type gets an
	 * empty View.
	 */
	@Override
	public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view;
		
		switch(viewType) {
		
			case 1:
				view = createHeaderView(parent);
				break;
			case 2:
				view = createSuggestView(parent);
				break;
			case 5:
				view = createClearView(parent);
				break;
			case 4:
				view = createMessageView(parent);
				break;
			default:
				view = new View(parent.getContext());
				break;
		}
		return new ItemViewHolder(view);
	}
	
	/**
	 * Acts only on type-2 holders. On focus, an ellipsized title loses the frame padding and may
	 * use two lines across the full cell height; on focus loss, padding and the single line come
	 * back. A focused title that fits stays as it is.
	 */
	public void updateSuggestFocus(BlocksView.ViewHolder holder, boolean hasFocus) {
		final boolean isSuggest = holder.getItemViewType() == 2;
		if (isSuggest && holder instanceof ItemViewHolder) {
			final ItemViewHolder vHolder = (ItemViewHolder) holder;
			final TextView title = vHolder.titleView;
			if(hasFocus) {
				if (isEllipsized(title)) {
					holder.itemView.setPadding(0, 0, 0, 0);
					title.setSingleLine(false);
					title.setMaxLines(2);
				}
			} else {
				holder.itemView.setPadding(0, verticalPadding, 0, verticalPadding);
				title.setSingleLine(true);
				title.setMaxLines(1);
			}
		}
	}

	/**
	 * titleView is the first child when itemView is a ViewGroup (suggest and clear rows), the view
	 * itself when it is a TextView (header and message rows), and otherwise null.
	 */
	static class ItemViewHolder extends BlocksView.ViewHolder {
		TextView titleView;
		
		public ItemViewHolder(View itemView) {
			super(itemView);
            if (itemView instanceof ViewGroup) {
                titleView = (TextView)((ViewGroup)itemView).getChildAt(0);
            }else if (itemView instanceof TextView) {
            	titleView = (TextView)itemView;
            }
        }
	}
	
	public void setClearListener(ClearListener listener) {
		clearListener = listener;
	}
	
	private ClearListener clearListener;
	public interface ClearListener {
		void onClearClicked();
	}
	
	public interface ItemSelectListener {
		void onItemSelected(int position, SearchItem item);
	}
}
