/*
 * Shows a flipping carousel of intro images while the child plugin downloads. On first show it
 * inflates the layout, sets a default background and reads a comma-separated url list from dynamic
 * config, sorted by the number in each url. Each show then starts an 8-second auto-flip and
 * requests every url again. Each image callback carries the load round that was current when it
 * was requested, so results from an earlier round are ignored. Once every url has either produced
 * a bitmap or failed, the index-ordered drawables go to the flipper and the indicator is sized to
 * match.
 */
package com.norlelor.video.app.epg.child;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.video.app.epg.home.childmode.ChildModePingback;
import com.norlelor.video.app.epg.home.resource.EpgImageLoader;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.VerticalFlipperView;
import com.norlelor.video.lib.share.common.widget.VerticalIndicatorView;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResourcePaths;
import com.norlelor.video.lib.share.ifmanager.GetInterfaceTools;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChildDownloadPresenter extends ChildBasePresenter {
	private VerticalFlipperView flipperView;
	private VerticalIndicatorView indicatorView;
	private String[] imageUrls = null;
	/**
	 * Shows the next page and posts itself again, so flipping repeats every 8 seconds until
	 * stopAutoFlip removes the pending post from the base class handler.
	 */
	private final Runnable flipRunnable = new Runnable() {
		@Override
		public void run() {
			flipperView.showNext();
			startAutoFlip();
		}
	};
	/**
	 * Kept parallel to drawableIndices: drawableIndices.get(k) is the position in imageUrls of the
	 * bitmap held in drawables.get(k).
	 */
	private List<Drawable> drawables = new ArrayList<>();
	private List<Integer> drawableIndices = new ArrayList<>();
	/**
	 * Generation counter, raised by clearDrawables and by loadImages; a callback whose captured
	 * round differs from this value is discarded.
	 */
	private int loadRound = 0;
	/**
	 * Number of urls in the current round whose load failed; it counts toward completion in the
	 * same way as a loaded drawable.
	 */
	private int failedCount = 0;

	public ChildDownloadPresenter(Context context, ViewGroup parent) {
		super(context, parent);
	}

	private void startAutoFlip() {
		this.handler.postDelayed(this.flipRunnable, 8000L);
	}

	private void stopAutoFlip() {
		this.handler.removeCallbacks(this.flipRunnable);
	}

	/**
	 * Empties both parallel lists and resets failedCount. Raising loadRound makes callbacks still
	 * in flight from the previous show drop their results.
	 */
	private void clearDrawables() {
		Iterator<Drawable> it = this.drawables.iterator();
		while (it.hasNext()) {
			it.remove();
		}
		this.drawableIndices.clear();
		this.failedCount = 0;
		this.loadRound++;
	}

	/**
	 * Used only when the local background bitmap cannot be read.
	 */
	private Drawable createGradientBackground() {
		return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{-16754080, -16760498});
	}

	// Reads the number between the last '_' and the last '.' of the url.
	private int parseIndex(String url) {
		// For "intro_3.png", start is 7 and end is 8, so "3" is parsed. Without a '_', lastIndexOf
		// gives -1 and start becomes 0. Without a '.', or with '.' before the last '_', the result
		// is 0.
		int start = url.lastIndexOf("_") + 1;
		int end = url.lastIndexOf(".");
		if (end > start) {
			String sub = url.substring(start, end);
			return StringUtils.parseInt(sub);
		}
		return 0;
	}

	/**
	 * The bitmap is read from the dynamic resource directory; if it returns null, the gradient is
	 * used instead.
	 */
	private void showDefaultBackground() {
		Bitmap bgBitmap = EpgImageLoader.getInstance().getLocalBitmap(DynamicResourcePaths.EPG_MODE_CHANGE_DIR, "loading_anim_reduce.png");
		Drawable bg = bgBitmap != null ? new BitmapDrawable(bgBitmap) : createGradientBackground();
		setBackgroundCompat(this.view, bg);
	}

	/**
	 * If the config string is empty, imageUrls is left unchanged and no new list is set.
	 */
	private void loadPatchList() {
		String patchList = GetInterfaceTools.getIDynamicQDataProvider().getDynamicQDataModel().getChildPatchDownloadIntro();
		LogUtils.d("ChildDownloadPresenter", "childPatchDownloadIntro -> " + patchList);
		if (!StringUtils.isEmpty(patchList)) {
			String[] imageUrls = patchList.split(",");
			// Sorting happens in place, so the array passed to setImageUrls is already ordered by
			// the number in each url.
			sortByIndex(imageUrls);
			setImageUrls(imageUrls);
		}
	}

	private void initViews() {
		this.view = LayoutInflater.from(this.context).inflate(R.layout.epg_dialog_child_patch_download, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		this.container.addView(this.view, params);
		this.flipperView = (VerticalFlipperView) this.view.findViewById(R.id.epg_dialog_child_patch_download);
		this.indicatorView = (VerticalIndicatorView) this.view.findViewById(R.id.epg_dialog_child_patch_download_indicator);
		// Keeps the indicator on the page that is shown and sends a pingback with a 1-based
		// position, so page 0 is reported as "1".
		this.flipperView.setItemShowListener(new VerticalFlipperView.ItemShowListener() {
			@Override
			public void onItemShown(int position) {
				LogUtils.d("ChildDownloadPresenter", "onItemShow： position is " + position);
				indicatorView.select(position);
				ChildModePingback.sendPluginDownloadPingBack(String.valueOf(position + 1));
			}
		});
		this.indicatorView.setImageDrawable(R.drawable.epg_dialog_child_patch_dowload_indicator);
	}

	/**
	 * Starts a new round before issuing requests. All urls are requested at once, and callbacks
	 * may come back in any order.
	 */
	private void loadImages() {
		this.loadRound++;
		for (int i = 0; i < this.imageUrls.length; i++) {
			loadImage(this.imageUrls[i], i);
		}
	}

	private void loadImage(String imageUrl, final int i) {
		// An empty entry, such as one left by two commas in a row, is skipped without any request
		// or callback.
		if (StringUtils.isEmpty(imageUrl)) {
			LogUtils.d("ChildDownloadPresenter", "loadImage fail, url is null.");
			return;
		}
		ImageRequest request = new ImageRequest(imageUrl, null);
		request.setShouldBeKilled(false);
		// The round is captured now and compared inside the callbacks.
		final int round = this.loadRound;
		Activity act = GalaContextCompatHelper.toActivity(this.context);
		ImageProviderApi.getImageProvider().loadImage(request, act, new IImageCallbackV2() {
			@Override
			public void onSuccess(ImageRequest requestSrc, Bitmap image) {
				if (round != ChildDownloadPresenter.this.loadRound) {
					return;
				}
				if (image != null) {
					// Inserts before the first loaded drawable with a larger index, so the list
					// stays ordered by index even when callbacks arrive out of order.
					int pos = 0;
					// With indices [0, 2] already loaded and i = 1, pos stops at 1, so the list
					// becomes [0, 1, 2] and the drawables shift to match.
					while (pos < ChildDownloadPresenter.this.drawableIndices.size() && ChildDownloadPresenter.this.drawableIndices.get(pos) < i) {
						pos++;
					}
					ChildDownloadPresenter.this.drawables.add(pos, new BitmapDrawable(image));
					ChildDownloadPresenter.this.drawableIndices.add(pos, i);
				}
				// The flipper and indicator are filled only once every url has produced a bitmap or
				// failed; one empty load keeps the default background showing.
				if (ChildDownloadPresenter.this.drawables.size() + ChildDownloadPresenter.this.failedCount == ChildDownloadPresenter.this.imageUrls.length) {
					ChildDownloadPresenter.this.flipperView.setData(ChildDownloadPresenter.this.drawables);
					LogUtils.d("ChildDownloadPresenter", "mViv.getCount(), index -> " + i);
					ChildDownloadPresenter.this.indicatorView.setCount(ChildDownloadPresenter.this.drawables.size());
				}
			}

			@Override
			public void onFailure(ImageRequest requestSrc, Exception e) {
				LogUtils.w("ChildDownloadPresenter", "loadImage fail, url is null.", e);
				// A failure from an older round is ignored. Otherwise it is counted and onSuccess
				// is run with a null bitmap, so the shared completion check also fires when the
				// last url to finish is a failure.
				if (round == ChildDownloadPresenter.this.loadRound) {
					ChildDownloadPresenter.this.failedCount++;
					onSuccess(requestSrc, null);
				}
			}
		});
	}

	// Selection sort by the number embedded in each url.
	private String[] sortByIndex(@NonNull String[] target) {
		// Sorts in place and returns the same array. parseIndex runs on each comparison. For
		// example, ["b_2.png", "a_1.png"] finds its minimum at index 1 and swaps it to the front.
		int length = target.length;
		for (int j = 0; j < length; j++) {
			int iMin = j;
			for (int i = j + 1; i < length; i++) {
				if (parseIndex(target[iMin]) > parseIndex(target[i])) {
					iMin = i;
				}
			}
			String tmp = target[iMin];
			target[iMin] = target[j];
			target[j] = tmp;
		}
		return target;
	}

	@Override
	public boolean onKeyEvent(@NonNull KeyEvent event) {
		// Reacts only to key-down (ACTION_DOWN is 0) while shown and enabled. DPAD_DOWN (20) moves
		// forward and DPAD_UP (19) moves back. Stopping and then starting the timer restarts the
		// full 8-second wait after each manual flip.
		if (isShown() && isEnabled() && event.getAction() == 0) {
			int keyCode = event.getKeyCode();
			if (keyCode == 20) {
				this.flipperView.showNext();
				stopAutoFlip();
				startAutoFlip();
				return true;
			}
			if (keyCode == 19) {
				this.flipperView.showPrevious();
				stopAutoFlip();
				startAutoFlip();
				return true;
			}
		}
		return super.onKeyEvent(event);
	}

	@Override
	protected void markHidden() {
		LogUtils.w("ChildDownloadPresenter", "dismiss() obj=" + this);
		// The view is hidden only when there is no activity or the activity is not finishing. Any
		// exception during hide is logged rather than thrown.
		try {
			Activity act = GalaContextCompatHelper.toActivity(getContext());
			if (act == null || !act.isFinishing()) {
				this.view.setVisibility(View.GONE);
			}
			super.markHidden();
			stopAutoFlip();
			// Discards this round's images, so the next markShown loads them all again.
			clearDrawables();
		} catch (Exception e) {
			LogUtils.w("ChildDownloadPresenter", e.getMessage());
		}
	}

	@Override
	protected void markShown() {
		LogUtils.w("ChildDownloadPresenter", "show() obj=" + this);
		// Layout, default background and url list are set up once, on the first show only.
		if (this.view == null) {
			initViews();
			showDefaultBackground();
			loadPatchList();
		}
		try {
			this.view.bringToFront();
			this.view.setVisibility(View.VISIBLE);
			// Auto-flip and image loading start only when there is no activity or it is not
			// finishing. An exception here is logged.
			Activity act = GalaContextCompatHelper.toActivity(getContext());
			if (act == null || !act.isFinishing()) {
				super.markShown();
				startAutoFlip();
				loadImages();
			}
		} catch (Exception e) {
			LogUtils.w("ChildDownloadPresenter", e.getMessage());
		}
	}

	/**
	 * Replaces the url list used by the next loadImages; bitmaps already loaded are not affected.
	 */
	public void setImageUrls(@NonNull String[] imageUrls) {
		this.imageUrls = imageUrls;
	}
}
