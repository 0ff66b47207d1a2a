/*
 * Mutable description of one selectable video stream, covering ids, definition, codec, dynamic
 * range, access control, size, bitrate, frame rate and view scene. Identity (equals, equal and
 * hashCode) uses only bid, dynamic range type and frame rate. compareTo orders by definition
 * alone, so two streams that compare as 0 can still be unequal. clone is shallow, so the clone
 * shares mVipTypes with the original. Nested classes hold the int codes for codec, definition and
 * dynamic range.
 */
package com.norlelor.sdk.player;

import java.util.ArrayList;
import java.util.List;

public class VideoStream
  implements Cloneable, Comparable<VideoStream>
{
  private String mVid;
  private int mDefinition;
  private int mCodecType;
  private int mDynamicRangeType;
  private int mCtrlType;
  private int mVideoPreviewTime;
  private int mScreenWidth;
  private int mScreenHeight;
  private int mBitRate;
  private int mBenefitType;
  private int mIsSupportDolby;
  private int mBid;
  private int mViewSceneId;
  private int mFrameRate;
  private boolean mIsMixViewScene;
  private List<Integer> mVipTypes = new ArrayList();

  /**
   * Checks the same three fields as equals but accepts subclasses too; null returns false.
   */
  public boolean equal(VideoStream other)
  {
    if (other == null) {
      return false;
    }
    return (this.mBid == other.getBid()) && (this.mDynamicRangeType == other.getDynamicRangeType()) && (this.mFrameRate == other.getFrameRate());
  }

  public boolean equals(Object o)
  {
    if (this == o) {
      return true;
    }
    // Requires the exact class, so a subclass instance never equals a plain VideoStream.
    if ((o == null) || (VideoStream.class != o.getClass())) {
      return false;
    }
    VideoStream that = (VideoStream)o;

    return (this.mDynamicRangeType == that.mDynamicRangeType) && (this.mBid == that.mBid) && (this.mFrameRate == that.mFrameRate);
  }
  public int getBenefitType() { return this.mBenefitType; }

  public int getBid()
  {
    return this.mBid;
  }

  public int getBitRate() {
    return this.mBitRate;
  }

  public int getCodecType() {
    return this.mCodecType;
  }

  public int getCtrlType() {
    return this.mCtrlType;
  }

  public int getDefinition() {
    return this.mDefinition;
  }

  public int getDynamicRangeType() {
    return this.mDynamicRangeType;
  }

  public int getFrameRate() {
    return this.mFrameRate;
  }

  public int getIsSupportDolby() {
    return this.mIsSupportDolby;
  }

  public int getScreenHeight() {
    return this.mScreenHeight;
  }

  public int getScrreenWidth() {
    return this.mScreenWidth;
  }

  public String getVid() {
    return this.mVid;
  }

  public int getVideoPreviewTime() {
    return this.mVideoPreviewTime;
  }

  public int getViewSceneId()
  {
    return this.mViewSceneId;
  }

  /**
   * Returns the live list, so changes made by the caller change this stream.
   */
  public List<Integer> getVipTypes() { return this.mVipTypes; }

  public int hashCode()
  {
    // Uses only bid, which equal streams always share; streams that differ only in dynamic range
    // or frame rate get the same hash.
    return this.mBid;
  }

  public boolean isMixViewScene()
  {
    return this.mIsMixViewScene;
  }

  public boolean isVip() {
    // mCtrlType defaults to 0, so a stream whose control type was never set counts as VIP.
    return this.mCtrlType == 0;
  }

  public void setBenefitType(int benefitType) {
    this.mBenefitType = benefitType;
  }

  public void setBid(int bid)
  {
    this.mBid = bid;
  }

  public void setBitRate(int bitrate) {
    this.mBitRate = bitrate;
  }

  public void setCodecType(int codecType) {
    this.mCodecType = codecType;
  }

  public void setCtrlType(int ctrlType) {
    this.mCtrlType = ctrlType;
  }

  public void setDefinition(int definition) {
    this.mDefinition = definition;
  }

  public void setDynamicRangeType(int dynamicRangeType) {
    this.mDynamicRangeType = dynamicRangeType;
  }

  public void setFrameRate(int frameRate) {
    this.mFrameRate = frameRate;
  }

  public void setIsSupportDolby(int isSupportDolby) {
    this.mIsSupportDolby = isSupportDolby;
  }

  public void setIsViewScene(boolean bool)
  {
    this.mIsMixViewScene = bool;
  }

  public void setScreenHeight(int screenHeight) {
    this.mScreenHeight = screenHeight;
  }

  public void setScreenWidth(int screenWidth) {
    this.mScreenWidth = screenWidth;
  }

  public void setVid(String vid) {
    this.mVid = vid;
  }

  public void setVideoPreviewTime(int preview) {
    this.mVideoPreviewTime = preview;
  }

  public void setViewSceneId(int sceneId)
  {
    this.mViewSceneId = sceneId;
  }

  /**
   * Stores the list reference; null is accepted, and toString then prints it as null.
   */
  public void setVipTypes(List<Integer> vipTypes) { this.mVipTypes = vipTypes; }

  public String toString()
  {
    // The hex part is the bid, because hashCode returns it; for example, bid 600 prints as
    // VideoStream@258.
    return "VideoStream@" + Integer.toHexString(hashCode()) + "[definition" + ":" + mDefinition + ", codecType" + ":" + mCodecType + ", dynamicRangeType" + ":" + mDynamicRangeType + ", ctrlType" + ":" + mCtrlType + ", benefitType" + ":" + mBenefitType + ", previewTime" + ":" + mVideoPreviewTime + ", vipTypes" + ":" + mVipTypes + ", bid" + ":" + mBid + ", frameRate" + ":" + mFrameRate + ", isSupportDolby" + ":" + mIsSupportDolby + ", viewSceneId" + ":" + mViewSceneId + ", isMixViewScene" + ":" + mIsMixViewScene + "]";
  }

  public Object clone()
    throws CloneNotSupportedException
  {
    // Object.clone copies the fields, so both copies point to one mVipTypes list.
    return super.clone();
  }

  public int compareTo(VideoStream rhs)
  {
    // Subtracts definition codes, so DEFINITION_720P (4) against DEFINITION_1080P (5) gives -1; a
    // null rhs throws NullPointerException.
    return this.mDefinition - rhs.getDefinition();
  }

  public static final class CodecType
  {
    public static final int UNKNOWN = -1;
    public static final int H264 = 0;
    public static final int H211 = 1;
    public static final int AV1 = 5;
  }

  /**
   * compareTo uses these codes as numbers, so DEFINITION_1080P50 (27) sorts after DEFINITION_4K
   * (10) and before DEFINITION_4K_HIGH (32).
   */
  public static final class Definition
  {
    public static final int DEFINITION_UNKNOWN = 0;
    public static final int DEFINITION_STANDARD = 1;
    public static final int DEFINITION_HIGH = 2;
    public static final int DEFINITION_720P = 4;
    public static final int DEFINITION_1080P = 5;
    public static final int DEFINITION_X1080P = 6;
    public static final int DEFINITION_4K = 10;
    public static final int DEFINITION_4K_HIGH = 32;
    public static final int DEFINITION_1080P50 = 27;
    public static final int DEFINITION_8K = 41;
  }

  public static final class DynamicRangeType
  {
    public static final int SDR = 0;
    public static final int DOLBY_VISION_MASTER = 1;
    public static final int HDR10 = 2;
    public static final int DOLBY_VISION = 3;
    public static final int EDR = 4;
  }
}
