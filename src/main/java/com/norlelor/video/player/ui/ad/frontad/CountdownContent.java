/*
 * Manages the countdown badge in the parent's top-right corner during an ad. setVideoSize() stores
 * the countdown value and ad type, setAdItem() takes the type from the item instead, and show()
 * starts the badge only for types the enable check allows. Each show() of a badge not yet laid
 * out, and each switchScreen(), registers a one-shot layout listener. After the next layout, that
 * listener reports the badge's visibility to the VisibilityListener if an ad is still set and the
 * badge is visible. hide() clears the ad, so a pending report is skipped.
 */
package com.norlelor.video.player.ui.ad.frontad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.norlelor.data.SdkConfig;
import com.norlelor.sdk.player.AdItem;
import com.norlelor.sdk.player.Build;
import com.norlelor.sdk.player.ViewZOrderManager;
import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.player.ui.ad.CountDownView;

public class CountdownContent implements SizeAwareAdView {
    private static String TAG;
    private int adType;
    private AdItem adItem;
    private int countdownTime;
    private CountDownView countdownView;
    private Context context;
    private boolean isFullScreen;
    private ViewGroup parentView;
    private float videoRatio;
    private VisibilityListener visibilityListener;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    public CountdownContent(Context context, ViewGroup parentView) {
        this.videoRatio = 1.0f;
        this.globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                CountdownContent.this.removeLayoutListener();
                if (!(CountdownContent.this.adItem == null || CountdownContent.this.countdownView == null || CountdownContent.this.countdownView.getVisibility() != View.VISIBLE || CountdownContent.this.visibilityListener == null)) {
                    CountdownContent.this.visibilityListener.onVisibilityChanged(CountdownContent.this.countdownView.getVisibility());
                }
            }
        };
        TAG = "CountdownContent@" + Integer.toHexString(hashCode());
        this.context = context;
        this.parentView = parentView;
        initView();
    }

    /**
     * Type 1 always counts down; type 2 does unless there is no item or its deliver type is 4 or
     * 11; every other type, 10 included, gets no countdown.
     */
    private boolean isCountdownEnabled() {
        if (this.adType == 10) {
            return false;
        }
        AdItem adItem;
        switch (this.adType) {
            case 1:
                return true;
            case 2:
                adItem = this.adItem;
                if (adItem == null || this.adItem.getAdDeliverType() == 4 || this.adItem.getAdDeliverType() == 11) {
                    return false;
                }
                return true;
            default:
                return false;
        }
    }

    private void initView() {
        if (this.countdownView == null) {
            this.countdownView = new CountDownView(this.context);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // Rules 10 and 11 are ALIGN_PARENT_TOP and ALIGN_PARENT_RIGHT; gravity 17 below
            // centers the text.
            params.addRule(10);
            params.addRule(11);
            this.countdownView.setLayoutParams(params);
            this.countdownView.setGravity(17);
            this.countdownView.setVisibility(View.GONE);
            this.countdownView.setId(AdViewIds.maskViewId.get());
            // With badges disabled the view is still created, but it is never added to the parent
            // and switchScreen is not called here.
            if (isBadgeEnabled()) {
                LogUtils.d(TAG, "isEnableShowAdBadge, true");
                ViewZOrderManager.getInstance().addChild(this.parentView, this.countdownView, "zorder_tag_ad_countdown", "zorder_type_ad", params);
                switchScreen(this.isFullScreen, this.videoRatio);
            }
        }
    }

    private boolean isBadgeEnabled() {
        // For build type 1 only the extra value "0" disables badges; every other value, and every
        // other build type, shows them.
        if (Build.getBuildType() == 1) {
            return true ^ "0".equals(SdkConfig.getInstance().getExtraInfo("EnableShowAdBadge"));
        } else {
            return true;
        }
    }

    private void removeLayoutListener() {
        if (this.countdownView != null) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                this.countdownView.getViewTreeObserver().removeOnGlobalLayoutListener(this.globalLayoutListener);
            } else {
                this.countdownView.getViewTreeObserver().removeGlobalOnLayoutListener(this.globalLayoutListener);
            }
        }
    }

    @Override
    public void setVideoSize(int videoSize, int adType) {
        this.adType = adType;
        this.countdownTime = videoSize;
    }

    @Override
    public void hide() {
        removeLayoutListener();
        if (this.countdownView != null) {
            this.countdownView.setVisibility(View.GONE);
        }
        // Clearing the item makes the layout listener's null check skip any pending report.
        this.adItem = null;
    }

    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    @Override
    public void makeInvisible() {
    }

    @Override
    public void setAdItem(AdItem aditem) {
        this.adItem = aditem;
        // A null item keeps the type set earlier by setVideoSize().
        if (this.adItem != null) {
            this.adType = this.adItem.getType();
        }
    }

    @Override
    public void setVideoRatio(int ratio) {
    }

    public void setVisibilityListener(VisibilityListener l) {
        this.visibilityListener = l;
    }

    @Override
    public void show() {
        LogUtils.d(TAG, "show()" + isCountdownEnabled() + ", mCountdown.width = " + this.countdownView.getWidth() + ", mCountdown.getVisibility = " + this.countdownView.getVisibility());
        if (this.countdownView == null || !isCountdownEnabled()) {
            return;
        }
        // A badge that is gone or has no width yet gets laid out by the show() below, so the
        // report waits for that layout pass.
        if (this.countdownView.getVisibility() != View.VISIBLE || this.countdownView.getWidth() <= 0) {
            removeLayoutListener();
            this.countdownView.getViewTreeObserver().addOnGlobalLayoutListener(this.globalLayoutListener);
        }
        this.countdownView.show(this.countdownTime);
    }

    @Override
    public void switchScreen(boolean isFullScreen, float ratio) {
        LogUtils.d(TAG, "switchScreen, isFullScreen=" + isFullScreen + ", ratio=" + ratio);
        this.isFullScreen = isFullScreen;
        this.videoRatio = ratio;
        if (this.countdownView != null) {
            this.countdownView.switchScreen(isFullScreen, ratio);
            removeLayoutListener();
            // A mode switch changes the badge's layout, so its visibility is reported again after
            // the layout settles.
            this.countdownView.getViewTreeObserver().addOnGlobalLayoutListener(this.globalLayoutListener);
        }
    }
}
