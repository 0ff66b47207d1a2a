package com.norlelor.video.app.epg.ui.search.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.app.epg.ui.search.grid2.SearchBlock;
import com.norlelor.video.app.epg.ui.search.widget.SearchResultCardView;
import com.norlelor.video.app.epg.ui.search.widget.SearchVipMixView;
import com.norlelor.video.component.layout.BlockLayout;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.AlbumView;
import com.norlelor.video.lib.share.ifmanager.bussnessIF.epg.album.IData;

/**
 * Base for search grids whose items are grouped into SearchBlock instances held in blockAdapters,
 * keyed by item type. Binding stores the IData under TAG_DATA and the image URL under
 * TAG_IMAGE_URL, and shows the default drawable with TAG_EXTRA set to true as a placeholder. The
 * loader's success and failure callbacks are routed by cookie type to onCardImageLoaded or
 * onAlbumImageLoaded. These drop bitmaps whose URL no longer matches the view's data and clear
 * TAG_EXTRA once a real bitmap is shown, and shouldLoadImage reads that flag to decide whether to
 * fetch.
 */
public abstract class SearchGridAdapter<DT extends IData> extends BaseGridAdapter<DT> {

	public SearchGridAdapter(Context context) {
		super(context);
		logTag = "EPG/album4/SearchGridAdapter";
	}
	
	/**
	 * Unboxes the TAG_EXTRA tag, so it must be set beforehand; shouldLoadImage checks that it is
	 * non-null before calling.
	 */
	private boolean isAlbumPlaceholder(View v) {
		return (Boolean) v.getTag(ImageTags.TAG_EXTRA);
	}

	private boolean isCardPlaceholder(View v) {
		return (Boolean) v.getTag(ImageTags.TAG_EXTRA);
	}
	
	/** The number of groups (blocks) that hold items. */
	public int getGroupCount() {
		// Null blocks and empty blocks are skipped. For example, an empty title block plus a card
		// block holding 3 items gives 1.
		int count = 0;
		for (int i = 0; i < blockAdapters.size(); i++) {
			SearchBlock<DT, ? extends BlockLayout> block = blockAdapters.valueAt(i);
			if (block != null && block.getItemCount() > 0) {
				count++;
			}
		}
		return count;
	}

	public float getItemScale(int itemType) {
		return 1f;
	}

	/**
	 * Uses image variant 2, and null data yields null. The loaded-image callbacks compare against
	 * data.getImageUrl(2) directly, so an override returning another variant would make every
	 * result look stale.
	 */
	protected String getImageUrl(IData data) {
		String url = null;

		if (data == null) {
			url = null;
		} else {
			url = data.getImageUrl(2);
		}

		return url;
	}
	
	public int[] getItemSize(int itemType) {
		return null;
	}
	
	public int getSpanOffset(SearchBlock<DT, ? extends BlockLayout> block, int position) {
		// By default, each position advances the span by itself, with negatives clamped to 0.
		return Math.max(0, position);
	}
	
	/**
	 * Walks blocks in ascending key order, subtracting each block's item count from position and
	 * adding that block's span offset. Example with the subclass offsets, a title block of 1 item
	 * and a card block of 3, position 2: the title block leaves position 1 and offset 0, then the
	 * card block returns 0 + 1 = 1. With the default offsets the result would be 2. Positions
	 * beyond all items return -1.
	 */
	public int resolveItemIndex(int position) {
		int offset = 0;
		for (int index = 0; index < blockAdapters.size() && position >= 0; index++) {
			int type = blockAdapters.keyAt(index);
			SearchBlock<DT, ? extends BlockLayout> block = blockAdapters.get(type);
			if (block != null) {
				int number = block.getItemCount();
				if (position < number) {
					return offset + getSpanOffset(block, position);
				}
				if (number > 0) {
					position -= number;
					offset += getSpanOffset(block, number);
				}
			}
		}
		return -1;
	}
	
	protected void onAlbumImageLoaded(String url, Bitmap bitmap, Object cookie) {
		// With no cookie there is no view to receive the bitmap, so it is released.
		if (cookie == null) {
			LogUtils.e("cookie is null");
			ImageTags.releaseBitmap(bitmap);
			return;
		}

		AlbumView view = (AlbumView) cookie;
		IData data = (IData) view.getTag(ImageTags.TAG_DATA);
		if (data == null) {
			LogUtils.e("info is null");
			ImageTags.releaseBitmap(bitmap);
			return;
		}

		String rightUrl = data.getImageUrl(2);
		// A differing URL means the view was rebound to other data while loading, so the bitmap is
		// discarded. A null url skips this check.
		if ((url != null) && (!url.equals(rightUrl))) {
			LogUtils.e("--return---current.url=" + url + "---right.url="
					+ rightUrl);
			ImageTags.releaseBitmap(bitmap);
			return;
		}

		// 刷新Album信息。
	    refreshAlbumInfo(view);
		
		// Info is refreshed even when bitmap is null (the failure path). TAG_EXTRA stays true in
		// that case, so shouldLoadImage will still request the image later.
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			view.setTag(ImageTags.TAG_EXTRA, false);
		}
	}

	
	protected void bindAlbumView(IData data, AlbumView view) {
		if (data == null) {
			return;
		}

		String imgUrl = getImageUrl(data);

		// TAG_DATA must be set before any load completes, because both callbacks read it to
		// validate the URL.
		view.setTag(ImageTags.TAG_DATA, data);
		view.releaseData();
		clearItemImage(view);
		// With no URL no load callback will ever arrive, so the info overlays are filled now.
		// Otherwise they wait for onAlbumImageLoaded.
		if (TextUtils.isEmpty(imgUrl)) {
			// 刷新Album信息。
			refreshAlbumInfo(view);
		} else {
			view.setTag(ImageTags.TAG_IMAGE_URL, imgUrl);
		}
	}

	protected void onCardImageLoaded(String url, Bitmap bitmap, Object cookie) {
		if (cookie == null) {
			LogUtils.e("cookie is null");
			ImageTags.releaseBitmap(bitmap);
			return;
		}

		SearchResultCardView view = (SearchResultCardView) cookie;
		IData data = (IData) view.getTag(ImageTags.TAG_DATA);
		if (data == null) {
			LogUtils.e("info is null");
			ImageTags.releaseBitmap(bitmap);
			return;
		}

		String rightUrl = data.getImageUrl(2);
		if ((url != null) && (!url.equals(rightUrl))) {
			LogUtils.e("--return---current.url=" + url + "---right.url="
					+ rightUrl);
			ImageTags.releaseBitmap(bitmap);
			return;
		}

		// 刷新数据。
		view.setImageData(data);
		if (bitmap != null) {
			view.setImageBitmap(bitmap);
			view.setTag(ImageTags.TAG_EXTRA, false);
		}
	}

	protected void bindCardView(IData data, SearchResultCardView view) {
		if (data == null) {
			return;
		}
		
		// Clears the previous bitmap and data before the view is rebound.
		recycleBitmap(view);
		releaseData(view);
		
		String imgUrl = getImageUrl(data);

		view.setTag(ImageTags.TAG_DATA, data);
		// Text appears at once, while the image data waits for the loader unless there is no URL
		// to load.
		view.setTextData(data);
		
		if (TextUtils.isEmpty(imgUrl)) {
			view.setImageData(data);
		} else {
			view.setTag(ImageTags.TAG_IMAGE_URL, imgUrl);
		}
	}
	

	/**
	 * Copies score, right-hand description, site name and corner from the view's own bound data.
	 * It does nothing if the view or its data is missing.
	 */
	protected void refreshAlbumInfo(AlbumView view) {
		if (view == null) {
			return;
		}

		IData data = (IData) view.getTag(ImageTags.TAG_DATA);
		if (data == null) {
			return;
		}

		view.setFilmScore(data.getText(9));
		view.setDescLine1Right(data.getText(11));
		view.setSiteName(data.getText(15));
		view.setCorner(data);
	}
	

	
	@Override
	public void setupItemView(BlocksView.ViewHolder holder, ViewGroup.LayoutParams params) {
		int itemType = holder.getItemViewType();
		int[] params2 = getItemSize( itemType);
		// Only overrides size when a subclass returns at least width and height. The default null
		// leaves params as they are.
		if (params2 != null && params2.length > 1) {
			params.width = params2[0];
			params.height = params2[1];
		}
	}
	
	public void releaseData(View v) {
		if (v == null) {
			return;
		}
		
		if (v instanceof SearchResultCardView) {
			((SearchResultCardView)v).releaseData();
		} else if (v instanceof AlbumView) {
			((AlbumView)v).releaseData();
		} else if (v instanceof SearchVipMixView) {
			((SearchVipMixView) v).releaseData();
		}
	}
	

	/**
	 * A view without TAG_EXTRA, a null view, or a view of another type always loads. Card and
	 * album views load only while the flag marks them as a placeholder.
	 */
	@Override
	protected boolean shouldLoadImage(View v) {
		boolean should = true;
		if (v != null) {
			Object o = v.getTag(ImageTags.TAG_EXTRA);
			if (o != null) {
				// 检查是否为placeholder，是则加载图片，不是则不加载。
				if (v instanceof SearchResultCardView) {
					should = isCardPlaceholder(v);
				} else if (v instanceof AlbumView) {
					should = isAlbumPlaceholder(v);
				} else {
					should = true;
				}
			}
		}
		return should;
	}

	@Override
	protected void onLoadFailed(String url, Object cookie, Exception exception) {
		if (cookie instanceof SearchResultCardView) {
			onCardImageLoaded(url, null, cookie);
		} else {
			onAlbumImageLoaded(url, null, cookie);
		}
	}

	@Override
	protected void onLoadSuccess(String url, Bitmap bitmap, Object cookie) {
		if (cookie instanceof SearchResultCardView) {
			onCardImageLoaded(url, bitmap, cookie);
		} else {
			onAlbumImageLoaded(url, bitmap, cookie);
		}
	}

	@Override
	protected void clearItemImage(View v) {
		// Marks the view as a placeholder so the next shouldLoadImage fetches again. Other view
		// types are left untouched.
		if (v == null) {
			return;
		}

		if (v instanceof SearchResultCardView) {
			SearchResultCardView view = (SearchResultCardView) v;
			view.setTag(ImageTags.TAG_EXTRA, true);
			view.setImageDrawable(getDefaultDrawable());
		} else if (v instanceof AlbumView) {
			AlbumView view = (AlbumView) v;
			view.setTag(ImageTags.TAG_EXTRA, true);
			view.setImageDrawable(getDefaultDrawable());
		}
	}
	
}
