/*
 * Builds an ad item whose values are read from another AdItem once, in the constructor, and then
 * served back through overriding getters. It also carries two values the source does not supply: a
 * list position and an audio buffer, each set through its own setter. A few setters let callers
 * change render type, image size and scale, and the audio resource URL on this copy alone. With a
 * null source, every field keeps its Java default (zero, null or false), except showImmediately,
 * which starts true.
 */
package com.norlelor.video.player.ui.ad;

import android.graphics.Bitmap;

import com.norlelor.sdk.player.AdItem;
import com.norlelor.sdk.player.AudioBuffer;

public class WrapperAdItem extends AdItem
{
  /**
   * Not read from the source; stays null until setAudioBuffer is called.
   */
  private AudioBuffer audioBuffer;
  private String audioResourceUrl;
  private int clickThroughType;
  private String clickThroughUrl;
  private boolean closeable;
  private int duration;
  private int id;
  private AdItem.QRItem qrItem;
  private boolean needAdBadge;
  private boolean needPushMobileTip;
  private boolean needQR;
  /**
   * Not read from the source; reads 0 until setPosition is called.
   */
  private int position;
  private String url;
  private String imageUrl;
  private String actUrl;
  private int actDuration;
  private int renderType;
  private int type;
  private int flipTimes;
  private long startTime;
  private int cornerImgPosition;
  private int pushMobileTipPosition;
  private int adDeliverType;
  private int skippableTime;
  /**
   * Starts true so that an item built from a null source still reports true from
   * needShowImmediately.
   */
  private boolean showImmediately = true;
  private double imageXScale;
  private double imageYScale;
  private double imageMaxWidthScale;
  private double imageMaxHeightScale;
  private double imageWidthScale;
  private double imageHeightScale;
  private int imageWidth;
  private int imageHeight;
  private int secondaryType;

  /**
   * Each source getter is called once, here; the overriding getters below return these stored
   * fields and never consult the source again.
   */
  public WrapperAdItem(AdItem paramAdItem)
  {
    if (paramAdItem != null)
    {
      this.id = paramAdItem.getId();
      this.duration = paramAdItem.getDuration();
      this.needQR = paramAdItem.isNeedQR();
      this.url = paramAdItem.getUrl();
      this.imageUrl = paramAdItem.getImageUrl();
      this.actUrl = paramAdItem.getActUrl();
      this.actDuration = paramAdItem.getActDuration();
      this.clickThroughUrl = paramAdItem.getClickThroughUrl();
      this.clickThroughType = paramAdItem.getClickThroughType();
      this.renderType = paramAdItem.getRenderType();
      this.qrItem = paramAdItem.getQRItem();
      this.type = paramAdItem.getType();
      this.flipTimes = paramAdItem.getFlipTimes();
      this.startTime = paramAdItem.getStartTime();
      this.cornerImgPosition = paramAdItem.getCornerImgPosition();
      this.pushMobileTipPosition = paramAdItem.getPushMobileTipPosition();
      this.needPushMobileTip = paramAdItem.isNeedPushMobileTip();
      // Replaces the default of true only when a source is given.
      this.showImmediately = paramAdItem.needShowImmediately();
      this.adDeliverType = paramAdItem.getAdDeliverType();
      this.skippableTime = paramAdItem.getSkippableTime();
      this.closeable = paramAdItem.isCloseable();
      this.imageXScale = paramAdItem.getImageXScale();
      this.imageYScale = paramAdItem.getImageYScale();
      this.imageMaxWidthScale = paramAdItem.getImageMaxWidthScale();
      this.imageMaxHeightScale = paramAdItem.getImageMaxHeightScale();
      this.imageWidthScale = paramAdItem.getImageWidthScale();
      this.imageHeightScale = paramAdItem.getImageHeightScale();
      this.imageWidth = paramAdItem.getImageWidth();
      this.imageHeight = paramAdItem.getImageHeight();
      this.needAdBadge = paramAdItem.isNeedAdBadge();
      this.secondaryType = paramAdItem.getSecondaryType();
      // The only copied value that an overriding setter can later replace.
      this.audioResourceUrl = paramAdItem.getAudioResourceUrl();
    }
  }

  public AudioBuffer getAudioBuffer()
  {
    return this.audioBuffer;
  }

  public int getPosition()
  {
    return this.position;
  }

  /**
   * Ignores the bitmap and changes no state of this item.
   */
  public void onBitmapLoaded(Bitmap paramBitmap)
  {
  }

  public void setAudioBuffer(AudioBuffer paramAudioBuffer)
  {
    this.audioBuffer = paramAudioBuffer;
  }

  /**
   * Returns this so the call can be chained, as in new WrapperAdItem(item).setPosition(2).
   */
  public WrapperAdItem setPosition(int paramInt)
  {
    this.position = paramInt;
    return this;
  }

  /**
   * The overriding getters let code that holds this object as an AdItem see the values stored here
   * rather than the source's values.
   */
  @Override
  public int getActDuration()
  {
    return this.actDuration;
  }

  @Override
  public String getActUrl()
  {
    return this.actUrl;
  }

  @Override
  public int getAdDeliverType()
  {
    return this.adDeliverType;
  }

  @Override
  public String getAudioResourceUrl()
  {
    return this.audioResourceUrl;
  }

  @Override
  public int getClickThroughType()
  {
    return this.clickThroughType;
  }

  @Override
  public String getClickThroughUrl()
  {
    return this.clickThroughUrl;
  }

  @Override
  public int getCornerImgPosition()
  {
    return this.cornerImgPosition;
  }

  @Override
  public int getDuration()
  {
    return this.duration;
  }

  @Override
  public int getFlipTimes()
  {
    return this.flipTimes;
  }

  @Override
  public int getId()
  {
    return this.id;
  }

  @Override
  public int getImageHeight()
  {
    return this.imageHeight;
  }

  @Override
  public double getImageHeightScale()
  {
    return this.imageHeightScale;
  }

  @Override
  public double getImageMaxHeightScale()
  {
    return this.imageMaxHeightScale;
  }

  @Override
  public double getImageMaxWidthScale()
  {
    return this.imageMaxWidthScale;
  }

  @Override
  public String getImageUrl()
  {
    return this.imageUrl;
  }

  @Override
  public int getImageWidth()
  {
    return this.imageWidth;
  }

  @Override
  public double getImageWidthScale()
  {
    return this.imageWidthScale;
  }

  @Override
  public double getImageXScale()
  {
    return this.imageXScale;
  }

  @Override
  public double getImageYScale()
  {
    return this.imageYScale;
  }

  @Override
  public int getPushMobileTipPosition()
  {
    return this.pushMobileTipPosition;
  }

  @Override
  public AdItem.QRItem getQRItem()
  {
    return this.qrItem;
  }

  @Override
  public int getRenderType()
  {
    return this.renderType;
  }

  @Override
  public int getSecondaryType()
  {
    return this.secondaryType;
  }

  @Override
  public int getSkippableTime()
  {
    return this.skippableTime;
  }

  @Override
  public long getStartTime()
  {
    return this.startTime;
  }

  @Override
  public int getType()
  {
    return this.type;
  }

  @Override
  public String getUrl()
  {
    return this.url;
  }

  @Override
  public boolean isCloseable()
  {
    return this.closeable;
  }

  @Override
  public boolean isNeedAdBadge()
  {
    return this.needAdBadge;
  }

  @Override
  public boolean isNeedPushMobileTip()
  {
    return this.needPushMobileTip;
  }

  @Override
  public boolean isNeedQR()
  {
    return this.needQR;
  }

  @Override
  public boolean needShowImmediately()
  {
    return this.showImmediately;
  }

  /**
   * These setters write only this item's fields; the source item passed to the constructor is not
   * touched.
   */
  @Override
  public void setAudioResourceUrl(String paramString)
  {
    this.audioResourceUrl = paramString;
  }

  @Override
  public void setImageHeight(int paramInt)
  {
    this.imageHeight = paramInt;
  }

  @Override
  public void setImageHeightScale(double paramDouble)
  {
    this.imageHeightScale = paramDouble;
  }

  @Override
  public void setImageWidth(int paramInt)
  {
    this.imageWidth = paramInt;
  }

  @Override
  public void setImageWidthScale(double paramDouble)
  {
    this.imageWidthScale = paramDouble;
  }

  @Override
  public void setRenderType(int paramInt)
  {
    this.renderType = paramInt;
  }

  @Override
  public String toString()
  {
    // Begins with the hex identity hash; several labels differ from field names (videoUrl for url,
    // adType for type), and position, audioBuffer and audioResourceUrl are not printed.
    return "WrapperAdItem@" + Integer.toHexString(hashCode()) + "{id=" + this.id + ", adType=" + this.type + ", ShowImmediately=" + this.showImmediately + ", duration=" + this.duration + ", videoUrl=" + this.url + ", deliverType=" + this.adDeliverType + ", skippableTime=" + this.skippableTime + ", imageUrl=" + this.imageUrl + ", actUrl=" + this.actUrl + ", actDuration=" + this.actDuration + ", mClickThroughType=" + this.clickThroughType + ", clickThroughUrl=" + this.clickThroughUrl + ", mRenderType=" + this.renderType + ", flipTime=" + this.flipTimes + ", isCloseable=" + this.closeable + ", needAdBadge=" + this.needAdBadge + ", imageWidth=" + this.imageWidth + ", imageHeight=" + this.imageHeight + ", xScale=" + this.imageXScale + ", yScale=" + this.imageYScale + ", maxWidthScale=" + this.imageMaxWidthScale + ", maxHeightScale=" + this.imageMaxHeightScale + ", widthScale=" + this.imageWidthScale + ", heightScale=" + this.imageHeightScale + ", cornerImgPosition=" + this.cornerImgPosition + ", startTime=" + this.startTime + ", isNeedPushMobileTip=" + this.needPushMobileTip + ", PushMobileTipPosition=" + this.pushMobileTipPosition + ", mSecondaryType=" + this.secondaryType + ", isNeedQR=" + this.needQR + ", QRItem=" + this.qrItem + "}";
  }
}
