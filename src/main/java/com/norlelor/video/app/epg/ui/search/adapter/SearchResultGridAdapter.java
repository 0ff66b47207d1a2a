package com.norlelor.video.app.epg.ui.search.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norlelor.video.app.epg.ui.search.grid2.GridBlock;
import com.norlelor.video.app.epg.ui.search.grid2.SearchBlock;
import com.norlelor.video.app.epg.ui.search.data.SearchSuggestItem;
import com.norlelor.video.app.epg.ui.search.drawable.SearchDimenUtils;
import com.norlelor.video.app.epg.ui.search.widget.SearchResultCardView;
import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.lib.share.data.search.SearchCardModel;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;
import com.norlelor.video.lib.share.utils.FontManager;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * Lays out search results in two blocks: type 1 title rows, drawn as plain TextViews, and type 65
 * cards, drawn as SearchResultCardView. The constructor resolves dimensions, then initBlockLayouts
 * registers both GridBlocks in blockAdapters under those same type keys. The size, scale,
 * span-offset and focus overrides, together with createItemView and onBindItemViewHolder, all
 * branch on these two type numbers. Card cells are sized to include a margin on every side, and
 * the block spacing is reduced by the same amount to compensate.
 */
public class SearchResultGridAdapter extends SearchGridAdapter<SearchSuggestItem> {

	private final int titleWidth = SearchDimenUtils.getDimen418Dp();
	private final int wrapHeight;

	private final int cardWidth;
	private final int cardHeight;
	private final int cardMargin;
	
	public SearchResultGridAdapter(Context context) {
		super(context);
		// WRAP_CONTENT is a layout sentinel, not a pixel size, so title rows size to their text
		// height.
		wrapHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		cardWidth = SearchDimenUtils.getDimen418Dp();
		cardHeight = SearchDimenUtils.getDimen164Dp();
		cardMargin = SearchDimenUtils.getDimen14Dp();
		initBlockLayouts(blockAdapters);
	}

	@Override
	public float getItemScale(int itemType) {
		// Cards are drawn 4% larger; every other type keeps scale 1.
		if (itemType == 65) {
			return 1.04f;
		}
		return super.getItemScale(itemType);
	}
	
	@Override
	public int[] getItemSize(int itemType) {
		if (itemType == 1) {
			// Cell sizes add cardMargin on both sides. If the getters return 418, 164 and 14, a
			// card cell is 446 by 192 and a title row is 446 wide.
			return new int[] { titleWidth + cardMargin * 2, wrapHeight };
		} else if (itemType == 65) {
			return new int[] { cardWidth + cardMargin * 2, cardHeight + cardMargin * 2 };
		}
		return super.getItemSize(itemType);
	}
	
	@Override
	public int getSpanOffset(SearchBlock<SearchSuggestItem, ? extends BlockLayout> block, int position) {
		// Only blocks reporting size 65 advance the span index by position. Title rows add 0, so
		// they do not shift card indices in resolveItemIndex.
		if (block.getBlockSize() == 65) {
			return position;
		}
		return 0;
	}
	
	@Override
	public int resolveItemIndex(int position) {
		return super.resolveItemIndex(position);
	}
	
	protected void initBlockLayouts(SparseArray<SearchBlock<SearchSuggestItem, ? extends BlockLayout>> blocks) {
		Rect rect = new Rect();
		Rect rect2 = new Rect();

		int left, right;
		int top, bottom;

		int h, v;
		int margin;

		left = SearchDimenUtils.getDimen32Dp();
		SearchDimenUtils.getDimen0DpAlt();
		right = SearchDimenUtils.getDimen32DpAlt();
		SearchDimenUtils.getDimen14DpAlt();
		margin = SearchDimenUtils.getDimen14Dp();
		h = SearchDimenUtils.getDimen0Dp();
		v = SearchDimenUtils.getDimen32DpSecond();
		top = SearchDimenUtils.getDimen0DpAlt();
		bottom = SearchDimenUtils.getDimen14DpAlt();

		// title block
		{
			rect.setEmpty();
			rect2.setEmpty();

			// Title margins are pulled up by half the vertical spacing v. For example, v of 32
			// moves them up by 16.
			top += (0 - v / 2);
			bottom += (0 - v / 2);
			
			rect2.left = left;
			rect2.top = top;
			rect2.right = right;
			rect2.bottom = bottom;

			SearchBlock<SearchSuggestItem, ? extends BlockLayout> block = new GridBlock<SearchSuggestItem>(1, 1);
			block.getLayout().setPadding(rect.left, rect.top, rect.right, rect.bottom);
			block.getLayout().setMargins(rect2.left, rect2.top, rect2.right, rect2.bottom);
			block.getLayout().setHorizontalMargin(0);
			block.getLayout().setVerticalMargin(0);
			blocks.put(1, block);
		}

		// card block
		{
			rect.setEmpty();
			rect2.setEmpty();

			rect2.left = left - margin;
			// Subtracts the margin already built into each card cell. With v of 32 and a margin of
			// 14, the top margin becomes 2.
			rect2.top = v / 2 - margin;
			rect2.right = right - margin;
			rect2.bottom = rect2.top;

			SearchBlock<SearchSuggestItem, ? extends BlockLayout> block = new GridBlock<SearchSuggestItem>(65, 1);

			block.getLayout().setPadding(rect.left, rect.top, rect.right, rect.bottom);
			block.getLayout().setMargins(rect2.left, rect2.top, rect2.right, rect2.bottom);
			// Spacing is reduced by twice the per-side margin that getItemSize adds. With h of 0
			// and a margin of 14, the value is -28, so the cells' margin areas overlap and the
			// visible cards stay flush.
			block.getLayout().setHorizontalMargin(h - 2 * margin);
			block.getLayout().setVerticalMargin(v - 2 * margin);
			blocks.put(65, block);
		}
	}
	
	@Override
	public boolean isFocusable(int position) {
		int itemType = getItemViewType(position);
		// Title rows (type 1) and type 2 are never focusable; other types defer to the base rule.
		switch (itemType) {
		case 1:
		case 2:
			return false;
		}
		return super.isFocusable(position);
	}
	
	@Override
	protected void onBindItemViewHolder(BlocksView.ViewHolder holder, int position, ViewGroup.LayoutParams params) {
		IData<SearchCardModel> data = (IData) getItem(position);
		// A position without data is hidden and unfocusable. Visibility is restored below, because
		// holders are reused across positions.
		if (data == null) {
			holder.itemView.setVisibility(View.INVISIBLE);
			holder.itemView.setFocusable(false);
			return;
		}

		holder.itemView.setVisibility(View.VISIBLE);
		int itemType = holder.getItemViewType();
		if (itemType == 1) {
			TextView textView = (TextView) holder.itemView;
			textView.setText(data.getText(0));
		} else if (itemType == 65) {
			SearchResultCardView cardView = (SearchResultCardView) holder.itemView;
			// Focus is re-enabled each bind, since a reused holder may have been disabled by the
			// null-data branch.
			cardView.setFocusable(true);
			bindCardView(data, cardView);
		}
	}
	
	@Override
	protected View createItemView(int itemType) {
		if (itemType == 1) {
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
			textView.setSelected(false);
			textView.setFocusable(false);
			textView.setTypeface(null, Typeface.BOLD);
			textView.setSingleLine(true);
			textView.setLines(1);
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setIncludeFontPadding(false);
			textView.setTextColor(ResourceUtil.getColor(R.color.search_title_text_color));
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) ResourceUtil.getDimen(R.dimen.dimen_28sp));
			textView.setTypeface(FontManager.getInstance().getSerifTypeface());
			textView.setLineSpacing(0, 1.0f);
			
			// Padding is set to the negated measured text bounds, trimming the font's extra
			// spacing so the row hugs its glyphs.
			Rect rect = SearchDimenUtils.measureTextRect(textView);

			int left, top, right, bottom;
			left = -rect.left;
			top = -rect.top;
			right = -rect.right;
			bottom = -rect.bottom;
			textView.setPadding(left, top, right, bottom);
			return textView;

		} else if (itemType == 65) {
			SearchResultCardView cardView = new SearchResultCardView(context.getApplicationContext());
			// New cards start as placeholders, so shouldLoadImage fetches their image.
			cardView.setTag(ImageTags.TAG_EXTRA, true);
			cardView.setImageDrawable(getDefaultDrawable());
			return cardView;
		}
		// Any type other than 1 or 65 gets no view.
		return null;
	}
}
