/*
 * Builds and drives the pause-time ad overlay: a centered rounded container holding a static
 * image, a QR panel, an ad badge and a web view, a hint text placed above it, and a separate
 * full-size GIF layer added to the grandparent. The presenter created in the constructor supplies
 * the ad zone and the web listener. Callers must call init() before any show, layout or size
 * method, because those dereference the views that initView creates. switchScreen stores the scale
 * that figureZone later applies to the sizes it sets. The show methods make the view visible and
 * report onVisible through the overlay listener, while clearing the content and ending the GIF
 * report onGone.
 */
package com.norlelor.video.player.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.sdk.player.IMediaPlayer;
import com.norlelor.sdk.player.utils.LogUtils;
import com.norlelor.video.lib.framework.core.utils.DisplayUtils;
import com.norlelor.video.player.ui.AdConfigSource;
import com.norlelor.video.player.ui.ad.AdRefreshTimer;
import com.norlelor.video.player.ui.ad.AdUiUtils;
import com.norlelor.video.player.ui.ad.FrameAdWebView;
import com.norlelor.video.player.ui.ad.AdPauseViewParams;
import com.norlelor.video.player.ui.ad.OverlayVisibilityListener;
import com.norlelor.video.player.ui.ad.WrapperAdItem;
import com.norlelor.video.player.ui.ad.common.PanelParams;
import com.norlelor.video.player.ui.ad.common.QRPanel;
import com.norlelor.video.player.ui.ad.frontad.ResourceUtils;
import com.norlelor.video.player.utils.ViewAnimationUtils;
import com.sccngitv.rzd.R;
import com.norlelor.video.lib.framework.core.utils.StringUtils;

import java.util.concurrent.atomic.AtomicInteger;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 播放器暂停广告界面
 */

public class PauseAdView extends RelativeLayout {
    private Context context;
    String logTag;
    private PauseAdPresenter adPresenter;
    public FrameAdWebView mWebViewController;
    /**
     * Multiplier applied to the sizes set by the layout helpers; switchScreen sets it, but it only
     * takes effect when figureZone runs next.
     */
    private float scale = 1;
    /**
     * Static, so all instances draw from one counter and each container gets a distinct id; the id
     * matters because the hint text is positioned with an ABOVE rule that references it.
     */
    private final static AtomicInteger viewIdGenerator = new AtomicInteger(
            0x949F);
    private FrameLayout container;
    private QRPanel qrPanel;
    private TextView hideAdText;
    private FrameLayout gifContainer;
    private ImageView imageView;
    TextView gifTagText;
    GifImageView gifImageView;
    private TextView adTagText;
    private boolean fullScreen;
    /**
     * Receives onVisible/onGone events; it starts as a wrapper around a null listener so it is
     * non-null from construction, and setOnOverlayVisibilityChangedListener replaces it.
     */
    AdRefreshTimer overlayVisibilityListener = new AdRefreshTimer(null);
    /**
     * Guards initView so the view tree is built once; resetContent also checks it because every
     * child view is still null before initView.
     */
    private boolean hasInited = false;
    private AdConfigSource videoInfo;

    /**
     * Only stores the inputs and creates the presenter; no child views exist until init() is
     * called.
     */
    public PauseAdView(Context context, IMediaPlayer player, AdConfigSource item) {
        super(context);
        this.context = context;
        this.videoInfo = item;

        logTag = "Player/ads/PauseAdView@"
                + Integer.toHexString(this.hashCode());
        adPresenter = new PauseAdPresenter(this, player);
    }

    public interface PauseCallback {

        void onFadeAnimationEnd(int videoType);

        void onGifAnimationEnd(int videoType);
    }

    /**
     * Only VISIBLE and GONE are forwarded; any other value, such as INVISIBLE, leaves this view's
     * visibility unchanged.
     */
    private void setViewVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            this.setVisibility(View.VISIBLE);
        } else if (visibility == View.GONE) {
            this.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the rounded container and reports the overlay as gone, so every content reset produces
     * a gone event for the listener.
     */
    private void hideContainer() {
        container.setVisibility(View.GONE);
        if (overlayVisibilityListener != null) {
            overlayVisibilityListener.onGone();
        }
    }

    /**
     * Clears every content view and releases the views' references to their bitmaps; it returns
     * early before initView because the fields are still null then.
     */
    private void resetContent() {
        if (!hasInited) {
            return;
        }
        imageView.setVisibility(View.GONE);
        imageView.setImageBitmap(null);
        qrPanel.setVisibility(View.GONE);
        qrPanel.clear();
        adTagText.setVisibility(View.GONE);
        gifTagText.setVisibility(GONE);
        gifImageView.setVisibility(View.GONE);
        hideContainer();
        if (mWebViewController != null) {
            mWebViewController.hide();
        }
    }


    /**
     * 获取广告位布局尺寸参数（缩放比例=1）
     */
    private Rect getRectByAdParams() {
        // Computes the container bounds from the ad zone instead of from layout, horizontally
        // centered on the screen and 110dp from the top, with no scale applied; with no zone the
        // empty Rect is returned.
        AdPauseViewParams adZoneParams = adPresenter.getAdZone();
        int left, top, right, bottom;
        Rect containerRect = new Rect();
        // adZoneParams may be null
        if (adZoneParams != null) {
            int height = adZoneParams.getRealHeight();
            int width = adZoneParams.getRealWidth();
            // 若扫码框显示，需要加上扫码框宽度
            if (qrPanel.getVisibility() == VISIBLE) {
                // getDimension returns a float and the compound assignment truncates the sum back
                // to int; a visible QR panel widens the centered block, so left moves left by half
                // the added width.
                width += context.getResources().getDimension(
                        R.dimen.dimen_243dp);
            }
            // Example: screen width 1920 and width 800 give left = 560 and right = 1920 - 560 =
            // 1360; for an odd difference such as 1921 - 800 both halves round down and the rect
            // comes out one pixel wider than width.
            left = (DisplayUtils.getScreenWidth() - width) / 2;
            top = (int) context.getResources().getDimension(R.dimen.dimen_110dp);
            right = DisplayUtils.getScreenWidth()
                    - (DisplayUtils.getScreenWidth() - width) / 2;
            // bottom is the zone height plus the same 110dp top offset, so the rect's height
            // equals the zone height.
            bottom = height
                    + (int) context.getResources()
                            .getDimension(R.dimen.dimen_110dp);
            containerRect = new Rect(left, top, right, bottom);
        }
        return containerRect;
    }

    /**
     * Styles the QR panel: a rounded 6dp background, then title, divider line, QR image and
     * description stacked vertically by top margins of 14dp, 55dp, 73dp and 275dp. It must run
     * after qrPanel is created and initialised, which initView ensures.
     */
    @SuppressWarnings("deprecation")
    private void applyPanelParams() {
        // panel setting
        AdUiUtils.setRoundedBackground(qrPanel, context,
                AdUtils.getPixelSize(context, R.dimen.dimen_6dp), context
                        .getResources()
                        .getColor(R.color.ad_qr_solid_color));

        // title text setting
        PanelParams title = new PanelParams();
        title.setTextSize(ResourceUtils.getDimensionPixelSize(context,
                R.dimen.dimen_24dp));
        title.setTextColor(Color.parseColor("#f8f8f8"));
        title.setHeight(ResourceUtils.getDimensionPixelSize(context,
                R.dimen.dimen_30dp));
        title.setWidth(ResourceUtils.getDimensionPixelSize(context,
                R.dimen.dimen_192dp));
        title.setTopMargin(ResourceUtils.getDimensionPixelSize(context,
                R.dimen.dimen_14dp));
        title.setLeftMargin(ResourceUtils.getDimensionPixelSize(context,
                R.dimen.dimen_20dp));
        qrPanel.setTitleParams(title);

        // qr setting
        PanelParams qrParams = new PanelParams();
        qrParams.setLeftMargin(ResourceUtils.getDimensionPixelSize(context,
                R.dimen.dimen_17dp));
        qrParams.setTopMargin(ResourceUtils.getDimensionPixelSize(context,
                R.dimen.dimen_73dp));
        qrParams.setWidth(ResourceUtils.getDimensionPixelSize(context,
                R.dimen.dimen_200dp));
        qrParams.setHeight(ResourceUtils.getDimensionPixelSize(context,
                R.dimen.dimen_200dp));
        qrParams.setPaddingBottom(ResourceUtils.getDimensionPixelSize(context,
                R.dimen.dimen_13dp));
        qrParams.setPaddingLeft(ResourceUtils.getDimensionPixelSize(context,
                R.dimen.dimen_13dp));
        qrParams.setPaddingRight(ResourceUtils.getDimensionPixelSize(context,
                R.dimen.dimen_13dp));
        qrParams.setPaddingTop(ResourceUtils.getDimensionPixelSize(context,
                R.dimen.dimen_13dp));
        qrParams.setAlpha(Color.parseColor("#FFFFFF"));
        qrPanel.setQRParams(qrParams);

        // description text setting
        PanelParams desc = new PanelParams();
        desc.setLeftMargin(ResourceUtils.getDimensionPixelSize(context,
                R.dimen.dimen_18dp));
        desc.setTopMargin(ResourceUtils.getDimensionPixelSize(context,
                R.dimen.dimen_275dp));
        desc.setHeight(ResourceUtils.getDimensionPixelSize(context,
                R.dimen.dimen_48dp));
        desc.setWidth(ResourceUtils.getDimensionPixelSize(context,
                R.dimen.dimen_201dp));
        desc.setTextSize(ResourceUtils.getDimensionPixelSize(context,
                R.dimen.dimen_19dp));
        desc.setTextColor(Color.parseColor("#b2b2b2"));
        qrPanel.setDescriptionParams(desc);

        // line params setting
        PanelParams lineParams = new PanelParams();
        lineParams.setLeftMargin(ResourceUtils.getDimensionPixelSize(context,
                R.dimen.dimen_17dp));
        lineParams.setHeight(ResourceUtils.getDimensionPixelSize(context,
                R.dimen.dimen_1dp));
        lineParams.setWidth(ResourceUtils.getDimensionPixelSize(context,
                R.dimen.dimen_200dp));
        lineParams.setTopMargin(ResourceUtils.getDimensionPixelSize(context,
                R.dimen.dimen_55dp));
        qrPanel.setLineParams(lineParams);

    }

    /**
     * Builds the whole view tree; hasInited is set before anything else, so a repeated call
     * returns immediately.
     */
    private void initView() {
        LogUtils.d(this.logTag, "initView mIsFullScreen = " + this.fullScreen
                + ",hasInited = " + this.hasInited);
        if (hasInited) {
            return;
        }
        hasInited = true;
        // The container wraps its content and is centered in this layout; it starts GONE and
        // becomes visible only through showAndNotify.
        container = new FrameLayout(context);
        AdUiUtils.setRoundedBackground(container, context, context
                .getResources().getDimensionPixelSize(R.dimen.dimen_6dp),
                Color.TRANSPARENT);
        LayoutParams containerParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        containerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.addView(container, containerParams);
        // The id is assigned here so the ABOVE rule built later for the hint text can read
        // container.getId().
        container.setId(viewIdGenerator.getAndIncrement());
        container.setVisibility(View.GONE);

        imageView = new ImageView(context);
        FrameLayout.LayoutParams imageParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        // FIT_XY stretches the bitmap to whatever size updateImageSize later gives this view.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setVisibility(View.GONE);
        container.addView(imageView, imageParams);

        // 广告文本标识
        adTagText = new TextView(context);
        FrameLayout.LayoutParams tagTxtParams = new FrameLayout.LayoutParams(
                AdUtils.getPixelSize(context, R.dimen.pause_tag_txt_width),
                AdUtils.getPixelSize(context, R.dimen.pause_tag_txt_height));
        AdUiUtils.setCornerBackground(adTagText, context, AdUtils
                .getPixelSize(context, R.dimen.dimen_6dp), 0, 0, 0,
                this.context.getResources().getColor(R.color.ad_logo_solid_color));

        adTagText.setText(context.getResources().getString(R.string.ad_tag_text));
        adTagText.setTextSize(TypedValue.COMPLEX_UNIT_PX, AdUtils
                .getPixelSize(context, R.dimen.pause_tag_txt_size));
        adTagText.setGravity(Gravity.CENTER);
        adTagText.setTextColor(Color.parseColor("#F1F1F1"));
        adTagText.setVisibility(View.GONE);
        container.addView(adTagText, tagTxtParams);

        qrPanel = new QRPanel(context);
        FrameLayout.LayoutParams qrPanelParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        container.addView(qrPanel, qrPanelParams);
        // qrPanel must exist and be initialised before applyPanelParams and getRectByAdParams,
        // which read and style it.
        qrPanel.init();

        // The hint text is a child of this RelativeLayout rather than of container, so its params
        // are RelativeLayout params and updateHintSize must use updateRelativeViewLayout.
        hideAdText = new TextView(this.context);
        LayoutParams logoTxtParams = new LayoutParams(AdUtils
                .getPixelSize(this.context, R.dimen.dimen_224dp), AdUtils
                .getPixelSize(this.context, R.dimen.dimen_36dp));

        int[] colors = {
                Color.parseColor("#F25A5A5A"),
                Color.parseColor("#F22C2C2C")
        };
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM, colors);

        gradientDrawable.setCornerRadius(90F);
        hideAdText.setBackgroundDrawable(gradientDrawable);
        hideAdText.setGravity(Gravity.CENTER);
        hideAdText.setTextColor(Color.parseColor("#ffffff"));
        logoTxtParams.addRule(RelativeLayout.ABOVE, container.getId());
        logoTxtParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        SpannableStringBuilder builder = new SpannableStringBuilder();

        // The hint text is built only when the config gives a non-empty word; otherwise the hint
        // has no text and showHintText keeps it hidden.
        String word = this.videoInfo.getHidePausedAdText();
        if (!StringUtils.isEmpty(word)) {
            String newWord = word.trim();
            // Words of three or more characters are cut to their first two and trimmed again; for
            // example "MENU" becomes "ME", while "OK" stays whole.
            if (newWord.length() >= 3) {
                newWord = newWord.substring(0, 2).trim();
            }

            word = context.getResources().getString(R.string.left_bracket)
                    + newWord
                    + context.getResources().getString(R.string.jian)
                    + context.getResources().getString(R.string.right_bracket);
            // The highlight span covers the whole bracketed part, brackets included; the leading
            // and trailing strings keep the white text color.
            SpannableString highLightSpannableString = new SpannableString(word);
            highLightSpannableString.setSpan(new ForegroundColorSpan(context
                    .getResources().getColor(R.color.high_light_color)), 0,
                    word.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.append(context.getResources().getString(R.string.an))
                    .append(highLightSpannableString).append(
                            context.getResources().getString(R.string.hide_ad));
            hideAdText.setText(builder);
        }
        hideAdText.setVisibility(View.GONE);
        this.addView(hideAdText, logoTxtParams);
        // Created only after the presenter exists, since it takes the presenter's H5 listener.
        mWebViewController = new FrameAdWebView(container, context,
                this.adPresenter.getH5Listener());
        applyPanelParams();

        // The GIF layer is a separate full-size FrameLayout rather than a child of container, so
        // it can cover the whole area of the grandparent it is attached to.
        gifContainer = new FrameLayout(context);
        gifImageView = new GifImageView(context);
        gifImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        gifImageView.setVisibility(View.GONE);
        gifContainer.addView(gifImageView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        gifTagText = new TextView(context);
        FrameLayout.LayoutParams gifTagParams = new FrameLayout.LayoutParams(
                AdUtils.getPixelSize(context, R.dimen.pause_tag_txt_width),
                AdUtils.getPixelSize(context, R.dimen.pause_tag_txt_height));
        gifTagParams.leftMargin = AdUtils.getPixelSize(context, R.dimen.pause_gif_tag_txt_leftmargin);
        gifTagParams.topMargin = AdUtils.getPixelSize(context, R.dimen.pause_gif_tag_txt_topmargin);

        gifTagText.setBackgroundColor(Color.parseColor("#BF000000"));
        gifTagText.setText(context.getResources().getString(R.string.ad_tag_text));
        gifTagText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                AdUtils.getPixelSize(context, R.dimen.pause_tag_txt_size));
        gifTagText.setGravity(Gravity.CENTER);
        gifTagText.setTextColor(Color.parseColor("#F1F1F1"));
        gifTagText.setVisibility(View.GONE);
        gifContainer.addView(gifTagText, gifTagParams);

        // The GIF layer is attached only if this view already sits two levels deep, so init() must
        // run after this view has been added to a parent that itself has a parent; otherwise
        // gifContainer stays outside the hierarchy.
        if (getParent() != null && getParent().getParent() != null) {
            ((ViewGroup) getParent().getParent()).addView(gifContainer,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
        }

        // fullScreen starts false, so a view initialised before switchScreen(true, ...) is hidden
        // right away.
        if (!fullScreen) {
            hide();
        }
    }

    /**
     * Example: an 800x450 zone at scale 0.5 gives a 400x225 image; the -1 arguments leave the
     * margins unchanged, and the text size is ignored because an ImageView is not a TextView.
     */
    private void updateImageSize(AdPauseViewParams adZoneParams) {
        int width = (int) (adZoneParams.getRealWidth() * scale);
        int height = (int) (adZoneParams.getRealHeight() * scale);
        updateViewLayout(imageView, width, height, -1, -1, -1, -1, -1);
    }

    /**
     * The panel's left margin is the scaled zone width, so it starts where the image ends, and its
     * height matches the scaled image height; its width is 232dp scaled. Example: an 800x450 zone
     * at scale 0.5 gives leftMargin 400 and height 225.
     */
    private void updateQRPanelSize(AdPauseViewParams adZoneParams) {
        int qrWidth = (int) (AdUtils.getPixelSize(context, R.dimen.dimen_232dp) * scale);
        int qrRightMargin = (int) (adZoneParams.getRealWidth() * scale);
        int qrBottomMargin = (int) (adZoneParams.getRealHeight() * scale);
        updateViewLayout(qrPanel, qrWidth, qrBottomMargin, qrRightMargin,
                -1, -1, -1, -1);
    }

    /**
     * Returns on null params; otherwise initView must already have run, because every helper
     * dereferences the child views and the web controller. Tag and hint sizes depend only on
     * scale, the rest also on the zone.
     */
    private void layoutForAdZone(AdPauseViewParams adZoneParams) {
        if (adZoneParams == null) {
            return;
        }

        updateTagSize();
        updateHintSize();
        updateWebViewSize(adZoneParams);
        updateImageSize(adZoneParams);
        updateQRPanelSize(adZoneParams);
        qrPanel.resetSize(scale);
    }

    /**
     * The text size is scaled together with the box, so the badge text keeps its proportion at any
     * scale.
     */
    private void updateTagSize() {
        updateViewLayout(adTagText,
                (int) (AdUtils.getPixelSize(context, R.dimen.pause_tag_txt_width) * scale),
                (int) (AdUtils.getPixelSize(context, R.dimen.pause_tag_txt_height) * scale),
                -1,
                -1, -1, -1,
                (int) (AdUtils.getPixelSize(context, R.dimen.pause_tag_txt_size) * scale));
    }

    /**
     * The scaled 10dp bottom margin keeps a gap between the hint and the container it sits above;
     * the scaled 19dp value becomes its text size.
     */
    private void updateHintSize() {
        updateRelativeViewLayout(hideAdText,
                (int) (AdUtils.getPixelSize(context, R.dimen.dimen_224dp) * scale),
                (int) (AdUtils.getPixelSize(context, R.dimen.dimen_36dp) * scale),
                -1,
                -1, -1,
                (int) (AdUtils.getPixelSize(context, R.dimen.dimen_10dp) * scale),
                (int) (AdUtils.getPixelSize(context, R.dimen.dimen_19dp) * scale));
    }

    /**
     * Public entry point for re-laying out the content after a zone or scale change; it uses the
     * scale from the last switchScreen.
     */
    public void figureZone(AdPauseViewParams adZoneParams) {
        LogUtils.d(this.logTag, "figureZone(), params=" + adZoneParams);
        this.layoutForAdZone(adZoneParams);
    }

    /**
     * Returns the area the ad may occupy, computed from the zone even while hidden, with 36dp
     * added to the bottom; an empty rect (no zone) is returned unchanged, and a shown GIF
     * overrides the result.
     */
    public Rect getNeedRect() {
        Rect containerRect = new Rect();
        LogUtils.d(this.logTag, "getShowRect mContainer = " + this.container);
        if (this.container != null) {
            containerRect = getRectByAdParams();
            if (!AdUiUtils.isEmptyRect(containerRect)) {
                containerRect.bottom += (int) context.getResources().getDimension(
                        R.dimen.dimen_36dp);
            }
        }
        if (gifImageView != null && gifImageView.isShown()) {
            // getGlobalVisibleRect writes into containerRect and replaces the values computed
            // above with the GIF's on-screen bounds.
            gifImageView.getGlobalVisibleRect(containerRect);
        }

        LogUtils.d(this.logTag, "getNeedRect containerRect = " + containerRect);
        return containerRect;
    }

    /**
     * This accessor and getPresenter return the same presenter, exposed through two different
     * types.
     */
    public OverlapChecker getPauseAudioObserver() {
        return this.adPresenter;
    }

    public AdPresenterBase getPresenter() {
        return this.adPresenter;
    }

    /**
     * Prefers the container's real on-screen bounds and falls back to the zone-based rect when
     * layout has not produced any yet; the result is empty unless the container or the GIF is
     * shown.
     */
    public Rect getShowRect() {
        Rect containerRect = new Rect();
        LogUtils.d(this.logTag, "getShowRect mContainer = " + this.container);
        if (this.container != null && container.isShown()) {
            container.getGlobalVisibleRect(containerRect);
            if (AdUiUtils.isEmptyRect(containerRect)) {
                containerRect = getRectByAdParams();
            }
            // 加上上方隐藏提示文字的高度
            containerRect.top -= (int) context.getResources().getDimension(
                    R.dimen.dimen_36dp);
        }
        // A shown GIF replaces the result entirely with its own global bounds.
        if (gifImageView != null && gifImageView.isShown()) {
            gifImageView.getGlobalVisibleRect(containerRect);
        }
        LogUtils.d(this.logTag, "getShowRect containerRect = " + containerRect);
        return containerRect;
    }

    public FrameAdWebView getWebViewController() {
        return this.mWebViewController;
    }

    /**
     * When this view is not shown (it or an ancestor is not visible, or it is detached), the
     * content stays in place and only the web view is hidden; a full reset and GONE happen only
     * while it is shown.
     */
    public void hide() {
        LogUtils.d(this.logTag, "hide()");
        if (!this.isShown()) {
            if (this.mWebViewController != null) {
                this.mWebViewController.hide();
            }
            return;
        }

        this.resetContent();
        this.setViewVisibility(View.GONE);
    }

    /**
     * After the first call, repeated calls do nothing.
     */
    public void init() {
        if (!hasInited) {
            initView();
        }
    }

    /**
     * @param fullScreen
     *            是否大窗
     * @param scale
     *            当前大小窗缩放比例
     */
    public void switchScreen(boolean fullScreen, float scale) {
        // Leaving fullscreen hides the ad, but entering it shows nothing, so a show method must be
        // called again; the new scale is only used by the next figureZone.
        this.scale = scale;// 切换大小时修改缩放比例
        this.fullScreen = fullScreen;
        if (!fullScreen) {
            hide();
        }
    }

    /**
     * Each call wraps the listener in a new AdRefreshTimer and replaces the previous wrapper.
     */
    public void setOnOverlayVisibilityChangedListener(
            final OverlayVisibilityListener listener) {
        this.overlayVisibilityListener = new AdRefreshTimer(listener);
    }

    /**
     * Plays the GIF once over the player: with a loop count of 1 the end listener fires after a
     * single pass and starts the shrink-and-clean-up chain. The image, QR panel and hint are
     * hidden, yet the container is still made visible through showAndNotify. A null GIF returns
     * with nothing changed.
     */
    public void showPauseGif(WrapperAdItem item, Bitmap bitmap, GifDrawable gif,
            int videoType, PauseCallback callback) {
        LogUtils.d(this.logTag, "showPauseGif gifImg=" + gif);
        if (gif == null) {
            return;
        }
        gif.setLoopCount(1);
        gif.setAnimationListener(new GifAnimationListener(this, callback, videoType));
        updateGifTagVisibility(item);
        // bringToFront moves the GIF layer above its siblings in the grandparent, so it draws over
        // the player.
        gifContainer.bringToFront();

        gifImageView.setImageDrawable(gif);
        gifImageView.setVisibility(View.VISIBLE);

        imageView.setVisibility(View.GONE);
        qrPanel.setVisibility(View.GONE);
        hideAdText.setVisibility(View.GONE);
        setViewVisibility(View.VISIBLE);
        showAndNotify();
    }

    /**
     * The static nested listeners hold the view explicitly instead of capturing it, and pass
     * videoType through as position to both callbacks.
     */
    static class GifAnimationListener implements GifDrawable.AnimationListener {
        final PauseAdView view;
        final PauseAdView.PauseCallback callback;
        final int position;

        GifAnimationListener(PauseAdView view, PauseAdView.PauseCallback callback, int videoType) {
            this.view = view;
            this.callback = callback;
            this.position = videoType;
        }

        /**
         * Order of events: onGifAnimationEnd first, then a 300 ms scale from 1 to 0.84, then
         * onFadeAnimationEnd from the nested listener.
         */
        @Override
        public void onAnimationEnd() {
            LogUtils.d(view.logTag, "showPauseGif end");
            if (callback != null) {
                callback.onGifAnimationEnd(position);
            }

            ViewAnimationUtils.scaleWithCallback(view.gifImageView,
                    1f, 0.84f,
                    300L, new FadeAnimationListener(this));

        }

        static class FadeAnimationListener implements ViewAnimationUtils.AnimationEndListener {
            final GifAnimationListener parent;

            FadeAnimationListener(GifAnimationListener parent) {
                this.parent = parent;
            }

            /**
             * Resets the scale to 1 so the next GIF starts at full size, clears the drawable and
             * hides the GIF layer and its badge before reporting gone.
             */
            @Override
            public void onAnimationEnd() {
                if (parent.callback != null) {
                    parent.callback.onFadeAnimationEnd(parent.position);
                }

                parent.view.gifImageView.setScaleX(1f);
                parent.view.gifImageView.setScaleY(1f);
                parent.view.gifImageView.setImageBitmap(null);
                parent.view.gifImageView.setVisibility(View.GONE);
                parent.view.gifTagText.setVisibility(GONE);
                if (parent.view.overlayVisibilityListener != null) {
                    parent.view.overlayVisibilityListener.onGone();
                }
            }
        }
    }

    /**
     * A null bitmap returns with nothing changed; otherwise the QR panel and web view are hidden
     * so only the image and the optional badge show, then the container is revealed and the hint
     * fades in.
     */
    public void showPauseImg(WrapperAdItem item, final Bitmap bitmap) {
        LogUtils.d(this.logTag, "showPauseImg adImg=" + bitmap);

        if (bitmap == null) {
            return;
        }

        updateTagVisibility(item);
        AdUiUtils.setRoundedImage(imageView, context, bitmap);
        imageView.setVisibility(View.VISIBLE);
        qrPanel.setVisibility(View.GONE);
        if (mWebViewController != null) {
            mWebViewController.hide();
        }
        setViewVisibility(View.VISIBLE);
        showAndNotify();
        showHintText();
    }

    /**
     * The GIF badge appears only when the item asks for it; item must be non-null.
     */
    private void updateGifTagVisibility(WrapperAdItem item) {
        if (!item.isNeedAdBadge()) {
            gifTagText.setVisibility(GONE);
        } else {
            gifTagText.setVisibility(VISIBLE);
        }
    }

    private void updateTagVisibility(WrapperAdItem item) {
        if (!item.isNeedAdBadge()) {
            adTagText.setVisibility(View.GONE);
        } else {
            adTagText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * While this view is not attached to a window, getHandler returns null and the method returns
     * before showing the container, so no onVisible is sent. onVisible is posted to run after the
     * current message, once the visibility change is applied.
     */
    private void showAndNotify() {
        final Handler handler = getHandler();
        if (handler == null) {
            return;
        }
        container.setVisibility(VISIBLE);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (overlayVisibilityListener != null) {
                    overlayVisibilityListener.onVisible();
                }
            }
        });
    }

    /**
     * The hint has text only if initView built it from a non-empty config word; only then is it
     * shown and faded in with ViewAnimationUtils.
     */
    private void showHintText() {
        if (hideAdText.getText() == null || hideAdText.getText().equals("")) {
            hideAdText.setVisibility(View.GONE);
        } else {
            hideAdText.setVisibility(VISIBLE);
            ViewAnimationUtils.fadeIn(hideAdText, 0, 300, null);
        }
    }

    /**
     * Only render type 4 is shown here; any other type returns without touching the views, and
     * showing the web content itself is left to the controller.
     */
    public void showPauseWeb(WrapperAdItem info) {
        LogUtils.d(this.logTag, "showPauseWeb mWebViewController = "
                + this.mWebViewController);
        if (info.getRenderType() != 4) {
            return;
        }

        updateTagVisibility(info);
        imageView.setVisibility(View.GONE);
        qrPanel.setVisibility(View.GONE);
        if (mWebViewController != null) {
            mWebViewController.showWebView();
        }
        setViewVisibility(VISIBLE);
        showAndNotify();
        showHintText();
    }

    /**
     * There are no null checks here: item.getQRItem() must be non-null, and both bitmaps go
     * straight to the image view and the panel. A visible qrPanel also widens the zone-based rect
     * in getRectByAdParams by 243dp.
     */
    public void showPauseWithQR(WrapperAdItem item, Bitmap adImg, Bitmap qrBitmap) {
        LogUtils.d(this.logTag, "showPauseWithQR");
        updateTagVisibility(item);
        AdUiUtils.setRoundedImage(imageView, context, adImg);

        qrPanel.setBitmap(qrBitmap);
        qrPanel.setTitle(item.getQRItem().getTitle());
        qrPanel.setDescription(item.getQRItem().getContent());
        imageView.setVisibility(View.VISIBLE);
        qrPanel.setVisibility(View.VISIBLE);
        if (mWebViewController != null) {
            mWebViewController.hide();
        }

        setViewVisibility(View.VISIBLE);
        showAndNotify();
        showHintText();
    }

    /**
     * A negative argument means "leave that field unchanged", which is why callers pass -1. The
     * params are cast to FrameLayout.LayoutParams, so the view must be a child of a FrameLayout
     * such as container. For a TextView the text size is applied without the negative check, so
     * callers must pass a real size for text views.
     */
    private void updateViewLayout(View view, int width, int height, int leftMargin,
            int topMargin, int rightMargin, int bottomMargin, int textSize) {
        LogUtils.d(this.logTag, "updateViewSize:" + view + " w=" + width
                + " h=" + height);

        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (width >= 0)
            params.width = width;
        if (height >= 0)
            params.height = height;
        if (leftMargin >= 0) {
            params.leftMargin = leftMargin;
        }
        if (topMargin >= 0) {
            params.topMargin = topMargin;
        }
        if (rightMargin >= 0) {
            params.rightMargin = rightMargin;
        }
        if (bottomMargin >= 0) {
            params.bottomMargin = bottomMargin;
        }
        view.setLayoutParams(params);
    }

    /**
     * Same as updateViewLayout, but for children of this RelativeLayout; the params are changed in
     * place, so their ABOVE and CENTER_HORIZONTAL rules are kept.
     */
    private void updateRelativeViewLayout(View view, int width, int height, int leftMargin,
            int topMargin, int rightMargin, int bottomMargin, int textSize) {
        LogUtils.d(this.logTag, "updateViewSize:" + view);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
        if (width >= 0)
            params.width = width;
        if (height >= 0)
            params.height = height;
        if (leftMargin >= 0) {
            params.leftMargin = leftMargin;
        }
        if (topMargin >= 0) {
            params.topMargin = topMargin;
        }
        if (rightMargin >= 0) {
            params.rightMargin = rightMargin;
        }
        if (bottomMargin >= 0) {
            params.bottomMargin = bottomMargin;
        }
        view.setLayoutParams(params);
    }

    /**
     * Passes the unscaled zone size, height first and then width, so the web view size does not
     * follow the scale factor.
     */
    private void updateWebViewSize(AdPauseViewParams adZoneParams) {
        mWebViewController.setWebViewSize(adZoneParams.getRealHeight(), adZoneParams.getRealWidth());
    }
}
