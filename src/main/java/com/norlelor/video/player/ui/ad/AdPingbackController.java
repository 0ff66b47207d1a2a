package com.norlelor.video.player.ui.ad;

import com.norlelor.sdk.player.AdItem;
import com.norlelor.sdk.player.Build;
import com.norlelor.video.player.ui.ad.frontad.AdEventListener;
import com.norlelor.video.player.ui.ad.frontad.AdPingbackSenderImpl;
import com.norlelor.video.player.ui.ad.frontad.SdkAdPingbackHelper;

/**
 * The ad pingback reporter (formerly named AdController, the name the player uses for its ad controller interface);
 * its members carry the names its callers (the ad presenters and panels) use.
 * Lazy singleton without synchronization, so two threads calling getInstance at the same time
 * could each create one. Every method forwards to the AdEventListener chosen by build type.
 */
public class AdPingbackController
{
  private static AdPingbackController instance;
  private AdEventListener adController;

  public static AdPingbackController getInstance()
  {
    if (instance == null) {
      instance = new AdPingbackController();
    }
    return instance;
  }

  /**
   * The corner (band-aid) ad's OK click; the singleton and its listener stay.
   */
  public void onInteractClick() {
    this.adController.onAdDestroy();
  }

  private AdPingbackController() {
    // The build type is read once, on first getInstance, and that choice lasts for the whole
    // process.
    if (Build.getBuildType() == 1)
      this.adController = new SdkAdPingbackHelper();
    else
      this.adController = new AdPingbackSenderImpl();
  }

  public void updateAdTypes(String url, String tvId)
  {
    this.adController.onAdUrlChanged(url, tvId);
  }

  public void reportClick(AdItem adItem) {
    this.adController.onAdResume(adItem);
  }

  public void reportHintShow(AdItem adItem) {
    this.adController.onAdFinish(adItem);
  }

  public void reportLoadResult(boolean isPauseAd, int action, int left, int top)
  {
    this.adController.onAdSizeChanged(isPauseAd, action, left, top);
  }

  public void onInteractViewShow(AdItem adItem) {
    this.adController.onAdSkip(adItem);
  }

  public void sendChoice(AdItem adItem, String msgCode, String rseat, String isPause) {
    this.adController.onAdReport(adItem, msgCode, rseat, isPause);
  }

  public void reportClickThroughShow(AdItem adItem) {
    this.adController.onAdComplete(adItem);
  }

  public void onAdStart(AdItem adItem) {
    this.adController.onAdPause(adItem);
  }

  public void onAdSkipped(AdItem adItem, int duration) {
      this.adController.onAdProgress(adItem, duration);
  }

  public void reportAudioReady(String tvId) {
      this.adController.onAdError(tvId);
  }

  public void reportAudioPlay() {
      this.adController.onAdStart();
  }

  public void reportAdHide(WrapperAdItem adItem, int supportType, int action, int zoomableAmount, boolean qrScannerVisible, boolean isImageNeedShrink) {
      this.adController.onAdLayoutChanged(adItem, supportType, action, zoomableAmount, qrScannerVisible, isImageNeedShrink);
  }

  public void reportAdShow(WrapperAdItem adItem, int isShort, int qrType, boolean isFullscreen, boolean isPauseAdShrink) {
      this.adController.onAdLoaded(adItem, isShort, qrType, isFullscreen, isPauseAdShrink);
  }

  public void onGuideShow(AdItem adItem, boolean isHide) {
      this.adController.onAdShowChanged(adItem, isHide);
  }

  public void onGuideExposure(AdItem adItem, boolean isHide) {
      this.adController.onAdDisplay(adItem, isHide);
  }
}
