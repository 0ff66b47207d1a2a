/*
 * Holds one entry of the episode list: its display and focus text, flags for VIP, preview, free
 * and star marking, a payment unlock state and a generic custom payload. IEpisodeOperator works on
 * these entries: compare matches two payloads, with 0 meaning the same episode, and
 * getParentDisplayText builds one label for a page of entries.
 */
package com.norlelor.video.widget.episode;

import java.util.List;

public class EpisodeData<T> {
	private boolean mNeedVip = false;
	private boolean mIsPrevue = false;
	private boolean mIsFree = false;
	private boolean mIsVideoStar = false;
	private String mDisplayText;
	private String mFocus;
	/**
	 * Starts as None until setPaymentUnlockState changes it.
	 */
	private PaymentUnlockState mPaymentUnlockState = PaymentUnlockState.None;
	/**
	 * The payload that EpisodeDataThreadClass passes to IEpisodeOperator.compare when it looks for
	 * the selected episode.
	 */
	private T mCustomData;

	public T getCustomData() {
		return mCustomData;
	}

	public String getDisplayText() {
		return mDisplayText;
	}

	public String getFocus() {
		return mFocus;
	}
	
	public PaymentUnlockState getPaymentUnlockState() {
		return mPaymentUnlockState;
	}

	public boolean isFree() {
		return mIsFree;
	}

	public boolean isPrevue() {
		return mIsPrevue;
	}
	
	public boolean isVideoStar() {
		return mIsVideoStar;
	}

	public boolean isVip() {
		return mNeedVip;
	}

	public void setCustomData(T customData) {
		mCustomData = customData;
	}

	public void setDisplayText(String displayText) {
		mDisplayText = displayText;
	}

	public void setFocus(String focus) {
		mFocus = focus;
	}
	
	public void setFree(boolean free) {
		this.mIsFree = free;
	}
	
	public void setNeedVip(boolean needVip) {
		this.mNeedVip = needVip;
	}
	

	public void setPaymentUnlockState(PaymentUnlockState paymentUnlockState) {
		this.mPaymentUnlockState = paymentUnlockState;
	}
	
	public void setPrevue(boolean prevue) {
		this.mIsPrevue = prevue;
	}

	public void setVideoStar(boolean mIsVideoStar) {
		this.mIsVideoStar = mIsVideoStar;
	}

	public interface IEpisodeOperator<T> {
		int compare(T data1, T data2);
		String getParentDisplayText(List<EpisodeData<T>> list);
	}
	
	public static enum PaymentUnlockState{None,UnLocked,Locked};
	
}
