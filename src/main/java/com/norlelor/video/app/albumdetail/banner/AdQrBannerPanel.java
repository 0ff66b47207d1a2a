/*
 * Shows a banner on the detail page with a title and a QR code, and drives it through visibility
 * and alpha. getView builds or reuses the root view and wires the focusable container. showBanner,
 * hideBanner and both fade steps then act on that container, and each does nothing while it is
 * null, that is before getView or after onDestroy. setMaxViewAdItem fills in the title and draws a
 * QR bitmap from the ad item's URL. A listener registered in getView hides the banner when its
 * event arrives.
 */
package com.norlelor.video.app.albumdetail.banner;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norlelor.sdk.player.AdItem;
import com.norlelor.sdk.player.ScreenMode;
import com.norlelor.video.app.albumdetail.data.loader.ButtonViewLoader;
import com.norlelor.video.app.albumdetail.pingback.DetailPingBackUtils;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.share.common.widget.CardFocusHelper;
import com.norlelor.video.lib.share.event.EventListener;
import com.norlelor.video.lib.share.event.EventManager;
import com.norlelor.video.lib.share.utils.AnimationUtil;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.norlelor.video.utils.QRUtils;
import com.sccngitv.rzd.R;

public class AdQrBannerPanel implements AdBannerPanel2 {
    /**
     * Must be an Activity, since getView casts it to reach the application context.
     */
    private Context context;
    private LinearLayout container;
    private View rootView;
    private TextView titleText;
    private ImageView qrImage;

    /**
     * Registered in getView for event code 13; whatever the event's arguments, it only hides the
     * banner.
     */
    private EventListener refreshListener = new EventListener() {
        @Override
        public void onEvent(int what, Object arg) {
            AdQrBannerPanel.this.hideBanner();
        }
    };

    private ScreenMode screenMode = ScreenMode.WINDOWED;

    public AdQrBannerPanel(Context context) {
        this.context = context;
    }

    /**
     * Zooms a view gaining focus from 1.0 to 1.05 over 300 ms and a view losing focus back to 1.0
     * over 200 ms. Both scales are stored as view tags, then CardFocusHelper updates the focus
     * highlight.
     */
    private void applyFocusZoom(View v, boolean hasFocus) {
        float zoomRate = 1.0f;
        if (hasFocus) {
            if (v.getTag(R.id.focus_end_scale) != null) {
                zoomRate = ((Float) v.getTag(R.id.focus_end_scale)).floatValue();
            }
            // Skip when the view is already zoomed in or zooming in
            if ((1.05f == v.getScaleX() && 1.05f != 1.0f && zoomRate != 1.0f) || (zoomRate == 1.05f && AnimationUtil.isZoomStarted(v))) {
                return;
            }
            // The tags record the current zoom direction; on the next focus gain the skip check
            // above reads the end scale back.
            v.setTag(R.id.focus_start_scale, Float.valueOf(1.0f));
            v.setTag(R.id.focus_end_scale, Float.valueOf(1.05f));
        } else {
            v.setTag(R.id.focus_start_scale, Float.valueOf(1.05f));
            v.setTag(R.id.focus_end_scale, Float.valueOf(1.0f));
        }

        AnimationUtil.zoomAnimation(v, hasFocus, 1.05f, hasFocus ? 300 : 200, false, null);
        CardFocusHelper.triggerFocus(v, hasFocus);
    }

    @Override
    public void updateFadeIn(ValueAnimator fadeIn) {
        if (this.container == null) {
            return;
        }

        // The banner starts fading in once the animated value passes 41
        int value = -41 + ((Integer) fadeIn.getAnimatedValue()).intValue();
        // Below 41 nothing changes. For example, an animated value of 151 gives 110 and an alpha
        // of 110/220 = 0.5, and 261 reaches full opacity.
        if (value >= 0) {
            if (this.container.getVisibility() != View.VISIBLE) {
                this.container.setVisibility(View.VISIBLE);
            }
            this.container.setAlpha((((float) value) * 1.0f) / 220.0f);
        }
    }

    @Override
    public void hideBanner() {
        if (this.container == null) {
            return;
        }
        this.container.setVisibility(View.GONE);
        this.container.setAlpha(0.0f);
    }

    @Override
    public View getView() {
        // The root view is built once and kept; a view preloaded by ButtonViewLoader is used
        // before inflating the layout.
        if (this.rootView == null) {
            View adView = ButtonViewLoader.getInstance(((Activity) this.context).getApplicationContext()).takeMaxBanner();
            if (adView != null) {
                this.rootView = adView;
            } else {
                this.rootView = LayoutInflater.from(this.context).inflate(R.layout.detail_max_banner, null);
            }
        }
        // The child views and listeners are looked up and set again on each call, so container is
        // restored even after onDestroy cleared it.
        this.container = (LinearLayout) this.rootView.findViewById(R.id.share_detail_maxview_banner_layout);
        this.container.setFocusable(true);
        this.container.setClickable(true);
        this.container.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                AdQrBannerPanel.this.applyFocusZoom(v, hasFocus);
            }
        });
        this.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnimationUtil.shakeAnimation(AdQrBannerPanel.this.context, v, 66);
            }
        });
        this.titleText = (TextView) this.rootView.findViewById(R.id.share_detail_maxview_banner_text);
        this.qrImage = (ImageView) this.rootView.findViewById(R.id.share_detail_maxview_banner_qr_code);
        EventManager.getInstance().getEventController(this.context).registerEventListener(13, this.refreshListener);
        return this.rootView;
    }

    @Override
    public View getBannerLayout() {
        return this.container;
    }

    @Override
    public boolean isFocused() {
        if (this.rootView != null) {
            return this.rootView.hasFocus();
        }
        return false;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
        // Clearing container turns showBanner, hideBanner and both fade steps into no-ops until
        // getView runs again.
        if (this.container != null) {
            this.container.setVisibility(View.GONE);
            this.container = null;
        }
        // qrImage is set only by getView(), so it may still be null here.
        if (this.qrImage != null) {
            this.qrImage.setImageDrawable(null);
        }
    }

    @Override
    public void setMaxViewAdItem(AdItem data) {
        if (data == null || data.getQRItem() == null) {
            LogUtils.e("MaxViewPanel", "setMaxViewAdItem, data error, aditem is null or adItem.getQRItem() is null");
            return;
        }
        // titleText and qrImage are set only by getView, so getView must have run before this.
        this.titleText.setText(data.getQRItem().getTitle());
        // The QR code is drawn square, with the dimen_205dp size used as both width and height.
        this.qrImage.setImageBitmap(QRUtils.createQRImage(data.getQRItem().getUrl(), ResourceUtil.getDimen(R.dimen.dimen_205dp), ResourceUtil.getDimen(R.dimen.dimen_205dp)));
    }

    @Override
    public void showBanner() {
        if (this.container == null) {
            return;
        }
        this.container.setVisibility(View.VISIBLE);
        this.container.setAlpha(1.0f);
        // A show pingback is sent on each call, even if the banner was already visible.
        DetailPingBackUtils.sendAdMaxviewShowPingback();
    }

    @Override
    public void onStateChanged(int blockType) {
    }

    @Override
    public void updateFadeOut(ValueAnimator fadeOut) {
        // Once the container is hidden, later animator frames are ignored.
        if (this.container != null && this.container.getVisibility() != View.GONE) {
            // The animated value is added to 220 and the sum is divided by 220. For example, -55
            // gives 165 and an alpha of 0.75, and anything below -220 hides the container instead.
            int value = 220 + ((Integer) fadeOut.getAnimatedValue()).intValue();
            if (value < 0) {
                this.container.setVisibility(View.GONE);
            } else {
                this.container.setAlpha((((float) value) * 1.0f) / 220.0f);
            }
        }
    }
}
