/*
 * Shows a recap ad's overlay image in a strip pinned under the video picture, inside the given
 * parent view. show() marks the ad as shown, places the strip and starts the image load. The strip
 * becomes visible only when the load succeeds while the ad is still shown. Its position comes from
 * updatePicturePosition(), which needs a non-zero video size from onVideoSizeChanged(), derives
 * the centered picture rectangle and then places the strip again once after the parent's next
 * layout pass. Ad pingbacks are sent on show, on a matched load success and on load failure.
 */
package com.norlelor.video.player.ui.ad.frontad;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallback;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.sdk.ext.player.AdManager;
import com.norlelor.sdk.player.AdItem;
import com.norlelor.sdk.player.ViewZOrderManager;
import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.lib.framework.core.utils.DisplayUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.player.ui.ad.BriefBottomView;
import com.norlelor.video.player.utils.ImageSizeUtils;
import com.sccngitv.rzd.R;

public class BriefContent implements AdView {
    private static String TAG;
    private AdItem adItem;
    private BriefBottomView briefView;
    /**
     * One-shot listener: it unregisters itself and recomputes the strip position after the
     * parent's next layout, when the parent's real width is known.
     */
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    private boolean isFullScreen;
    private Context context;
    private ViewGroup parentView;
    private int videoHeight;
    /**
     * Screen coordinates of the picture's top-left corner, paired with videoSize below; both stay
     * null until updatePicturePosition() runs with a non-zero video size.
     */
    private int[] videoLocation;
    /**
     * Ratio mode passed to ImageSizeUtils.getAdjustedSize; it starts at 1, and setVideoRatio never
     * stores 0.
     */
    private int videoRatio;
    private int[] videoSize;
    /**
     * Scale of the small window; 0 or less makes updateViewPosition use unscaled screen
     * coordinates.
     */
    private float videoSizeRatio;
    private int videoWidth;
    /**
     * True between show() and hide(); checked when an image load finishes, so a late bitmap does
     * not reappear after hide().
     */
    private boolean isShown;

    public BriefContent(Context context, ViewGroup parentView) {
        this.videoRatio = 1;
        this.globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LogUtils.e(BriefContent.TAG, "displayRectChanged sizeChanged");
                BriefContent.this.removeLayoutListener();
                BriefContent.this.updateViewPosition();
            }
        };
        TAG = "Brief5sContent@" + Integer.toHexString(hashCode());
        this.context = context;
        this.parentView = parentView;
        createBriefView();
    }

    // Recap ad (type 10) delivered with an overlay image (deliver type 12)
    private boolean isRecapAd() {
        return this.adItem != null && this.adItem.getType() == 10 && this.adItem.getAdDeliverType() == 12;
    }

    private void createBriefView() {
        if (this.briefView == null) {
            this.briefView = new BriefBottomView(this.context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Rule 12 is ALIGN_PARENT_BOTTOM, so the strip's bottomMargin sets how far above the
            // parent's bottom edge it sits.
            params.addRule(12);
            this.briefView.setScaleType(ImageView.ScaleType.FIT_XY);
            this.briefView.setLayoutParams(params);
            // Kept hidden until a bitmap arrives.
            this.briefView.setVisibility(View.GONE);
            ViewZOrderManager.getInstance().addChild(this.parentView, this.briefView, "zorder_tag_ad_jump_briefe", "zorder_type_ad");
            // At construction the video size is still 0, so this only stores the defaults and
            // places nothing.
            switchScreen(this.isFullScreen, this.videoSizeRatio);
        }
    }

    private void loadOverlayImage(String imageUrl) {
        ImageRequest request = new ImageRequest(imageUrl);
        // Decoded at a fixed 1280dp by 170dp target whatever the video size; the FIT_XY view then
        // stretches it to the strip's width.
        request.setTargetWidth(ResourceUtils.getDimensionPixelSize(this.context, R.dimen.dimen_1280dp));
        request.setTargetHeight(ResourceUtils.getDimensionPixelSize(this.context, R.dimen.dimen_170dp));
        ImageProviderApi.getImageProvider().loadImage(request, new IImageCallback() {
            @Override
            public void onSuccess(ImageRequest request, Bitmap data) {
                String url = request.getUrl();
                // Drops results for a URL that is no longer the current recap ad's overlay, for
                // example when setAdItem swapped the ad while the load was running.
                if (BriefContent.this.isRecapAd() && TextUtils.equals(BriefContent.this.adItem.getRecapOverlayImgUrl(), url)) {
                    LogUtils.d(BriefContent.TAG, "createBottomImg() bitmap=" + data + ", url=" + url + ", urlOrig=" + imageUrl);
                    if (!(BriefContent.this.briefView == null || data == null) && BriefContent.this.isShown) {
                        BriefContent.this.briefView.setVisibility(View.VISIBLE);
                        BriefContent.this.briefView.setImageBitmap(data);
                    }
                    // This pingback goes out even when the bitmap is null or the strip was hidden,
                    // as long as the URL still matches.
                    if (BriefContent.this.adItem != null) {
                        AdManager.getInstance().sendAdPingback(BriefContent.this.adItem.getType(), BriefContent.this.adItem.getId(), BriefContent.this.adItem.getRecapOverlayImgUrl(), 2);
                    }
                }
            }

            @Override
            public void onFailure(ImageRequest request, Exception error) {
                LogUtils.d(BriefContent.TAG, "updateImageView onFailure" + error.toString());
                if (BriefContent.this.adItem != null) {
                    // Failure sends code 5, while show() sends 1 and a matched success sends 2.
                    AdManager.getInstance().sendAdPingback(BriefContent.this.adItem.getType(), BriefContent.this.adItem.getId(), BriefContent.this.adItem.getRecapOverlayImgUrl(), 5);
                }
            }
        });
    }

    private void removeLayoutListener() {
        if (this.parentView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.parentView.getViewTreeObserver().removeOnGlobalLayoutListener(this.globalLayoutListener);
            } else {
                this.parentView.getViewTreeObserver().removeGlobalOnLayoutListener(this.globalLayoutListener);
            }
        }
    }

    @Override
    public void hide() {
        LogUtils.d(TAG, "hide(), mAdItem=" + this.adItem + ", mIvBrief.width = " + this.briefView.getWidth() + ", mIvBrief.getVisibility = " + this.briefView.getVisibility());
        this.isShown = false;
        if (this.briefView != null) {
            this.briefView.setVisibility(View.GONE);
        }
    }

    @Override
    public void makeInvisible() {
    }

    @Override
    public void setAdItem(AdItem aditem) {
        this.adItem = aditem;
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
        this.videoWidth = width;
        this.videoHeight = height;
        updatePicturePosition();
    }

    /**
     * Needs videoLocation and videoSize from updatePicturePosition(). It turns the picture's
     * bottom edge into a bottom margin: with a 1920x1080 screen and a 1280x720 adjusted size, the
     * picture sits at (320,180), top is 900 and bottom is 180.
     */
    public void updateViewPosition() {
        int left = this.videoLocation[0];
        int top = this.videoLocation[1] + this.videoSize[1];
        int widthPasterAdView = this.parentView.getWidth();
        LogUtils.d(TAG, "displayRectChanged videoLocation=" + this.videoLocation[0] + "," + this.videoLocation[1] + " videoSize=" + this.videoSize[0] + "," + this.videoSize[1] + "mVideoSizeRatio=" + this.videoSizeRatio + " widthPasterAdView=" + widthPasterAdView + " mIsFullScreen=" + this.isFullScreen);
        if (this.briefView != null) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) this.briefView.getLayoutParams();
            int bottom = DisplayUtils.getScreenHeight() - top;
            if (!this.isFullScreen && this.videoSizeRatio > 0.0f) {
                // Small window: scale the screen-based position into the parent view
                float realRatio = (1.0f * ((float) widthPasterAdView)) / ((float) DisplayUtils.getScreenWidth());
                lp.width = Math.round(((float) this.videoSize[0]) * realRatio);
                float leftMargin = ((float) left) * realRatio;
                LogUtils.e(TAG, "displayRectChanged leftMargin=" + leftMargin + "   left=" + left + " realRatio=" + realRatio);
                lp.leftMargin = Math.round(leftMargin);
                lp.bottomMargin = Math.round(((float) bottom) * realRatio);
            } else {
                // In full screen, or before any ratio is set, the parent is taken to match the
                // screen, so the screen coordinates are used as they are.
                lp.width = this.videoSize[0];
                lp.leftMargin = left;
                lp.bottomMargin = bottom;
            }
            this.briefView.setLayoutParams(lp);
        }
    }

    @Override
    public void setVideoRatio(int ratio) {
        // A zero ratio is ignored, so the stored mode is never 0.
        if (ratio != 0) {
            LogUtils.d(TAG, "setVideoRatio ratio = " + ratio);
            this.videoRatio = ratio;
            updatePicturePosition();
        }
    }

    @Override
    public void show() {
        LogUtils.d(TAG, "show(), mAdItem=" + this.adItem + ", mIvBrief.width = " + this.briefView.getWidth() + ", mIvBrief.getVisibility = " + this.briefView.getVisibility());
        if (this.adItem != null) {
            // Requires deliver type 12 and a non-empty overlay URL; otherwise nothing happens and
            // isShown stays false. The success callback also requires type 10 before it displays
            // the bitmap.
            if (this.adItem.getAdDeliverType() == 12 && !StringUtils.isEmpty(this.adItem.getRecapOverlayImgUrl())) {
                this.isShown = true;
                // Places the still-hidden strip before the load, so the image appears in place.
                updatePicturePosition();
                loadOverlayImage(this.adItem.getRecapOverlayImgUrl());
                AdManager.getInstance().sendAdPingback(this.adItem.getType(), this.adItem.getId(), this.adItem.getRecapOverlayImgUrl(), 1);
            }
        }
    }

    @Override
    public void switchScreen(boolean isFullScreen, float ratio) {
        LogUtils.d(TAG, "switchScreen, isFullScreen=" + isFullScreen + ", ratio=" + ratio);
        this.isFullScreen = isFullScreen;
        this.videoSizeRatio = ratio;
        updatePicturePosition();
    }

    public void updatePicturePosition() {
        LogUtils.d(TAG, "updatePicPos() orginWidth = " + this.videoWidth + "/ orginHeight " + this.videoHeight);
        // Without a known video size nothing is placed; the next onVideoSizeChanged() call tries
        // again.
        if (this.videoWidth != 0 && this.videoHeight != 0 && this.briefView != null) {
            this.videoSize = ImageSizeUtils.getAdjustedSize(this.videoRatio, this.videoWidth, this.videoHeight);
            // Video is centered on the screen
            this.videoLocation = new int[]{(DisplayUtils.getScreenWidth() - this.videoSize[0]) / 2, (DisplayUtils.getScreenHeight() - this.videoSize[1]) / 2};
            updateViewPosition();
            // The listener is added after the immediate placement so it can correct the strip once
            // the parent has been laid out; removing it first keeps a single registration.
            removeLayoutListener();
            this.parentView.getViewTreeObserver().addOnGlobalLayoutListener(this.globalLayoutListener);
        }
    }
}
