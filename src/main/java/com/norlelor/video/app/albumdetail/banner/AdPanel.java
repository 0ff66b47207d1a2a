/*
 * Contract for a banner ad that follows the detail lifecycle. It exposes the ad view and its
 * container, takes banner data, and can report whether the ad is showing or clear it.
 */
package com.norlelor.video.app.albumdetail.banner;

import android.view.View;
import android.view.ViewGroup;

import com.norlelor.video.app.albumdetail.DetailLifecycle;
import com.norlelor.video.lib.share.detail.data.entity.BannerEntity;

public interface AdPanel extends DetailLifecycle
{

	public View getAdView();

	public ViewGroup getAdContainer();

	public void setDetailInfo(BannerEntity bannerentity);

	public boolean isAdShowing();

	public void clearAd();

	/**
	 * The page below the banner scrolled to another page.
	 */
	public void onPageScrolled(int pageId);
}
