/*
 * Full-screen dialog that downloads images from a set of URLs and pages through them in a vertical
 * flipper, with an indicator marking the current page. setImageUrls must run before show(). show()
 * displays the dialog, starts an 8000 ms auto-advance loop on a main-looper handler, and issues
 * one image request per URL. Results are kept in URL order and reach the flipper only after every
 * request has finished. dismiss() stops the loop and empties the lists, bumping a generation
 * counter so that late callbacks are ignored.
 */
package com.norlelor.video.app.epg.home.childmode;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.Window;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.video.app.epg.home.resource.EpgImageLoader;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.widget.VerticalFlipperView;
import com.norlelor.video.lib.share.common.widget.VerticalIndicatorView;
import com.norlelor.video.lib.share.ifimpl.dynamic.DynamicResourcePaths;
import com.sccngitv.rzd.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PatchDownloadDialog extends AlertDialog {
	private String[] imageUrls = null;
	private VerticalFlipperView flipperView;
	private VerticalIndicatorView indicatorView;
	private static final String TAG = "PatchDownloadDialog";
	private Context context;
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Advances one page and reposts itself, so the loop runs until cancelAutoFlip removes the
	 * pending post.
	 */
	private Runnable autoFlipRunnable = new Runnable() {
		@Override
		public void run() {
			flipperView.showNext();
			scheduleAutoFlip();
		}
	};

	/**
	 * These two lists are parallel: drawableIndexes.get(k) is the URL index of drawables.get(k),
	 * and the indexes stay in ascending order.
	 */
	private List<Drawable> drawables = new ArrayList<Drawable>();
	private List<Integer> drawableIndexes = new ArrayList<Integer>();
	/**
	 * Callbacks whose captured generation differs from this value are dropped. failedCount counts
	 * only failures in the current round.
	 */
	private int loadGeneration = 0;
	private int failedCount = 0;

	public PatchDownloadDialog(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Runs on dismiss. A request started with generation 0 that returns after this call finds 1
	 * and does nothing.
	 */
	private void clearDrawables() {
		Iterator<Drawable> iterator = drawables.iterator();
		while (iterator.hasNext()) {
			iterator.remove();
		}
		drawableIndexes.clear();
		failedCount = 0;
		loadGeneration++;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.epg_dialog_child_patch_download);
		initDialog();

	}

	private Drawable createBackgroundDrawable() {
		return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {
			0xFF005A60,
			0xFF00414E
		});
	}

	private void initViews() {
		flipperView = (VerticalFlipperView) findViewById(R.id.epg_dialog_child_patch_download);
		indicatorView = (VerticalIndicatorView) findViewById(R.id.epg_dialog_child_patch_download_indicator);
		flipperView.setItemShowListener(new VerticalFlipperView.ItemShowListener() {
			@Override
			public void onItemShown(int position) {
				// Moves the indicator to the shown page and sends the 1-based page number as the
				// pingback block, so position 0 sends "1".
				LogUtils.d(TAG, "onItemShow： position is ", position);
				indicatorView.select(position);
				//打点
				ChildModePingback.sendPluginDownloadPingBack(String.valueOf(position + 1));
			}
		});

		indicatorView.setImageDrawable(R.drawable.epg_dialog_child_patch_dowload_indicator);
	}

	private void initWindow() {
		Window window = getWindow();
		if (null == window) {
			LogUtils.w(TAG, "initWindow, current window is null");
			return;
		}

		// -1 is MATCH_PARENT for both dimensions, so the dialog fills the screen.
		window.setLayout(-1, -1);
		window.setAttributes(getWindow().getAttributes());

		// 优先使用动态资源中的背景，取不到时使用渐变背景。
		Bitmap bg = EpgImageLoader.getInstance().getLocalBitmap(DynamicResourcePaths.EPG_MODE_CHANGE_DIR, "loading_anim_reduce.png");
		if (bg != null) {
			window.setBackgroundDrawable(new BitmapDrawable(bg));
		} else {
			window.setBackgroundDrawable(createBackgroundDrawable());
		}
	}

	private void initDialog() {
		initWindow();
		initViews();
	}

	private void loadImages() {
		for (int i = 0; i < imageUrls.length; i++) {
			loadImage7(imageUrls[i], i);
		}
	}

	/**
	 * An empty URL returns here without being counted as a failure. The image provider receives
	 * the Activity only when the dialog's context is one, and null otherwise.
	 */
	private void loadImage7(String url, int index) {
		if (StringUtils.isEmpty(url)) {
			LogUtils.d(TAG, "loadImage fail, url is null.");
			return;
		}
		final ImageRequest request = new ImageRequest(url, null);
		request.setShouldBeKilled(false);

		Activity act = null;
		if (null != context && (context instanceof Activity)) {
			act = (Activity) context;
		}

		final int i = index;
		final int generation = loadGeneration;

		ImageProviderApi.getImageProvider().loadImage(request, act, new IImageCallbackV2() {
			@Override
			public void onSuccess(ImageRequest request, Bitmap bitmap) {
				if (generation != loadGeneration) {
					return;
				}
				if (null != bitmap) {
					// Callbacks can arrive in any order; inserting by URL index keeps the list
					// in URL order.
					int pos = 0;
					// Finds the first slot whose URL index is not below i. With indexes [0, 2] and
					// i = 1, pos stops at 1 and the list becomes [0, 1, 2].
					while (pos < drawableIndexes.size() && drawableIndexes.get(pos) < i) {
						pos++;
					}
					drawableIndexes.add(pos, i);
					drawables.add(pos, new BitmapDrawable(bitmap));
				}
				// The flipper gets data only once every URL has produced a bitmap or failed; an
				// empty URL or a null bitmap means it never does.
				if (drawables.size() + failedCount == imageUrls.length) {
					// For example, 3 URLs with 2 bitmaps and 1 failure give 2 + 1 == 3, so the
					// flipper gets 2 pages and the indicator a count of 2.
					flipperView.setData(drawables);
					LogUtils.d(TAG, "mViv.getCount(), index -> ", i);
					indicatorView.setCount(drawables.size()); // set indicatorView count
				}
			}

			@Override
			public void onFailure(ImageRequest request, Exception e) {
				LogUtils.w(TAG, "loadImage fail, url is null.", e);
				// A failure in the current round is counted, then passed through onSuccess with a
				// null bitmap so the same completion check runs.
				if (generation == loadGeneration) {
					failedCount++;
					onSuccess(request, null);
				}
			}

		});
	}

	private void scheduleAutoFlip() {
		handler.postDelayed(autoFlipRunnable, 8000); // schedule auto flip
	}

	private void cancelAutoFlip() {
		handler.removeCallbacks(autoFlipRunnable); // cancel auto flip
	}

	@Override
	public void show() {
		LogUtils.w(TAG, "show() obj=", this);
		try {
			if ((getContext() instanceof Activity)) {
				// When the host Activity is finishing, nothing is shown, scheduled or loaded.
				if (!((Activity) getContext()).isFinishing()) {
					super.show();
					scheduleAutoFlip();
					loadImages();
				}
			} else {
				super.show();
				scheduleAutoFlip();
				loadImages();
			}
		} catch (Exception e) {
			LogUtils.w(TAG, e.getMessage());
		}
	}

    @Override
    public void dismiss() {
        LogUtils.w(TAG, "dismiss() obj=", this);
        try {
            if ((getContext() instanceof Activity)) {
                if (!((Activity)getContext()).isFinishing()) {
                    super.dismiss();
                }
            } else {
                super.dismiss();
            }

            // Runs even when super.dismiss is skipped for a finishing Activity, so the loop stops
            // and stale callbacks are cut off either way.
            cancelAutoFlip();
			clearDrawables();
        } catch (Exception e) {
            LogUtils.w(TAG, e.getMessage());
        }
    }

	@Override
	public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
		// Only key-down is handled. Cancelling before rescheduling makes the next auto-advance
		// come a full 8000 ms after the press, and the event still reaches super.
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			int keycode = event.getKeyCode();
			if (keycode == KeyEvent.KEYCODE_DPAD_DOWN) {
				flipperView.showNext();
				cancelAutoFlip();
				scheduleAutoFlip();
			} else if (keycode == KeyEvent.KEYCODE_DPAD_UP) {
				flipperView.showPrevious();
				cancelAutoFlip();
				scheduleAutoFlip();
			}
		}

		return super.dispatchKeyEvent(event);
	}

	public void setImageUrls(@NonNull String[] imageUrls) {
		this.imageUrls = imageUrls;
	}
}
