/*
 * Renders the VIP entry tile: a background image, a rounded album cover and a VIP label whose
 * colors switch with focus. initViews inflates the layout, finds the three child views and applies
 * the unfocused style. setData then hands the model to bindModel, which starts two image loads
 * through loadImage12. Focus changes arrive through onFocusChanged, and updateFocusStyle rebuilds
 * the gradient backgrounds of the label and the tile. Sizes are fixed pixel values resolved once
 * through ResourceUtil.getPx.
 */
package com.norlelor.video.app.epg.ui.search.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.video.component.widget.BlocksView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.StringUtils;
import com.norlelor.video.lib.share.common.model.SearchVipEntryModel;
import com.norlelor.video.lib.share.common.widget.compat.GalaCompatRelativeLayout;
import com.norlelor.video.lib.share.common.widget.roundedimageview.RoundedImageView;
import com.norlelor.video.lib.share.helper.GalaContextCompatHelper;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

public class SearchVipView extends GalaCompatRelativeLayout {
    private static final int entryWidth = ResourceUtil.getPx(628);
    private static final int entryHeight = ResourceUtil.getPx(348);
    private static final int albumWidth = ResourceUtil.getPx(260);
    private static final int albumHeight = ResourceUtil.getPx(360);
    private static final int buttonRadius = ResourceUtil.getPx(30);
    private static final int albumCornerRadius = ResourceUtil.getPx(8);
    /**
     * Each pair gives the start and end colors of a top-left to bottom-right gradient built by
     * createGradientDrawable. The focus pairs apply while focused and the normal pairs otherwise.
     */
    private static final int[] focusTextColors = new int[]{ResourceUtil.getColor(R.color.search_vip_entry_vip_bg_start), ResourceUtil.getColor(R.color.search_vip_entry_vip_bg_end)};
    /**
     * Both entries are the same color, so the unfocused label background is a flat fill;
     * normalBgColors works the same way for the tile.
     */
    private static final int[] normalTextColors = new int[]{ResourceUtil.getColor(R.color.white_opacity_15), ResourceUtil.getColor(R.color.white_opacity_15)};
    private static final int[] normalBgColors = new int[]{ResourceUtil.getColor(R.color.white_opacity_10), ResourceUtil.getColor(R.color.white_opacity_10)};
    private static final int[] focusBgColors = new int[]{ResourceUtil.getColor(R.color.search_vip_entry_bg_start), ResourceUtil.getColor(R.color.search_vip_entry_bg_end)};
    private ImageView bgImage;
    private RoundedImageView albumImage;
    private TextView vipText;
    /**
     * Kept for inflating the layout and for resolving the Activity in loadImage12.
     */
    private Context context;

    public SearchVipView(Context context) {
        this(context, null);
    }

    public SearchVipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchVipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    private Drawable createGradientDrawable(int[] colors, int radius) {
        GradientDrawable mBackground = new GradientDrawable(GradientDrawable.Orientation.TL_BR, colors);
        mBackground.setCornerRadius((float) radius);
        return mBackground;
    }

    private void initViews() {
        LayoutInflater.from(this.context).inflate(R.layout.epg_search_vip_layout, this, true);
        // These params suit a BlocksView parent. When a parent adds this view through addView with
        // its own params, as SearchVipMixView does, those params replace these.
        setLayoutParams(new BlocksView.LayoutParams(entryWidth, entryHeight));
        this.bgImage = (ImageView) findViewById(R.id.epg_vip_result_bg);
        this.albumImage = (RoundedImageView) findViewById(R.id.epg_vip_result_album);
        this.albumImage.setCornerRadius(albumCornerRadius);
        this.albumImage.setBorderColor(Color.parseColor("#DDAE77"));
        this.albumImage.setBorderWidth(R.dimen.dimen_1dp);
        this.vipText = (TextView) findViewById(R.id.epg_search_vip);
        // Applies the unfocused colors right away, so the tile is styled before any focus event
        // arrives.
        updateFocusStyle(false);
    }

    /**
     * An empty URL only logs and returns, so the view keeps whatever image it showed before.
     * Target width and height are set on the request so the loader can size the bitmap to them.
     */
    private void loadImage12(final ImageView imageView, String coverUrl, int targetImgWidth, int targetImgHeight, final int cornerRadius) {
        if (StringUtils.isEmpty(coverUrl)) {
            LogUtils.e("search/SearchVipView", "loadBitmap() -> coverUrl is null !");
            return;
        }
        ImageRequest imageRequest = new ImageRequest(coverUrl, imageView);
        LogUtils.e("search/SearchVipView", "loadBitmap() -> coverUrl :", coverUrl);
        imageRequest.setTargetHeight(targetImgHeight);
        imageRequest.setTargetWidth(targetImgWidth);
        Activity activity = GalaContextCompatHelper.toActivity(this.context);
        ImageProviderApi.getImageProvider().loadImage(imageRequest, activity, new IImageCallbackV2() {
            @Override
            public void onSuccess(ImageRequest request, Bitmap bmp) {
                if (bmp == null) {
                    LogUtils.e("search/SearchVipView", "loadBitmap() -> onSuccess bitmap is null!");
                } else if (request.getCookie() == null) {
                    LogUtils.e("search/SearchVipView", "loadBitmap() -> onSuccess cookie is null!");
                    ImageUtils.releaseBitmapReference(bmp);
                } else if (cornerRadius != 0) {
                    imageView.setImageDrawable(ResourceUtil.getRoundedBitmapDrawable(bmp, false, false, true, false));
                } else {
                    imageView.setImageBitmap(bmp);
                }
            }

            @Override
            public void onFailure(ImageRequest imageRequest, Exception e) {
                LogUtils.e("search/SearchVipView", "loadBitmap() -> onFailure e:", e);
            }
        });
    }

    /**
     * Sets the label's text color and rebuilds the label and tile backgrounds for the given state.
     * Each call allocates new GradientDrawables; the tile's background uses a corner radius of
     * getPx(9).
     */
    private void updateFocusStyle(boolean hasFocus) {
        if (hasFocus) {
            this.vipText.setTextColor(ResourceUtil.getColor(R.color.search_vip_entry_focus));
            this.vipText.setBackgroundDrawable(createGradientDrawable(focusTextColors, buttonRadius));
            setBackgroundDrawable(createGradientDrawable(focusBgColors, ResourceUtil.getPx(9)));
            return;
        }
        this.vipText.setTextColor(ResourceUtil.getColor(R.color.search_vip_entry_normal));
        this.vipText.setBackgroundDrawable(createGradientDrawable(normalTextColors, buttonRadius));
        setBackgroundDrawable(createGradientDrawable(normalBgColors, ResourceUtil.getPx(9)));
    }

    private void bindModel(SearchVipEntryModel searchVipEntryModel) {
        // A null model starts no loads, leaving earlier images in place.
        if (searchVipEntryModel != null) {
            loadImage12(this.albumImage, searchVipEntryModel.album, albumWidth, albumHeight, 0);
            loadImage12(this.bgImage, searchVipEntryModel.bg, entryWidth, entryHeight, ResourceUtil.getPx(9));
        }
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        // Calls super first so the standard focus handling completes before the style is swapped.
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        updateFocusStyle(gainFocus);
    }

    public void setData(SearchVipEntryModel searchVipEntryModel) {
        bindModel(searchVipEntryModel);
    }
}
