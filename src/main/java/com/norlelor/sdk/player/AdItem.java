/*
 * Holds the parsed description of one ad as a mutable bean. Every field starts at the Java default
 * except the show-immediately flag, which starts true, and each field is filled through a setter
 * and read back through a getter. The only derived answers are canSkipByVip and
 * isNeedShowAdCountDown, which both combine the ad type with deliver-type constants from AdTypes
 * by the same rule. Nested beside it are AdJumpLiveItem, for a live id with start and end times,
 * and QRItem, for a QR overlay attached through setQRItem. Two int constant groups name picture
 * and QR positions, and toString dumps every field except the audio resource URL for logging.
 */
package com.norlelor.sdk.player;

public class AdItem {
    /**
     * A value that setSecondaryType and getSecondaryType can carry; the field starts at 0, so an
     * item has this secondary type only after it is set explicitly.
     */
    public static final int SECONDARY_TYPE_STARTUP = 1;
    private int mId;
    /**
     * Ad type code that canSkipByVip and isNeedShowAdCountDown switch on: 1 and 2 get special
     * handling, and any other value, including the default 0, yields false in both.
     */
    private int mAdType;
    /**
     * Starts true, unlike every other boolean here, so an item built without calling
     * setNeedShowImmediately reports needShowImmediately() as true.
     */
    private boolean mShowImmediately = true;
    /**
     * The only time value held as a long; every other duration or time field in this class is an
     * int.
     */
    private long mStartTime;
    private int mDuration;
    private int mSecondaryType;
    /**
     * Media address exposed as getUrl() and setUrl(); the accessor pair drops the word video from
     * the name.
     */
    private String mVideoUrl;

    /**
     * For ad type 2 this value decides skipping and the countdown: ORIGINAL_ROLL (4) and
     * ORIGIN_PASTER_INTERACT (11) turn both off.
     */
    private int mDeliverType;

    private String mImageUrl;
    /**
     * Raw int that AdTypes.AdClickThroughType names values for; the click-through URL is stored
     * and read independently of it.
     */
    private int mClickThroughType;
    private String mClickThroughUrl;
    private boolean mAcceleratable;
    private int mSkippableTime;
    // 弹窗相关
    private int mShowInterval;
    private int mShowDuration;

    // 非播中广告-补位图片相关
    private String mRecapOverlayImgUrl;

    /**
     * Render and template codes are stored as raw ints; AdTypes names values for both, but nothing
     * here checks a value against those names.
     */
    private int mRenderType;
    private int mTemplateType;
    private int mFlipTime;
    private boolean mIsCloseable;
    private boolean mNeedAdBadge;
    private int mWidth;
    private int mHeight;
    /**
     * The scale fields are doubles kept exactly as set; this class does no range check or
     * conversion on them.
     */
    private double mXScale;
    private double mYScale;
    private double mMaxWidthScale;
    private double mMaxHeightScale;
    private double mWidthScale;
    private double mHeightScale;
    private int mCornerImgPosition;
    private String mActUrl;
    private int mActDuration;

    private String mAudioResourceUrl;

    private int mMaxViewDuration;
    private boolean mNeedPushMobileTip;
    private String mStartTipContent;
    private String mEndTipContent;
    private int mPushMobileTipPosition;

    /**
     * Null until setQRItem is called; isNeedQR is a separate flag and is not derived from whether
     * this reference is null.
     */
    private QRItem mQRItem;
    private boolean mIsNeedQR;
    private String mQipuId;

    private String mToast;
    private String mScriptUrl;

    private boolean mIsMainInteractiveAd;

    private String mLiveProgramQipuId;

    public AdItem() {
    }

    /**
     * Type 1 always gives true; type 2 gives true unless its deliver type is ORIGINAL_ROLL (4) or
     * ORIGIN_PASTER_INTERACT (11); every other type gives false. For example, type 2 with deliver
     * type STICKER_ROLL (8) returns true, and type 2 with deliver type 4 returns false.
     */
    public boolean canSkipByVip() {
        boolean canSkip = false;
        switch (mAdType) {
            case 1:
                canSkip = true;
                break;
            case 2:
                // These two exclusions are repeated in isNeedShowAdCountDown, so changing the rule
                // here alone makes the two answers diverge.
                if (mDeliverType != AdTypes.AdDeliverType.ORIGINAL_ROLL
                        && mDeliverType != AdTypes.AdDeliverType.ORIGIN_PASTER_INTERACT) {
                    canSkip = true;
                }
                break;
            default:
                break;
        }

        return canSkip;
    }

    public int getActDuration() {
        return mActDuration;
    }

    public String getActUrl() {
        return mActUrl;
    }

    /**
     * Reads mDeliverType under the name AdDeliverType; setAdDeliverType is the matching setter.
     */
    public int getAdDeliverType() {
        return mDeliverType;
    }

    public String getAudioResourceUrl() {
        return mAudioResourceUrl;
    }

    public int getClickThroughType() {
        return mClickThroughType;
    }

    public String getClickThroughUrl() {
        return mClickThroughUrl;
    }

    public int getCornerImgPosition() {
        return mCornerImgPosition;
    }

    public int getDuration() {
        return mDuration;
    }

    public String getEndTipContent() {
        return mEndTipContent;
    }

    /**
     * Returns mFlipTime; the getter and setter both use the plural name FlipTimes.
     */
    public int getFlipTimes() {
        return mFlipTime;
    }

    public int getId() {
        return mId;
    }

    /**
     * The image size and scale accessors map onto the plain mWidth, mHeight and scale fields with
     * an Image prefix added to the name.
     */
    public int getImageHeight() {
        return mHeight;
    }

    public double getImageHeightScale() {
        return mHeightScale;
    }

    public double getImageMaxHeightScale() {
        return mMaxHeightScale;
    }

    public double getImageMaxWidthScale() {
        return mMaxWidthScale;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public int getImageWidth() {
        return mWidth;
    }

    public double getImageWidthScale() {
        return mWidthScale;
    }

    public double getImageXScale() {
        return mXScale;
    }

    public double getImageYScale() {
        return mYScale;
    }

    public String getLiveProgramQipuId() {
        return mLiveProgramQipuId;
    }

    public int getMaxViewDuration() {
        return mMaxViewDuration;
    }

    /**
     * @return PushMobileTipPosition
     */
    public int getPushMobileTipPosition() {
        return mPushMobileTipPosition;
    }

    public QRItem getQRItem() {
        return mQRItem;
    }

    public String getQipuId() {
        return mQipuId;
    }

    public String getRecapOverlayImgUrl() {
        return mRecapOverlayImgUrl;
    }

    public int getRenderType() {
        return mRenderType;
    }

    public String getScriptUrl() {
        return mScriptUrl;
    }

    public int getSecondaryType() {
        return mSecondaryType;
    }

    public int getShowDuration() {
        return this.mShowDuration;
    }

    public int getShowInterval() {
        return this.mShowInterval;
    }

    public int getSkippableTime() {
        return this.mSkippableTime;
    }

    public long getStartTime() {
        return this.mStartTime;
    }

    public String getStartTipContent() {
        return mStartTipContent;
    }

    public int getTemplateType() {
        return mTemplateType;
    }

    public String getToast() {
        return mToast;
    }

    /**
     * Returns the raw ad type code that canSkipByVip and isNeedShowAdCountDown switch on.
     */
    public int getType() {
        return this.mAdType;
    }

    /**
     * Returns mVideoUrl, the same value stored by setUrl().
     */
    public String getUrl() {
        return this.mVideoUrl;
    }

    public boolean isAcceleratable() {
        return mAcceleratable;
    }

    public boolean isCloseable() {
        return mIsCloseable;
    }

    public boolean isMainInteractiveAd() {
        return mIsMainInteractiveAd;
    }

    public boolean isNeedAdBadge() {
        return mNeedAdBadge;
    }

    public boolean isNeedPushMobileTip() {
        return mNeedPushMobileTip;
    }

    public boolean isNeedQR() {
        return mIsNeedQR;
    }

    /**
     * Applies exactly the rule of canSkipByVip: true for type 1, true for type 2 unless the
     * deliver type is 4 or 11, false otherwise. The two methods therefore agree for every item.
     */
    public boolean isNeedShowAdCountDown() {
        boolean isNeedShow = false;
        switch (mAdType) {
            case 1:
                isNeedShow = true;
                break;
            case 2:
                if (mDeliverType != AdTypes.AdDeliverType.ORIGINAL_ROLL
                        && mDeliverType != AdTypes.AdDeliverType.ORIGIN_PASTER_INTERACT) {
                    isNeedShow = true;
                }
                break;
            default:
                break;
        }

        return isNeedShow;
    }

    /**
     * Reads the one flag that defaults to true; setNeedShowImmediately is its setter.
     */
    public boolean needShowImmediately() {
        return this.mShowImmediately;
    }

    public void setAcceleratable(boolean mAcceleratable) {
        this.mAcceleratable = mAcceleratable;
    }

    public void setActDuration(int mActDuration) {
        this.mActDuration = mActDuration;
    }

    public void setActUrl(String mActUrl) {
        this.mActUrl = mActUrl;
    }

    /**
     * Stores the int without checking it against AdTypes.AdDeliverType; for a type 2 ad, any value
     * other than 4 or 11 makes it skippable and shows the countdown.
     */
    public void setAdDeliverType(int mDeliverType) {
        this.mDeliverType = mDeliverType;
    }

    public void setAudioResourceUrl(String mAudioResourceUrl) {
        this.mAudioResourceUrl = mAudioResourceUrl;
    }

    public void setClickThroughType(int mClickThroughType) {
        this.mClickThroughType = mClickThroughType;
    }

    public void setClickThroughUrl(String mClickThroughUrl) {
        this.mClickThroughUrl = mClickThroughUrl;
    }

    public void setCornerImgPosition(int mCornerImgPosition) {
        this.mCornerImgPosition = mCornerImgPosition;
    }

    public void setDuration(int mDuration) {
        this.mDuration = mDuration;
    }

    public void setEndTipContent(String mEndTipContent) {
        this.mEndTipContent = mEndTipContent;
    }

    public void setFlipTimes(int mFlipTime) {
        this.mFlipTime = mFlipTime;
    }

    public void setId(int mId) {
        this.mId = mId;
    }

    public void setImageHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    public void setImageHeightScale(double mHeightScale) {
        this.mHeightScale = mHeightScale;
    }

    public void setImageMaxHeightScale(double mMaxHeightScale) {
        this.mMaxHeightScale = mMaxHeightScale;
    }

    public void setImageMaxWidthScale(double mMaxWidthScale) {
        this.mMaxWidthScale = mMaxWidthScale;
    }

    public void setImageUrl(String mImageUrl) {
        this.mImageUrl = mImageUrl;
    }

    public void setImageWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    public void setImageWidthScale(double mWidthScale) {
        this.mWidthScale = mWidthScale;
    }

    public void setImageXScale(double mXScale) {
        this.mXScale = mXScale;
    }

    public void setImageYScale(double mYScale) {
        this.mYScale = mYScale;
    }

    public void setIsCloseable(boolean mIsCloseable) {
        this.mIsCloseable = mIsCloseable;
    }

    public void setIsMainInteractiveAd(boolean mIsMainInteractiveAd) {
        this.mIsMainInteractiveAd = mIsMainInteractiveAd;
    }

    /**
     * The boolean setters carry an Is prefix even where the getter does not; here setIsNeedAdBadge
     * pairs with isNeedAdBadge.
     */
    public void setIsNeedAdBadge(boolean mNeedAdBadge) {
        this.mNeedAdBadge = mNeedAdBadge;
    }

    public void setIsNeedPushMobileTip(boolean mNeedPushMobileTip) {
        this.mNeedPushMobileTip = mNeedPushMobileTip;
    }

    public void setIsNeedQR(boolean mIsNeedQR) {
        this.mIsNeedQR = mIsNeedQR;
    }

    public void setLiveProgramQipuId(String mLiveProgramQipuId) {
        this.mLiveProgramQipuId = mLiveProgramQipuId;
    }

    public void setMaxViewDuration(int mMaxViewDuration) {
        this.mMaxViewDuration = mMaxViewDuration;
    }

    public void setNeedShowImmediately(boolean mShowImmediately) {
        this.mShowImmediately = mShowImmediately;
    }

    /**
     * @param PushMobileTipPosition PushMobileTipPosition
     */
    public void setPushMobileTipPosition(int PushMobileTipPosition) {
        this.mPushMobileTipPosition = PushMobileTipPosition;
    }

    /**
     * Stores the reference as passed, so later changes to that QRItem show through getQRItem() and
     * toString().
     */
    public void setQRItem(QRItem mQRItem) {
        this.mQRItem = mQRItem;
    }

    public void setQipuId(String mQipuId) {
        this.mQipuId = mQipuId;
    }

    public void setRecapOverlayImgUrl(String recapOverlayImgUrl) {
        this.mRecapOverlayImgUrl = recapOverlayImgUrl;
    }

    public void setRenderType(int mRenderType) {
        this.mRenderType = mRenderType;
    }

    public void setScriptUrl(String mScriptUrl) {
        this.mScriptUrl = mScriptUrl;
    }

    public void setSecondaryType(int secondaryType) {
        mSecondaryType = secondaryType;
    }

    public void setShowDuration(int showDuration) {
        this.mShowDuration = showDuration;
    }

    public void setShowInterval(int showInterval) {
        this.mShowInterval = showInterval;
    }

    public void setSkippableTime(int skippableTime) {
        this.mSkippableTime = skippableTime;
    }

    public void setStartTime(long startTime) {
        this.mStartTime = startTime;
    }

    public void setStartTipContent(String mStartTipContent) {
        this.mStartTipContent = mStartTipContent;
    }

    public void setTemplateType(int mTemplateType) {
        this.mTemplateType = mTemplateType;
    }

    public void setToast(String mToast) {
        this.mToast = mToast;
    }

    /**
     * Both derived checks read the field on each call, so changing the type changes their answers
     * at once.
     */
    public void setType(int type) {
        this.mAdType = type;
    }

    public void setUrl(String url) {
        this.mVideoUrl = url;
    }

    @Override
    public String toString() {
        // The hex identity hash in the prefix tells instances apart in logs. Null strings and a
        // null QRItem are appended as the text null, and a set QRItem is printed through its own
        // toString.
        return (new StringBuilder("AdItem@")).append(Integer.toHexString(hashCode()))
                .append("{id=").append(mId)
                .append(", adType=").append(mAdType)
                .append(", ShowImmediately=").append(mShowImmediately)
                .append(", duration=").append(mDuration)
                .append(", videoUrl=").append(mVideoUrl)
                .append(", deliverType=").append(mDeliverType)
                .append(", skippableTime=").append(mSkippableTime)
                .append(", imageUrl=").append(mImageUrl)
                .append(", mClickThroughType=").append(mClickThroughType)
                .append(", clickThroughUrl=").append(mClickThroughUrl)
                .append(", mRenderType=").append(mRenderType)
                .append(", mTemplateType=").append(mTemplateType)
                .append(", flipTime=").append(mFlipTime)
                .append(", isCloseable=").append(mIsCloseable)
                .append(", needAdBadge=").append(mNeedAdBadge)
                .append(", imageWidth=").append(mWidth)
                .append(", imageHeight=").append(mHeight)
                .append(", xScale=").append(mXScale)
                .append(", yScale=").append(mYScale)
                .append(", maxWidthScale=").append(mMaxWidthScale)
                .append(", maxHeightScale=").append(mMaxHeightScale)
                .append(", widthScale=").append(mWidthScale)
                .append(", heightScale=").append(mHeightScale)
                .append(", cornerImgPosition=").append(mCornerImgPosition)
                .append(", startTime=").append(mStartTime)
                .append(", isNeedPushMobileTip=").append(mNeedPushMobileTip)
                .append(", mStartTipContent=").append(mStartTipContent)
                .append(", mEndTipContent=").append(mEndTipContent)
                .append(", PushMobileTipPosition=").append(mPushMobileTipPosition)
                .append(", mSecondaryType=").append(mSecondaryType)
                .append(", isNeedQR=").append(mIsNeedQR)
                .append(", QRItem=").append(mQRItem)
                .append(", Acceleratable=").append(mAcceleratable)
                .append(", mShowInterval=").append(mShowInterval)
                .append(", mShowDuration=").append(mShowDuration)
                .append(", mToast=").append(mToast)
                .append(", mRecapOverlayImgUrl=").append(mRecapOverlayImgUrl)
                .append(", mActUrl=").append(mActUrl)
                .append(", mActDuration=").append(mActDuration)
                .append(", mMaxViewDuration=").append(mMaxViewDuration)
                .append(", mScriptUrl=").append(mScriptUrl)
                .append(", mQipuId=").append(mQipuId)
                .append(", isMainInteractiveAd=").append(mIsMainInteractiveAd)
                .append(", mLiveProgramQipuId=").append(mLiveProgramQipuId)
                .append("}")
                .toString();
    }

    /**
     * Plain bean for a live jump: a live id with start and end times, with no check that the end
     * comes after the start.
     */
    public static class AdJumpLiveItem {
        private long mEndTime;
        private String mLiveQipuId;
        private long mStartTime;

        public long getEndTime() {
            return mEndTime;
        }

        public String getLiveQipuId() {
            return mLiveQipuId;
        }

        public long getStartTime() {
            return mStartTime;
        }

        public void setEndTime(long endTime) {
            mEndTime = endTime;
        }

        public void setLiveQipuId(String liveQipuId) {
            mLiveQipuId = liveQipuId;
        }

        public void setStartTime(long startTime) {
            mStartTime = startTime;
        }

        @Override
        public String toString()
        {
            // Printed under the label AdJumpLiveInfo, with the live id shown as id=.
            return (new StringBuilder("AdJumpLiveInfo{"))
                    .append("id=").append(mLiveQipuId)
                    .append(", startTime=").append(mStartTime)
                    .append(", endTime=").append(mEndTime)
                    .append("}")
                    .toString();
        }
    }

    /**
     * 贴片图片位置
     */
    public final class AdPicPosition {
        /**
         * These are compile-time constants, so they can be read as AdItem.AdPicPosition.LEFT
         * without an AdItem instance, even though the class is not static.
         */
        public static final int UNKNOWN = 0;
        public static final int LEFT = 1;
        public static final int RIGHT = 2;
    }

    /**
     * QR overlay description: the URL is fixed by the constructor and has no setter, while the
     * other fields stay null or zero until set.
     */
    public static class QRItem {
        private String mUrl;
        private String mTitle;
        private String mContent;
        private int mPosition;
        /**
         * Held as a float, unlike the double scale fields on AdItem.
         */
        private float mHeightScale;
        private int mDuration;

        /**
         * The only place the URL is assigned; a null argument is stored as is.
         */
        public QRItem(String url) {
            mUrl = url;
        }

        public String getContent() {
            return mContent;
        }

        public int getDuration() {
            return mDuration;
        }

        public float getHeightScale() {
            return mHeightScale;
        }

        public int getPosition() {
            return mPosition;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getUrl() {
            return mUrl;
        }

        public void setContent(String content) {
            mContent = content;
        }

        public void setDuration(int duration) {
            mDuration = duration;
        }

        public void setHeightScale(float heiScale) {
            mHeightScale = heiScale;
        }

        public void setPosition(int position) {
            mPosition = position;
        }

        public void setTitle(String title) {
            mTitle = title;
        }

        @Override
        public String toString() {
            // Uses the same hex-hash prefix as AdItem.toString, so a QRItem inside an AdItem dump
            // appears as its own QRItem@...(...) group.
            return (new StringBuilder("QRItem@")).append(Integer.toHexString(hashCode()))
                    .append("(url=").append(mUrl)
                    .append(", title=").append(mTitle)
                    .append(", content=").append(mContent)
                    .append(", postion=").append(mPosition)
                    .append(", heightScale=").append(mHeightScale)
                    .append(", duration=").append(mDuration)
                    .append(")")
                    .toString();
        }

        public final class QRPosition {
            /**
             * Same compile-time constant pattern as AdPicPosition, reusing the values 1 and 2 for
             * LEFT and RIGHT.
             */
            public static final int LEFT = 1;
            public static final int RIGHT = 2;
        }
    }
}
