package com.norlelor.video.player.ui;

import com.norlelor.sdk.player.Parameter;

import java.util.HashMap;

/**
 * ad configuration
 */
public class AdConfig implements AdConfigSource{
	private boolean showPurchaseTipText;
	private String showClickThroughAdText;
	private String showOriginalClickThroughAdText;
	private String commonActionText;
	private String hidePausedAdText;
	private HashMap<Integer, Parameter> parameters;
	private int[] enjoyViewOffsets;
	private int vipType;
	private boolean openAdVipGuide;
	private boolean enableShow = true;
	private boolean enableShowJumpHint = true;
	private boolean skipAdUser;
	private String skipAdText;
	private boolean shouldShowAdCountDown;
	private boolean needMidAdCommingToast;
	private String webViewJsonForAd;
	private boolean enableOriginalAdSeek;
	/**
	 * whether show purchase text
	 */
	@Override
	public boolean isShowPurchaseTipText(){
		return showPurchaseTipText;
	}

	/**
	 * get ad text for "show detail"
	 * @return show detail or empty text
	 */
	@Override
	public String getShowClickThroughAdText(){
		return showClickThroughAdText;
	}

    /**
     * get common action text.
     * @return common action text.
     */

	@Override
	public String getCommonActionText(){
		return commonActionText;
	}

	/**
	 * return text for "buy or vip and hide ad" when paused
	 * @return buy or vip and hide ad or empty
	 */
	@Override
	public String getHidePausedAdText(){
		return hidePausedAdText;
	}
	/**
	 * whether ads are shown
	 */
	@Override
	public boolean isEnableShow(){
		return enableShow;
	}
	/**
	 * vip enjoying layout offset
	 * @return int array {x, y}, x as horizontal offset, y as vertical offset
	 */
	@Override
	public int[] getEnjoyViewOffsets(){
		return enjoyViewOffsets;
	}
	/**
	 * whether show jump hint
	 */
	@Override
	public boolean isEnableShowJumpHint(){
		return enableShowJumpHint;
	}

	@Override
	public int getVipType() {
		return vipType;
	}

	/**
	 * custom parameters
	 * @return the parameters
	 */
	@Override
	public HashMap<Integer, Parameter> getParameters(){
		return parameters;
	}

	/**
	 * whether open ad vip guide
	 * @return whether open ad vip guide;
	 */
	@Override
	public boolean isOpenAdVipGuide() {
		return openAdVipGuide;
	}

	/**
	 * check if we should show toast before play middle ad
	 * @return true if showing toast, or false otherwise
	 */
	@Override
	public boolean isNeedMidAdCommingToast() {
		return needMidAdCommingToast;
	}

	/**
	 * get original ad text for "show detail"
	 * @return show detail or empty text
	 */

	@Override
	public String getShowOriginalClickThroughAdText() {
		return showOriginalClickThroughAdText;
	}

	@Override
	public String getWebViewJsonForAd() {
		return webViewJsonForAd;
	}

	/**
	 * skip ad text
	 */
	@Override
	public String getSkipAdText() {
		return skipAdText;
	}

	public void setShowPurchaseTipText(boolean showPurchaseTipText) {
		this.showPurchaseTipText = showPurchaseTipText;
	}

	public void setShowClickThroughAdText(String showClickThroughAdText) {
		this.showClickThroughAdText = showClickThroughAdText;
	}

	public void setCommonActionText(String commonActionText) {
		this.commonActionText = commonActionText;
	}

	public void setHidePausedAdText(String hidePausedAdText) {
		this.hidePausedAdText = hidePausedAdText;
	}

	/**
	 * A key already present is removed before being put again, so the last value given for a key
	 * wins.
	 */
	public void putParameter(int key, Parameter p) {
		if (parameters == null) {
			parameters = new HashMap<>();
		}
		if(parameters.containsKey(key)) {
			parameters.remove(Integer.valueOf(key));
		}
		parameters.put(key, p);
	}

	public void setEnableShow(boolean enableShow) {
		this.enableShow = enableShow;
	}

	/**
	 * Relies on the two-slot array made in the constructor; index 0 is x and index 1 is y.
	 */
	public void setEnjoyViewOffsets(int xOffset, int yOffset) {
		this.enjoyViewOffsets[0] = xOffset;
		this.enjoyViewOffsets[1] = yOffset;
	}

	public void setOpenAdVipGuide(boolean openAdVipGuide) {
		this.openAdVipGuide = openAdVipGuide;
	}

	public void setSkipAdUser(boolean skipAdUser) {
		this.skipAdUser = skipAdUser;
	}

	public void setNeedMidAdCommingToast(boolean needMidAdCommingToast) {
		this.needMidAdCommingToast = needMidAdCommingToast;
	}

	public void setEnableOriginalAdSeek(boolean seekType) {
		enableOriginalAdSeek = seekType;
	}

	public void setShouldShowAdCountDown(boolean showAdCountDown) {
		this.shouldShowAdCountDown = showAdCountDown;
	}

	public void setVipType(int type) {
		vipType = type;
	}

	public void setEnableShowJumpHint(boolean show) {
		enableShowJumpHint = show;
	}

	public void setShowOriginalClickThroughAdText(String text) {
		showOriginalClickThroughAdText = text;
	}

	public void setWebViewJsonForAd(String json) {
		webViewJsonForAd = json;
	}

	public void setSkipAdText(String text) {
		skipAdText = text;
	}

	public AdConfig(){
		// Offsets start at {0, 0}; the mid ad toast is on unless turned off, and ads and the jump
		// hint are shown by default.
		enjoyViewOffsets = new int[2];
		needMidAdCommingToast = true;
	}
	@Override
	public String toString(){
		// Reads both offset slots, which the constructor always allocates.
		return hashCode() + "@" + "mEnableShow:" + enableShow + ", mShouldShowAdCountDown:" + shouldShowAdCountDown + ", mIsShowPurchaseTipText:" + showPurchaseTipText
				+ ", mEnbaleShowJumpHint:" + enableShowJumpHint + ", mIsOpenAdVipGuide:" + openAdVipGuide+ ", mIsSkipAdUser:" + skipAdUser
				+ ", mSkipAdText:" + skipAdText + ", mCommonActionText:" + commonActionText
				+ ", mEnjoyViewOffsets:" + enjoyViewOffsets[0] + "," + enjoyViewOffsets[1] + ", mNeedMidAdCommingToast:"+ needMidAdCommingToast
				+ ", mHidePausedAdText:" + hidePausedAdText + ", mShowClickThroughAdText:" + showClickThroughAdText
				+ ", mShowOriginalClickThroughAdText:" + showOriginalClickThroughAdText + ", mWebViewJsonForAd:" + webViewJsonForAd
				+ ", mEnableOriginalAdSeek:" + enableOriginalAdSeek;
	}
}
