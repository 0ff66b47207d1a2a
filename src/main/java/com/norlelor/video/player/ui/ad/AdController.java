/*
 * Forwards player ad events to one AdEventListener, held by a singleton that is created on first
 * use. The constructor picks the listener once: SdkAdPingbackHelper when Build.getBuildType()
 * returns 1, otherwise AdPingbackSenderImpl, so the build type must be settled before the first
 * getInstance call. Each public method passes its arguments unchanged to a single listener method
 * and keeps no state of its own.
 */
package com.norlelor.video.player.ui.ad;

import com.norlelor.sdk.player.AdItem;
import com.norlelor.sdk.player.Build;
import com.norlelor.video.player.ui.ad.frontad.AdEventListener;
import com.norlelor.video.player.ui.ad.frontad.AdPingbackSenderImpl;
import com.norlelor.video.player.ui.ad.frontad.SdkAdPingbackHelper;

public class AdController
{
  /**
   * Created on the first getInstance call and kept for the life of the process; release does not
   * clear it.
   */
  private static AdController instance;
  private AdEventListener adController;

  /**
   * Builds the instance on the first call and returns that same object on every later call.
   */
  public static AdController getInstance()
  {
    if (instance == null) {
      instance = new AdController();
    }
    return instance;
  }

  /**
   * Calls onAdDestroy but keeps the listener, so calls made after release still reach the same
   * listener object.
   */
  public void release() {
    this.adController.onAdDestroy();
  }

  private AdController() {
    if (Build.getBuildType() == 1)
      this.adController = new SdkAdPingbackHelper();
    else
      this.adController = new AdPingbackSenderImpl();
  }

  public void setPlayerInfo(String url, String tvId)
  {
    this.adController.onAdUrlChanged(url, tvId);
  }

  /**
   * Maps to the listener's onAdResume; the pairs of method names below differ in the same way, so
   * check the target before changing a caller.
   */
  public void startPreAd(AdItem adItem) {
    this.adController.onAdResume(adItem);
  }

  public void stopAd(AdItem adItem) {
    this.adController.onAdFinish(adItem);
  }

  public void setAdLayout(boolean isPauseAd, int action, int left, int top)
  {
    this.adController.onAdSizeChanged(isPauseAd, action, left, top);
  }

  public void showPauseAd(AdItem adItem) {
    this.adController.onAdSkip(adItem);
  }

  public void showQrAd(AdItem adItem, String msgCode, String rseat, String isPause) {
    this.adController.onAdReport(adItem, msgCode, rseat, isPause);
  }

  public void hideAd(AdItem adItem) {
    this.adController.onAdComplete(adItem);
  }

  public void onAdStarted(AdItem adItem) {
    this.adController.onAdPause(adItem);
  }

  public void playAd(AdItem adItem, int duration) {
      this.adController.onAdProgress(adItem, duration);
  }

  public void setTvId(String tvId) {
      this.adController.onAdError(tvId);
  }

  public void onPlayerPause() {
      this.adController.onAdStart();
  }

  public void showFrontAd(WrapperAdItem adItem, int supportType, int action, int zoomableAmount, boolean qrScannerVisible, boolean isImageNeedShrink) {
      this.adController.onAdLayoutChanged(adItem, supportType, action, zoomableAmount, qrScannerVisible, isImageNeedShrink);
  }

  public void showPauseQr(WrapperAdItem adItem, int isShort, int qrType, boolean isFullscreen, boolean isPauseAdShrink) {
      this.adController.onAdLoaded(adItem, isShort, qrType, isFullscreen, isPauseAdShrink);
  }

  public void pauseAd(AdItem adItem, boolean isHide) {
      this.adController.onAdShowChanged(adItem, isHide);
  }

  public void resumeAd(AdItem adItem, boolean isHide) {
      this.adController.onAdDisplay(adItem, isHide);
  }
}
