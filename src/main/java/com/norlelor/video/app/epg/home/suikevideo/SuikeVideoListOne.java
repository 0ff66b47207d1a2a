/*
 * Inflates one list item with a cover image, a play icon, gradient-capable text and a time line.
 * The list view drives the item through the methods here: loadImage fetches a 480x270 cover, the
 * focus and normal styles switch the background, text color and icon visibility, and the gradient
 * calls pass straight to the text view. The cover's tag records the latest requested URL, which
 * lets a late image callback be matched against it.
 */
package com.norlelor.video.app.epg.home.suikevideo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norlelor.imageprovider.ImageProviderApi;
import com.norlelor.imageprovider.base.IImageCallbackV2;
import com.norlelor.imageprovider.base.ImageRequest;
import com.norlelor.imageprovider.util.ImageUtils;
import com.norlelor.imageprovider.view.GalaImageView;
import com.norlelor.video.widget.util.LogUtils;
import com.norlelor.video.lib.framework.core.utils.PicSizeUtils;
import com.norlelor.video.lib.share.ai.BaseIconTextProvider;
import com.norlelor.video.lib.share.ifimpl.logrecord.utils.LogRecordUtils;
import com.norlelor.video.lib.share.utils.ResourceUtil;
import com.sccngitv.rzd.R;

/**
 * 自定义View  ： 绽放tab页面 剧集表定制化组件
 */
public class SuikeVideoListOne extends RelativeLayout {
    private final String logTag = LogRecordUtils.buildLogTag(this, "suike/listOne");

    RelativeLayout bgLayout;
    BaseIconTextProvider iconProvider;
    GalaImageView coverImage;
    ImageView playIcon;
    SuikeGradientTextView gradientText;
    RelativeLayout contentLayout;
    TextView timeText;
    View dividerView;

    public SuikeVideoListOne(Context context) {
        this(context, null);
    }

    public SuikeVideoListOne(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuikeVideoListOne(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Looks up each child by id from the inflated layout; the other methods use these fields
     * without null checks.
     */
    private void initView(Context context) {
        LogUtils.i(logTag, "initView");
        inflate(context, R.layout.epg_suike_shortvideo_listitem, this);

        bgLayout = findViewById(R.id.rl_bg);
        coverImage = findViewById(R.id.iv_cover);
        playIcon = findViewById(R.id.iv_playicon);
        gradientText = findViewById(R.id.tv_content);
        contentLayout = findViewById(R.id.rl_content);
        timeText = findViewById(R.id.tv_time);
        dividerView = findViewById(R.id.view_line);
    }

    public void clearTextViewGradient() {
        LogUtils.i(logTag, "clearTextViewGradient");
        gradientText.clearTextViewGradient();
    }

    public void loadImage(final String picUrl) {
        // The URL is first sized for 480x270. If the result is empty, the method returns early and
        // keeps the previous image and tag.
        String sizedUrl = PicSizeUtils.getUrlWithSize(PicSizeUtils.PhotoSize._480_270, picUrl);
        if (TextUtils.isEmpty(sizedUrl)) {
            return;
        }

        // A bitmap is applied only if its URL still equals this tag. For example, if URL A is
        // requested, then URL B, and A's bitmap arrives last, the tag is B, so A's bitmap is
        // released instead of being shown.
        coverImage.setTag(sizedUrl);//记录最后一次请求url

        final String finalSizedUrl = sizedUrl;
        ImageRequest imageRequest = new ImageRequest(finalSizedUrl);

        ImageProviderApi.getImageProvider().loadImage(imageRequest, coverImage, new IImageCallbackV2() {
            @Override
            public void onSuccess(ImageRequest imageRequest, final Bitmap bitmap) {
                if (bitmap != null) {
                    if (coverImage != null && finalSizedUrl.equals(coverImage.getTag())) {
                        coverImage.setImageBitmap(bitmap);
                    } else {
                        // A bitmap that is not shown has its reference released through
                        // ImageUtils.
                        ImageUtils.releaseBitmapReference(bitmap);
                    }
                }
            }

            @Override
            public void onFailure(ImageRequest imageRequest, Exception e) {

            }
        });
    }

    /**
     * A focused item shows the play icon on a light background with dark text. It allows three
     * text lines, but only when iconProvider has been set.
     */
    public void setFocusStyle() {
        playIcon.setVisibility(View.VISIBLE);

        bgLayout.setBackgroundColor(Color.parseColor("#F8F8F8"));
        gradientText.setTextColor(Color.parseColor("#2B2B2B"));
        if (iconProvider != null) {
            iconProvider.setTextMaxLines(3);
        }
    }

    /**
     * 0D is the alpha byte, so the background is white at about 5% opacity. A playing item uses
     * the select text color, and the text is limited to two lines when iconProvider is set.
     */
    public void setNormalStyle(boolean isPlaying) {
        playIcon.setVisibility(View.GONE);

        bgLayout.setBackgroundColor(Color.parseColor("#0DFFFFFF"));
        gradientText.setTextColor(ResourceUtil.getColor(isPlaying ? R.color.local_common_select_text_color :
                R.color.local_common_text_color_ebebeb));
        if (iconProvider != null) {
            iconProvider.setTextMaxLines(2);
        }
    }

    public void setTextViewGradient(int startColor, int endColor) {
        LogUtils.i(logTag, "setTextViewGradient, fromColor=", startColor, ", toColor=", endColor);
        gradientText.setTextViewGradient(startColor, endColor);
    }
}
