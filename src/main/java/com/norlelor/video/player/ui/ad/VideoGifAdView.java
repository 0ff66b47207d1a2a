/*
 * A frame that hosts a GIF or image ad overlay and forwards calls to a VideoGifViewPanel. The
 * panel is created on the first setData. The listeners, fullscreen flag and scale set before then
 * are cached and applied to the panel when it is built. Until then, queries return false, an empty
 * Rect or null. A presenter is chosen once in the constructor from renderHashCode.
 */
package com.norlelor.video.player.ui.ad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.widget.FrameLayout;

import com.norlelor.sdk.player.AdItem;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.player.ads.AdPresenterBase;
import com.norlelor.video.player.ads.CommonAdPresenter;
import com.norlelor.video.player.player.BaseMediaPlayer;
import com.norlelor.video.player.ui.AdConfigSource;
import com.norlelor.video.player.ui.ad.wholeconner.WholeConnerAdPresenter;

public class VideoGifAdView extends FrameLayout {
	private VideoGifViewPanel adController;
	private AdVideoInPanelListener videoInPanelListener;
	private Context context;
	/**
	 * This flag and the two ratios are cached so a panel built later starts in the current screen
	 * mode and scale.
	 */
	private boolean fullscreen;
	private boolean dataSet;
	private AdPresenterBase presenter;
	private AdConfigSource playerUi;
	private float ratioWidth = 1.0f;
	private float ratioHeight = 1.0f;
	private OverlayVisibilityListener overlayVisibilityListener;

	/**
	 * Only renderHashCode 9 selects WholeConnerAdPresenter; every other value gets
	 * CommonAdPresenter.
	 */
	public VideoGifAdView(Context context, BaseMediaPlayer baseMediaPlayer, AdConfigSource playerUi, int renderHashCode) {
		super(context);
		this.playerUi = playerUi;
		this.context = context;
		if (renderHashCode == 9) {
			this.presenter = new WholeConnerAdPresenter(this, baseMediaPlayer, renderHashCode);
		} else {
			this.presenter = new CommonAdPresenter(this, baseMediaPlayer, renderHashCode);
		}
	}

	public void setAdVideoInPanelListener(AdVideoInPanelListener adVideoinPanelAInterface) {
		this.videoInPanelListener = adVideoinPanelAInterface;
		if (this.adController != null) {
			this.adController.setPanelListener(adVideoinPanelAInterface);
		}
	}

	public void show() {
		LogUtils.d("Player/ads/WholeConnerAdView", "show()");
		if (this.adController != null) {
			this.adController.show();
		}
	}

	public void reset() {
		if (this.adController != null) {
			this.adController.reset();
		}
	}

	/**
	 * Returns whether the panel reports an interaction click; before any data it is false.
	 */
	public boolean canShowInteractionAd() {
		if (this.adController != null) {
			return this.adController.isInteractionClicked();
		}
		return false;
	}

	public void hide() {
		LogUtils.d("Player/ads/WholeConnerAdView", "hide()");
		if (this.adController != null) {
			this.adController.hide();
		}
	}

	/**
	 * The first call builds the panel, wires in the cached listener, screen mode, scale and
	 * overlay listener, and then passes the data. Later calls only pass new data to the existing
	 * panel.
	 */
	public void setData(AdItem adItem) {
		if (!this.dataSet) {
			this.dataSet = true;
			this.adController = new VideoGifViewPanel(this.playerUi);
			this.adController.initView(this.context, this);
			this.adController.setPanelListener(this.videoInPanelListener);
			this.adController.switchScreen(this.fullscreen);
			this.adController.setScale(this.ratioWidth, this.ratioHeight);

			applyOverlayListener();
		}
		this.adController.setAdData(adItem);
	}

	/**
	 * Windowed mode maps 0.72 to a scale of 0.506 × 0.658 and 0.54 to 0.445 × 0.445. Any other
	 * ratio is used for both axes, and fullscreen forces 1 × 1. The float comparison is exact, so
	 * 0.72f matches but 0.7201f falls to the default.
	 */
	public void switchScreen(boolean isFullScreen, float ratio) {
		if (!isFullScreen) {
			if (ratio == 0.72f) {
				this.ratioWidth = 0.506f;
				this.ratioHeight = 0.658f;
			} else if (ratio == 0.54f) {
				this.ratioWidth = 0.445f;
				this.ratioHeight = 0.445f;
			} else {
				this.ratioWidth = ratio;
				this.ratioHeight = ratio;
			}
		} else {
			this.ratioWidth = 1.0f;
			this.ratioHeight = 1.0f;
		}
		this.fullscreen = isFullScreen;
		if (this.adController != null) {
			this.adController.switchScreen(isFullScreen);
			this.adController.setScale(this.ratioWidth, this.ratioHeight);
		}
	}

	/**
	 * Can be called before or after setData; the listener is applied now if the panel exists, or
	 * later when setData builds it.
	 */
	public void setOnOverlayVisibilityChangedListener(OverlayVisibilityListener listener) {
		com.norlelor.sdk.player.utils.LogUtils.d("Player/ads/WholeConnerAdView", "setOnOverlayVisibilityChangedListener()");
		this.overlayVisibilityListener = listener;
		applyOverlayListener();
	}

	private void applyOverlayListener() {
		if (this.adController != null)
			this.adController.setStatusCallback(this.overlayVisibilityListener);
	}

	public boolean isOverlayShown() {
		if (this.adController != null)
			return this.adController.isShowing();
		return false;
	}

	/**
	 * Returns the panel's rect whether or not the overlay is showing. getShowRect returns an empty
	 * Rect while the overlay is hidden.
	 */
	public Rect getNeedRect() {
		if (this.adController != null)
			return this.adController.getShowRect();
		return new Rect();
	}

	public Rect getShowRect() {
		if ((this.adController != null) && (isOverlayShown()))
			return this.adController.getShowRect();
		return new Rect();
	}

	public Bitmap getClickThroughBitmap() {
		if (this.adController != null)
			return this.adController.getAttachedBitmap();
		return null;
	}

	public AdPresenterBase getPresenter() {
		return this.presenter;
	}

	/**
	 * Releases the panel's resources when the view leaves the window.
	 */
	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (this.adController != null)
			this.adController.release();
	}
}
