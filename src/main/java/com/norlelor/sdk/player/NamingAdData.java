/*
 * Holds one naming ad: its type, id, text and view. Each setter returns this, so a value can be
 * built in one chain, e.g. new NamingAdData().setAdID(5).setAdType(1).
 */
package com.norlelor.sdk.player;

import android.widget.RelativeLayout;

public class NamingAdData {

	private int adType;
	private RelativeLayout adView;
	private int adId;

	private String adTxt;

	public String getAdTxt() {
		return adTxt;
	}

	public RelativeLayout getAdView() {
		return adView;
	}

	/**
	 * Returns the value set by setAdID.
	 */
	public int getID() {
		return adId;
	}

	public int getType() {
		return adType;
	}

	public NamingAdData setAdID(int adid) {
		this.adId = adid;
		return this;
	}

	public NamingAdData setAdTxt(String adtxt) {
		this.adTxt = adtxt;
		return this;
	}

	public NamingAdData setAdType(int adtype) {
		this.adType = adtype;
		return this;
	}

	public NamingAdData setAdView(RelativeLayout adview) {
		this.adView = adview;
		return this;
	}
}
